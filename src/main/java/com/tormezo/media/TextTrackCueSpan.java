/*
 * Holds one cue span's text, timestamp and style tag, with style tests against fixed tags and
 * value equality over tag, text and timestamp.
 */
package com.tormezo.media;

class TextTrackCueSpan {
    boolean mEnabled;
    String mStyleTag;
    String mText;
    long mTimestampMs;

    TextTrackCueSpan(String text, long timestampMs, String styleTag) {
        this.mTimestampMs = timestampMs;
        this.mText = text;
        this.mStyleTag = styleTag;
        // A negative timestamp makes the span enabled from the start, while zero or a positive
        // value leaves it disabled.
        this.mEnabled = this.mTimestampMs < 0;
    }

    /**
     * Each style test matches the whole tag against a single fixed value, ignoring case, and is
     * false when the tag is null.
     */
    public boolean isBold() {
        boolean bold = false;
        if (this.mStyleTag != null && this.mStyleTag.equalsIgnoreCase("")) {
            bold = true;
        }
        return bold;
    }

    public boolean isItalic() {
        boolean italic = false;
        if (this.mStyleTag != null && this.mStyleTag.equalsIgnoreCase("")) {
            italic = true;
        }
        return italic;
    }

    public boolean isUnderline() {
        boolean underline = false;
        if (this.mStyleTag != null && this.mStyleTag.equalsIgnoreCase("")) {
            underline = true;
        }
        return underline;
    }

    /**
     * Combines tag, text and timestamp with multiplier 31, folding the long timestamp into an int
     * by XOR of its halves. Null fields count as 0, and mEnabled is left out, matching equals.
     */
    @Override
    public int hashCode() {
        return (((((this.mStyleTag == null ? 0 : this.mStyleTag.hashCode()) + 31) * 31) + (this.mText != null ? this.mText.hashCode() : 0)) * 31) + ((int) (this.mTimestampMs ^ (this.mTimestampMs >>> 32)));
    }

    /**
     * Equal only for the same class with equal tags and texts, where null matches null, and the
     * same timestamp.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextTrackCueSpan other = (TextTrackCueSpan) obj;
        if (this.mStyleTag == null) {
            if (other.mStyleTag != null) {
                return false;
            }
        } else if (!this.mStyleTag.equals(other.mStyleTag)) {
            return false;
        }
        if (this.mText == null) {
            if (other.mText != null) {
                return false;
            }
        } else if (!this.mText.equals(other.mText)) {
            return false;
        }
        if (this.mTimestampMs != other.mTimestampMs) {
            return false;
        }
        return true;
    }
}

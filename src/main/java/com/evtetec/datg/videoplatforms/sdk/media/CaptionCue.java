package com.evtetec.datg.videoplatforms.sdk.media;

/**
 * Caption text shown between two timestamps at a row, column and indent of the caption grid;
 * -1 places it after the previous cue. The text may hold &lt;i&gt; and &lt;u&gt; tags, the raw text
 * holds none.
 */
public class CaptionCue {
    private final String text;
    private final String startTimestamp;
    private final String endTimestamp;
    private final int row;
    private final int column;
    private final int indent;
    private String rawText;

    public CaptionCue(String text, String startTimestamp, String endTimestamp, int row, int column, int indent) {
        this.text = text;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.row = row;
        this.column = column;
        this.indent = indent;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }
}

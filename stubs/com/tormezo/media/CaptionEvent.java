// Stand-in for the tormezo player SDK's CaptionEvent: one decoded line-21 caption event (its mode and type, one character, or the rows of a pop-on screen).
package com.tormezo.media;

import android.util.SparseArray;

import java.util.Vector;

public class CaptionEvent {

    public enum CaptionMode {
        POP_ON, ROLL_UP, PAINT_ON
    }

    public enum CaptionEventType {
        TEXT, LINEBREAK
    }

    public CaptionEventType eventType;
    public CaptionMode mode;
    /** Pop-on: the rows of the screen, keyed by row number. */
    public SparseArray<CaptionRow> rows;
    /** Roll-up and paint-on TEXT events: the character. */
    public CaptionCharacter character;

    public static class CaptionCharacter {
        private final char mCharacter;
        private final boolean mItalic;
        private final boolean mUnderlined;

        public CaptionCharacter(char character, boolean italic, boolean underlined) {
            mCharacter = character;
            mItalic = italic;
            mUnderlined = underlined;
        }

        public char character() {
            return mCharacter;
        }

        public boolean isItalic() {
            return mItalic;
        }

        public boolean isUnderlined() {
            return mUnderlined;
        }
    }

    public static class CaptionRow {
        private final int mRow;
        private final int mColumn;
        private final int mIndent;
        private final Vector<CaptionCharacter> mCharacters = new Vector<CaptionCharacter>();

        public CaptionRow(int row, int column, int indent) {
            mRow = row;
            mColumn = column;
            mIndent = indent;
        }

        /** The row's characters in order; add to it to fill the row. */
        public Vector<CaptionCharacter> getCharacters() {
            return mCharacters;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        public int getIndent() {
            return mIndent;
        }

        /** The row's characters as plain text, without styles. */
        public String getText() {
            StringBuilder text = new StringBuilder(mCharacters.size());
            for (CaptionCharacter c : mCharacters) {
                text.append(c.character());
            }
            return text.toString();
        }
    }
}

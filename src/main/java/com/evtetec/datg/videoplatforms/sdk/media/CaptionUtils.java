/*
 * Converts a decoded caption event into CaptionData cues stamped with the given start and end
 * timestamps. Pop-on events give one cue per row, with the row text marked up with <i> and <u> by
 * parsePopOnEventString. Roll-up and paint-on events give a single cue holding one character or a
 * line break. Other modes give data with no cues.
 */
package com.evtetec.datg.videoplatforms.sdk.media;

import android.util.SparseArray;

import com.tormezo.media.CaptionEvent;

import java.util.Vector;

public class CaptionUtils {

    public static CaptionData parseEvent(CaptionEvent event,String startTimestamp,String endTimestamp){

        CaptionData captionData = new CaptionData();
        captionData.setEventType(event.eventType);
        captionData.setMode(event.mode);

        String eventString;
        CaptionCue cue;
        if(event.mode == CaptionEvent.CaptionMode.POP_ON){
            SparseArray<CaptionEvent.CaptionRow> rows = event.rows;

            // valueAt by index walks the SparseArray in ascending key order.
            for(int i=0; i < rows.size(); i++) {
                CaptionEvent.CaptionRow row = rows.valueAt(i);
                eventString = parsePopOnEventString(row.getCharacters());
                cue = new CaptionCue(eventString,startTimestamp,endTimestamp,row.getRow(),row.getColumn(),row.getIndent());
                cue.setRawText(row.getText());
                captionData.addCue(cue);
            }
        }else if( event.mode == CaptionEvent.CaptionMode.ROLL_UP || event.mode == CaptionEvent.CaptionMode.PAINT_ON ) {
            cue = null;
            if(event.eventType == CaptionEvent.CaptionEventType.TEXT) {
                CaptionEvent.CaptionCharacter cc = event.character;
                // Roll-up and paint-on cues carry no position, so row, column and indent are all
                // -1.
                cue = new CaptionCue(String.valueOf(cc.character()),startTimestamp,endTimestamp,-1,-1,-1);
                cue.setRawText(String.valueOf(cc.character()));
            } else if(event.eventType == CaptionEvent.CaptionEventType.LINEBREAK) {
                cue = new CaptionCue("\n",startTimestamp,endTimestamp,-1,-1,-1);
                cue.setRawText("\n");
            }
            // For event types other than TEXT and LINEBREAK, cue is still null and is added as
            // null.
            captionData.addCue(cue);
        }

        return captionData;
    }

    /**
     * Tags open only on a styled character that is neither an ISO control nor a space character,
     * so styled leading spaces stay outside the tag.
     */
    private static String parsePopOnEventString(Vector<CaptionEvent.CaptionCharacter> characters) {
        StringBuffer outBuffer = new StringBuffer();
        boolean isItalicOn = false;
        boolean isUnderlinedOn = false;
        for(int x=0;x<characters.size();x++) {
            CaptionEvent.CaptionCharacter cc = characters.get(x);

            if (cc.isItalic() && !Character.isISOControl(cc.character()) && !Character.isSpaceChar(cc.character()) && !isItalicOn) {
                outBuffer.append("<i>");
                isItalicOn = true;
            }

            if (cc.isUnderlined() && !Character.isISOControl(cc.character()) && !Character.isSpaceChar(cc.character()) && !isUnderlinedOn) {
                outBuffer.append("<u>");
                isUnderlinedOn = true;
            }

            // The character is appended before the close checks, so a tag closes only after the
            // first unstyled character. For italic a, italic b, then plain c, the result is
            // <i>abc</i>.
            outBuffer.append(cc.character());

            // check to see if last character in row or cc is not underlined close underlined tag if opened
            if((!cc.isUnderlined() || x == characters.size()-1) && isUnderlinedOn){
                outBuffer.append("</u>");
                isUnderlinedOn = false;
            }

            // check to see if last character in row or cc is not italic close italic tag if opened
            if((!cc.isItalic() || x == characters.size()-1) && isItalicOn){
                outBuffer.append("</i>");
                isItalicOn = false;
            }
        }

        return outBuffer.toString();
    }

}

package com.evtetec.datg.videoplatforms.sdk.media;

import com.tormezo.media.CaptionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One caption event of the player as CaptionUtils parses it: its type, its mode and its cues in
 * row order.
 */
public class CaptionData {
    private CaptionEvent.CaptionEventType eventType;
    private CaptionEvent.CaptionMode mode;
    private final List<CaptionCue> cues = new ArrayList<>();

    public void setEventType(CaptionEvent.CaptionEventType eventType) {
        this.eventType = eventType;
    }

    public void setMode(CaptionEvent.CaptionMode mode) {
        this.mode = mode;
    }

    /**
     * A null cue, which CaptionUtils adds for roll-up and paint-on events that carry no text, is
     * left out.
     */
    public void addCue(CaptionCue cue) {
        if (cue != null) {
            cues.add(cue);
        }
    }
}

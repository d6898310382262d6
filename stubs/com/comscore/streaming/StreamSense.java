// Stand-in for comScore's StreamSense streaming tagger: keeps the playlist, clip labels and player state; nothing is sent.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class StreamSense {

    private final Map<String, String> mPlaylistLabels = new HashMap<String, String>();
    private final Map<String, String> mClipLabels = new HashMap<String, String>();
    private StreamSenseEventType mState = StreamSenseEventType.END;
    private long mPosition;

    /** Starts a new playlist; null means no labels. */
    public void setPlaylist(Map<String, String> labels) {
        mPlaylistLabels.clear();
        if (labels != null) {
            mPlaylistLabels.putAll(labels);
        }
    }

    public void setClip(Map<String, String> labels) {
        mClipLabels.clear();
        if (labels != null) {
            mClipLabels.putAll(labels);
        }
    }

    /** Records a state change at a playback position (ms); repeating the current state changes nothing. */
    public boolean notify(StreamSenseEventType state, long position) {
        if (state == null || state == mState) {
            return false;
        }
        mState = state;
        mPosition = position;
        return true;
    }
}

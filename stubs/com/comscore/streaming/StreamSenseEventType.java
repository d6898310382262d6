// Stand-in for comScore's StreamSenseEventType (streaming states reported to StreamSense).
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, BUFFER, END
}

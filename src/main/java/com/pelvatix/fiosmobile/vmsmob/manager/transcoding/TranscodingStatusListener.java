/*
 * Callbacks through which the walk reports per-item percentages and completion.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.transcoding;

public interface TranscodingStatusListener {
    public void onTranscodingStatusUpdate(int index, int transcodingStatus);
    public void refreshDataOnTranscodeComplete();
}

/*
 * Walks a list of DVR programs one item at a time and reports a transcoding percentage for each to
 * a single listener. Items with folder count zero get a status command, and other items get a
 * recorded length of 0. The success and error callbacks move the walk to the next index, so it
 * advances through command results rather than a loop. After the last item both counters rewind
 * and a 5-second Handler tick adds 5 to each stored length. It reports the estimate until any item
 * reaches 100%, then stops the tick, clears the map and asks the listener to refresh.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.transcoding;

import android.os.Handler;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetSyncNGoFileStatusCmd;

import java.util.HashMap;
import java.util.List;

public class TranscodingManager implements CommandListener{

    /**
     * Holds one listener at a time: addListener replaces it, removeListener clears it, and every
     * callback checks it for null first.
     */
    TranscodingStatusListener transcodingStatusListener;

    List<DVRProgram> dvrTranscodingList = null;

    int dvrId, recDuration;

    /**
     * While walking, this equals the constructor's starting offset plus transcodingArrayIndex, and
     * it is what the listener receives as the item's index.
     */
    int transcodingItemPosition = 0;
    int transcodingArrayIndex = 0;
    /**
     * Stays false until the first timer tick, so estimate updates are skipped before the loop has
     * actually started.
     */
    private boolean startUpdatingTranscodeStatus = false;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this manager.
     */
    private Handler updateTranscodingHandler = new Handler();
    /**
     * Keyed by the list index as a string, each entry keeps the item's display position and its
     * last known or estimated length.
     */
    private HashMap<String, TranscodingItemDetails> transcodingItemInfo = new HashMap<String, TranscodingItemDetails>();

    public TranscodingManager(List<DVRProgram> mDvrTranscodingList, int mTranscodingItemPosition)
    {
        dvrTranscodingList = mDvrTranscodingList;
        transcodingItemPosition = mTranscodingItemPosition;
    }

    public void addListener(TranscodingStatusListener mTranscodingStatusListener) {
         transcodingStatusListener = mTranscodingStatusListener;
    }

    public void removeListener() {
        transcodingStatusListener = null;
    }

    public void resetTranscodingData()
    {
        if(transcodingItemInfo != null){
            transcodingItemInfo.clear();
        }
        transcodingArrayIndex = 0;
        startUpdatingTranscodeStatus = false;
    }

    /**
     * Does nothing when the list is null or index is past its end.
     */
    public void getTranscodingOfItem(int index) {

        if (dvrTranscodingList != null && index < dvrTranscodingList.size()) {

            int dvrId = dvrTranscodingList.get(index).getDvrID();
            int recDuration = dvrTranscodingList.get(index).getRecDuration();

            // Items with folders send no command; they store length 0 and advance at once by
            // recursion, so a long run of such items recurses once per item.
            if(dvrTranscodingList.get(index).getFolderCount()==0)
            {
                GetSyncNGoFileStatusCmd getSyncNGoFileStatusCmd = new GetSyncNGoFileStatusCmd(this, dvrId, recDuration);
                getSyncNGoFileStatusCmd.execute();
            }
            else
            {
                setTranscodingItemDetails(0);
                transcodingItemPosition++;
                transcodingArrayIndex++;
                if(transcodingArrayIndex < dvrTranscodingList.size()) {
                    getTranscodingOfItem(transcodingArrayIndex);
                } else {
                    // Rewinds the position to its starting offset: with offset 3 and 4 items the
                    // walk ends at position 7 and index 4, and 7 - 4 gives 3.
                    transcodingItemPosition -= transcodingArrayIndex;
                    transcodingArrayIndex = 0;
                }
            }
        }
    }

    @Override
    public void onCommandSuccess(Command c) {

        // Stops any pending estimate tick so it cannot run while real results are still coming in.
        cancelTimerTask();
        int transcodingLength = ((GetSyncNGoFileStatusCmd) c).getTranscodingLength();
        int recDuration = ((GetSyncNGoFileStatusCmd) c).getRecDuration();

        int totalPercent = 0;
        if(recDuration > 0) {
            // Example: length 30 and duration 120 give 3000 / 120 = 25%. A zero duration leaves
            // the result at 0 rather than dividing.
            totalPercent = ((transcodingLength*100) / recDuration);
        }

        setTranscodingItemDetails(transcodingLength);

        if(transcodingStatusListener != null) {
            transcodingStatusListener.onTranscodingStatusUpdate(transcodingItemPosition, totalPercent);
        }

        transcodingItemPosition++;
        transcodingArrayIndex++;

        if(dvrTranscodingList != null) {
            if (transcodingArrayIndex < dvrTranscodingList.size()) {
                getTranscodingOfItem(transcodingArrayIndex);
            } else {
                // Resetting the index and position lets a later run start again from item 0. The
                // estimate loop then starts 5 seconds later.
                transcodingItemPosition -= transcodingArrayIndex;
                transcodingArrayIndex = 0;
                    // On the first walk the start flag is still false, so these calls do nothing;
                    // once a tick has run they give an immediate estimate.
                    for (int i = 0; i < transcodingItemInfo.size(); i++) {
                        updateTranscodingStatus(i);
                    }
                if(updateTranscodingHandler != null) {
                    updateTranscodingHandler.postDelayed(updateTranscodingTimerTask, 5000L);
                }
            }
        }
    }

    /**
     * Uses the current index and position, so it must run before they are incremented; a later
     * walk overwrites the entry under the same index.
     */
    private void setTranscodingItemDetails(int transcodingLength)
    {
        TranscodingItemDetails transcodingItemDetails = new TranscodingItemDetails();
        transcodingItemDetails.setmTranscodingItemPosition(transcodingItemPosition);
        transcodingItemDetails.setmTranscodingLength(transcodingLength);

        transcodingItemInfo.put(String.valueOf(transcodingArrayIndex),transcodingItemDetails);
    }

    private Runnable updateTranscodingTimerTask = new Runnable() {
        @Override
        public void run() {
            if(transcodingItemInfo != null && !transcodingItemInfo.isEmpty()) {
                startUpdatingTranscodeStatus = true;
                for (int i = 0; i < transcodingItemInfo.size(); i++) {
                    updateTranscodingStatus(i);
                }
            if(updateTranscodingHandler!=null) {
                // Removing before posting keeps at most one pending tick. It reposts even if an
                // item completed during this run, and the next tick then finds the map empty and
                // stops.
                updateTranscodingHandler.removeCallbacks(updateTranscodingTimerTask);
                updateTranscodingHandler.postDelayed(updateTranscodingTimerTask, 5000L);
            }
            }
        }
    };

    private class TranscodingItemDetails {

        int mTranscodingItemPosition;
        int mTranscodingLength;

        public int getmTranscodingItemPosition() {
            return mTranscodingItemPosition;
        }

        public void setmTranscodingItemPosition(int mTranscodingItemPosition) {
            this.mTranscodingItemPosition = mTranscodingItemPosition;
        }

        public int getmTranscodingLength() {
            return mTranscodingLength;
        }

        public void setmTranscodingLength(int mTranscodingLength) {
            this.mTranscodingLength = mTranscodingLength;
        }
    }

    /**
     * Only items with folder count zero get estimates, matching the items that received a status
     * command.
     */
    private void updateTranscodingStatus(int i)
    {
        if(startUpdatingTranscodeStatus && dvrTranscodingList != null && i < dvrTranscodingList.size() &&
                               dvrTranscodingList.get(i).getFolderCount()==0){
            int transcodingItemPosition = transcodingItemInfo.get(String.valueOf(i)).getmTranscodingItemPosition();
            int transcodingLength = transcodingItemInfo.get(String.valueOf(i)).getmTranscodingLength();

            int dvrRecDuration = dvrTranscodingList.get(i).getRecDuration();

            // Estimate progress between polls by advancing a fixed step each tick
            transcodingLength = transcodingLength + 5;
            transcodingItemInfo.get(String.valueOf(i)).setmTranscodingLength(transcodingLength);

            // Continuing the example, 30 grows to 35 and then 40 over two ticks, giving 29% and
            // then 33% of 120.
            int totalPercent = 0;
            if(dvrRecDuration > 0) {
                totalPercent = ((transcodingLength*100) / dvrRecDuration);
            }
            if(totalPercent < 100) {
                if(transcodingStatusListener!=null) {
                            transcodingStatusListener.onTranscodingStatusUpdate(transcodingItemPosition, totalPercent);
                }
            } else {
                // A single item reaching 100% stops the tick for every item and clears the map, so
                // the caller's loop ends because the size is now 0.
                cancelTimerTask();
                resetTranscodingData();
                if(transcodingStatusListener != null) {
                    transcodingStatusListener.refreshDataOnTranscodeComplete();
                }
            }
        }
    }

    public void cancelTimerTask()
    {
        if(updateTranscodingHandler!=null) {
            updateTranscodingHandler.removeCallbacks(updateTranscodingTimerTask);
        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        // A failed command is treated like a folder item: length 0 is recorded and the walk moves
        // on to the next index.
        setTranscodingItemDetails(0);
        transcodingItemPosition++;
        transcodingArrayIndex++;
        if(transcodingArrayIndex < dvrTranscodingList.size()) {
            getTranscodingOfItem(transcodingArrayIndex);
        } else {
            transcodingItemPosition -= transcodingArrayIndex;
            transcodingArrayIndex = 0;
        }
    }
}

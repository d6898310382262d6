/*
 * A single shared instance tracks poster downloads, each pairing a list position with an ImageView
 * and a FutureTask. Entries can be cancelled by position or all at once. Both removal methods are
 * synchronized on the instance, and they cancel a task, interrupting it if it is running, only
 * when it is not yet done.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class VodPosterDownloadBuffer {

    private final static VodPosterDownloadBuffer INSTANCE = new VodPosterDownloadBuffer();
    private static final String CLASSTAG = "PosterDownloadBuffer";

    private List<DownloadTask> downloadBuffer = new LinkedList<DownloadTask>();

    private VodPosterDownloadBuffer() {
    }

    public static VodPosterDownloadBuffer getInstance() {
        return INSTANCE;
    }

    /**
     * Removes every entry whose position matches, not just the first. The i-- keeps the index on
     * the element that shifted into the removed slot. Returns the last entry removed, or null if
     * none matched.
     */
    synchronized public DownloadTask removeDownloadTask(int id) {
        DownloadTask rm = null;
        for (int i = 0; i < downloadBuffer.size(); i++) {
            if (downloadBuffer.get(i).position == id) {
                rm = downloadBuffer.remove(i--);
                if (null != rm && null != rm.futureTask && !rm.futureTask.isDone()) {
                    rm.futureTask.cancel(true);
                    MsvLog.v(CLASSTAG, "Cancel download task for " + rm.position);
                }
            }
        }
        return rm;
    }

    /**
     * Inner class to hold the download task parameter and future task object for
     * each download.
     */
    public class DownloadTask {
        private int position = -1;
        public ImageView imageView;
        private FutureTask<Object> futureTask;

        /**
         * Because the constructor is private and the class is non-static, only the enclosing
         * buffer can create instances.
         */
        private DownloadTask(int position, ImageView imageView, FutureTask<Object> futureTask) {
            this.position = position;
            this.futureTask = futureTask;
            this.imageView = imageView;
        }
    }

    synchronized public void removeAllDownloadTask() {
        while (!downloadBuffer.isEmpty()) {
            // Takes from the head, which is constant time on a LinkedList. Loops until the list is
            // empty.
            DownloadTask rm = downloadBuffer.remove(0);
            if (null != rm && null != rm.futureTask && !rm.futureTask.isDone()) {
                rm.futureTask.cancel(true);
                MsvLog.v(CLASSTAG, "remove all download task : id " + rm.position);
            }
        }
    }
}

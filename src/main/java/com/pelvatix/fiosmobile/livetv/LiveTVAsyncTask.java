package com.pelvatix.fiosmobile.livetv;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;

/**
 * Abstract Live TV asynchronous task class. Task class extends this
 * and override the abstract methods. Activity/Fragment sets a 
 * <code>LiveTVDataManagerUpdateListener</code> to get notified when the 
 * execution is complete.
 */
public abstract class LiveTVAsyncTask extends
        FiOSBackgroundAsyncTask<String, Void, Message> {

    /**
     * API start time stamp.
     */
    protected long apiStartTimeStamp;

    /**
     * Task update listener.
     */
    public LiveTVDataManagerUpdateListener mLiveTVDataManagerUpdateListener;

    /**
     * Fios tv application.
     */
    public FiosTVApplication app = FiosTVApplication.getAppInstance();

    /**
     * Sets the live tv data manager update. This listener to receive
     * notification when the task is complete.
     * 
     * @param liveTVListener
     *            the new live tv data manager update listener
     */
    public void setLiveTVDataManagerUpdateListener(
            LiveTVDataManagerUpdateListener liveTVListener) {
        // The listener may be left null. LiveTVHydraDataTask checks for null before each callback.
        mLiveTVDataManagerUpdateListener = liveTVListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so subclasses do their setup in
        // onTaskPreExecute.
        onTaskPreExecute();
    }

    /**
     * On task pre execute.
     */
    public abstract void onTaskPreExecute();

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Message doInBackground(String... params) {
        // Runs on a worker thread. AsyncTask passes the returned Message to onPostExecute, or to
        // onCancelled if the task was cancelled.
        return doTaskInBackground(params);
    }

    /**
     * Do task in background.
     * 
     * @param params
     *            the params
     * @return the message
     */
    public abstract Message doTaskInBackground(String... params);

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Message result) {
        // Runs on the UI thread and is reached only when the task was not cancelled.
        onTaskPostExecute(result);
    }

    /**
     * On task post execute.
     * 
     * @param result
     *            the result
     */
    public abstract void onTaskPostExecute(Message result);
}

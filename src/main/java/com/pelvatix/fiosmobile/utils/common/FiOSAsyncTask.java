package com.pelvatix.fiosmobile.utils.common;

import android.os.AsyncTask;
import android.os.Message;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Async Task for network downloads that returns error code 300 when internet is not connected.
 */
public abstract class FiOSAsyncTask extends AsyncTask<String, Void, Message> {

    /**
     * Called once the task is executed.
     */
    public abstract Message doTaskInBackground(String... params);

    /**
     * Execute after the doTaskInBackground has completed
     * 
     * Note: the updating of UI could be done here to ensure its part of UI thread.
     */
    public abstract void onTaskPostExecute(Message msg);

    /**
     * Initialization parameter if needed
     */
    public abstract void onTaskPreExecute();

    @Override
    public void onPreExecute() {
        onTaskPreExecute();
    }

    @Override
    public Message doInBackground(String... params) {
        Message message;
        // Offline, doTaskInBackground is skipped and onTaskPostExecute still runs, so subclasses
        // must check for what and arg1 equal to 300.
        if (!CommonUtils.isConnectedToInternet()) {
            MsvLog.v("FiosTV", " errorCode:" + 300);
            message = Message.obtain();
            message.arg1 = 300;
            message.what = 300;
            return message;
        } else {
            message = doTaskInBackground(params);
        }
        return message;
    }

    @Override
    public void onPostExecute(Message result) {
        onTaskPostExecute(result);
    }
}

/*
 * Runs one TVL channel database operation on a background thread and reports back through a
 * Handler to the listener given at construction. The operation must be set with dbOperation before
 * the task executes, because doInBackground switches on it and switching on a null enum throws
 * NullPointerException. doInBackground copies the input message's arg2, performs the operation,
 * and returns a Message whose arg1 tags the payload: 1 for the channel map, 2 for the DVR list.
 * onPostExecute stores that payload back in the fields and posts a message carrying the operation
 * and saved arg2. The listener receives this task and reads results through the getters.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TVLChannelDBUpdateTask extends FiOSBackgroundAsyncTask<Message, Void,Message> {
    /**
     * Copied from the input message's arg2 by every operation and forwarded unchanged as arg2 of
     * the completion message.
     */
    private int updateDB = 0;

    TVLChannelEnum mTvlChannelEnum;
    ConcurrentHashMap<String,TVLChannel> tvlChannelConcurrentHashMap;
    List<TVLChannel> tvlChannelList;
    TVLChannelDBUpdateListener tvlChannelDBUpdateListener;

    /**
     * Set to this in onPostExecute just before posting, so the handler can hand the finished task
     * to the listener.
     */
    private TVLChannelDBUpdateTask mTVLChannelDBUpdateTask;

    /**
     * Created with the no-argument constructor when the task is built, so it delivers on the
     * Looper of the constructing thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvlChannelDBUpdateListener.onTVLChannelDBUpdate(msg, mTVLChannelDBUpdateTask);
        }
    };

    private MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();

    public TVLChannelDBUpdateTask (
            TVLChannelDBUpdateListener tvlChannelDBUpdateListener) {
        this.tvlChannelDBUpdateListener = tvlChannelDBUpdateListener;
    }

    public void dbOperation(TVLChannelEnum mTvlChannelEnum){
        this.mTvlChannelEnum = mTvlChannelEnum;
    }

    public TVLChannelEnum getOperation(){
        // Returns null once the task has finished, because onPostExecute clears the operation.
        if (mTvlChannelEnum != null){
            return mTvlChannelEnum;
        }
        return null;
    }

    private void insertTVLChannelIntoDB(Message message){
    	updateDB = message.arg2;
        if(message.obj instanceof TVLChannelWrapper) {
        	TVLChannelWrapper tvlChannelWrapper = (TVLChannelWrapper) message.obj;
            List<TVLChannel> tvlChannels = tvlChannelWrapper.getChannelList();
            // Existing rows are removed first so the insert replaces the table rather than
            // appending; if obj is not a wrapper, nothing is touched.
            dbAccess.removeTVLChannel();
            dbAccess.insertTVLChannels(tvlChannels);
        }
    }

    private void readTVLChannel(Message message){
    	updateDB = message.arg2;
        if(message.obj instanceof String) {
        	// If obj is not a String, the map stays the empty one created at the start of
        	// doInBackground.
        	tvlChannelConcurrentHashMap = dbAccess.getTVLChannels((String) message.obj);
        }
    }

    private void readAllDVRChannel(Message message){
    	updateDB = message.arg2;
        tvlChannelList = dbAccess.getTVLVMSChannels("");
    }

    private void deleteTVLChannelFromDB(Message message){
    	updateDB = message.arg2;
        dbAccess.removeTVLChannel();
    }

    @Override
    protected Message doInBackground(Message... params) {

        // Fresh containers each run keep one run's results from leaking into the next.
        tvlChannelConcurrentHashMap = new ConcurrentHashMap<String, TVLChannel>();
        tvlChannelList = new ArrayList<TVLChannel>();
        Message message = Message.obtain();
        switch (mTvlChannelEnum){
            case INSERT:
                insertTVLChannelIntoDB(params[0]);
                break;
            case READ:
                readTVLChannel(params[0]);
                // INSERT and DELETE leave arg1 at 0 and obj null.
                message.arg1=1;
                message.obj = tvlChannelConcurrentHashMap;
                break;
            case READ_ALL_DVR_CHANNELS:
                readAllDVRChannel(params[0]);
                message.arg1=2;
                message.obj = tvlChannelList;
                break;
            case DELETE:
                deleteTVLChannelFromDB(params[0]);
                break;
            default:
                break;
        }

        return message;
    }

    @Override
    protected void onPostExecute(Message msg){

        super.onPostExecute(msg);
		Message message = Message.obtain();
		message.obj = mTvlChannelEnum;
		message.arg2 = updateDB;
		// Any arg1 other than 1 assigns obj to the list field, so after INSERT or DELETE the list
		// becomes null.
		if (msg.arg1==1) {
			tvlChannelConcurrentHashMap = (ConcurrentHashMap<String, TVLChannel>) msg.obj;
		} else {
			tvlChannelList = (List<TVLChannel>) msg.obj;
		}
        mTvlChannelEnum=null;
        mTVLChannelDBUpdateTask = this;
        handler.sendMessage(message);
    }

    public ConcurrentHashMap<String, TVLChannel> getTvlChannelConcurrentHashMap() {
        return tvlChannelConcurrentHashMap;
    }

    public  List<TVLChannel> getTVLList() {
        return tvlChannelList;
    }
}

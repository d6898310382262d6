/*
 * Base class for download jobs run on executor threads: it holds the URL, task id, directory and a
 * 64 KiB read buffer for subclasses, opens the HTTP connection, and posts status messages to a
 * Handler. A subclass's run() calls connect() and then sendMessage(), which needs setHandler() to
 * have been called first; the manager does this before submitting the task. Each message carries
 * the task id and a value in a Bundle under the manager's keys.
 */
package com.calbevel.syncngo.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.calbevel.utils.storage.StorageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <code> DownloadTask</code> makes the connection to the URL
 * @see DownloadFileTask
 *
 */
abstract public class DownloadTask implements Runnable {

	private final String TAG = DownloadTask.class.getSimpleName();
	/**
	 * HTTP header carrying the move KXM label of the asset
	 */
	private final String HEADER_BLK_MOVE ="BLKMove.dtcp.com";
	protected final int EOF=-1;
	protected final int BUFF_SIZE=64*1024;
	protected String mDownloadLocation;
	protected String mUrl;
	protected String mTaskId;
	private final int SOCKET_TIMEOU=15000;
	/**
	 * Connect timeout in milliseconds; the read timeout above is 15 s.
	 */
	int CONNECTION_TIMEOUT=3000;
	private Context mContext;
	private long mContentLen;
	HttpURLConnection mUrlConnection;
    protected byte [] mBuffer;
    protected Handler mMessageHandler;
    protected Bundle mBundle;
	
	public DownloadTask(Context context, String url, String taskId, String downloadDir) {
		mContext=context;
		mUrl = url;
		mTaskId = taskId;
		mDownloadLocation=downloadDir;
		mContentLen=0;
		mBuffer=new byte[BUFF_SIZE]; 
	}
	
	public String getTaskId() {
		return mTaskId;
	}
	
	/**
	 * @return Asset length in bytes
	 */
	long getConetntLen() {
		// 0 until connect() succeeds; afterwards this is the response's Content-Length, which is
		// -1 when the server sends none.
		return mContentLen;
	}
	
	public boolean equals(Object obj) {
		// A task equals any object whose toString() is its task id, whether that is another task
		// or a plain String.
		return mTaskId.equals(obj.toString());
	}
	/**
	 * @return Asset content id
	 */
    public String toString() {
        return getTaskId();
    }
    
    /**
     * Makes the connection to the URL before starting downloading
     * @param url
     * @return Input stream
     */
    InputStream connect(String url) {
    	
    	Logging.v(TAG, " HttpThread:run() url "+url);
    	URL urlObj=null;
    	InputStream inputStream=null;
    	int httpRepsone;
    	
    	try {
    		urlObj=new URL(url);
    		mUrlConnection=(HttpURLConnection)urlObj.openConnection();
    		mUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
    		//handle timeout
    		mUrlConnection.setReadTimeout(SOCKET_TIMEOU);
    		String swversion="Android SDK "+Utils.SDK_VERSION;
    		mUrlConnection.setRequestProperty("User-Agent", swversion);
    	} 
    	catch(Exception e) {
    		Logging.e(TAG, " ERROR: Invalid Url!");
    		e.printStackTrace();
    		return null;
    	}
    	
    	try {
    		String assetName=Utils.getFileName(mTaskId);
			// The label is looked up by the file name derived from the task id and sent as an
			// extra header only when one exists.
			String moveKxmLabel=StorageManager.getInstance(mContext).getMoveKxmLabel(assetName);
			if(moveKxmLabel != null )
				mUrlConnection.setRequestProperty(HEADER_BLK_MOVE, moveKxmLabel);
			
    		httpRepsone=mUrlConnection.getResponseCode();
    		// Only 200 is accepted; redirects and partial content are refused, and the connection
    		// is dropped.
    		if (httpRepsone != HttpURLConnection.HTTP_OK) {
    			Logging.e(TAG, "ERROR invalid response "+httpRepsone);
				mUrlConnection.disconnect();
				mUrlConnection=null;
				return null;
    		}
    		mContentLen=mUrlConnection.getContentLength();
    		Logging.v(TAG, "  Content Len " + mContentLen);
    		inputStream=mUrlConnection.getInputStream();
    	}catch(Exception e){
    		Logging.e(TAG, " ERROR Unable to connect ");
    		// The first try succeeded, so mUrlConnection is non-null here and is disconnected
    		// before null is returned.
    		mUrlConnection.disconnect();
			mUrlConnection=null;
			e.printStackTrace();
    		return null;
    	}
    	return inputStream;
    }
    
    /**
     * Only the first handler is kept. A new bundle is created for every message.
     */
    void setHandler(Handler msgHandler){
    	// Later calls are ignored, so a task stays bound to the handler it was first given.
    	if(mMessageHandler==null){
    		mMessageHandler=msgHandler;
    		mBundle=new Bundle();
    	}
    }
    
    /**
     * Sends the download status message to the message handler
     * @param msgCategory
     * @param value
     */
	synchronized void sendMessage(int msgCategory, String value){
		// A fresh Bundle is made per message because setData keeps a reference to it, and reusing
		// one would let later values overwrite messages still queued.
		mBundle=new Bundle();
		mBundle.putString(DownloadManager.KEY_TASK_ID, mTaskId);
		mBundle.putString(DownloadManager.KEY_VALUE, value);
		// The category goes in Message.what, which the manager's handler switches on.
		Message msg = mMessageHandler.obtainMessage(msgCategory);
		msg.setData(mBundle);
		mMessageHandler.sendMessage(msg);
    }
	
	protected void finalize()throws Throwable {
		// Disconnects a connection still held if the task is collected without its stream being
		// closed.
		if(mUrlConnection!=null){
			Logging.v(TAG, "finalize() mUrlConnection.diconnect()");
			mUrlConnection.disconnect();
			mUrlConnection=null;
		}
		super.finalize();
	}
}

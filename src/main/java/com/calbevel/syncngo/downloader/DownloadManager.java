package com.calbevel.syncngo.downloader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calbevel.utils.Logging;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <code> DownloadManager</code> class is responsible for downloading assets from the URL 
 * Each asset download is represented by a TaskID. 
 * Use {@link #addToDownloadQueue(DownloadTask)} to add the task to the download queue
 */
public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();

	/**
	 * Callback reports the download status
	 */
	private DownloadStatusCB mDownloadStatusCB;
	private final int MAX_QUEUE_SIZE = 10;
	private final int CORE_POOL_SIZE = 1;
	private final int MAX_POOL_SIZE = 4;
	/**
	 * Values 101 to 104 are used as Message.what and mapped to broadcast categories in
	 * MessageHandler.
	 */
	static final int MSG_CATEGORY_DOWNLOAD_COMPLETE = 101;
	static final int MSG_CATEGORY_DOWNLOAD_PROGRESS = MSG_CATEGORY_DOWNLOAD_COMPLETE+1;
	static final int MSG_CATEGORY_DOWNLOAD_CONTENT_LEN = MSG_CATEGORY_DOWNLOAD_COMPLETE+2;
	static final int MSG_CATEGORY_DOWNLOAD_FAILED = MSG_CATEGORY_DOWNLOAD_COMPLETE+3;
	private static DownloadManager instance=null;
	private static boolean downloadMgrStopped=true;
	/**
	 * Used with TimeUnit.SECONDS, so idle threads above the core size effectively never time out.
	 */
	private final int KEEP_ALIVE_TIME = Integer.MAX_VALUE;
    private MessageHandler mMessageHandler;
    public static final String DOWNLOAD_CONNECTION_ERROR="connection.error";
    public static final String DOWNLOAD_SDCARD_ERROR="sdcard.error";
	public static final String DOWNLOAD_INTERRUPTED="interrupted";
	public static final String DOWNLOAD_COMPLETE_SUCCESS="success";
	/**
	 * Only the latest future per task id is kept. Submitting the same id again replaces the
	 * earlier entry.
	 */
	private HashMap <String, Future<DownloadTask>> mMapTaskIdFurute =new HashMap <String, Future<DownloadTask>> ();
	private ArrayBlockingQueue<Runnable> mArrayBlockingQueue;
	private ThreadPoolExecutor mThreadPoolExecutor;
	
    static final String KEY_TASK_ID = "taskid";
    static final String KEY_VALUE = "value";
    
    //Boradcast messages
    static final public String ACTION_DOWNLOAD = "com.action.downloadtask";
    static final public String EXTRAS_RESULT = "com.extras.result";
    static final public String EXTRAS_TASK_ID = "com.extras.task.id";
	public static final String CATEGORY_DOWNLOAD_PROGRESS_STATUS = "com.category.progress.status";
	public static final String CATEGORY_DOWNLOAD_COMPLETE_STATUS = "com.category.complete.status";
	public static final String CATEGORY_DOWNLOAD_CONTENT_LEN = "com.category.content.len";
	public static final String CATEGORY_DOWNLOAD_FAILED = "com.category.download.failed";
	public static final String CATEGORY_ADD_TO_Q_FAILED = "com.category.addtoq.failed";
	
	/**
	 * 
	 * @see {@link #onDownloadStatus(String, String, String)}
	 *
	 */
	public static interface DownloadStatusCB {
		/**
		 * Callback to inform the download status of the TaskID
		 * @param taskId
		 * @param broadCastCategory - one of the categories DownloadManager#Category*. 
		 * We use the category for informing registered recievers
		 * @param result - status of the download 
		 */
		public void onDownloadStatus(final String taskId, final String broadCastCategory, final String result);
	}
	
	/**
	 * Holds a key and value pair
	 *
	 */
	static class MessageData {
		public String value;
		public String key;
	}
	
	
	private DownloadManager(DownloadStatusCB downloadStatusCB){
		mDownloadStatusCB = downloadStatusCB;
		// Handler() binds to the Looper of the constructing thread. That thread must have a
		// Looper, and status callbacks run on it.
		mMessageHandler=new MessageHandler();
		mArrayBlockingQueue=new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE);
		// One thread runs tasks while up to 10 wait in the queue. Once the queue is full, up to 4
		// threads run. With 4 running and 10 queued, submit rejects the task and
		// addToDownloadQueue returns false.
		mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,MAX_POOL_SIZE,KEEP_ALIVE_TIME,TimeUnit.SECONDS,mArrayBlockingQueue);
		
	}
	
	/**
	 * Shuts the executor down if the manager is garbage collected without stop().
	 */
	protected void finalize()throws Throwable { 
		stop();
		super.finalize();
	}
	
	/**
	 * Returns the download manager, creating a new one if none exists or the 
	 * previous one was stopped
	 * @param downloadStatusCB
	 */
	public static DownloadManager getInstance(DownloadStatusCB downloadStatusCB){
		// A stopped manager's executor has been shut down and rejects new tasks, so a new manager
		// with its own executor is built. The new manager uses the callback passed in.
		if( instance==null || downloadMgrStopped ) {
			instance = new DownloadManager(downloadStatusCB);
			downloadMgrStopped=false;
		}
		return instance;
	}
	
	/**
	 * Add the given task to the download queue
	 * @param downloadTask
	 * 
	 * @return true if successfully added to the download queue
	 */
	public boolean addToDownloadQueue(DownloadTask downloadTask){
		Future<DownloadTask> future=null;
		boolean result=true;
		Logging.v(TAG, "###xxx addToDownloadQ() taskID= "+downloadTask.getTaskId());
		Logging.v(TAG, "  is shutdown "+ mThreadPoolExecutor.isShutdown());
		Logging.v(TAG, "  avtive count "+ mThreadPoolExecutor.getActiveCount());
		Logging.v(TAG, "  CP size  "+ mThreadPoolExecutor.getCorePoolSize());
		Logging.v(TAG, "  ka time "+ mThreadPoolExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS));
		Logging.v(TAG, "  lp size "+ mThreadPoolExecutor.getLargestPoolSize());
		Logging.v(TAG, "  p size "+ mThreadPoolExecutor.getPoolSize());
		Logging.v(TAG, "  t cnt "+ mThreadPoolExecutor.getTaskCount());
		try{
			// Must run before the task executes, because sendMessage uses the handler and bundle
			// set here.
			downloadTask.setHandler(mMessageHandler);
			// The future is kept only so the task can be cancelled by task id.
			future=(Future<DownloadTask>)mThreadPoolExecutor.submit(downloadTask);
			mMapTaskIdFurute.put(downloadTask.getTaskId(), future);
			
		}catch(Exception e){
			Logging.e(TAG, " ERROR: Unable to execute task "+downloadTask.getTaskId()+" to downloadQ");
			Logging.e(TAG, " ERROR msg "+ e.getMessage());
			Logging.e(TAG, "  is shutdown "+ mThreadPoolExecutor.isShutdown());
			Logging.e(TAG, "  avtive count "+ mThreadPoolExecutor.getActiveCount());
			Logging.e(TAG, "  CP size  "+ mThreadPoolExecutor.getCorePoolSize());
			Logging.e(TAG, "  ka time "+ mThreadPoolExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS));
			Logging.e(TAG, "  lp size "+ mThreadPoolExecutor.getLargestPoolSize());
			Logging.e(TAG, "  p size "+ mThreadPoolExecutor.getPoolSize());
			Logging.e(TAG, "  t cnt "+ mThreadPoolExecutor.getTaskCount());
			
			result=false;
		}
		return result;
	}
	
	/**
	 * Removes the download task identified by the task id from the download queue. Cancels 
	 * current downloading if it is in progress
	 * @param taskId - Content ID or Download Asset id
	 * @return true if the task removed from the queue
	 */
	public boolean removeFromDownloadQueue(String taskId){
		Future<DownloadTask> future=null;
		boolean result=false;
		future=mMapTaskIdFurute.get(taskId);
		if( future != null ) {
			// cancel(true) interrupts a running download, which then deletes its temp file and
			// reports it as interrupted. A queued task will not run. cancel returns false for a
			// finished task, and then the map entry stays.
			result=future.cancel(true);
			Logging.v(TAG, "  Canceling task id "+ taskId);
			if(result){
				mMapTaskIdFurute.remove(taskId);
			}
			else
				Logging.w(TAG, " WARNING Unablet to remove Task "+taskId);
		}
		else
			Logging.w(TAG, " WARNING Task id "+taskId+" not found");
		
		return result;
	}
	
	/**
	 * Currently not implemented
	 * @return always true
	 */
	public boolean removeAllFromDownloadQueue(){
		boolean result=true;
		
		return result;
	} 
	
	/**
	 * Currently not implemented
	 * @return always true
	 */
	public boolean pause(){
		boolean result=true;
		
		return result;
	}
	
	/**
	 * Stops all tasks on the download queue and marks the manager as stopped
	 * @return true if the executor was shut down
	 */
	public boolean stop() {
		Logging.v(TAG, "  stop()");
		boolean result=false;
		try{
			// Interrupts running downloads and drops queued ones.
			mThreadPoolExecutor.shutdownNow();
			result=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		downloadMgrStopped=true;
		return result;
	}
	
	/**
	 * Reports the download status to the callback
	 * @param taskId
	 * @param broadCastCategory
	 * @param result
	 */
	synchronized void sendBroadcast(String taskId, String broadCastCategory, String result){
		mDownloadStatusCB.onDownloadStatus(taskId, broadCastCategory, result);
	}
	
	/**
	 * Deletes the temp files of incomplete downloads in the given directory and 
	 * reports the first incomplete download found as failed
	 * @param downloadDirectory - Path of the download directory
	 * 
	 */
	public void notifyIncompleteDownloads(String downloadDirectory) {
		Logging.v(TAG, " notifyIncompleteDownloads()");
		Thread notifyThread;
		try {
			
			Runnable ndTask=new NotifyIncompleteDownloads(downloadDirectory);  
		    notifyThread=new Thread(ndTask);
		    // run() executes on the calling thread, so the scan is finished when this method
		    // returns.
		    notifyThread.run();
		}
		catch(Exception e) {
	    	Logging.e(TAG, " ERROR Unablet to start the NotifyIncompleteDownloads");
	    }		
	}
	
	/**
	 * The following broadcast to all interested parties about failed download
	 *
	 */
	class NotifyIncompleteDownloads  implements Runnable{
		String mDownloadDir;
		
		NotifyIncompleteDownloads(String downloadDirectory){
			mDownloadDir=downloadDirectory;
		}
		
		public void run() {
			File downloadedFiles[]=null;
			File fileName=null;
			String downloadFileName=null;
			if(mDownloadDir==null)
				return;
			File file=new File(mDownloadDir);
			
			try {
				downloadedFiles=file.listFiles();
			} catch(Exception e) {
				Logging.w(TAG, " list() Exception. Unable to delete temp files. ");
				return;
			}
			if(downloadedFiles ==null) {
				Logging.v(TAG, " No files in download directory to delete");
				return;
			}
			
			for (int i=0; i< downloadedFiles.length; i++) {
				fileName=downloadedFiles[i];
				try {
					downloadFileName=fileName.getAbsolutePath();
				}
				catch(Exception e){
					Logging.e(TAG, " ERROR Unable to get absolute path of file");
					continue;
				}
				
				// The match is made on the whole absolute path.
				if(!downloadFileName.contains(DownloadFileTask.TEMP_PREFIX))
					continue;
				
				String assetName=null;
				String orphandFileName=fileName.getName();
				// Files without '_' are still deleted but are not reported.
				int indexToAsset=orphandFileName.indexOf("_");
				if(indexToAsset != -1){
					assetName=orphandFileName.substring(indexToAsset+1);
					Logging.v(TAG, " Found a incomplete download file "+assetName);
				}
				try {
					fileName.delete();
					Logging.v(TAG, " Deleted temp file "+downloadFileName);
				} 
				catch(Exception e2) {
					Logging.e(TAG, " ERROR delete file for temp file " + downloadFileName);
				}
				// Returning here leaves any later temp files until the next call.
				if(assetName!=null) {
					sendBroadcast(assetName, CATEGORY_DOWNLOAD_FAILED, DOWNLOAD_INTERRUPTED);
					return;
				}
			}//for
		}
	}//notifyIncompleteDownloads
	
	/**
	 * Handles the download message from the worker threads
	 *
	 */
	class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			String taskId=null, value =null, keyValue=null;;
			try{
				Bundle bundle=msg.getData();
				taskId=bundle.getString(KEY_TASK_ID);
				value=bundle.getString(KEY_VALUE);
				if(taskId==null || value==null){
					Logging.e(TAG, " ERROR taskid == null || value == null");
					return;
				}
			}catch(Exception e){
				Logging.e(TAG, " ERROR Unablet to get bundle/Key-value for download status");
				return;
			}
			
			// A message whose what is none of the four categories is passed on with an empty
			// category.
			keyValue="";
			switch(msg.what){ 
		    	case MSG_CATEGORY_DOWNLOAD_COMPLETE:
					Logging.v(TAG, "###xxx-- Complete taskId "+taskId);
		    		keyValue=CATEGORY_DOWNLOAD_COMPLETE_STATUS;
		    		break;
		    	case MSG_CATEGORY_DOWNLOAD_PROGRESS:
		    		keyValue=CATEGORY_DOWNLOAD_PROGRESS_STATUS;
		    		break;
		    	case MSG_CATEGORY_DOWNLOAD_CONTENT_LEN:
		    		keyValue=CATEGORY_DOWNLOAD_CONTENT_LEN;
		    		break;
		    	case MSG_CATEGORY_DOWNLOAD_FAILED:
		    		keyValue=CATEGORY_DOWNLOAD_FAILED;
		    		break;
		    }
			sendBroadcast(taskId, keyValue, value);
		}
    }//MessageHandler
}

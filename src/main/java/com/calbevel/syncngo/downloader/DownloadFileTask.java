/*
 * Downloads the task's URL into a temp file in the download directory and, once enough bytes have
 * arrived, renames it to the task id. run() opens the stream with the inherited connect(), copies
 * it through the shared mBuffer, and reports progress, success or failure through sendMessage(),
 * so setHandler() must be called before run(). Once the temp file is open, every failure path
 * deletes it.
 */
package com.calbevel.syncngo.downloader;

import android.content.Context;

import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <code> DownloadFileTask</code> downlaods a file from the given URL and saves it 
 * into the give download path
 * @see DownloadManager
 * 
 */
public class DownloadFileTask extends DownloadTask{
	
	private final String TAG = DownloadFileTask.class.getSimpleName();
	/**
	 * Prefix of temp file which get added to the actual filename
	 */
	public final static String TEMP_PREFIX = "tempFile";
	private InputStream mInputstream;
	private File mFileName,  mTempFileName;
	private BufferedOutputStream mBuffOutStream;	
	/**
	 * mTotalBytesRead grows by each block read; mContentLen is the length given to the
	 * constructor, not the length connect() reads from the response.
	 */
	private long mTotalBytesRead, mContentLen;
	/**
	 * Number of bytes the total may fall short of mContentLen and still count as a complete
	 * download.
	 */
	private final int ERROR_TORERANCE = 1024;
	private Context mContext;
	
	public DownloadFileTask(Context context, String url, String taskId, String downloadDir, long contentLen) {
		super(context, url, taskId, downloadDir);
		mFileName=new File(downloadDir+"/"+taskId);
		mTotalBytesRead=0;
		mContentLen=contentLen;
		// For task id "a.mp4" this is "<dir>/tempFile_a.mp4"; the manager's incomplete-download
		// scan matches TEMP_PREFIX and takes the text after the first underscore as the task id.
		mTempFileName=new File(downloadDir+"/"+TEMP_PREFIX+"_"+taskId);
	}

	public void run() {
		// connect() returns null for a bad URL, a non-200 response or any exception, so a single
		// connection-error message covers all of these.
		mInputstream=connect(mUrl);
		if(mInputstream==null) {
			Logging.e(TAG, " ERROR Unable to connect to conent server");
			sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_CONNECTION_ERROR);
			return;
		}
		FileOutputStream fileOutputStream;
		try {
			// The file is opened in overwrite mode, so anything already in the temp file is
			// discarded and new bytes are written from the start.
			fileOutputStream = new FileOutputStream(mTempFileName, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logging.e(TAG, " ERROR: Download Failed.Unable to create file");
			try {
				mInputstream.close();
				mInputstream=null;
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_SDCARD_ERROR);			
			return;
		}
		mBuffOutStream=new BufferedOutputStream(fileOutputStream);
		BufferedInputStream buffInputStream=new BufferedInputStream(mInputstream);
		
		int bytesRead=0;
		long reportedPercentage=0, percentageComplete=0;		
		// Sampled before the first read: if the thread is already interrupted, one block is read,
		// the loop exits without writing it, and the cancel path runs.
		boolean canceled=Thread.currentThread().isInterrupted();
		try {
			
			// The read happens before the cancel test, so on interruption the last block read is
			// dropped unwritten.
			while ((bytesRead = buffInputStream.read(mBuffer)) != EOF && !canceled) {
				mTotalBytesRead+=bytesRead;
				// Integer percentage; e.g. 65536 bytes of 200000 gives 6553600 / 200000 = 32.
				percentageComplete=(mTotalBytesRead*100)/mContentLen;
				try {
					mBuffOutStream.write(mBuffer, 0, bytesRead);
				} catch (IOException e1) {
					e1.printStackTrace();
					Logging.e(TAG, " ERROR: Download failed. Unable to write to file");
					
					try {
						Utils.delete(mTempFileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if(mBuffOutStream!=null) {
							mBuffOutStream.flush();
							mBuffOutStream.close();	
						}
						if(buffInputStream!=null)
							buffInputStream.close();
						if(mInputstream!=null)
							mInputstream.close();
							
					} catch (IOException e) {
						e.printStackTrace();
					}
					sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_SDCARD_ERROR);
					return;
				}
				// Future.cancel(true) and shutdownNow() in the manager set this interrupt flag on
				// the worker thread.
				canceled=Thread.currentThread().isInterrupted();
				
				// A progress message is sent only when the whole-number percentage rises, so there
				// are at most about 100 per download.
				if(percentageComplete > reportedPercentage){
					reportedPercentage=percentageComplete;
					sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_PROGRESS, String.valueOf(reportedPercentage));
				}
			}
			Logging.v(TAG, "  mTotalBytesRead = "+ mTotalBytesRead);
			Logging.v(TAG, "  mContentLen = "+ mContentLen);
			mBuffOutStream.flush();
			mBuffOutStream.close();
			// Set to null so the finally block does not flush and close it a second time.
			mBuffOutStream=null;
			if(canceled){
				Logging.e(TAG, " ERROR: Download interrupted");
				Utils.deleteFile(mTempFileName);
				sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_INTERRUPTED);
			}else if(mTotalBytesRead==mContentLen || mTotalBytesRead>=mContentLen-ERROR_TORERANCE){
				// One retry is made before the rename is reported as a storage error.
				if(!mTempFileName.renameTo(mFileName)){
					if(!mTempFileName.renameTo(mFileName)){
						Logging.e(TAG, " ERROR Unable to rename temp file to actual file");
						Utils.delete(mTempFileName);
						sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_SDCARD_ERROR);
						return;
					}
				}
				Logging.v(TAG, "  DownloadManager.DOWNLOAD_COMPLETE_SUCCESS taskId= "+ mTaskId );
				sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_COMPLETE, DownloadManager.DOWNLOAD_COMPLETE_SUCCESS);
				
			}else{
				Logging.e(TAG, " ERROR: Download failed totalBytesRead != actualFileSize");
				Utils.deleteFile(mTempFileName);
				sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_INTERRUPTED);
			}
			
		} catch (IOException e) {
			// Reached on a read, flush or close failure.
			e.printStackTrace();
			Logging.e(TAG, " ERROR: Download failed. Unable to read from socket");
			try {
				Utils.delete(mTempFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_INTERRUPTED);
			
		}catch( Exception e){
			e.printStackTrace();
			Logging.e(TAG, " ERROR: Download failed. Unknown error");
			try {
				Utils.delete(mTempFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			sendMessage(DownloadManager.MSG_CATEGORY_DOWNLOAD_FAILED, DownloadManager.DOWNLOAD_INTERRUPTED);
		}
		finally {
			// Runs after every path, including the early returns inside the try, so the input
			// streams are always closed here.
			try {
				if(mBuffOutStream!=null) {
					mBuffOutStream.flush();
					mBuffOutStream.close();	
				}
				if(buffInputStream!=null)
					buffInputStream.close();
				if(mInputstream!=null)
					mInputstream.close();
			} catch (IOException e) {
					e.printStackTrace();
			}		
		}
	}//run()
}

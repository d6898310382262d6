/*
 * Connects a downloader and a media player to the app's user interface: their callbacks arrive
 * here, become local broadcast intents, and drive clean-up of the DtcpAgent sessions. A finished
 * download is completed as a move or as a copy, depending on whether storage holds a move label
 * for the file. Both paths read the AKE session id stored for the file and resolve the server id
 * through two tables, session id to server IP and server IP to server id. They then create a
 * rights data file, close the AKE and remove the storage entries, while each failure deletes the
 * downloaded file and broadcasts an error result. The class is a lazily created singleton, and it
 * also classifies stream URLs, holds playback state and a wake lock, and keeps a header table.
 */
package com.bribedor;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.calbevel.discovery.DomainDescription;
import com.calbevel.discovery.GatewayDiscovery;
import com.calbevel.dtcp.DtcpAgent;
import com.calbevel.dtcp.DtcpException;
import com.calbevel.dtcp.MoveContentUsable;
import com.calbevel.playerapi.ArrisMediaPlayer;
import com.calbevel.secureclient.hnsecurity.HNSecurityAPI;
import com.calbevel.syncngo.downloader.DownloadManager;
import com.calbevel.utils.HttpThread;
import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.calbevel.utils.parser.ParserFactory;
import com.calbevel.utils.storage.StorageManager;
import com.pelvatix.VzmApi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements both callback interfaces so one instance receives download status and player events;
 * every UI notification it sends goes through the LocalBroadcastManager given at construction.
 */
@SuppressWarnings("unused")
public final class VzmApiImpl
	implements
	DownloadManager.DownloadStatusCB,ArrisMediaPlayer.onPlayerEventListener
{
	final private String TAG = VzmApiImpl.class.getSimpleName();
	// BribeDor CMDs
    public final static short CMD_GET_IN_HOME_STATUS = 201;

	// Verizon Helper CMD Responses
	public final static short RESULT_IN_REG_HOME = 1000;
	public final static short RESULT_VMS_NOT_FOUND = 1001;
	public final static short RESULT_IN_VMS_PROXIMITY = 1002;


    /**
     * Request header name and value sent with the HEAD request in analyseStreamType; the reply
     * body is parsed as content-feature flags.
     */
    public static String DLNA_HEADER_CONTENT_FEATURE = "getcontentFeatures.dlna.org";
    public static String DLNA_HEADER_VALUE = "1";
    /**
     * A URL containing this substring anywhere, not only at the end, is classified as HLS without
     * any network request.
     */
    public static String HLS_MANIFEST = ".m3u8";
    
    // Stream Types
    public final static byte STREAM_TYPE_INVALID = 0;
    /**
     * Values returned by analyseStreamType; STREAM_TYPE_INVALID (0) is the starting value and is
     * what remains when no rule matches.
     */
    public final static byte STREAM_TYPE_LIVE = 1;
    public final static byte STREAM_TYPE_LOD = 2;
    public final static byte STREAM_TYPE_SNG = 3;
    public final static byte STREAM_TYPE_FILE = 4;
    public final static byte STREAM_TYPE_DVR = 5;
    public final static byte STREAM_TYPE_RECORDING_PROGRESS = 6;
    public final static byte STREAM_TYPE_HLS = 7;
    
    private final int MEDIA_SRV_AKE_PORT = 7880;
    
    /** Download intent. */
    private Intent mDownloadIntent;
	private boolean mIsPlaying;

    /**
     * Created anew by setHighPerformanceWiFiLock and released by releaseHighPerformanceWiFiLock,
     * which cleanUp calls whenever playback stops.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;
    
    private VzmApi mVzmApi;
    private Context mContext;
    private LocalBroadcastManager mLocalBroadcastMgr;
    /**
     * Written by the download callback and read by getSyncContentStatus; both fields are null
     * before any progress report and again after completion or failure.
     */
    private volatile String mCurrentDownloadFilename;
    private volatile String mPercentageComplete;
    /**
     * Cleared by every download callback, whatever its category; only setDownloadingStatus can set
     * it true.
     */
    private boolean mDownloadInProgress;
    

    
    /**
     * Server IP to server id; created lazily on the first put, so every reader treats null as an
     * empty table.
     */
    private Hashtable<String, String> mVmsIpVmsIdMap;
    /**
     * AKE session id to server IP; each finalize method removes the entry for its session before
     * it branches on the outcome.
     */
    private Hashtable<String, String> mSessionIdVmsIpMap;
    /**
     * Header name to value pairs from setHttpHeader; cleanUp clears the table but keeps the
     * object.
     */
    private Hashtable<String, String> mCookieTable;
    
    private ArrayList<DomainDescription> mDomainDescList;
	/**
	 * File names marked as cancelled; notifyDownloadFailed consumes a mark to report a cancel
	 * instead of the downloader's failure reason.
	 */
	private ArrayList<String> mCanceledAssets;

    //mediaplayer state
    public static enum PlayerState {
     PLAYER_STOPED,
     PLAYER_RUNNING,
     PLAYER_PAUSED
    }
    
    /**
     * PLAYER_STOPED at construction and after cleanUp; otherwise changed only through
     * setPlayingState.
     */
    private PlayerState mPlayerState;
    
    public final static int MSG_FINALIZE_COMMIT = 101;

    public final static int MSG_FINALIZE_COPY = 102;

    private GatewayDiscovery mGatewayDiscovery;
    


    /**
     * Private, so the three-argument getInstance is the only way the instance gets created.
     */
    private VzmApiImpl(VzmApi vzmApi, Context context,
	    LocalBroadcastManager localBroadCastManager)
    {
	mVzmApi = vzmApi;
	mContext = context;
	mLocalBroadcastMgr = localBroadCastManager;
	// One intent object shared by the progress broadcast and both finalize methods; extras put on
	// it stay until they are overwritten or the field is replaced.
	mDownloadIntent = new Intent();
	mIsPlaying = false;
	mCurrentDownloadFilename = null;
	mPercentageComplete = null;
	mDownloadInProgress = false;
    mPlayerState = PlayerState.PLAYER_STOPED;
    }

    private static VzmApiImpl instance = null;

    /**
     * Returns null until getInstance(VzmApi, Context, LocalBroadcastManager) has run at least
     * once.
     */
    public static VzmApiImpl getInstance()
    {
	return instance;
    }

    /**
     * Creates the instance on the first call only; every later call returns the existing object
     * and ignores its arguments.
     */
    public static VzmApiImpl getInstance(VzmApi vzmApi, Context context,
	    LocalBroadcastManager localBroadCastManager)
    {
	if (instance == null)
	    instance = new VzmApiImpl(vzmApi, context, localBroadCastManager);
	return instance;
    }
    
    public void setDownloadingStatus (boolean status)
    {
	mDownloadInProgress = status;
    }
    
    public boolean getDownloadingStatus ()
    {
	return mDownloadInProgress;
    }


    /**
     * Dispatches on category: progress is rebroadcast and cached for getSyncContentStatus,
     * completion is finalized as a move or a copy, and a download failure clears the cache and
     * goes to notifyDownloadFailed. Any other category only clears the in-progress flag.
     */
    @Override
    public void onDownloadStatus(String fileName, String category,
	    String result)
    {

	// Runs for every category, progress included, so any callback leaves getDownloadingStatus
	// returning false.
	setDownloadingStatus (false);
	if (category.equals("com.category.progress.status"))
	{
	    mDownloadIntent.setAction("com.vzm.download.progress.status");
	    mDownloadIntent.putExtra("com.vzm.extras.filename", fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result", result);
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		mCurrentDownloadFilename = fileName;
		mPercentageComplete = result;
	} 
	else if (category.equals("com.category.complete.status"))
	{
	    // Only the exact result "success" counts; any other value is passed on as a failed
	    // download and the finalize method takes its clean-up branch.
	    boolean downloadStatus = result.equals("success")? true: false;
	    if (!downloadStatus)
	    {
		Logging.e(TAG,"  ERROR: Download failed  " + fileName);
	    }
	    String moveKxm = StorageManager.getInstance(mContext)
		    .getMoveKxmLabel(fileName);
	    // A stored move label marks a move session, which needs a move commit before rights are
	    // written; without a label the file is finalized as a copy.
	    if (moveKxm != null)
	    {
		finalizeMoveSession(fileName,downloadStatus);
	    } 
	    else
	    {
		finalizeCopySession(fileName,downloadStatus);
	    }
		// Cleared after finalizing, so getSyncContentStatus returns null for the finished file.
		mCurrentDownloadFilename = null; //Reset filename
		mPercentageComplete = null;
	} else if (category.equals("com.category.download.failed"))
	{
		mCurrentDownloadFilename = null; //Reset filename
		mPercentageComplete = null;
	    notifyDownloadFailed(fileName, category, result);
	}
  }
    
    /**
     * False when nothing has been cancelled yet, because the list is only created by
     * addToCanceledAsset.
     */
    private boolean isAssetCanceled(String fileName)
    	{
    		if (null != mCanceledAssets)
        {
    			return mCanceledAssets.contains(fileName);
    		}
    		return false;
	}
    
    private void removeFromCanceledAsset(String fileName)
	{
		if (null != mCanceledAssets)
		{
			mCanceledAssets.remove(fileName);
    		}
    	}
    
  /**
   * Duplicates are skipped, so a name appears at most once; the mark stays until a failure report
   * for that file consumes it.
   */
  public void addToCanceledAsset(String fileName)
  {
    if(null == mCanceledAssets) mCanceledAssets = new ArrayList<String>();
    if(!mCanceledAssets.contains(fileName))
    	mCanceledAssets.add(fileName);
  }
    
    /**
     * Returns the cached progress only when fileName is the file last reported; e.g. with "a.ts"
     * cached at "45", asking for "a.ts" gives "45" and asking for "b.ts" gives null.
     */
    public synchronized String getSyncContentStatus(String fileName)
    {
    	if(null == mCurrentDownloadFilename || null == mPercentageComplete)
    		return null;
    	else if(fileName.equals(mCurrentDownloadFilename))
    	{
    		return mPercentageComplete;
    	}
    	else return null;
    }
    
    
    /**
     * Tears down the session state for a failed download and reports the reason: a move session is
     * cancelled first, the AKE is closed when a session id is stored, the storage entries are
     * removed, and then one error intent is sent.
     */
    private synchronized void notifyDownloadFailed(final String fileName,
	    String category, String result)
    {
	Logging.v(TAG, " notifyDownloadFailed()");
	StorageManager storageMgr = StorageManager.getInstance(mContext);
	String sessionId = storageMgr.getSessionId(fileName);

	// The move label and session id are both read before the removals further on, which drop the
	// stored entries for this file.
	String moveKxm = StorageManager.getInstance(mContext).getMoveKxmLabel(
		fileName);
	if (moveKxm != null)
	{
	    if (sessionId != null)
	    {
		try
		{
		    Logging.v(TAG,"  cancel move ");
		    // A failed cancel is only logged, so the AKE close that follows still runs.
		    HNSecurityAPI.getInstance(mContext).mDtcpAgent
			.moveCancel(sessionId);
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    Logging.e(TAG,"  ERROR: Unable to cancel move ");
		}
	    }
	}
	if (sessionId != null)
	{
	    try
	    {
		HNSecurityAPI.getInstance(mContext).mDtcpAgent
			.closeAke(sessionId);
	    } catch (DtcpException.DtcpBaseException e)
	    {
		Logging.e(TAG,"  ERROR: Unable to close AEK ");
	    }
	}
	else
	{
	    Logging.e(TAG,"  ERROR: No AKE for " + fileName);
	}
	// Read before the mark is consumed, so a cancel outranks every result string the downloader
	// passed in.
	boolean downloadCanceled= isAssetCanceled(fileName);
	// remove related entries from table
	storageMgr.remove(fileName);
	storageMgr.removeMoveKxmLabel(fileName);

	// Send the notification to the User Interface
	mDownloadIntent = new Intent();
	mDownloadIntent.setAction("com.vzm.download.error");
	mDownloadIntent.putExtra("com.vzm.extras.filename", fileName);
	if(downloadCanceled)
	{
		removeFromCanceledAsset(fileName);
		Logging.e(TAG,"  ERROR: Download failed RESULT_VZM_SYNC_CANCELED "
	    	    + fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result",
	    		"result.sync.canceled");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	}
	else if (result.equals("connection.error"))
	{
	    // Downloader results are mapped to UI results: "connection.error", "interrupted" and
	    // "sdcard.error" each get their own code, and any other value is reported as an unknown
	    // error.
	    Logging.e(TAG,"  ERROR: Download failed "
		    + "RESULT_VZM_SYNC_CONTENT_NOT_AVAILABLE " + fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.content.not.abailable");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	} else if (result.equals("interrupted"))
	{
	    Logging.e(TAG,"  ERROR: Download failed "
		    + "RESULT_VZM_SYNC_CONNECTION_LOST " + fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.conn.lost");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	} 
	else if (result.equals("sdcard.error"))
	{
	    Logging.e(TAG,"  ERROR: Download failed RESULT_VZM_SYNC_SDCARD_ERROR "
		    + fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.sdcard.error");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	}
	else
	{
	    Logging.e(TAG,"  ERROR: Download failed RESULT_VZM_SYNC_UNKNOWN_ERROR "
		    + fileName);
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.unknown.error");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	}
    }

    /**
     * Completes a copy download. With no stored session id the file is deleted at once; otherwise
     * only a successful download whose server id resolves goes on to key validation and a rights
     * data file. Each failure deletes the downloaded file and broadcasts an error, and success
     * broadcasts com.vzm.download.complete.
     */
    private void finalizeCopySession(final String fileName, boolean downloadStatus)
    {
	Logging.v(TAG,"  finalizeCopySession()");
	//--validateExchangeKey_forcopy
	DtcpAgent dtcpAgent = HNSecurityAPI.getInstance(mContext).mDtcpAgent;
	StorageManager storageMgr = StorageManager.getInstance(mContext);
	String sessionId = storageMgr.getSessionId(fileName);
	// Full path of the downloaded file, used only for deletion; storage lookups and the rights
	// data file take the bare fileName.
	String filename = storageMgr.getStoragePath() + File.separator
		+ fileName;
	int  expiryDays = storageMgr.getContentExpiry(fileName);

	mDownloadIntent.putExtra("com.vzm.extras.filename", fileName);
	// Without a session id there is no AKE to validate against, so the content cannot get rights
	// and is reported as a rights violation.
	if (sessionId == null)
	{
            Logging.e(TAG,"  ERROR: No Ake for  " + fileName);
	    try
	    {
		Utils.deleteFile(filename);
	    }
	    catch (IOException e)
	    {
		e.printStackTrace();
		Logging.w(TAG,"  WARNING Unable to delete File " + fileName);
	    }
	    mDownloadIntent.setAction("com.vzm.download.error");
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.conent.rights.violated");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	    return;
	}
	int ret = 1;
	String vmsId = null;
	// Two-step lookup, session id to server IP and then IP to server id; a null at either step
	// leaves vmsId null and sends the download to the failure branch.
	String vmsIp = getVmsIpFromSessionId(sessionId);
	if (vmsIp != null)
	{
	    vmsId = getVmsIdFromVmsIp(vmsIp);
	}
	// remove from the table
	deleteSessionIdVmsIp(sessionId);

	// Both conditions are required: a failed download, or a server id that cannot be resolved, is
	// cleaned up and reported as an unknown error even though an AKE is open.
	if (downloadStatus && vmsId != null)
	{
	    try
	    {
		// A return of -1 is turned into the same exception the agent throws, so both forms of
		// failure share one clean-up block.
		ret = dtcpAgent.validateExchangeKeyForCopy(sessionId);
		if (ret == -1)
		{
		    throw new DtcpException.DtcpBaseException();
		}
	    } catch (DtcpException.DtcpBaseException e)
	    {
		Logging.e(TAG," ERROR: validateExchangeKeyForCopy Failed");
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e1)
		{
		    Logging.e(TAG,"  ERROR: Unable to close AKE");
		}
		storageMgr.remove(fileName);
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e1)
		{
		    e1.printStackTrace();
		    Logging.w(TAG," WARNING Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }
   		// The finally block closes the AKE and removes the storage entry on every exit from this
   		// try, including the returns inside its catch blocks, so those blocks only delete the file
   		// and report.
   		try{
		int size = vmsId.length();
		Logging.v(TAG,"  SERVER ID " + vmsId + " Len " + size);
			// Writes rights data for fileName, bound to this session, the resolved server id and
			// the expiry in days read from storage.
			dtcpAgent.createRightsDataFile(sessionId, fileName, expiryDays,
				"", vmsId);
	    }
		catch (DtcpException.DtcpRightsObjectException e)
		{
			e.printStackTrace();
			Logging.e(TAG," ERROR: CreateRightDataFile Failed");
			try
			{
			    Utils.deleteFile(filename);
			}
			catch (IOException e1)
			{
			    e1.printStackTrace();
			    Logging.w(TAG," WARNING Unable to delete File "
				    + fileName);
			}
			mDownloadIntent.setAction("com.vzm.download.error");
			mDownloadIntent.putExtra("com.vzm.extras.result",
				"result.sync.conent.rights.violated");
			mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
			return;
		}
		catch (DtcpException.DtcpBaseException e)
		{
			e.printStackTrace();
			Logging.e(TAG," ERROR: CreateRightDataFile Failed");
			try
			{
			    Utils.deleteFile(filename);
			}
			catch (IOException e1)
			{
			    e1.printStackTrace();
			    Logging.w(TAG," WARNING Unable to delete File "
				    + fileName);
			}
			mDownloadIntent.setAction("com.vzm.download.error");
			mDownloadIntent.putExtra("com.vzm.extras.result",
				"result.sync.conent.rights.violated");
			mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
			return;
		}
		finally
		{
			try
			{
				dtcpAgent.closeAke(sessionId);
			} catch (Exception e)
			{
				e.printStackTrace();
				Logging.e(TAG,"  ERROR: Unable to close AKE");
			}
			storageMgr.remove(fileName);
		}

	    // Reached only when the rights data file was created; the intent still carries the file
	    // name put on it at the start.
	    mDownloadIntent.setAction("com.vzm.download.complete");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	}
	else
	{
	    // Failed download or unresolved server: close the AKE, drop the storage entry and the
	    // file, and report an unknown error rather than a rights violation.
	    try
	    {
		dtcpAgent.closeAke(sessionId);
	    } catch (DtcpException.DtcpBaseException e)
	    {
		Logging.e(TAG,"  ERROR: Unable to close AKE");
	    }
	    storageMgr.remove(fileName);
	    try
	    {
		Utils.deleteFile(filename);
	    }
	    catch (IOException e)
	    {
		e.printStackTrace();
		Logging.w(TAG," WARNING Unable to delete File " + fileName);
	    }
	    mDownloadIntent.setAction("com.vzm.download.error");
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.unknown.error");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	    return;
	}

    }

    /**
     * Completes a move download in the order commit, then rights data. The move is committed on
     * the session, the method waits for the commit status with a 3000 ms timeout, and only a
     * commit that did not end at status 0 leads to a rights data file. Each failure after the
     * session lookup closes the AKE, removes the entry and move label, deletes the file and
     * broadcasts an error.
     */
    private void finalizeMoveSession(final String fileName, boolean downloadStatus)
    {
	Logging.v(TAG,"  finalizeMoveSession()");
	StorageManager storageMgr = StorageManager.getInstance(mContext);
	DtcpAgent dtcpAgent = HNSecurityAPI.getInstance(mContext).mDtcpAgent;
	String sessionId = storageMgr.getSessionId(fileName);
	int  expiryDays = storageMgr.getContentExpiry(fileName);
	String filename = storageMgr.getStoragePath() + File.separator
		+ fileName; 
	mDownloadIntent.putExtra("com.vzm.extras.filename", fileName);
	// With no session id the move label is removed, a move cancel is attempted and the file is
	// deleted; this path reports an unknown error, not a rights violation.
	if (sessionId == null)
	{
                Logging.e(TAG,"  ERROR: No AKE for " + fileName);
                // No AKE session, remove the move label.
                storageMgr.removeMoveKxmLabel(fileName);
		try
		{
		    Logging.v(TAG,"  cancel move ");
		    dtcpAgent.moveCancel(sessionId);
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    Logging.e(TAG,"  ERROR: Unable to cancel move ");
		}
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    Logging.w(TAG," WARNING Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.unknown.error");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
        return;

	}
	String vmsId = null;
	String vmsIp = getVmsIpFromSessionId(sessionId);
	if (vmsIp != null)
	{
	    vmsId = getVmsIdFromVmsIp(vmsIp);
	}
	// remove from the table
	deleteSessionIdVmsIp(sessionId);

	// Same gate as the copy path: a move is committed only when the download succeeded and the
	// server id resolved.
	if (downloadStatus && vmsId != null)
	{
	    MoveContentUsable objMoveContentUsable = new MoveContentUsable();
	    // A mutable flag the scheduled task can change from its own thread: it holds "1" while
	    // waiting and becomes "12" if the timer fires while the commit is still pending.
	    StringBuffer strBufferTimeOut = new StringBuffer("1");
	    Boolean blnIsMoveCommitTimedOut = false;

	    // Marks a timeout if the move commit has not finished within 3 seconds
	    ScheduledExecutorService executorService = Executors
		    .newScheduledThreadPool(1);
	    // Runs once after 3000 ms; if the commit status is still -1 it appends "2", which ends the
	    // wait loop.
	    executorService.schedule(new Runnable()
	    {

		@Override
		public void run()
		{
		    if (MoveContentUsable.getMoveCommitStatus() == -1)
		    {
			strBufferTimeOut.append("2");
			Logging.e(TAG," ERROR MoveCommit Time out");
		    }
		}
	    }, 3000, TimeUnit.MILLISECONDS);

	    try
	    {
		Logging.v(TAG," Start Move Commit " + sessionId);
		// The outcome of the commit is read afterwards from MoveContentUsable's status, which the
		// following loop polls.
		dtcpAgent.commitMove(sessionId);
	    }
	    catch (DtcpException.DtcpMoveException e)
	    {
		Logging.e(TAG,"  ERROR: Move commit failed");
		// The timer is stopped before the early return, because nothing waits on the flag once the
		// commit has thrown.
		executorService.shutdown();
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e1)
		{
		    Logging.w(TAG," WARNING Unable to close AKE");
		}
		storageMgr.remove(fileName);
		storageMgr.removeMoveKxmLabel(fileName);
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e1)
		{
		    Logging.e(TAG,"  Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }
	    catch (DtcpException.DtcpBaseException e)
	    {
		Logging.e(TAG,"  ERROR: Move commit failed");
		executorService.shutdown();
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e1)
		{
		    e1.printStackTrace();
		    Logging.e(TAG,"  ERROR: Unable to close AKE");
		}
		storageMgr.remove(fileName);
		storageMgr.removeMoveKxmLabel(fileName);
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e1)
		{
		    Logging.e(TAG,"  Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }
	    
	    int status = MoveContentUsable.getMoveCommitStatus();
	    Logging.v(TAG,"  Waiting for Move Commit..... ");
	    // Spins with Thread.yield until the status leaves -1 or the timer marks a timeout; e.g. if
	    // the status is still -1 at 3000 ms the flag becomes "12" and the loop ends with status
	    // -1.
	    while (status == -1 && strBufferTimeOut.toString().equals("1"))
	    {
		Thread.yield();
		status = MoveContentUsable.getMoveCommitStatus();
	    }
	    executorService.shutdown();

	    // A timeout counts as a failed commit: status is forced to 0 and the move is cancelled, so
	    // the failure branch that follows does the clean-up.
	    if (strBufferTimeOut.toString().equals("12"))
	    {
		Logging.w(TAG," WARNING Move Commit TIMEOUT");
		status = 0;
		try
		{
		    dtcpAgent.moveCancel(sessionId);
		}
		catch(Exception e)
		{
		    Logging.e(TAG," ERROR moveCancel failed");
		    e.printStackTrace();
		}
		
	    }
	    Logging.v(TAG,"  Movecommit status " + status);
	    // Status 0 is the failure case, whether reported by the commit or forced by the timeout;
	    // any other value that ended the loop counts as committed.
	    if (status == 0)
	    {
		Logging.e(TAG,
			"  ERROR: Move commit failed for task " + fileName);
		try
		{
		    // Removes any rights data already held for fileName; failures here are only logged so
		    // the rest of the clean-up still runs.
		    dtcpAgent.deleteRightsDataFile(fileName);
		}
		catch (DtcpException.DtcpRightsObjectException e)
		{
		    Logging.w(TAG,
			"  WARNING: deleteRightsDataFile failed for "
				+ fileName);
		    e.printStackTrace();
		}
		catch(DtcpException.DtcpBaseException e)
		{
		    Logging.w(TAG,
			"  WARNING: deleteRightsDataFile failed for "
				+ fileName);
		    e.printStackTrace();
		}
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e)
		{
		    Logging.w(TAG," WARNING Unable to close AKE");
		}
		storageMgr.remove(fileName);
		storageMgr.removeMoveKxmLabel(fileName);
		// Resets the shared commit status so the next move starts from pending; the success path
		// and both rights-file failure paths reset it too.
		MoveContentUsable.resetMoveCommitStatus();
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e)
		{
		    Logging.w(TAG," WARNING Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }

	    int len = vmsId.length();
	    try
	    {
	    	Logging.v(TAG, " ADK_SESSION_ID "
	    				+ sessionId + " fileName " + fileName
	    				+ " Expiray_days " + expiryDays);
		// Rights data is written only after a committed move, bound to the session, the resolved
		// server id and the stored expiry in days.
		dtcpAgent.createRightsDataFile(sessionId, fileName, expiryDays, "",
			vmsId);
	    }
	    catch (DtcpException.DtcpRightsObjectException e)
	    {
		Logging.w(TAG," WARNING CreateRightDataFile Failed");
		MoveContentUsable.resetMoveCommitStatus();
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e1)
		{
		    Logging.w(TAG,"  WARNING Unable to close AKE");
		}
		storageMgr.remove(fileName);
		storageMgr.removeMoveKxmLabel(fileName);
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e1)
		{
		    e1.printStackTrace();
		    Logging.e(TAG,"  Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }
	    catch (DtcpException.DtcpBaseException e)
	    {
		Logging.e(TAG," ERROR: CreateRightDataFile Failed");
		e.printStackTrace();
		MoveContentUsable.resetMoveCommitStatus();
		try
		{
		    dtcpAgent.closeAke(sessionId);
		}
		catch (Exception e1)
		{
		    e1.printStackTrace();
		    Logging.e(TAG,"  ERROR: Unable to close AKE");
		}
		storageMgr.remove(fileName);
		storageMgr.removeMoveKxmLabel(fileName);
		try
		{
		    Utils.deleteFile(filename);
		}
		catch (IOException e1)
		{
		    e1.printStackTrace();
		    Logging.e(TAG,"  Unable to delete File " + fileName);
		}
		mDownloadIntent.setAction("com.vzm.download.error");
		mDownloadIntent.putExtra("com.vzm.extras.result",
			"result.sync.conent.rights.violated");
		mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
		return;
	    }
	    // Success path: close the AKE, drop the storage entry and move label, reset the commit
	    // status, then report completion.
	    try
	    {
		dtcpAgent.closeAke(sessionId);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
		Logging.e(TAG,"  ERROR: Unable to close AKE");
	    }
	    storageMgr.remove(fileName);
	    storageMgr.removeMoveKxmLabel(fileName);
	    MoveContentUsable.resetMoveCommitStatus();
	    mDownloadIntent.setAction("com.vzm.download.complete");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	}
	else
	{
	    // Failed download or unresolved server: the move is cancelled before the AKE is closed,
	    // then the entries and the file are removed.
	    try
	    {
		Logging.v(TAG,"  cancel move ");
		dtcpAgent.moveCancel(sessionId);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
		Logging.e(TAG,"  ERROR: Unable to cancel move ");
	    }
	    try
	    {
		dtcpAgent.closeAke(sessionId);
	    }
	    catch (DtcpException.DtcpBaseException e)
	    {
		e.printStackTrace();
		Logging.e(TAG,"  ERROR: Unable to close AKE");
	    }
	    storageMgr.remove(fileName);
	    storageMgr.removeMoveKxmLabel(fileName);
	    try
	    {
		Utils.deleteFile(filename);
	    }
	    catch (IOException e)
	    {
		e.printStackTrace();
		Logging.w(TAG," WARNING Unable to delete File " + fileName);
	    }
	    mDownloadIntent.setAction("com.vzm.download.error");
	    mDownloadIntent.putExtra("com.vzm.extras.result",
		    "result.sync.unknown.error");
	    mLocalBroadcastMgr.sendBroadcast(mDownloadIntent);
	    return;
	}

    }
    
    /** Acquire a wake lock; no WiFi lock is taken. */
    public void setHighPerformanceWiFiLock()
    {
	PowerManager pm = (PowerManager) mContext
		.getSystemService(Context.POWER_SERVICE);
	// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; TAG names the
	// lock.
	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
	Logging.v(TAG," set Highperformance Lock");
	if(mWakeLock != null)
	{
		Logging.v(TAG," Acquired Wake lock");
		mWakeLock.acquire();
		// Set after acquiring so that one release frees the lock however many times acquire has
		// run.
		mWakeLock.setReferenceCounted(false);
	}
	mWifiLock= null;
    }
    /**
     * Does nothing for a lock that was never created; cleanUp calls this each time playback stops.
     */
    public void releaseHighPerformanceWiFiLock(){
    	Logging.v(TAG," release Hiperformance Lock");
        if(mWakeLock != null)
        {
        	Logging.v(TAG," Release Wake lock");
            mWakeLock.release();
        }
        if(mWifiLock != null)
            mWifiLock.release();
    }
    
    //---------------------------------playback------------------
    public PlayerState getPlayingState()
    {
      return mPlayerState;
    }
    
    public void setPlayingState(PlayerState state)
    {
        mPlayerState = state;
    }
        

	/**
	 * Maps player event codes to UI codes in the com.vzm.extras.events extra of a
	 * com.vzm.player.event broadcast: 5 to 3001, 1002 to 3002, 1001 to 3006 and 1005 to 3007 run
	 * cleanUp first, while 107 to 3008, 1003 to 3004, 1004 to 3005 and 113 to 3009 only broadcast.
	 * Any other code is ignored and nothing is sent.
	 */
	@Override
	public void onPlayerEvent(int nEventType, int nParam1, int nParam2) {
		Logging.v(TAG,"  onPlayerEvent()");
		Intent playerIntent = new Intent("com.vzm.player.event");
        switch (nEventType)
        {
	        case 5:
	        {
	                // cleanUp runs before the broadcast, so by the time receivers hear of it the
	                // player is stopped, the wake lock released and the AKE closed.
	                cleanUp();
	                Logging.v(TAG,"  onPlayerEvent().EVENTTYPE_COMPLETION");
	                playerIntent.putExtra("com.vzm.extras.events",
	        		3001);
	                mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;

	        case 1002:
	        {
	        	cleanUp();
	        	Logging.e(TAG," ERROR onPlayerEvent().EVENTTYPE_CONNECTION_LOST");
	        	playerIntent.putExtra("com.vzm.extras.events",
	        		3002);
	        	mLocalBroadcastMgr.sendBroadcast(playerIntent);
	            
	        }break;


	        case 1001:
	        {
	        	cleanUp();
	        	Logging.e(TAG," ERROR onPlayerEvent().EVENTTYPE_ERROR_DRM_FAIL");
	            playerIntent = new Intent("com.vzm.player.event");
	            playerIntent.putExtra("com.vzm.extras.events",
	                3006);
	            mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;

	        case 107:
	        {
	        	Logging.v(TAG,"  onPlayerEvent().VIDEO_RENDERING_STARTED");
	        	playerIntent.putExtra("com.vzm.extras.events",
	        		3008);
	        	mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;

	        case 1003:
	        {
	        	Logging.v(TAG,"  onPlayerEvent().EVENTTYPE_BUFFER_EMPTY");
			    playerIntent.putExtra("com.vzm.extras.events",
			    	3004);
			    mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;

	        case 1004:
	        {
	        	Logging.v(TAG,"  onPlayerEvent().EVENTTYPE_BUFFER_FULL");
			    playerIntent.putExtra("com.vzm.extras.events",
			    	3005);
			    mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;

	        case 1005:
	        {
	        	cleanUp();
	        	Logging.e(TAG," ERROR onPlayerEvent().EVENTTYPE_ERROR_DRM_FAIL");
	            playerIntent = new Intent("com.vzm.player.event");
	            playerIntent.putExtra("com.vzm.extras.events",
	            		3007);
	            mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        }break;
	        case 113:
	        {
			    Logging.v(TAG, " EVENTTYPE_CAPTION_LANG_CHANGED");
	    	    playerIntent.putExtra("com.vzm.extras.events",
			    3009);
	    	    mLocalBroadcastMgr.sendBroadcast(playerIntent);
	        	
	        }break;
	        default:break;
        }
	}
    
	/**
	 * Stops playback and releases what it holds: the header table is cleared, the state becomes
	 * PLAYER_STOPED, the locks are released, the player is stopped, and one AKE session is closed.
	 */
	public void cleanUp()
	{
	    Logging.v(TAG,"cleanUp() ");
	    if (mCookieTable != null)
	    {
		mCookieTable.clear();
	    }
	    setPlayingState(PlayerState.PLAYER_STOPED);
		// Release the all Locks required for playing the content
		releaseHighPerformanceWiFiLock();
		 // release ArrisMediaPlayer
		 com.calbevel.playerapi.ArrisMediaPlayer.getInstance(mContext).stop();
		 
		    StorageManager storageMgr = StorageManager.getInstance(mContext);
	    // Two stored ids are read; a non-empty local id wins, so at most one AKE is closed per
	    // call and a remote id stays stored while a local one exists.
	    String sessionId = storageMgr.getLocalSessionID();
	    String sessionID = storageMgr.getRemoteSessionId();
	    DtcpAgent dtcpAgent = HNSecurityAPI.getInstance(mContext).mDtcpAgent;
	    if (dtcpAgent != null)
	    {

		// Names the session being closed, for the warning if closeAke throws; stays empty when
		// neither id is stored.
		String strUsedAke = "";
		try
		{

		    Logging.v(TAG,"  release LocalAKE/RemoteAKE");
		    if ((sessionId == null) || (sessionId.isEmpty()))
		    {

			if ((sessionID == null) || (sessionID.isEmpty()))
			{

			} else
			{
			    strUsedAke = " RemoteAke";
			    // The id is removed from storage before closeAke, so it is gone even when closing
			    // throws.
			    storageMgr.removeRemoteSessionId();
			    Logging.v(TAG," Close RemoteAke");
			    dtcpAgent.closeAke(sessionID);
			}
		    } else
		    {
			strUsedAke = " LocalAke";
			storageMgr.removeLocalSessionID();
			Logging.v(TAG," Close LocalAke");
			dtcpAgent.closeAke(sessionId);
		    }
		} catch (DtcpException.DtcpBaseException e)
		{

		    Logging.w(TAG,"  WARNING Unablet to release "+strUsedAke);
		}
	    }	    
	}
    
    /* 
     * 
     * return STREAM_TYPE_INVALID if stream type is invalid
     * return STREAM_TYPE_LIVE for live streams
     * return STREAM_TYPE_LOD for LOD streams
     * return STREAM_TYPE_SNG for SNG streams
     * return STREAM_TYPE_FILE for content stored in SDCARD
     */
    public byte analyseStreamType(String sUrlAsset, int nBitRate)
    {
	byte nStreamType = STREAM_TYPE_INVALID;

	try
	{
	    // Constructed so that a string with no valid protocol throws MalformedURLException and is
	    // handled as a local file name.
	    URL url = new URL(sUrlAsset);
	    if (sUrlAsset.contains(HLS_MANIFEST)) 
	    {
		nStreamType = STREAM_TYPE_HLS;
	    }
	    else
	    {
	    	boolean isSNG = false;
		    if (nBitRate > 0)
	    	{
			isSNG = true;
		    }
		    if (isSNG)
	    	{
			nStreamType = STREAM_TYPE_SNG;
		    } 
		    else
	    	{
			HttpThread httpThread = new HttpThread(sUrlAsset,HttpThread.REQ_TYPE_HEAD, null);
			httpThread.addHttpHeader(DLNA_HEADER_CONTENT_FEATURE, DLNA_HEADER_VALUE);
			Thread runner = new Thread(httpThread);
			try {
				// The request runs on its own thread, but join makes this call wait for it; an
				// exception while starting or waiting returns STREAM_TYPE_INVALID.
				runner.start();
				runner.join();
			} catch (Exception e) {
			    Logging.e(TAG," ERROR Unable to get content features");
			    return STREAM_TYPE_INVALID;
			}
				//todo-check connection timeout, error, unavilable
				int statusCode = httpThread.getStatusCode();
			// Any status other than 200 means the features cannot be read, and the method returns
			// STREAM_TYPE_INVALID.
			if (statusCode == HttpURLConnection.HTTP_OK)
	    	{
				String responseData = httpThread.getResponseData();

			if (null != responseData && !responseData.trim().isEmpty())
	    	{
				ContentFeatureFlags contentFeatureFlags = (ContentFeatureFlags) ParserFactory.parse(responseData, ParserFactory.PARSER_CONTENT_FEATURES);

				if (null != contentFeatureFlags)
	    	{
					boolean spFlag = contentFeatureFlags.getSPFlag();
				    boolean S0Increasing = contentFeatureFlags.getS0Increasing();
				    boolean SnIncreasing = contentFeatureFlags.getSnIncreasing();

				    // A set SP flag gives LIVE whatever the others are; otherwise both increasing
				    // gives LOD, neither gives DVR, and only Sn increasing gives
				    // RECORDING_PROGRESS. S0 increasing with Sn not increasing matches no rule and
				    // leaves STREAM_TYPE_INVALID.
				    if (spFlag) 
					{
					nStreamType = STREAM_TYPE_LIVE;
					} 
					else if (S0Increasing && SnIncreasing) 
					{
					nStreamType = STREAM_TYPE_LOD;
					} 
					else if ((!S0Increasing) && (!SnIncreasing)) 
					{
					nStreamType = STREAM_TYPE_DVR;
					} 
					else if ((!S0Increasing) && SnIncreasing) 
					{
					nStreamType = STREAM_TYPE_RECORDING_PROGRESS;
					}
				} 
				else
	    	{
				    Logging.e(TAG," ERROR Empty/Null content fetures");
				    return STREAM_TYPE_INVALID;
				}
			}	
				else
	    	{
				Logging.e(TAG," ERROR Empty/Null content fetures");
			    return STREAM_TYPE_INVALID;
				}		
			}
			else
	    	{	
				Logging.e(TAG," ERROR Unable to get content features");
			return STREAM_TYPE_INVALID;
			}
		    }
		}

	} catch (MalformedURLException e)
	{
	    // Assuming the asset is stored locally
	    StorageManager storage = StorageManager.getInstance(mContext);
	    // E.g. "movie.ts" becomes the storage path plus "/movie.ts", and the result is
	    // STREAM_TYPE_FILE only if that path exists.
	    String filepath = storage.getStoragePath() + "/" + sUrlAsset;
	    Logging.v(TAG," file path " + filepath);

	    boolean isFileAvailable = Utils.isFileExists(filepath, true);
	    nStreamType = (isFileAvailable == false)? STREAM_TYPE_INVALID
		    : STREAM_TYPE_FILE;
	} catch (Exception e)
	{
	    // Any other failure, including a parser result that is not ContentFeatureFlags, returns
	    // STREAM_TYPE_INVALID.
	    Logging.e(TAG," ERROR: Unable to identify stremType");
	    e.printStackTrace();
	    return STREAM_TYPE_INVALID;
	}

	return nStreamType;
    }
    // //////////////////////vmdid,vmsip map

    public void putVmsIpVmsId(String vmsIp, String vmsId)
    {
	// The map is created even when the pair is refused; null keys and values are refused because
	// Hashtable rejects them.
	if (mVmsIpVmsIdMap == null)
	{
	    mVmsIpVmsIdMap = new Hashtable<String, String>();
	}
	if (vmsIp != null && vmsId != null)
	{
	    mVmsIpVmsIdMap.put(vmsIp, vmsId);
	}
	else
	{
	    Logging.w(TAG," putVmsIpVmsId() vmsIp/vmsId is null");
	}
    }

    public void deleteVmsIpVmsId(String vmsIp)
    {
	if (vmsIp != null && mVmsIpVmsIdMap != null)
	{
	    mVmsIpVmsIdMap.remove(vmsIp);
	}
	else
	{
	    Logging.w(TAG," putVmsIpVmsId() vmsIp/mVmsIpVmsIdMap is null");
	}
    }

    public void deleteVmsIpForVmsId(String vmsId)
    {

	// Removes every IP mapped to vmsId, not just the first; removal goes through the iterator so
	// the table can change during the walk.
	if (mVmsIpVmsIdMap == null || mVmsIpVmsIdMap.size() == 0
		|| vmsId == null)
	{
	    Logging.w(TAG," deleteVmsIpForVmsId() vmsId/mVmsIpVmsIdMap is null");
	    return;
	}
	Iterator<Map.Entry<String, String>> it = mVmsIpVmsIdMap
		.entrySet().iterator();
	try
	{
	    while (it.hasNext())
	    {
		Map.Entry<String, String> pairs = it.next();
		if (pairs.getValue().equals(vmsId))
		{
		    it.remove();
		}
	    }
	} catch (Exception e)
	{
	    Logging.w(TAG," deleteVmsIpForVmsId() unable to delete "+vmsId);
	}
    }

    /**
     * Returns null both for an unknown IP and when nothing has ever been added.
     */
    public String getVmsIdFromVmsIp(String vmsIp)
    {
	if (mVmsIpVmsIdMap == null || vmsIp == null)
	{
	    return null;
	}
	Logging.v(TAG,"getVmsIdFromVmsIp mVmsIpVmsIdMap size "+mVmsIpVmsIdMap.size());
	return mVmsIpVmsIdMap.get(vmsIp);
    }

    // ////////////////////////SessionId vms ip
    public void putSessionIdVmsIp(String sessionId, String vmsIp)
    {
	if (mSessionIdVmsIpMap == null)
	{
	    mSessionIdVmsIpMap = new Hashtable<String, String>();
	}
	if (sessionId != null && vmsIp != null)
	{
	    mSessionIdVmsIpMap.put(sessionId, vmsIp);
	}
	else
	{
	    Logging.w(TAG," putSessionIdVmsIp() sessionId/vmsIP is null");
	}
    }

    public void deleteSessionIdVmsIp(String sessionId)
    {
	if (sessionId != null && mSessionIdVmsIpMap != null)
	{
	    mSessionIdVmsIpMap.remove(sessionId);
	}
	else
	{
	    Logging.w(TAG,"sessionId/mSessionIdVmsIpMap is null");
	}
    }

    public String getVmsIpFromSessionId(String sessionId)
    {
	if (mSessionIdVmsIpMap == null || sessionId == null)
	{
	    return null;
	}
	return mSessionIdVmsIpMap.get(sessionId);
    }
    // Getting all VMS ids from vmsIpVmsIdMap HashTable
    public ArrayList<String> getAllRegisteredVmsUUID()
    {

	// Returns null, not an empty list, when the map is missing or empty; otherwise one server id
	// per IP key, so an id stored under two IPs appears twice.
	if (mVmsIpVmsIdMap == null)
	{
	    return null;
	}
	Iterator<?> entries = mVmsIpVmsIdMap.entrySet().iterator();

	Enumeration<String> vmsIps = mVmsIpVmsIdMap.keys();

	ArrayList<String> vmsUUIDs = null;
	if (vmsIps.hasMoreElements())
	{
	    vmsUUIDs = new ArrayList<String>(2);
	    String vmsIp = null, vmsId = null;

	    do
	    {
		vmsIp = vmsIps.nextElement();
		vmsId = mVmsIpVmsIdMap.get(vmsIp);
		vmsUUIDs.add(vmsId);
	    } while (vmsIps.hasMoreElements());

	    return vmsUUIDs;
	}
	return null;
    }
    
  /*
   * Accepts every HTTP cookie and client can use it to set Header
   */
    public void setHttpHeader(String field, String Value){
      // Keys are stored as given and are case-sensitive; "Del-Cookies" is matched ignoring case
      // only for the clear rule.
      if(mCookieTable == null) {
        mCookieTable = new Hashtable<String, String>();
      }
 	 
      try{
        // "Del-Cookies" with an empty value clears every header and is then itself stored with
        // that empty value, so the table holds one entry afterwards.
        if((field.equalsIgnoreCase("Del-Cookies"))&&(Value.isEmpty())) {
    	    mCookieTable.clear();
    	    Logging.d(TAG,"Deleting all cookies");
        }
	 
        // A null field or value makes this put or the check before it throw; the exception is
        // caught and logged and the table keeps its earlier contents.
        mCookieTable.put(field, Value);
        Logging.v(TAG,"Header = "+field);
        Logging.v(TAG,"Value length = "+Value.length());

      }catch(Exception e){
        Logging.e(TAG,"ERROR setHttpHeader null header or value ");
      }
  }
    
    /**
     * Returns the table object itself, so callers see later changes and cleanUp's clear; it is
     * null until setHttpHeader first runs.
     */
    public Hashtable<String, String> getHttpHeaderTable(){
      return mCookieTable;
    }
}

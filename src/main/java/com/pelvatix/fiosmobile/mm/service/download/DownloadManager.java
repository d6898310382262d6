/*
 * Keeps a single file-backed queue of video download items and runs them one at a time. The
 * DownloadManager singleton is the public entry point: its methods check input, set storage paths
 * and pass work to the nested PersistantQueue. That queue holds the items, rewrites their mementos
 * to a file in app storage after each add or remove, and listens to every item's progress
 * callbacks. Those callbacks update the alert list, post notifications through the static notify
 * helpers and, while auto-processing is on, start the next waiting item. getInstance must run
 * before any other member, since it builds the queue and loads the resources the notify helpers
 * read.
 */
package com.pelvatix.fiosmobile.mm.service.download;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.VODDownloadNotifications;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DownloadManager {

	private static final String CLASSTAG = DownloadManager.class
			.getSimpleName();

	/**
	 * Result codes returned by enqueue; PersistantQueue.addItem supplies SUCCESS, QUEUE_FULL,
	 * ALREADY_QUEUED or ALREADY_DOWNLOADED, and enqueue returns that value unchanged.
	 */
	public static int DOWNLOAD_MGR_SUCCESS = 0;
	public static int DOWNLOAD_MGR_ERROR = 1;
	public static int DOWNLOAD_MGR_ERROR_QUEUE_FULL = 2;
	public static int DOWNLOAD_MGR_ERROR_VIDEO_DIRS_DO_NOT_EXIST = 3;
	public static int DOWNLOAD_MGR_ERROR_INVALID_PARAM = 4;
	public static int DOWNLOAD_MGR_ERROR_ALREADY_QUEUED = 5;
	public static int DOWNLOAD_MGR_ERROR_ALREADY_DOWNLOADED = 6;
	/**
	 * Error code that throwError passes to item.error when an active item may not use the current
	 * network.
	 */
	public static final int ERR_NETWORK_CONNECTION = 205;
	/**
	 * Created by the private constructor and shared by every instance method, which dereference it
	 * without a null check apart from two checks that still reach it.
	 */
	private static PersistantQueue m_theQueue;
	private static DownloadManager m_theInstance;
	/**
	 * Set true by notifyDownloadStarted and false by notifyDownloadCompleted and
	 * notifyErrorAndPause.
	 */
	private static boolean m_downloading = false;
    /**
     * Cached copy of the "wifiOnlyPref" preference, refreshed by throwError only when the
     * preference manager is available; otherwise the previous value stays.
     */
    private static int mDownloadNetworkTypeSelectedOption;
    private static FiosPrefManager mFiosPref;
    /**
     * Assigned once in getInstance; notifyErrorAndPause, notifyDownloadProgress and the other
     * helpers read strings from it.
     */
    private static Resources res = null;

	// *******************************************

	public static DownloadManager getInstance() {
		// The first call stores the app resources and then builds the instance, whose constructor
		// loads the saved queue from disk.
		if (m_theInstance == null) {

			res = FiosTVApplication.getAppContext().getResources();
			m_theInstance = new DownloadManager();
			MsvLog.d("VOD Download", "DownloadManager new instance");
		}
		return m_theInstance;
	}

	// *******************************************

	public int enqueue(DownloadItem item) {
		MsvLog.d("VOD Download", "Enqueue downlaod item");
		int ret = DOWNLOAD_MGR_ERROR;

		// Checks run in order: a null item gives INVALID_PARAM, missing video directories give
		// VIDEO_DIRS_DO_NOT_EXIST, and a null storage path leaves the default ERROR without
		// touching the queue.
		if (item == null) {
			ret = DOWNLOAD_MGR_ERROR_INVALID_PARAM;

		} else if (DownloadUtils.checkVideoStorageDirsExist() == false) {
			ret = DOWNLOAD_MGR_ERROR_VIDEO_DIRS_DO_NOT_EXIST;

		} else {
			String absPath = DownloadUtils.getAbsoluteStorageDir();
			if (absPath != null) {
				// The temporary and destination paths are both set to the same storage directory;
				// addItem then works with the fully qualified names built from them.
				item.setTmpPath(absPath);
				item.setDestPath(absPath);
				ret = DOWNLOAD_MGR_SUCCESS;
			}

			if (DOWNLOAD_MGR_SUCCESS == ret) {
				ret = m_theQueue.addItem(item);
			}
		}

		return (ret);
	}

	// *******************************************

	public boolean cancelDownload(String contentId) {
		MsvLog.d("VOD Download", "DownloadManager cancel download");
		boolean itemFound = false;
		// Only the first item whose content id matches is paused and cancelled, since the loop
		// stops there; an empty queue or no match returns false.
		if (m_theQueue == null || ! m_theQueue.isEmpty()) {
            Iterator<DownloadItem> iter = m_theQueue.iterator();
            while (iter.hasNext()) {
                DownloadItem item = iter.next();
                if (item.getContentId().equals(contentId)) {
                    item.pause();
                    item.cancel();
                    itemFound = true;
                    break;
                }
            }
        }

		return (itemFound);
	}

	// *******************************************

	public DownloadItem getItemForContentId(String pid) {
		// Linear scan in queue order that returns the first item whose content id equals pid, or
		// null; pid must be non-null because equals is called on it.
		DownloadItem dItem = null;
		Iterator<DownloadItem> iter = m_theQueue.iterator();
		while (iter.hasNext()) {

			DownloadItem item = iter.next();
			String iPid = item.getContentId();

			if (pid.equals(iPid)) {
				dItem = item;
				break;
			}
		}
		return (dItem);
	}

	// *******************************************
    
    public DownloadItem getItemForState(int stateId) {
        // Returns the first item in queue order whose state id equals stateId, or null when none
        // does.
        DownloadItem dItem = null;
        Iterator<DownloadItem> iter = m_theQueue.iterator();
        while (iter.hasNext()) {
            
            DownloadItem item = iter.next();

            if (item.getStateID() == stateId) {
                dItem = item;
                break;
            }
        }
        return (dItem);
    }

	// *******************************************

	public ArrayList<DownloadItem> getQueue() {
		// Hands out the live queue rather than a copy, so changes made through it skip addItem's
		// checks and are not saved to the file.
		return (m_theQueue);
	}

	// *******************************************

	public boolean processClickEvent(DownloadItem item) {
		boolean ret = false;
		// Only items already in the queue are handled. States 1, 5 and 6 go through downloadNow,
		// which pauses any item in state 7 or 8 before starting this one. States 7 and 8 pause the
		// item. Every other state returns false.
		if ((item != null) && m_theQueue.contains(item)) {
			switch (item.getStateID()) {
                case 1:
                case 5:
                    ret = m_theQueue.downloadNow(item);
                    break;
                case 6:
                    ret = m_theQueue.downloadNow(item);
                    break;
				// an active download is paused by the click
			case 7:
			case 8:
				item.pause();
				// Saving after the pause rewrites the file from each item's current memento, and
				// the alert entry for the item is dropped.
				m_theQueue.save();
				m_theQueue.removeAlertItem(item);
				ret = true;
				break;
			default:
				break;
			}
		}
		return (ret);
	}

	// *******************************************

	public DownloadItem findByDestFilename(String destFilename) {
		// A null or empty filename returns null without scanning.
		return (m_theQueue.findItemByDestFilename(destFilename));
	}

	// *******************************************

	public void pauseQueue() {
		MsvLog.d("VOD Download", "DownloadManager npasue queue");
		// Pauses each item in state 7 or 8 and records it so resumeQueue can restart it.
		m_theQueue.pauseQueue();
	}

	// *******************************************

	public void resumeQueue() {
		MsvLog.d("VOD Download", "DownloadManager resume queue");
		// Restarts the items recorded by pauseQueue through downloadNow and empties that record.
		m_theQueue.resumeQueue();
	}
	
	// *******************************************
	
	public void cleanUp(){
	    MsvLog.d("VOD Download", "DownloadManager cleanup");
	    // Runs the same removal pass the queue runs after loading: it drops subscription items
	    // that have expired or are no longer allowed.
	    m_theQueue.clearItems();
    }

	// *******************************************
	
	public void throwError(){
	    MsvLog.d("VOD Download", "DownloadManager throw error");
	    // Raises a network error on active items when the preference allows Wi-Fi only and Wi-Fi
	    // is down.
	    m_theQueue.throwError();
	}

	// *******************************************

	private DownloadManager() {
		MsvLog.i("FiOS", "called DownloadManager()");
		// The result is ignored here; enqueue checks the directories again before adding anything.
		DownloadUtils.checkVideoStorageDirsExist();

			if (m_theQueue == null) {
				MsvLog.d("VOD Download", "DownloadManager new queue");
			}
			// A new queue is assigned each time the constructor runs, and the constructor reloads
			// items from the saved file.
			m_theQueue = new PersistantQueue();
	}

	// **********************************************************

	public void notifyErrorAndPause(DownloadItem item) {
	    // A message is shown only for states 6 and 1; any other state shows nothing, but
	    // m_downloading is still cleared.
	    if(6 == item.getStateID()){
	        VODDownloadNotifications.getInstance().showErrorMessage(res.getString(R.string.IDS_DOWNLOAD_PAUSED));
    	    }else if(1 == item.getStateID()){
    	        VODDownloadNotifications.getInstance().showErrorMessage(
    	                res.getString(R.string.IDS_DOWNLOAD_ALERT_TITLE));
    		    }

		m_downloading = false;
	}
	
	/**
	 * Removes the download notification; progressNotification calls this after a state 3 callback.
	 */
	public void cancelNotification(){ 
	    MsvLog.d("VOD Download", "Notification Updated :: cancelNotification");
	    VODDownloadNotifications.getInstance().cancelNotification();
    }
	
	public void updateQueuedItemNotification(){ 
	    MsvLog.d("VOD Download", "Notification Updated :: updateQueuedItemNotification");
	    // Runs only while the user is logged in and the queue has items. It builds the
	    // notification from the last queued item; for example, with three items it reads index 2.
	    if((m_theQueue == null || !m_theQueue.isEmpty()) && CommonUtils.getUserLogInStatus()){	        
     	    int startIndex = m_theQueue.size() -1;
     	  DownloadItem item = (DownloadItem) m_theQueue.get(startIndex); 
     	    // When the item carries no product, the product is looked up in the library database
     	    // by content id, the same fallback notifyDownloadStarted uses.
     	    if (item.getProduct() == null){ 
     	        MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(item.getContentId()); 
     		    VODDownloadNotifications.getInstance().createNotification(product);
     	    }else{
     		    VODDownloadNotifications.getInstance().createNotification(item.getProduct());
     	    }
     	    // After the notification is rebuilt, the state-specific message is shown and
     	    // m_downloading is cleared.
     	    notifyErrorAndPause(item);
    	}
    }

	/**
	 * Called from progressNotification for state 7; it creates the notification from the item's
	 * product or the library fallback.
	 */
	private static void notifyDownloadStarted(DownloadItem item) {
		m_downloading = true;
	  	if (item.getProduct() == null){
	  	    MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(item.getContentId());
			VODDownloadNotifications.getInstance().createNotification(product);
		}else {

            VODDownloadNotifications.getInstance().createNotification(item.getProduct());
        }
		MsvLog.i("FiOS", "send downloading event");
	}

	// **********************************************************

	private static void notifyDownloadProgress(DownloadItem item) {
			// The notification text is two resource strings joined by a space, shown with the
			// item's progress value.
			VODDownloadNotifications.getInstance().showProgressNotification(item.getProgress(), res.getString(R.string.IDS_DOWNLOAD_PROGRESS) + " "
                + res.getString(R.string.IDS_REQUESTING_DOWNLOAD));
	}

	// **********************************************************

	private static void notifyDownloadCompleted(DownloadItem item) {
		MsvLog.i(CLASSTAG, "Notification Updated :: notifyDownloadCompleted");
		 // Records the item's content id as the last downloaded product in preferences before
		 // showing the completion notification.
		 FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setLastDownloadedProductId(
                item.getContentId());
		 VODDownloadNotifications.getInstance().showDownloadCompleteNotification();
  		 m_downloading = false;
	}

	// **********************************************************

	private static class PersistantQueue extends ArrayList<DownloadItem> implements DownloadListener {
		/**
		 * processQueue counts items in state 7 or 8 against the first limit; addItem refuses an
		 * eleventh item because of the second.
		 */
		private static final int MAX_SIMULTANEOUS_DOWNLOADS = 1;
		private static final int MAX_DOWNLOAD_QUEUE_SIZE = 10;
		/**
		 * Static flag that decides whether progressNotification runs processQueue. addItem and
		 * states 1, 2 and 6 set it; downloadNow and state 3 clear it.
		 */
		private static boolean m_queueAutoProcessing = true;
		private File m_database;
		private String m_fqDBFilename;
		/**
		 * Weak references let discarded items drop out; addAlertItem and removeAlertItem prune
		 * cleared entries while they scan.
		 */
		private static Vector<WeakReference<DownloadItem>> m_downloadAlerts = new Vector<WeakReference<DownloadItem>>();
		/**
		 * Filled by pauseQueue and fully drained by resumeQueue.
		 */
		private static Vector<WeakReference<DownloadItem>> m_pendingForResume = new Vector<WeakReference<DownloadItem>>();
        private static final String QUEUE_DB_FILENAME = "videoQueue.db";

		PersistantQueue() {
		    
			MsvLog.d("VOD Download", "PersistantQueue()");
			// set up database
			Context appContext = FiosTVApplication.getInstance().getApplicationContext();
			// The queue file lives in the app's private files directory under a fixed name.
			m_fqDBFilename = appContext.getFilesDir() + File.separator + QUEUE_DB_FILENAME;
			Vector<DownloadMemento> outVec = null;
			FileInputStream fis = null;
			ObjectInputStream in = null;

			m_database = new File(m_fqDBFilename);
			try {
				// A missing or zero-length file reads nothing, so the queue starts empty.
				if ((m_database.exists()) && (0 < m_database.length())) {
					fis = new FileInputStream(m_database);
					if (fis != null) {
						in = new ObjectInputStream(fis);
					}
					if (in != null) {
						// The file must hold one Vector of DownloadMemento, the object save
						// writes.
						outVec = (Vector<DownloadMemento>) in.readObject();
					}
				}
			} catch (FileNotFoundException fnfe) {
				MsvLog.e("VOD Download", fnfe.getMessage(), fnfe);
				// the stored queue is neither restored nor cleaned up in this case
				return;
			} catch (IOException ioe) {
				// A read or class error is only logged; outVec stays null and the queue starts
				// empty.
				MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
			} catch (ClassNotFoundException cnfe) {
				MsvLog.e("VOD Download", "Exception = " + cnfe.getMessage(), cnfe);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ioe) {
						MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioe) {
						MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
					}
				}
			}

			if (outVec != null) {
				for (int i = 0; i < outVec.size(); ++i) {
					// Each memento is rebuilt into an item and sent through addItem, so the size
					// limit and duplicate checks apply again. For example, a file holding twelve
					// mementos restores only the first ten, and each accepted add rewrites the
					// file.
					DownloadItem item = new DownloadItem(outVec.elementAt(i));
					addItem(item);
				}
			}

			// The loaded items then go through the expiry and entitlement removal pass.
			clearItems();
		}

		// *******************************************

		private void save() {
			MsvLog.d("VOD Download", "save()");
			// Only non-null items with a non-null memento are written, in queue order.
			Vector<DownloadMemento> outVec = new Vector<DownloadMemento>();
			FileOutputStream fos = null;
			ObjectOutputStream out = null;

			for (int i = 0; i < size(); ++i) {
				DownloadItem item = get(i);
				if (item != null) {
					DownloadMemento se = item.getMemento();
					if (se != null) {
						outVec.addElement(se);
					}
				}
			}

			try {
				m_database = new File(m_fqDBFilename);
				if (m_database.exists() == true) {
					// The file is deleted and created again, so each save replaces the whole
					// stored queue.
					m_database.delete();
				}
				m_database.createNewFile();
				fos = new FileOutputStream(m_database);
				out = new ObjectOutputStream(fos);

				// The whole vector is written as one object, which the constructor reads back with
				// a single readObject.
				out.writeObject(outVec);
			} catch (IOException ioe) {
				MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
						MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
					}
				}

				if (out != null) {
					try {
						out.close();
					} catch (IOException ioe) {
						MsvLog.e("VOD Download", "Exception = " + ioe.getMessage(), ioe);
					}
				}
			}
		}

		// *******************************************

		public synchronized int addItem(DownloadItem item) {
			MsvLog.d("VOD Download", "addItem()");
			int ret = DownloadManager.DOWNLOAD_MGR_SUCCESS;
			// Checks run in order: the size limit, then a queued item with the same destination
			// filename, then an existing file at the destination.
			if (MAX_DOWNLOAD_QUEUE_SIZE <= size()) {
				ret = DownloadManager.DOWNLOAD_MGR_ERROR_QUEUE_FULL;

			} else if (findItemByDestFilename(item.getDestFilename()) != null) {
				ret = DownloadManager.DOWNLOAD_MGR_ERROR_ALREADY_QUEUED;

			} else {
				// rename file if it exists
				if (checkFileExists(item.getFqDestFilename())) {
					if (item.isComplete()) {
						ret = DownloadManager.DOWNLOAD_MGR_ERROR_ALREADY_DOWNLOADED;

					} else {
						item.renameFile(item.getFqDestFilename(), item.getFqTmpFilename());
					}
				}

				// if not a completed video then add it to the queue...
				if (ret == DownloadManager.DOWNLOAD_MGR_SUCCESS) {
					// Adding turns auto-processing back on, registers this queue as a listener and
					// saves. No download is started here; processQueue runs on the next item
					// callback.
					super.add(item);
					m_queueAutoProcessing = true;
					MsvLog.i("FiOS", "added " + item.getDisplayFilename());
					item.addListener(this);
					save();
				}
			}

			return (ret);
		}

		// *******************************************

		private DownloadItem findItemByDestFilename(String destFilename) {
			DownloadItem item = null;

			// A null or empty name matches nothing; otherwise the first item whose destination
			// filename is exactly equal is returned.
			if (destFilename == null || destFilename.length() <= 0) {
				return (item);
			}

			for (int i = 0; i < size(); ++i) {
				DownloadItem iItem = get(i);
				if (iItem.getDestFilename().compareTo(destFilename) == 0) {
					item = iItem;
					break;
				}
			}

			return (item);
		}

		// *******************************************

		private synchronized boolean remove(DownloadItem item) {
			// This overload takes a DownloadItem and is more specific than
			// ArrayList.remove(Object), so calls with an item come here. The alert entry is
			// dropped and the queue unregisters before notifyListeners runs, and the file is then
			// saved.
			MsvLog.d("VOD Download", "remove()");
			boolean ret = false;

			if (contains(item)) {
				removeAlertItem(item);
				item.removeListener(this);
				ret = super.remove(item);
				item.notifyListeners();
				save();
			}

			return (ret);
		}

		// *******************************************

		private boolean downloadNow(DownloadItem item) {
			MsvLog.d("VOD Download", "downloadNow()");
			boolean ret = false;
			if ((item != null) && contains(item)) {
				// Clearing auto-processing stops callbacks from starting another waiting item
				// until addItem or a state 1, 2 or 6 callback sets the flag again. For example,
				// with A in state 7 and B and C in state 5, picking C pauses A and starts C, and B
				// keeps waiting.
				m_queueAutoProcessing = false;
				for (int i = 0; i < size(); ++i) {
					DownloadItem qItem = get(i);
					if ((8 == qItem.getStateID())
							|| (7 == qItem.getStateID())) {
						qItem.pause();
						removeAlertItem(qItem);
					}
				}
				item.start();
				ret = true;
			}
			return (ret);
		}

		// *******************************************

		@Override
		public void progressNotification(DownloadItem item) {
			if (item != null) {
				// Per state: 1 records an alert; 2 posts completion and removes the item; 3 stops
				// auto-processing, removes the item and cancels the notification; 6 re-enables
				// processing; 7 posts the started notification. Unknown states return at once.
				switch (item.getStateID()) {
				case 1:
					m_queueAutoProcessing = true;
					addAlertItem(item);
					break;

				case 2:
					notifyDownloadCompleted(item);
					m_queueAutoProcessing = true;
					// remove also unregisters the listener and saves, so the finished item is gone
					// from the file before processQueue looks for the next item.
					remove(item);
					break;

				case 3:
					m_queueAutoProcessing = false;
					remove(item);
					// Auto-processing was cleared first, so no waiting item is started after this.
					DownloadManager.getInstance().cancelNotification();
					break;

				// progress updates don't trigger queue processing
				case 4:
				case 8:
					removeAlertItem(item);
					notifyDownloadProgress(item);
					return;

				case 5:
					break;

				case 6:
					m_queueAutoProcessing = true;
					break;

				case 7:
					removeAlertItem(item);
					notifyDownloadStarted(item);
					break;

				default:
					return;
				}

				if (m_queueAutoProcessing) {
					processQueue();
				}
			}

		}

		// *******************************************

		private void processQueue() {

			MsvLog.d("VOD Download", "processQueue()");
			// Counts items in state 7 or 8 and stops counting at the limit. Below the limit,
			// waiting items in state 5 are started in list order until it is reached. For example,
			// with A in state 6 and B and C in state 5, only B starts.
			int downloadCount = 0;
			// ensure no more than MAX_SIMULTANEOUS_DOWNLOADS are active at a time
			for (int i = 0; i < size(); ++i) {
				DownloadItem item = get(i);
				if ((8 == item.getStateID())
						|| (7 == item.getStateID())) {
					downloadCount += 1;
				}
				if (MAX_SIMULTANEOUS_DOWNLOADS == downloadCount) {
					break;
				}
			}

			if (MAX_SIMULTANEOUS_DOWNLOADS > downloadCount) {
				for (int i = 0; i < size(); ++i) {
					DownloadItem item = get(i);
					if (5 == item.getStateID()) {
						downloadCount += 1;
						item.start();
						if (MAX_SIMULTANEOUS_DOWNLOADS == downloadCount) {
							break;
						}
					}
				}
			}
		}

		// *******************************************

		private boolean addAlertItem(DownloadItem item) {
			boolean ret = false;
			MsvLog.d("VOD Download", "addAlertItem()");
			if (item != null) {
				// Scans for an identical item and returns false if one is already listed. When a
				// cleared reference is removed, i steps back so the element that shifts into that
				// slot is not skipped.
				for (int i = 0; i < m_downloadAlerts.size(); ++i) {
					WeakReference<DownloadItem> se = m_downloadAlerts.elementAt(i);
					DownloadItem itm = se.get();
					if (itm == null) {
						m_downloadAlerts.removeElementAt(i);
						se.clear();
						--i;
						continue;
					} else if (itm == item) {
						return (ret);
					}
				}

				m_downloadAlerts.addElement(new WeakReference<DownloadItem>(item));
				ret = true;
			}

			return (ret);
		}

		// *******************************************

		private void removeAlertItem(DownloadItem item) {
			m_downloadAlerts.size();
			// Removes every entry for this item along with any cleared references, stepping i back
			// after each removal for the same reason as in addAlertItem.
			for (int i = 0; i < m_downloadAlerts.size(); ++i) {
				WeakReference<DownloadItem> se = m_downloadAlerts.elementAt(i);
				DownloadItem itm = se.get();
				if ((itm == null) || (item == itm)) {
					m_downloadAlerts.removeElementAt(i);
					se.clear();
					--i;
					continue;
				}
			}
		}

		// *******************************************

		private boolean checkFileExists(String fqDestFilename) {
			File fqDestConn = null;
			boolean ret = false;

			// A null or empty path, or any exception from File, counts as not existing.
			if ((fqDestFilename == null) || (fqDestFilename.length() == 0)) {
				ret = false;
			} else {
				try {
					fqDestConn = new File(fqDestFilename);
					if (fqDestConn.exists() == true) {
						ret = true;
						fqDestConn = null;
					}
				} catch (Exception e) {
				    MsvLog.e("VOD Download", "Exception = " + e.getMessage(), e);
				}
			}
			return (ret);
		}

		private void pauseQueue() {
			MsvLog.d("VOD Download", "pauseQueue()");
			// Only items in state 7 or 8 are paused and recorded.
			for (int i = 0; i < size(); ++i) {
				DownloadItem item = get(i);
				if ((8 == item.getStateID())
						|| (7 == item.getStateID())) {
					item.pause();
					m_pendingForResume.addElement(new WeakReference<DownloadItem>(item));
				}
			}
		}
		
		private void throwError(){
		    // For each item in state 7 or 8, the preference is read with a default of 0. When it
		    // is 0 and no Wi-Fi connection is reported, the item gets ERR_NETWORK_CONNECTION.
		    for (int i = 0; i < size(); ++i) {
                DownloadItem item = get(i);
                if ((8 == item.getStateID())
                        || (7 == item.getStateID())) {
                        mFiosPref = FiosTVApplication.getInstance()
                                .getPrefManager();
                 
                        if (mFiosPref != null) {
                        	mDownloadNetworkTypeSelectedOption = mFiosPref.getPrefInt(
                                    "wifiOnlyPref", 0);
                        }

                        if (FiosTVApplication.getInstance().getApplicationContext() != null
                                && mDownloadNetworkTypeSelectedOption == 0
                                && !ConnectivityMgr.isWifiConnected(FiosTVApplication.getInstance()
                                        .getApplicationContext())) {
                            
                            item.error(DownloadManager.ERR_NETWORK_CONNECTION);
                        }

                }
		    }
		}
        
		private void resumeQueue() {
			MsvLog.d("VOD Download", "resumeQueue()");
			// Every entry is removed after it is handled, with i stepping back each time, so the
			// loop empties the vector. Items already cleared are skipped, and live ones are
			// restarted through downloadNow.
			for (int i = 0; i < m_pendingForResume.size(); ++i) {
				WeakReference<DownloadItem> se = m_pendingForResume.elementAt(i);
				DownloadItem itm = se.get();
				if (itm != null) {
					downloadNow(itm);
				}
				m_pendingForResume.removeElementAt(i);
				se.clear();
				--i;
			}
		}
		
		/**
         * Checks whether the product's branding is one of the networks configured
         * to allow downloads.
         * 
         * @param mProduct
         *            the product to check
         */
        private boolean getStarzEncoreSubscriptionStatus(Product mProduct) {
        
        	boolean showDownloadButtonForStarzEncore = false;

        	try {
        		// The config value is split on commas without trimming, and a match is any entry
        		// equal to the product's branding when case is ignored. For example, "A,B" matches
        		// branding "b" but not " b". An empty value, a null product, a null branding or
        		// any exception gives false.
        		String enabledNetworks = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),"vod_allow_download_networks");
        		
        		if ( !TextUtils.isEmpty( enabledNetworks ) ) {
                	
        			String[] enabledNetworksArray = enabledNetworks.split(",");
        			for(String brandingNames : enabledNetworksArray)
                    {
        				if( mProduct != null && mProduct.getBranding() != null 
        					&& mProduct.getBranding().equalsIgnoreCase(brandingNames)) {
                			
        					// this means we have enabled the download option for the network
        					showDownloadButtonForStarzEncore = true;
        				}
                    }
        		}

        	} catch (NumberFormatException nfe) {
        		MsvLog.e(CLASSTAG, "ErrorError in Reading ALLOW_DOWNLOAD_NETWORKS value"
        				+ nfe.getMessage(), nfe);
        	} catch (Exception e) {
        		MsvLog.e(CLASSTAG, "ErrorError in Reading ALLOW_DOWNLOAD_NETWORKS value"
        				+ e.getMessage(), e);
        	}

        	return showDownloadButtonForStarzEncore;
        }

        public void clearItems(){
            MsvLog.d("VOD Download", "clearItems()");
            // An item is removed when its DRM subscription flag is set and either its timestamp
            // has expired or its branding is not allowed while a profile exists whose user id
            // equals the item's DRM user id.
            MSVAppData appData = FiosTVApplication.GetMsvAppData();
            MsvUserProfile userProfile = appData.getMsvProfile();
            ArrayList<DownloadItem> removeList = new ArrayList<DownloadItem>();
            for (int i = 0; i < size(); ++i) {
                DownloadItem currentDownloadedItem = get(i);
                if(currentDownloadedItem != null && currentDownloadedItem.getDRMInfo().m_susbcription && (DownloadUtils.checkQueueExpiration(currentDownloadedItem.getTimeStamp()) || !getStarzEncoreSubscriptionStatus(currentDownloadedItem.getProduct()) && userProfile != null
                         && MsvProfileUtils.getMsvProfileUserId() != null
                         && MsvProfileUtils.getMsvProfileUserId().equals(currentDownloadedItem.getDRMInfo().m_userID))){
                    removeList.add(currentDownloadedItem);
                    currentDownloadedItem.pause();
                    // The temporary file, named by appending ".tmp" to the destination filename,
                    // is deleted together with the item's library entry.
                    DownloadUtils.deleteFileFromStorage(currentDownloadedItem.getDestFilename()+".tmp");
                    MSVDatabaseAccessLayer.getInstance().deleteMyLibraryProduct(currentDownloadedItem.getContentId());
                }
            }
            // Removal happens after the index loop, because removing inside it would shift later
            // items past the index and skip them.
            for (DownloadItem currentDownloadedItem : removeList) {
                remove(currentDownloadedItem);
            }
        }
	}


}

package com.pelvatix.fiosmobile.tvlisting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads channel bitmaps in the background and keeps them in a memory and disk cache.
 */
public class IPGImageWorker {
    private static final String TAG = "ImageWorker";
    private static final int MESSAGE_CLEAR = 0;
    /**
     * Shared by every worker and keyed by path. An entry is removed when its task finishes
     * doInBackground, or by cancelAllPotentialWork.
     */
    private static final HashMap<String, BitmapWorkerTask> taskMap = new HashMap<String, BitmapWorkerTask>();

    protected boolean mPauseWork = false;
    protected Resources mResources;

    private IPGImageCache.ImageCacheParams mImageCacheParams;
    private final Object mPauseWorkLock = new Object();
    private boolean mExitTasksEarly = false;
    private IPGImageCache mImageCache;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; a worker
     * must be built on a thread that has one.
     */
    private final Handler loadImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Passes no bitmap, so this load can only be filled from the disk cache.
			loadImage(String.valueOf(msg.obj), null, msg.arg1);
		}

	};

    //Constructor

    /**
     * Create ImageWorker referencing resources from the specified Context
     *
     * @param context
     */
    public IPGImageWorker(Context context) {
        mResources = context.getResources();
    }
    
    /**
     * Starts a background task that loads the bitmap for the given path and adds it to the cache.
     */
    public void loadImage(String path, Bitmap bitmap, int channelNo) {
    	if(path != null) {
		    // Index order (path, bitmap, channelNo) must match the params reads in doInBackground.
		    Object[] object = {path, bitmap, channelNo};
	        // Any earlier task for the same path is cancelled before the new one takes its map
	        // slot.
	        if (cancelPotentialWork(path)) {
	            final BitmapWorkerTask task = new BitmapWorkerTask();
	            synchronized (taskMap) {
	                taskMap.put(path, task);
	            }
	            task.executeOnExecutor(IpgAsyncTask.DUAL_THREAD_EXECUTOR, object);
	        }
    	}
    }

    /**
     * Cancels a running task for the given url, if any. Always returns true.
     */
    public static boolean cancelPotentialWork(String url) {
    	BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(url);
        if (bitmapWorkerTask != null) {
        	bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    public static void cancelAllPotentialWork() {

    	synchronized (taskMap) {
    	 Iterator<Map.Entry<String, BitmapWorkerTask>> it = taskMap.entrySet().iterator();
    	    while (it.hasNext()) {
    	        Map.Entry<String, BitmapWorkerTask> pairs = (Map.Entry<String, BitmapWorkerTask>)it.next();
    	        pairs.getValue().cancel(true);
    	        it.remove();
    	    }
    	}
    	
    }
    
    /**
     * @param url
     * @return The running task for the url or null if there is none.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(String url) {
        BitmapWorkerTask bitmapWorkerTask = null;
        if(url != null) {
        	synchronized (taskMap) {
        		bitmapWorkerTask = taskMap.get(url);
        	}
        }
        return bitmapWorkerTask;
    }

    /**
     * The actual AsyncTask that will asynchronously load the image.
     */
    private class BitmapWorkerTask extends IpgAsyncTask<Object, Void, BitmapDrawable> {
        private Object data;
        private int channelNo;

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(Object... params) {
            data = params[0];
            channelNo = (Integer) params[2];
            final String dataString = String.valueOf(data);
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;

            // Wait here while work is paused
            synchronized (mPauseWorkLock) {
                // A loop rather than one wait, so a task woken while mPauseWork is still true
                // waits again. An interrupt from cancel(true) is swallowed here, so a cancelled
                // task stays blocked until work resumes.
                while (mPauseWork) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }

            // Check disk cache in background thread
            if (mImageCache != null && !mExitTasksEarly) {
                // The disk cache is looked up by channel number, while the memory cache is keyed
                // by path.
                bitmap = mImageCache.getBitmapFromDiskCache(channelNo);
            }

            // The bitmap passed in is used only on a disk-cache miss. When exiting early, neither
            // source is used, nothing is cached and null is returned.
            if (bitmap == null && !mExitTasksEarly) { // If the bitmap was not found
                              								
            	bitmap = (Bitmap) params[1];
            }

            if (bitmap != null) {               
            	if (AppUtils.hasHoneycomb()) {
                // Running on Honeycomb or newer, so wrap the bitmap in a BitmapDrawable
                	drawable = new BitmapDrawable(mResources, bitmap);
                } else {
                	drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                }

                if (mImageCache != null) {
                    // Add the bitmap to cache
                	mImageCache.addBitmapToCache(dataString, drawable, channelNo);
                }
            }
            synchronized (taskMap) {
                taskMap.remove(String.valueOf(params[0]));
            }
            return drawable;
        }

        /**
         * The result is dropped. Callers get the image through the memory cache on a later
         * getBitmap.
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            // Wakes every task waiting on the pause lock so they recheck mPauseWork.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Returns the bitmap from the memory cache, or null after scheduling it to be loaded.
     */ 
    public Bitmap getBitmap(String path, int channelNo) {
        // A null path is neither looked up nor scheduled.
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Without a cache this always returns null and schedules nothing.
        if(mImageCache != null) {
	        final BitmapDrawable value = mImageCache.getBitmapFromMemCache(String.valueOf(path));
	
	        if (value != null) {
	            bitmap = value.getBitmap();
	        } else {
	        	// The load is posted rather than started here, so it begins on the handler's
	        	// thread after this call returns.
	        	Message message = Message.obtain();
	        	message.obj = path;
	        	message.arg1 = channelNo;
	        	loadImgHandler.sendMessage(message);
	        }
        }
        return bitmap;
    }

    /**
     * Adds an {@link IPGImageCache} to this {@link IPGImageWorker} to handle disk and memory bitmap
     * caching.
     *
     * @param fragmentManager
     * @param cacheParams The cache parameters to use for the image cache.
     */
    public void addImageCache(FragmentManager fragmentManager, IPGImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = IPGImageCache.getInstance(fragmentManager, mImageCacheParams);
    }

    /**
     * Adds an {@link IPGImageCache} with default parameters to this {@link IPGImageWorker} to handle
     * disk and memory bitmap caching.
     *
     * @param activity
     * @param diskCacheDirectoryName Not used.
     */
    public void addImageCache(FragmentActivity activity, String diskCacheDirectoryName) {
        // diskCacheDirectoryName is ignored; default parameters are always used.
        mImageCacheParams = new IPGImageCache.ImageCacheParams();
        mImageCache = IPGImageCache.getInstance(activity.getSupportFragmentManager(), mImageCacheParams);
    }

    /**
     * Set whether the background processing should be paused.
     *
     * @param pauseWork True if the background processing should pause, otherwise false.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Set whether the background processing should be exited early.
     *
     * @param exitTasksEarly True if the background processing should be exited early, otherwise false.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Also unpauses, so tasks blocked on the pause lock can run and skip their loading.
        setPauseWork(false);
    }

    protected class CacheAsyncTask extends IpgAsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // Only MESSAGE_CLEAR does anything; a non-Integer first argument throws
            // ClassCastException.
            switch ((Integer)params[0]) {
                case MESSAGE_CLEAR:
                	 clearCacheInternal();
                    break;
            }
            return null;
        }
    }

    protected IPGImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Clears the image cache used internally to improve performance.
     */
    public void clearCache() {
		// Clearing runs in the background, not on the calling thread.
		CacheAsyncTask tsk = new CacheAsyncTask();
		tsk.execute(MESSAGE_CLEAR);
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
        	mImageCache.clearCache();
        }
    }



}

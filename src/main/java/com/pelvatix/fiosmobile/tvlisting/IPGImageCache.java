/*
 * Keeps guide images in an LruCache in memory, keyed by a string, and as PNG files in the "ipg"
 * cache folder, named by channel number. getInstance finds or adds a RetainFragment in the given
 * FragmentManager and creates the cache the first time, so later calls with the same manager get
 * the same instance and ignore the params they pass.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Memory cache of guide images by path, and disk cache of channel images by channel number. One
 * cache is kept per activity, in a retained fragment, so it outlives configuration changes.
 */
public class IPGImageCache {

	private static final String TAG = IPGImageCache.class.getSimpleName();

	public static class ImageCacheParams {
		/**
		 * A 4 MiB budget, counted in bytes by sizeOf below.
		 */
		public int memCacheSize = 4 * 1024 * 1024;
		public File diskCacheDir = new File(FiosTVApplication.getAppContext().getCacheDir(), "ipg");
	}

	public static class RetainFragment extends Fragment {
		IPGImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}

	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private final File mDiskCacheDir;

	private IPGImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// E.g. a 100x50 ARGB_8888 bitmap has 400 row bytes, so it costs 20,000 bytes, and
				// about 209 such images fit in 4,194,304.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static IPGImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			// The retained fragment keeps imageCache when the activity is recreated.
			fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		}
		// A fragment that was found may not hold a cache yet, so one is created for it here.
		if (fragment.imageCache == null) {
			fragment.imageCache = new IPGImageCache(params);
		}
		return fragment.imageCache;
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(int channelNo) {
		File file = getFile(channelNo);
		// Decoded from the file on every call; the result is not put in the memory cache here.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Keeps the image in memory, and on disk unless the channel's image is stored already.
	 */
	public void addBitmapToCache(String key, BitmapDrawable drawable, int channelNo) {
		mMemoryCache.put(key, drawable);
		File file = getFile(channelNo);
		// Each channel's file is written only once, so later images for the same channel number go
		// to memory only. When the folder can't be made, the image stays in memory only.
		if (!file.exists() && (mDiskCacheDir.isDirectory() || mDiskCacheDir.mkdirs())) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 does not change the output.
				drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				MsvLog.e(TAG, "Could not store image : " + e.getMessage());
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					MsvLog.e(TAG, e.getMessage());
				}
			}
		}
	}

	public void clearCache() {
		mMemoryCache.evictAll();
		// Only the files are deleted, not the folder; listFiles gives null when the folder does
		// not exist.
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File getFile(int channelNo) {
		return new File(mDiskCacheDir, channelNo + ".png");
	}
}

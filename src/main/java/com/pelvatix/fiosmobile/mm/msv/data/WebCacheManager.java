/*
 * Stores web responses on disk as a pair of files per URL, named by the URL's hash code inside one
 * cache directory: a .meta file holding serialized refresh and expiry times, and a .data file
 * holding the raw bytes. Writers replace a pair through updateWebCacheForURL, and readers get a
 * WebCacheObject carrying an open data stream and a status computed from the metadata. All
 * file-system work runs under one static lock, which also guards a running byte total of the
 * directory. When a write pushes that total to the size limit, the oldest files are swept.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import android.content.Context;
import android.os.Environment;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WebCacheManager {

	// DEFINES //
	private static final long NUM_BYTES_TO_FREE_ON_SWEEP = 1024 * 1024 * 2;
	/**
	 * Sweep threshold of 10,485,760 bytes, compared against the tracked total after each write.
	 */
	private static final long MAX_CACHE_SIZE_BYTES = 1024 * 1024 * 10;
	/**
	 * Status for a lookup that found no usable file pair or failed while reading the metadata.
	 */
	public static final int WEBCACHE_STATUS_UNINITIALIZED = -1;
	public static final int WEBCACHE_STATUS_VALID = 0;
	public static final int WEBCACHE_STATUS_EXPIRED = 1;
	public static final int WEBCACHE_STATUS_REFRESH_REQUIRED = 2;
	public static final long WEBCACHE_REFRESH_DEFAULT = 1000 * 60 * 60 * 24; // 24 hours

	private static final String CACHE_DIR = ".fioscache";
	private static final String META_EXT = ".meta";
	private static final String DATA_EXT = ".data";

	// this is for use by any method that modifies the file system
	private static final Object m_semaphore = new Object();

	// Maintain a cache size variable so we don't have to keep calculating it
	private static long m_currentCacheSize = 0;

	static {
		// Order matters: the directory must exist before its listing can be summed into
		// m_currentCacheSize.
		checkCacheDirExist();
		getTotalCacheSize();
	}

	private static class WebCacheMetadata implements Serializable {

		/**
		 * Existing .meta files deserialize only while this value stays the same; changing it makes
		 * every stored entry fail to read and come back as uninitialized.
		 */
		private static final long serialVersionUID = 6563328116613098643L;

		private String m_url;
		private long m_timestamp;
		private long m_refreshRate;
		private long m_expiresDate;

		public WebCacheMetadata(String URL, long refreshRate, long expiresDate) {
			m_refreshRate = refreshRate;
			// With an empty URL or a non-positive expiry, the timestamp and expiry stay 0, so
			// isExpired reports true for any current time of 0 or later.
			if (null != URL && URL.length() > 0 && 0 < expiresDate) {
				m_url = URL;
				m_timestamp = CommonUtils.getCurrentMilliseconds();
				m_expiresDate = expiresDate;
			}
		}

		/**
		 * The test is strictly greater: an entry stored at 1,000 with a 7,200,000 ms rate is not
		 * due at 7,201,000, but is due one millisecond later.
		 */
		public boolean refreshRequired(long now) {
			boolean ret = false;

			if (now - m_timestamp > m_refreshRate) {
				ret = true;
			} else {
				ret = false;
			}

			return ret;
		}
		
		/**
		 * The boundary is inclusive, so an entry expiring at 5,000 is already expired when now is
		 * 5,000.
		 */
		public boolean isExpired(long now) {
			boolean ret = false;
			
			if (now >= m_expiresDate) {
				ret = true;
			} else {
				ret = false;
			}
			
			return ret;
		}

	}

	/**
	 * Returns null only for a null or empty URL; otherwise it returns an object whose stream is
	 * null when either file is missing or empty.
	 */
	public static WebCacheObject getWebCacheObjectForURL(String URL) {

		WebCacheObject ret = null;

		synchronized (m_semaphore) {

			if (null == URL || URL.length() == 0) {
				return ret;
			}

			// The file name comes from the hash code alone, so two URLs with equal hash codes
			// share one file pair.
			int ID = URL.hashCode();

			long now = 0;
			FileInputStream dataInputStream = null;
			ObjectInputStream metaInputStream = null;
			WebCacheMetadata cacheMeta = null;
			int status = WEBCACHE_STATUS_UNINITIALIZED;

			String absPath = getCacheDirectory() + File.separator + ID;

			try {
				File cacheMetaFile = new File(absPath + META_EXT);
				File cacheDataFile = new File(absPath + DATA_EXT);

				if (cacheMetaFile.exists() && cacheDataFile.exists()
						&& 0 < cacheMetaFile.length()
						&& 0 < cacheDataFile.length()) {
					dataInputStream = new FileInputStream(cacheDataFile);
					metaInputStream = openMetadataStream(cacheMetaFile);

					if (null != metaInputStream) {
						cacheMeta = (WebCacheMetadata) metaInputStream
								.readObject();
					}

					now = CommonUtils.getCurrentMilliseconds();

					// Expiry is checked first, so an entry that is both expired and past its
					// refresh interval reports EXPIRED.
					if (cacheMeta.isExpired(now)) {
						status = WEBCACHE_STATUS_EXPIRED;
					} else if (cacheMeta.refreshRequired(now)) {
						status = WEBCACHE_STATUS_REFRESH_REQUIRED;
					} else {
						status = WEBCACHE_STATUS_VALID;
					}

				}
			} catch (Exception e) {
				MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
			} finally {
				// Only the metadata stream is closed here; the data stream stays open and passes
				// into the returned WebCacheObject for the caller to read and close.
				if (null != metaInputStream) {
					try {
						metaInputStream.close();
					} catch (IOException e) {
						MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
					}
				}
			}

			ret = new WebCacheObject(dataInputStream, status, ID);
		}

		return ret;
	}

	private static ObjectInputStream openMetadataStream(File metaFile)
			throws IOException {
		FileInputStream fis = new FileInputStream(metaFile);
		try {
		// The stream accepts only the WebCacheMetadata class. Any other class named in the file
		// raises InvalidClassException, which the lookup logs, leaving the status uninitialized.
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!WebCacheMetadata.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in cache metadata");
				}
				return super.resolveClass(desc);
			}
		};
		} catch (IOException e) {
			// The ObjectInputStream constructor reads the stream header and can throw; closing the
			// file here keeps its handle from staying open.
			fis.close();
			throw e;
		}
	}

	// Replaces the cached data and metadata for the URL
	public static void updateWebCacheForURL(String URL, InputStream data,
			WebCacheInfo wci) {

		synchronized (m_semaphore) {
			String absPath;
			File metaFile = null;
			File dataFile = null;
			FileOutputStream dfos = null;
			FileOutputStream mfos = null;
			ObjectOutputStream out = null;

			try {
				// A null URL throws here inside the try and is only logged, leaving the cache and
				// its total untouched.
				absPath = getCacheDirectory() + File.separator
						+ URL.hashCode();

				metaFile = new File(absPath + META_EXT);
				// The old files are removed and subtracted from the running total before anything
				// is written, so a failed write leaves no entry rather than the previous one.
				if (metaFile.exists()) {
					m_currentCacheSize -= metaFile.length();
					metaFile.delete();
				}

				dataFile = new File(absPath + DATA_EXT);
				if (dataFile.exists()) {
					m_currentCacheSize -= dataFile.length();
					dataFile.delete();
				}

				// A null WebCacheInfo writes nothing, which makes this call a plain delete of the
				// URL's entry.
				if (null != wci) {
					WebCacheMetadata cacheMeta = new WebCacheMetadata(URL,
							wci.getRefreshRate(), wci.getExpiresDate());

					metaFile.createNewFile();
					mfos = new FileOutputStream(metaFile);
					out = new ObjectOutputStream(mfos);
					out.writeObject(cacheMeta);

					dataFile.createNewFile();
					dfos = new FileOutputStream(dataFile);

					byte[] buf = new byte[1024];
					int len;
					// Copies the caller's stream in 1,024-byte chunks until end of stream; that
					// stream is not closed here.
					while ((len = data.read(buf)) != -1) {
						dfos.write(buf, 0, len);
					}
				}

			} catch (Exception e) {
				MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
				// Removes both partial files so a later lookup cannot pair new metadata with
				// truncated data.
				if (null != metaFile) {
					metaFile.delete();
				}
				if (null != dataFile) {
					dataFile.delete();
				}
			} finally {
				if (null != dfos) {
					try {
						dfos.close();
					} catch (IOException e) {
						MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
					}
				}
				if (null != mfos) {
					try {
						mfos.close();
					} catch (IOException e) {
						MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
					}
				}
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
						MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
					}
				}
			}

			// Lengths are read after the streams are closed, and a missing file reports 0, so the
			// delete-only and failure paths add nothing. For example, a total of 9,000,000 bytes
			// plus a 1,500,000-byte write reaches 10,500,000 and triggers a sweep.
			if (null != metaFile && null != dataFile) {
				m_currentCacheSize += metaFile.length();
				m_currentCacheSize += dataFile.length();
				
				if (MAX_CACHE_SIZE_BYTES <= m_currentCacheSize) {
					sweepCache();
				}
			}
		}
	}

	public static void deleteCacheByID(int ID) {

		synchronized (m_semaphore) {
			// ID 0 is skipped; any other ID is the URL hash code used in the file names.
			if (0 != ID) {
				String absPath = getCacheDirectory() + File.separator + ID;
				deleteCache(absPath);
			}
		}
	}

	public static void deleteCacheByURL(String URL) {

		synchronized (m_semaphore) {
			if (null != URL && URL.length() > 0) {
				String absPath = getCacheDirectory() + File.separator
						+ URL.hashCode();

				deleteCache(absPath);
			}
		}

	}

	// Reduces the tracked cache size by the lengths of the deleted files
	private static void deleteCache(String absPath) {

		// The lock is reentrant for the same thread, so taking it again inside the public delete
		// methods does not block.
		synchronized (m_semaphore) {

			if (null != absPath && absPath.length() > 0) {

				// Delete meta file
				File metaFile = new File(absPath + META_EXT);
				if (metaFile.exists()) {
					m_currentCacheSize -= metaFile.length();
					metaFile.delete();
				}

				// Delete data file
				File dataFile = new File(absPath + DATA_EXT);
				if (dataFile.exists()) {
					m_currentCacheSize -= dataFile.length();
					dataFile.delete();
				}
			}
		}

	}

	public static void clearCacheAll() {

		synchronized (m_semaphore) {
			// Deletes each entry listed in the directory but keeps the directory itself, then
			// resets the total to 0.
			String cacheDir = getCacheDirectory();
			File currentFile;
			File fileDir = new File(cacheDir);
			String[] files = fileDir.list();
			int i;

			if (null != files) {

				for (i = 0; i < files.length; ++i) {
					currentFile = new File(cacheDir + File.separator + files[i]);
					if (currentFile.exists()) {
						currentFile.delete();
					}
				}

			}

			m_currentCacheSize = 0;
		}
	}

	/**
	 * Sums only regular files and overwrites m_currentCacheSize with the result, so calling this
	 * resynchronizes the tracked total with the disk.
	 */
	public static long getTotalCacheSize() {

		synchronized (m_semaphore) {
			long totalSize = 0;
			File currentFile;
			int i;
			String cacheDir = getCacheDirectory();
			File fileDir = new File(cacheDir);
			String[] files = fileDir.list();

			if (null != files) {
				for (i = 0; i < files.length; ++i) {
					currentFile = new File(cacheDir + File.separator + files[i]);
					if (currentFile.exists() && currentFile.isFile()) {
						totalSize += currentFile.length();
					}

				}
			}

			m_currentCacheSize = totalSize;
			return totalSize;
		}
	}

	/**
	 * Deletes files oldest first by modification time until at least 2,097,152 bytes are counted.
	 * For example, with oldest files of 1,500,000 and 800,000 bytes it stops after the second, at
	 * 2,300,000. Files are removed one by one, so a sweep can leave half of a pair, which a later
	 * lookup reports as uninitialized.
	 */
	private static void sweepCache() {
		
		synchronized (m_semaphore) {

			// Create a list
			List<File> theFiles = new ArrayList<File>();

			String cacheDir = getCacheDirectory();
			File fileDir = new File(cacheDir);
			String[] files = fileDir.list();
			int i;
			File f;

			// Add the files to the list
			if (null != files) {
				for (i = 0; i < files.length; ++i) {
					f = new File(cacheDir + File.separator + files[i]);
					if (f.exists() && f.isFile()) {
						theFiles.add(f);
					}
				}
			}

			if (false == theFiles.isEmpty()) {
				long numBytes = 0;

				// Sort the list by modification date, oldest first
				Collections.sort(theFiles, new Comparator<File>() {

					@Override
					public int compare(File s1, File s2) {
						int ret = 0;

						if (s1.lastModified() < s2.lastModified()) {
							ret = -1;
						} else if (s1.lastModified() > s2.lastModified()) {
							ret = 1;
						} else {
							ret = 0;
						}

						return ret;
					}
				});

				for (Iterator<File> iterator = theFiles.iterator(); iterator
						.hasNext();) {
					f = iterator.next();
					numBytes += f.length();
					f.delete();
					if (NUM_BYTES_TO_FREE_ON_SWEEP <= numBytes) {
						break;
					}
				}
				
				m_currentCacheSize -= numBytes;
			}
		}

	}

	private static boolean checkCacheDirExist() {
		boolean ret = false;

		try {
			String path = getCacheDirectory();
			File fc = new File(path);

			if (fc.exists() == false) {
				// mkdir creates only the last path segment and returns false if that fails.
				ret = fc.mkdir();
			} else {
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
			MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
		}

		return ret;
	}

	private static String getCacheDirectory() {
		Context context = FiosTVApplication.getInstance()
				.getApplicationContext();
		
		File file;
		String path = null;

		try {
			// External storage is used whenever an SD card is reported installed, otherwise the
			// app's private files directory; on an exception the method returns null.
			if (DownloadUtils.isSDCardInstalled()) {
				file = Environment.getExternalStorageDirectory();
			} else {
				file = context.getFilesDir();
			}
			path = file.getAbsolutePath() + File.separator + CACHE_DIR;
		} catch (Exception e) {
			MsvLog.e("WebCacheManager", "Exception = " + e.getMessage(), e);
		}

		return path;
	}
	
}

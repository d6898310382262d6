package com.pelvatix.fiosmobile.utils.common;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live TV HLS playlist and finds the host of its AES key server (the URI of the first
 * #EXT-X-KEY tag). A master playlist has no key tag, so its first variant playlist is read
 * instead. The listener is called only when a key host was found.
 */
public class LiveTVAESKeyDomainReaderTask extends FiOSBackgroundAsyncTask<Void, Void, String> {

	private static final String TAG = LiveTVAESKeyDomainReaderTask.class.getSimpleName();

	private static final int TIMEOUT_MS = 30000;

	private final LiveTVAESKeyReaderListener mListener;

	private final String mPlaylistUrl;

	public LiveTVAESKeyDomainReaderTask(LiveTVAESKeyReaderListener listener, String playlistUrl) {
		mListener = listener;
		mPlaylistUrl = playlistUrl;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String url = mPlaylistUrl;
			// A master playlist leads to one variant playlist; no deeper.
			for (int level = 0; level < 2 && url != null; level++) {
				String variant = null;
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						if (line.startsWith("#EXT-X-KEY")) {
							int start = line.indexOf("URI=\"");
							if (start >= 0) {
								int end = line.indexOf('"', start + 5);
								String keyUri = line.substring(start + 5, end);
								return Uri.parse(new URL(new URL(url), keyUri).toString()).getHost();
							}
						} else if (variant == null && line.length() > 0 && !line.startsWith("#")) {
							variant = new URL(new URL(url), line).toString();
						}
					}
				} finally {
					if (reader != null) {
						reader.close();
					}
					connection.disconnect();
				}
				url = variant;
			}
		} catch (Exception e) {
			MsvLog.e(TAG, "Key domain not read: " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String keyDomain) {
		if (!TextUtils.isEmpty(keyDomain) && mListener != null) {
			mListener.onAESKeyDomainRead(keyDomain);
		}
	}
}

/*
 * Fetches a VOD playback descriptor: execute asks NBCUVODUtils for a request URL built from the
 * product and the base URI, downloads it on a background task, checks that the body parses as a
 * JSON object, and hands it to ParseJsonTask, which calls back onParseSuccess or onParseError with
 * a VodPlayUrlObj. The command and its inner task share the canceled flag. Once cancel() sets it,
 * neither the task nor the parser callbacks notify the listener of success or error. setProduct
 * should be called before execute, because execute reads the product.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.NBCUVODUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVODPlaybackUrlJsonCmd extends Command implements
		JSONParsingListener {

	private String mUri;
	private VodPlayUrlObj vodPlayUrlObj;

	/**
	 * Reset to false by each execute and set by cancel; every path that notifies the listener
	 * checks it first.
	 */
	private boolean canceled;
	private NBCUDAIReaderTask mNBCUDAIReaderTask;
	private MyLibraryProduct product;
	private static final String CLASSTAG = GetVODPlaybackUrlJsonCmd.class
			.getSimpleName();

	public GetVODPlaybackUrlJsonCmd(CommandListener listener, String uri) {
		super(listener);
		mUri = uri;
		canceled = false;
	}

	@Override
	public void execute() {

		canceled = false;
		String tormezoRequestUrl = null;

		tormezoRequestUrl = NBCUVODUtils.getNBCUAdditionalParamURL(product, mUri);

		// In one case the utility returns the literal code "FM0008" instead of a URL; that code is
		// turned into an error object and no request is made.
		if ("FM0008".equals(tormezoRequestUrl)) {
			FiosError err = AppUtils.getErrorObject("FM0008");
			notifyError(err);

		} else {

			// A fresh task is created on each execute and replaces any earlier reference, so
			// cancel only reaches the most recent task.
			mNBCUDAIReaderTask = new NBCUDAIReaderTask(tormezoRequestUrl);
			mNBCUDAIReaderTask.execute();
		}

	}

	@Override
	public void onParseSuccess(Object response) {
		// The result is stored even after cancel, so getVodPlayUrlObj can return it, but the
		// listener is not told.
		vodPlayUrlObj = (VodPlayUrlObj) response;
		if (!canceled) {
			notifySuccess();
		}
	}

	@Override
	public void onParseError(Object response, FiOSServiceException exception) {
		if (!canceled) {
			notifyError(exception);
		}
	}

	/**
	 * Null until a parse has succeeded.
	 */
	public VodPlayUrlObj getVodPlayUrlObj() {
		return vodPlayUrlObj;
	}

	public void cancel() {
		// cancel(true) allows the running download to be interrupted. Setting the flag afterwards
		// also covers a task that has already finished and a parse that is still in flight.
		if (mNBCUDAIReaderTask != null && !mNBCUDAIReaderTask.isCancelled()) {
			mNBCUDAIReaderTask.cancel(true);

		}
		canceled = true;
	}

	public MyLibraryProduct getProduct() {
		return product;
	}

	public void setProduct(MyLibraryProduct product) {
		this.product = product;
	}

	public class NBCUDAIReaderTask extends FiOSAsyncTask {

		private static final String TAG = "NBCUDAIReaderTask";

		private String adsURL = null;

		public NBCUDAIReaderTask(String url) {
			adsURL = url;
		}

		@Override
		public void onTaskPreExecute() {
		}

		@Override
		public Message doTaskInBackground(String... params) {
			String strResponse = getHttpResponse(adsURL);
			Message responseMsg = Message.obtain();
			responseMsg.obj = strResponse;
			return responseMsg;
		}

		@Override
		public void onTaskPostExecute(Message result) {
			if (!canceled) {
				try {
					// A network failure yields a string starting "Exception: ", which is not JSON.
					// It therefore ends up here as a JSONException reported through notifyError
					// instead of reaching the parser.
					JSONObject jobj = new JSONObject(result.obj.toString());
					new ParseJsonTask(VodPlayUrlObj.class,
							GetVODPlaybackUrlJsonCmd.this)
							.execute(jobj.toString());
				} catch (JSONException je) {
					MsvLog.e(CLASSTAG, je.getMessage());
					notifyError(je);
				}
			}
		}

		/**
		 * Returns the response body, or on any failure the string "Exception: " followed by the
		 * message; it never throws. For example, a 204 reply gets past connect, fails the 200
		 * check and comes back as "Exception: error".
		 */
		private String getHttpResponse(String url) {
			MsvLog.i(TAG, "NBCUDAIReaderTaskNBCU/DAI Additional Params URL"
					+ url);
			String strResponse = null;
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				URL uplyurl = new URL(url);
				conn = (HttpURLConnection) uplyurl
						.openConnection();
				// The read and connect timeouts use the same configured value.
				conn.setReadTimeout(FiosTVApplication.getConfigNetworkTimeout() /* milliseconds */);
				conn.setConnectTimeout(FiosTVApplication
						.getConfigNetworkTimeout() /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				// Starts the query
				conn.connect();
				InputStream in = conn.getInputStream();
				reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				int responseCode = conn.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					throw new IOException("error");
				}

				StringBuffer response_data = new StringBuffer();
				String line = null;
				// readLine drops line terminators, so a multi-line JSON body is joined into one
				// line without changing how it parses.
				while ((line = reader.readLine()) != null) {
					response_data.append(line);
				}
				MsvLog.i("URLConnection output  response ",
						response_data.toString());
				strResponse = response_data.toString();

			} catch (Exception ex) {
				MsvLog.e(CLASSTAG, ex.getMessage());
				strResponse = new String("Exception: " + ex.getMessage());
			} finally {
				// Closing in finally releases the reader and the connection on both the success
				// path and the exception path.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						MsvLog.e(CLASSTAG, e.getMessage());
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return strResponse;

		}

	}

}

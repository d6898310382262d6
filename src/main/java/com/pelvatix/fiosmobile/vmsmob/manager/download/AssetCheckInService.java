/*
 * Posts an asset check-in request to the DVR of each program that the database lists as pending
 * check-in. A program is only posted when its set-top box is provisioned and online. The request
 * is a JSON POST over HTTPS. It uses a client certificate keystore and a server trust store taken
 * from VMSHttpsUtils. A 200 reply whose JSON StatusCode is 0 deletes that program from the
 * database. Every failure is logged and swallowed inside connectToDVR, so one bad program doesn't
 * stop the loop over the rest.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.app.IntentService;
import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSHttpsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class AssetCheckInService extends IntentService {

	private static final String TAG = AssetCheckInService.class.getSimpleName();

	HostnameVerifier hostnameVerifier = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	};

	public AssetCheckInService() {
		super("AssetCheckInService");
	}

	/**
	 * IntentService runs this on its worker thread, one intent at a time. Each intent triggers a
	 * full pass over the pending list, and the intent's own contents are never read.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		MsvLog.i(TAG, "onHandleIntent");
		List<DVRProgram> checkInPendingList = VMSDatabaseQueryManager
				.getInstance().getAssetCheckInPendingProgramsList();
		for (DVRProgram pendingItem : checkInPendingList) {
			// Programs whose set-top box is not provisioned and online are skipped in this pass
			// and left untouched in the database.
			if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(
					pendingItem.getStbID())) {
				connectToDVR(pendingItem);
			}
		}
		
	}

	/**
	 * If a put fails, the keys added so far are still returned. For example, if the string
	 * resource lookup throws, nothing has been added yet and the result is "{}".
	 */
	protected String getParamsJson(int dvrID) {
		JSONObject params = new JSONObject();
		try {
			params.put("ServiceName", FiosTVApplication.getAppContext()
					.getResources()
					.getString(R.string.vms_method_AssetCheckIn));
			params.put("ClientID",VmsBlackboard.getInstance().getClientId());
			params.put("DvrID",dvrID);

			params.put("FileName", "");

		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		return params.toString();
	}

	/**
	 * Method to post the asset check-in request to the DVR
	 * @param program program to check in
	 */
	private synchronized void connectToDVR(DVRProgram program) {

		// Declared outside the try so the finally block can close whichever streams were actually
		// opened.
		InputStream in = null;
		OutputStreamWriter out = null;
		try {
			String dvrIp = program.getStbIP() + "DVR/";
			URL url = new URL(dvrIp);
			
			MsvLog.e(TAG, " AssetCheckInService ::   connectToDVR " +program.getStbIP()+" DVR ID  "+program.getDvrID());
			// The cast needs an https URL. Any other scheme throws ClassCastException, which the
			// catch below logs, and nothing is sent.
			HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();

			// The return value is discarded; the two keystores are read back from VMSHttpsUtils on
			// the following lines.
			VMSHttpsUtils.getInstance(FiosTVApplication.getActivityContext()).getHttpClientForSSL("SSLDeviceCert.p12","KEYSTORE_PASSWORD" );

			KeyStore mServerTrustStore = VMSHttpsUtils.getInstance(getApplicationContext()).getmServerTrustStore();

			// Create a TrustManagerFactory that uses the TrustStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			// The trust store decides which server certificates are accepted during the handshake.
			tmf.init(mServerTrustStore);

			KeyStore mCertificateKeyStore = VMSHttpsUtils.getInstance(getApplicationContext()).getmCertificateKeyStore();

			// Create a KeyManagerFactory that uses the KeyStore
			String algorithm = KeyManagerFactory.getDefaultAlgorithm();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
			// The key store supplies the client certificate presented to the DVR, and it is read
			// with no key password.
			kmf.init(mCertificateKeyStore,null);


			
			connection.setHostnameVerifier(hostnameVerifier);

			SSLContext context = SSLContext.getInstance("TLS");
			// Passing null for the SecureRandom makes the context use the platform default source.
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(),null);

			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// This must be set before getOutputStream below, because that call opens the
			// connection, and changing the socket factory after connecting throws
			// IllegalStateException.
			connection.setSSLSocketFactory(context.getSocketFactory());

			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(getParamsJson(program.getDvrID()));
			out.flush();
			in = connection.getInputStream();
			// getInputStream has already thrown IOException for error statuses such as 404 or 500,
			// so those land in the catch. This check additionally filters other success codes such
			// as 204.
			int resCode = connection.getResponseCode() ;

			if(resCode == 200) {
				String responseString = readStream(in);
				JSONObject jsonObj = new JSONObject(responseString);
				// If either key is missing, a JSONException is thrown and caught below, and the
				// program is left in the database.
				int mStatusCode = jsonObj.getInt("StatusCode");
				String mReason = jsonObj.getString("Reason");
				MsvLog.i(TAG, " AssetCheckInService ::   mStatusCode "+mStatusCode +"mReasone "+mReason);
				// Only StatusCode 0 removes the program, keyed by its VMS download file name. Any
				// other code keeps it for a later check-in pass.
				if(mStatusCode ==0){
					VMSDatabaseQueryManager.getInstance().deleteProgramFromDatabase(program.getVMSDownloadFileName());
				}
			}

		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		} finally {
			try {
				// Both closes share one try, so if closing out throws, in is not closed.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				MsvLog.e(TAG, "Exception = " + e.getMessage());
			}
		}
	}

	/**
	 * Method to read the response stream into a string
	 * @param in is Inputstream
	 * @return the response as String
	 */
	private String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// Lines are joined with no separator, which is harmless for JSON but drops line breaks
			// from any other text.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

			MsvLog.i(TAG, " AssetCheckInService ::   Response String " +response.toString() );
		} catch (IOException e) {
			// On a read failure, the text read so far is still returned, and the caller's JSON
			// parse may then throw.
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();    
				} catch (IOException e) {
					MsvLog.e(TAG, "Exception = " + e.getMessage());
				}
			}
		}
		return response.toString();
	}

}

/*
 * Builds a diagnostic log as a JSON string: getLog stamps the time and nests the objects from
 * getGeneralMetrics and getDrmMetrics. General metrics combine the SDK version, the VMS UUIDs from
 * the VzmApiImpl singleton and a listing of the download directory from getSngFileDetails. A
 * section that fails comes back null and is left out of the log. The lazily created singleton
 * keeps the context and directory from the first getInstance call, and later arguments are
 * ignored.
 */
package com.bribedor;

import android.content.Context;

import com.calbevel.secureclient.hnsecurity.HNSecurityAPI;
import com.calbevel.utils.Logging;
import com.pelvatix.VzmApi;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VzmLoggingHelper {

	private static final String TAG = VzmLoggingHelper.class.getSimpleName();
	private static VzmLoggingHelper instance;
	private Context mContext;
	private String mDownloadDir;
	private VzmApiImpl mVzmApiImpl;
	
	private VzmLoggingHelper(Context context, String downloadDir) {
		this.mContext = context;
		this.mDownloadDir = downloadDir;
	}
	
	public static VzmLoggingHelper getInstance(Context context, String downloadDir) {
		if (instance == null)
			instance = new VzmLoggingHelper(context, downloadDir);
		return instance;
	}
	
	
	/** Log time
	* Log.Time : Time of Log write in the format  “Date Time”
	*/
	
	public String getLog(){
		JSONObject jsonObject = new JSONObject();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String logTime = dateFormat.format(date)  ;
			
			jsonObject.put("Log", logTime);
		} catch (Exception e) {
			Logging.e(TAG," ERROR Unable to get daterformater object");
		}
			
		// This value replaces the one put under "Log" above, so the final entry has milliseconds
		// and a time-zone suffix.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		String timeStamp = dateFormat.format(Calendar.getInstance().getTime());
		
		try {
			jsonObject.put("Log", timeStamp);
		} catch (JSONException e) {
			Logging.e(TAG," Unable to add Log time");
		}
		
		// org.json treats put with a null value as a removal, so a failed section leaves its
		// "General" or "DRM" key absent instead of failing getLog.
		JSONObject generalMetric = getGeneralMetrics();
		try {
			jsonObject.put("General", generalMetric);
		} catch (JSONException e) {
			Logging.e(TAG," Unable to add General metrics ");
		}
		
		JSONObject drmMetric = getDrmMetrics();
		try {
			jsonObject.put("DRM", drmMetric);
		} catch (Exception e) {
			Logging.e(TAG," Unable to add DRM metrics ");
		}
		
		String fullLog = jsonObject.toString();
		return fullLog;
	}
	
	/**
	 * DRM Metrics
	DRM.ClientCertificateStatus-SSL : SSL Certificate Status
	DRM.ClientCertificateStatus-dtcp : DTCP Certificate Status
	DRM.ClientCertificateStatus-sm : SM Certificate Status
	DRM.ClientRemoteStatus: Client Remote Revocation Status (Convey whether CRL contains Revoked Certificate).
	
	*/
	public JSONObject getDrmMetrics() {
		boolean secureCert = HNSecurityAPI.getInstance(mContext).isSSLCertsExists();
		boolean dtcpCert = HNSecurityAPI.getInstance(mContext).isDTCPCertsExists();
		JSONObject drmMetrics = new JSONObject();
		try {
			
			// Remote status and the sm status are fixed strings, while the SSL and DTCP statuses
			// become the strings "true" or "false" rather than JSON booleans.
			drmMetrics.put("ClientRemoteStatus", "false"); // TODO : check for revocation status
			drmMetrics.put("ClientCertificateStatus-SSL", String.valueOf(secureCert));
			drmMetrics.put("ClientCertificateStatus-dtcp", String.valueOf(dtcpCert));
			drmMetrics.put("ClientCertificateStatus-sm", "false" ); // TODO : check for valid certificate
			
		} catch (Exception e) {
			Logging.e(TAG, " ERROR Unable to add drmMetric to json");
			drmMetrics = null;
		}
		
		return drmMetrics;
	}
	
	/**
	 * General Metrics
General.SDKVersion : Version of current SDK running
General.numberOfVMSRegistered : number of VMS’s Registered
General.VMSRegistered
General.VMSRegistered.VMS-UUID: Particular VMS UUID
General.VMSRegistered.remoteAccess: Availability of remote access
General.NumOfSngFiles
General.SNG Files
General.SNG Files.sngFileExpirationStatus: expiration status at the time of log
General.SNG Files.sngFilename: Filename for the SnG file
General.SNG Files.sngFileSize: file size of files in bytes
	 * 
	 */
	
	public JSONObject getGeneralMetrics() {
		JSONObject jsonGeneralMetric = new JSONObject();
		try {
			jsonGeneralMetric.put("SDKVersion", "Verizon FIOS VMS Mobility Android "+VzmApi.SDK_VER);
		
			 // The result is also kept in the mVzmApiImpl field; if it is null the UUID list stays
			 // null and both VMS entries are skipped.
			 mVzmApiImpl = VzmApiImpl.getInstance();
			//List of VMS registered UUID
			 ArrayList<String> vmsUUIDs = null ;
			 
			 if (mVzmApiImpl != null)
			 	vmsUUIDs = mVzmApiImpl.getAllRegisteredVmsUUID();
			 
			// numberOfVMSRegistered is written even for an empty list (as 0), but VMSRegistered
			// only for a non-empty one, each entry with remoteAccess set to false.
			if (vmsUUIDs != null) {
				jsonGeneralMetric.put("numberOfVMSRegistered", vmsUUIDs.size());
			} else {
				Logging.v(TAG, " NO registered vms entry found");
			}
			
			if (vmsUUIDs != null && vmsUUIDs.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (String vmsID : vmsUUIDs) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("VMS-UUID", vmsID);
					jsonObj.put("remoteAccess", false);
					jsonArray.put(jsonObj);
				}
				jsonGeneralMetric.put("VMSRegistered", jsonArray);
				
			} else {
				Logging.v(TAG, " NO registered vms entry found for details");
			}
			
			// With files a.sng and tempFile1, the array has one entry and NumOfSngFiles is 1; a
			// null array leaves both keys out.
			JSONArray sngDetails = getSngFileDetails();
			if (sngDetails != null) {
				jsonGeneralMetric.put("NumOfSngFiles", sngDetails.length());
				jsonGeneralMetric.put("SNG Files", sngDetails);
			} else {
				Logging.v(TAG, " Unable to SnG files details");
			}
			
		} catch (Exception e) {
			// Any failure discards everything gathered so far, so the caller gets null rather than
			// a partial object.
			Logging.e(TAG, " ERROR Unable to add getGeneralMetrics to json");
			jsonGeneralMetric = null;
		}
		
		return jsonGeneralMetric;
	}
	
	//sng file download dir path
	private JSONArray getSngFileDetails() {
		JSONArray sngDetails = null;
		// A null mDownloadDir makes this constructor throw outside the try, which reaches the
		// catch in getGeneralMetrics and nulls the whole General section.
		File file = new File(mDownloadDir);
		File[] downloadedFiles;
		JSONObject json = null;
		try {
			downloadedFiles = file.listFiles();
		} catch (Exception e) {
			Logging.e(TAG, " ERROR Unable to get downloaded files");
			return null;
		}
		
		// listFiles returns null when the path is missing or not a directory, so that case and an
		// empty directory both yield null.
		if ( (downloadedFiles == null) || (downloadedFiles.length == 0) ) {
			Logging.e(TAG, " ERROR No files in download dir");
			return null;
		}
		
		sngDetails = new JSONArray();
		for (File sngFile : downloadedFiles) {
			
			if (sngFile.getName().startsWith("tempFile"))
				continue;
			json = new JSONObject();
			try {
				json.put("sngFileExpirationStatus", true);
				json.put("sngFilename", sngFile.getName());
				json.put("sngFileSize", sngFile.length());
			} catch (Exception e1) {
				// On a failed put the partly filled object is still appended below.
				Logging.e(TAG, " ERROR Unable to add "+sngFile.getName()+" to json");
			}
			sngDetails.put(json);
		} // end of for
		
		// Reached when every file name began with tempFile, so callers see null instead of an
		// empty array.
		if (sngDetails.length() == 0) {
			Logging.e(TAG, " ERROR No valid sng files in download dir");
			return null;
		}
		
		return sngDetails;
	}
}

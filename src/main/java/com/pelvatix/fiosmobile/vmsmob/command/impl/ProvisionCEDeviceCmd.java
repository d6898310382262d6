/*
 * Registers this Android device with the box at the given address by posting to its PROVISION
 * endpoint. It uses HTTPS when VMSConstants.ENABLE_VMS_SSL_REQUEST is true and HTTP otherwise. The
 * request carries the client, user, SSL and DTCP ids plus the device type and name. The reply is
 * handled in two stages: the listener checks that it is JSON, then hands its text to a
 * ParseJsonTask, which calls back onParseSuccess with a ProvisionCEDeviceData or calls
 * onParseError. The selection flag and uuid are only stored from the constructor and are not sent.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.ProvisionCEDeviceData;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionCEDeviceCmd extends VMSCommand implements JSONParsingListener{	
	
	private static final String CLASSTAG = ProvisionCEDeviceCmd.class.getSimpleName();
	
	private static final int DEVICE_TYPE_ANDROID = 2;
	
	private boolean isSelectionRequired;
	private String sslId;
	private String dtcpId;	
	private String mBoxIpAdrress;
	private String uuid;
	private ProvisionCEDeviceData provisionCEDeviceData;

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(final String response) {
			MsvLog.d(CLASSTAG, "success:" + response);
			try {
				
				// The reply is parsed only to validate it and is then re-serialized. A non-JSON
				// reply reaches notifyError here, and no parse task is started.
				JSONObject jsonObj = new JSONObject(response);
				// Passing this command as the parsing listener routes the result back to
				// onParseSuccess or onParseError.
				new ParseJsonTask(ProvisionCEDeviceData.class, ProvisionCEDeviceCmd.this).execute(jsonObj.toString());
				
			} catch (JSONException e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				notifyError(e);
			}
		}
		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, ": On Error");
			notifyError(e);
		}
	};
	
	/**
	 * Arguments come in the order box address, SSL id, DTCP id, selection flag, uuid, and the
	 * address is used directly as the URL host.
	 */
	public ProvisionCEDeviceCmd(CommandListener cmdListner,String vmsIPADddress, String mSSLId, String mDTCPId, boolean isSelectionRequired,String uuid) {
		super(cmdListner);
		this.sslId= mSSLId;
		this.dtcpId = mDTCPId;
		this.mBoxIpAdrress = vmsIPADddress;
		this.isSelectionRequired = isSelectionRequired;
		this.setUuid(uuid);
	}
	
	@Override
	public void execute() {
		String url;
		
		if(VMSConstants.ENABLE_VMS_SSL_REQUEST) {
			url = "https://" + mBoxIpAdrress + "/PROVISION/";
		}
		else {
			url = "http://" + mBoxIpAdrress + "/PROVISION/";
		}
		final String nameValuePairs = getParamsJson();
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs, commandName , 2,
		FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_provisioncedevice));
	}


	@Override
	public void onParseSuccess(Object response) {
		// The parsed data is stored before notifySuccess, so getProvisionCEDeviceResponseData
		// returns it to success listeners. The cast throws if the parser returns another type.
		provisionCEDeviceData = ((ProvisionCEDeviceData) response);
		notifySuccess();
	}

	@Override
	public void onParseError(Object response, FiOSServiceException serverError) {
		notifyError(serverError);
	}
	
	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			String ssoId = CommonUtils.getPrimaryUserID();
			json.put("ServiceName", FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_provisioncedevice));
			json.put("ClientID", mClientId);
			json.put("SSOId", ssoId);
			json.put("SSLId", sslId); 
			json.put("DTCPId", dtcpId); 
			json.put("CEDeviceType", DEVICE_TYPE_ANDROID); //android
			// The numeric CEDeviceType goes alongside the environment's device type string, the
			// same value GetXMPPCredentials sends to Hydra.
			json.put("CEDevTypeStr", FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
			json.put("CEDeviceName", VMSUtils.getDeviceNameForVmsProvisioning());			
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}
	
	/**
	 * Get the registration requirement status.
	 */
	public boolean isSelectionRequired() {
		return isSelectionRequired;
	}

	/**
	 * Set the registration requirement status.
	 */
	public void setSelectionRequired(boolean isRegisteredRequire) {
		this.isSelectionRequired = isRegisteredRequire;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * Null until onParseSuccess has run for this command.
	 */
	public ProvisionCEDeviceData getProvisionCEDeviceResponseData() {
		return provisionCEDeviceData;
	}

}

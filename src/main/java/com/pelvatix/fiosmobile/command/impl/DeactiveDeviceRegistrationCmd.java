/*
 * Deactivates a registered device by posting its id as request type 13 and reporting the status
 * code in the reply. execute sends the body through DownloadXmlTask with the shared
 * DeviceXmlHandler. When the request returns, the listener reads the code from that handler and
 * notifies the CommandListener.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.Device;
import com.pelvatix.fiosmobile.mm.msv.data.DeviceXmlHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;

public class DeactiveDeviceRegistrationCmd extends Command{
	
	/**
	 * Remains -1 until a response code parses as an integer; a failed parse leaves it unchanged.
	 */
	private int statusCode = -1;
	private Device mDevice = null;
	
	private DeviceXmlHandler m_XmlHandler = null;

	public DeactiveDeviceRegistrationCmd(CommandListener listener, Device deviceInfo) {
		super(listener);
		mDevice = deviceInfo;
	}

	private String[] getParams() {
		// Only the device id is sent; a null id throws NullPointerException here.
		String[] devInfo = new String[1];
		devInfo[0] = new String(mDevice.getDeviceID());
		return devInfo;
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String res) {
                try {
                    // The code comes from the handler passed to the download, not from res.
                    statusCode = Integer.parseInt(m_XmlHandler.getCode());
                    notifySuccess();
                } catch (NumberFormatException e) {
                    notifyError(e);
                } catch (Exception e) {
                    notifyError(e);
                }
		}

		@Override
		public void onError(Exception ex) {
			notifyError(ex);
		}

	};

	public void execute() {
    	// Must be set before the request starts, because the listener reads it.
    	m_XmlHandler = DeviceXmlHandler.getInstance();
    	String urlName = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_auth_device_service");
    	// request type 13: deactivate device
    	String postData = UrlComposer.getPostData(13,getParams());
    	DownloadXmlTask dnldxmlTask = new DownloadXmlTask();
    	dnldxmlTask.processHttpPostRequest(responseListsner, m_XmlHandler, urlName, postData, false, true, commandName);
	}
	
	/**
	 * Meaningful only after onCommandSuccess.
	 */
	public int getResponseStatusCode() {
		return statusCode;
	}
}

/*
 * Registers a device with the back end by posting its details as an XML request and reporting the
 * status code in the reply. execute builds the post body from the Device and sends it through
 * DownloadXmlTask with the shared DeviceXmlHandler. When the request returns, the inner listener
 * reads the code from that handler and notifies the CommandListener through Command.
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

public class AddDeviceRegistrationCmd extends Command {

	private Device mDevice = null;

	/**
	 * Stays -1 until a response code parses as an integer; a failed parse leaves it unchanged.
	 */
	private int statusCode = -1;	

	private DeviceXmlHandler m_XmlHandler = null;

	public AddDeviceRegistrationCmd(CommandListener listener,
			Device deviceInfo) {
		super(listener);
		mDevice = deviceInfo;
	}

	private String[] getParams() {
		// Fixed order: id, description, type, location, then the portable flag as "true" or
		// "false"; a null value throws NullPointerException in the String constructor.
		String[] devInfo = new String[5];
		devInfo[0] = new String(mDevice.getDeviceID());
		devInfo[1] = new String(mDevice.getDescription());
		devInfo[2] = new String(mDevice.getType());
		devInfo[3] = new String(mDevice.getLoc());
		devInfo[4] = new String((mDevice.getPortable() ? "true" : "false"));
		return devInfo;
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String res) {
                try {
                    // The response string is not read; the code comes from the handler that
                    // execute passed to the download.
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
    	// Must be set before the request starts, because the listener reads it when the reply
    	// arrives.
    	m_XmlHandler = DeviceXmlHandler.getInstance();
    	String urlName = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_auth_device_service");
    	// request type 12: add device
    	String postData = UrlComposer.getPostData(12,getParams());
		DownloadXmlTask dnldxmlTask = new DownloadXmlTask();
        dnldxmlTask.processHttpPostRequest(responseListsner, m_XmlHandler, urlName, postData, false, true, commandName);
	}
	
	
	/**
	 * Meaningful only after onCommandSuccess; before that it is -1.
	 */
	public int getResponseStatusCode(){
		return statusCode;
	}
	
}

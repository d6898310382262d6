/*
 * Requests the list of devices registered to the user with an XML POST to the
 * "vod_auth_device_service" URL taken from bootstrap config. DownloadXmlTask feeds the reply into
 * the shared DeviceXmlHandler instance, and onSuccess reads the status code and device list back
 * out of that handler, not from the response string. execute must therefore run before the
 * listener fires, because it sets m_XmlHandler.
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

import java.util.Vector;

/**
 * 
 *Command to get all devices registered by user.
 * 
 *
 */
public class GetAllDevicesByUserIdCmd extends Command
{
    /**
	 * get All Registered Devices for particular user id
	 * @param listener
	 */
	public GetAllDevicesByUserIdCmd(CommandListener listener) {
		super(listener);	
	}
    ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String data) {
			try {
				// A non-numeric code throws NumberFormatException before the device list is
				// copied, so statusCode and the list keep their earlier values and the listener
				// gets an error.
				statusCode = Integer.parseInt(m_XmlHandler.getCode());
				registeredDeviceList=m_XmlHandler.getObjectList();
				notifySuccess();
			} 
			catch (NumberFormatException e) {
				notifyError(e);
				
			} catch (Exception e) {
				notifyError(e);	
			}
		}

		@Override
		public void onError(Exception e) {
			notifyError(e);	
		}
    };

    /**
     * Stays -1 until a numeric code has been parsed from a response.
     */
    private int statusCode = -1;
    private DeviceXmlHandler m_XmlHandler = null;
	@Override
	public void execute() 
	{	
      	m_XmlHandler = DeviceXmlHandler.getInstance();
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(context,"vod_auth_device_service");
		// 11 selects the list-devices request
		String postData = UrlComposer.getPostData(11,null);
		new DownloadXmlTask().processHttpPostRequest(responseListsner, m_XmlHandler,url, postData,
				false,true,commandName);
	}
	
	/**
	 * Empty until a successful response; it is then replaced by the handler's own list object.
	 */
	private Vector<Device> registeredDeviceList=new Vector<Device>();
	public Vector<Device> getRegisteredDeviceList()
	{
		return registeredDeviceList;
	}
	
	public int getResponseStatusCode() {
		return statusCode;
	}

}

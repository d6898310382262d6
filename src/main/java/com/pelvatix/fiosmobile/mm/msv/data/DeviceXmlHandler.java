package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for device responses. It collects Device objects, the result code and the message.
 */
public class DeviceXmlHandler extends DefaultHandler {
	/*------------------------------ constants -----------------------*/
	private static final int MAX_STRING_BUFFER_SIZE = 128;

	/* error codes */
	/** Device creation failed. */
	public static final int DEVICE_CREATION_FAILED = 2000;
	/** Device deletion failed. */
	public static final int DEVICE_DELETE_FAILED = 2002;
	/** Device retrieval failed. */
	public static final int DEVICE_RETRIEVE_FAILED = 2003;
	/** Device already exists in your account. */
	public static final int DEVICE_ALREADY_EXISTS = 2006;
	/** Add device details into database failed. */
	public static final int ADD_DEVICE_DATAILS_IN_DB_FAILED = 2008;
	/** Invalid device details. */
	public static final int INVALID_DEVICE_DETAILS = 2012;
	/** No device exists with this device ID. */
	public static final int NO_DEVICE_EXISTS_WITH_THIS_ID = 2020;
	/** You have reached the limit of adding devices to your account. */
	public static final int ADD_DEVICE_LIMIT_EXCEEDS = 2025;
	/** You are not authorized to add or delete device. */
	public static final int SUBUSER_NOT_ALLOWED_ADD_DELETE_DEVICE = 2031;
	/** You have reached the limit to authorize devices to your account. */
	public static final int AUTHORIZE_DEVICE_LIMIT_EXCEEDS = 2042;
	/** You have reached the limit to de-authorize devices to your account. */
	public static final int DEAUTHORIZE_DEVICE_LIMIT_EXCEEDS = 2043;
	/**
	 *  This device has set up for maximum expire date no changes allowed
	 */
	public static final int DEVICE_HAS_MAX_EXPIRY_DATE = 2050;

	/*------------------------------ Variables -----------------------*/

	/** Parsed devices */
	private Vector<Device> m_deviceList;

	/** Text of the current element */
	private StringBuffer m_elementData;
	/** code */
	private String m_code;
	/** msg */
	private String m_msg;

	/** Device currently being parsed */
	private Device m_device;

	private int totalCount = 0;
	
	/**
	 * One shared instance. Its device list keeps devices from earlier parses until resetDeviceList
	 * is called.
	 */
	private static DeviceXmlHandler deviceXmlHandler = null;
	
	public DeviceXmlHandler(){
		m_deviceList = new Vector<Device>();
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}
	/**
	 * Lazily creates the shared handler on first use.
	 */
	public static DeviceXmlHandler getInstance(){
		if(null == deviceXmlHandler){
			deviceXmlHandler = new DeviceXmlHandler();
		}
		return deviceXmlHandler;
		
	}
	
	public int getTotalCount(){
		return this.totalCount;
	}
	/**
	 * Clears the list of devices
	 */
	public void resetDeviceList() {
		if (m_deviceList != null)
			m_deviceList.clear();
	}

	public String getMsg()
	{
		// Never returns null.
		return m_msg == null ? new String("") : m_msg;
	}

	public Vector<Device> getObjectList()
	{
		return m_deviceList;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		// A new Device starts at each strDeviceID element, so each record's ID must come before
		// its other fields. A field that arrives before it goes to the previous device. Each new
		// Device also picks up the defaults from Init.
		if ("strDeviceID".equals(localName))
		{
			m_device = new Device();
			if(m_deviceList != null)
			m_deviceList.add(m_device);
		}

		m_elementData.setLength(0);

	}

	public void characters(char chars[], int start, int length)
	{

		m_elementData.append(chars, start, length);

	}

	public void endElement(String uri, String localName, String qName)
	{

		// An element with no text leaves the current device and the code unchanged.
		if (m_elementData == null || 0 == m_elementData.length())
		{

			return;
		}

		if ("strDeviceID".equals(localName))
		{
			m_device.setDeviceID(m_elementData.toString());
		}
		else if ("intResultCode".equals(localName))
		{
			m_code = (m_elementData.toString());			
		}
		else if ("strMessage".equals(localName))
		{
			m_msg = m_elementData.toString();
		}
		else if ("strDeviceDescription".equals(localName))
		{
			m_device.setDescription(m_elementData.toString());
		}
		else if ("eDeviceType".equals(localName))
		{
			m_device.setType(m_elementData.toString());
		}
		else if ("strDeviceLocation".equals(localName))
		{
			m_device.setLoc(m_elementData.toString());
		}
		else if ("isPortableDevice".equals(localName))
		{
			m_device.setPortable("true".equalsIgnoreCase(m_elementData.toString()));
		}
		else if ("dtmLicenseExpiryDate".equals(localName))
		{
			m_device.setExpireDate(m_elementData.toString());
		}
	}

	public String getCode()
	{
		return m_code;
	}
	
	/**
	 * At document end, when AppUtils has an error for the code, the message is replaced by that
	 * error's text. Otherwise the parsed strMessage stays.
	 */
	public void endDocument() {
		setResponseCodeMsg();
	}
	
	private void setResponseCodeMsg(){
		FiosError tempError = AppUtils.getErrorObject(m_code);
		if (null != tempError){
			m_msg = tempError.getErrorMessageWithErrorCode();
		}
	}
	
	/**
	 * Setting a non-null code also refreshes the message from the error lookup. A null code leaves
	 * the message as it was.
	 */
	public void setCode(String status)
	{
		m_code = status;
		if(null != m_code) {
			setResponseCodeMsg();
		}
	}
}

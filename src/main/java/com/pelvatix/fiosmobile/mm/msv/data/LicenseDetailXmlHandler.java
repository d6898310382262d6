/*
 * Collects license details from a SAX parse. Each CatalogLicenseDetails start tag adds a new
 * LicenseDetail to the caller's vector, and the child elements that follow fill that latest entry.
 * intResultCode and strMessage set result fields held by the handler itself. Element text is
 * buffered between a start tag and its end tag.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LicenseDetailXmlHandler extends DefaultHandler {

	private static final String TAG = LicenseDetailXmlHandler.class.getSimpleName();
	private String m_msg;
	private int m_code;
	private int totalCount=0;
	private Vector<LicenseDetail> m_licenseList;
	private LicenseDetail m_license;
	/**
	 * Cleared at every start tag, so it holds only the text seen since the most recent one; 128 is
	 * just the initial capacity.
	 */
	private StringBuffer m_elementData;
	private static final int MAX_STRING_BUFFER_SIZE = 128;

	public LicenseDetailXmlHandler(Vector<LicenseDetail> lList) {
		m_licenseList = lList;
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}

	/**
	 * Return the total count.
	 * 
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Return the message, or an empty string if none was read.
	 * 
	 * @return the message
	 */
	public String getMsg() {
		return (m_msg == null) ? new String("") : m_msg;
	}

	public Vector<LicenseDetail> getLicenseList() {
		return m_licenseList;
	}


	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if ("CatalogLicenseDetails".equals(localName)) {
			m_license = new LicenseDetail();
			if (m_license != null) {
				m_licenseList.add(m_license);
			}
		}
		m_elementData.setLength(0);		
	}

	@Override
	public void characters(char[] ch, int start, int length) {
        m_elementData.append(ch, start, length); 
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements with no text are ignored, so an empty strMessage leaves the message unset.
		if (null == m_elementData || m_elementData.length() == 0) {
			return;
		}
		
		// License fields go to the most recent CatalogLicenseDetails entry, so one must have
		// started before them.
		if ("strDeviceID".equals(localName)) {
			m_license.setDeviceId(m_elementData.toString());

		} else if ("intResultCode".equals(localName)) {
			// The text must be an integer; anything else throws NumberFormatException.
			m_code=Integer.parseInt(m_elementData.toString());

		} else if ("strMessage".equals(localName)) {
			m_msg=m_elementData.toString();
		}
		else if ("strProductID".equals(localName)) {
			m_license.setProductId(m_elementData.toString());

		} else if ("strMediaID".equals(localName)) {
			m_license.setMediaId(m_elementData.toString());

		} else if ("strIsLicenseStored".equals(localName)) {
			m_license.setStored("Y".equalsIgnoreCase(m_elementData.toString()));

		} 		
	}
	
	public int getCode() {		
		return m_code;
	}

	@Override
	public void endDocument() {
		MsvLog.i(TAG, "endDocument");
	}
}

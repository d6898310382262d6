package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps the text of the strLicenseInfo and intResultCode elements from a license
 * response.
 */
public class DRMLicenseXMLHandler extends DefaultHandler {

	private static final String DRM_LIC_TAG_START = "strLicenseInfo";
	private static final String DRM_LIC_TAG_RESULT_CODE = "intResultCode";
	
	private String licenseData;
	private String resultCode;
	private String resultMsg;
	private StringBuffer m_Data = new StringBuffer();
	
	/**
	 * The result code and message start empty rather than null. licenseData stays null until
	 * strLicenseInfo is seen.
	 */
	public DRMLicenseXMLHandler()
	{
		resultMsg = "";
		resultCode = "";
	}
	
	public String getLicenseData()
	{
		return licenseData;
	}
	
	public String getResultCode()
	{
		return resultCode;
	}
	
	public String getResultMsg()
	{
		return resultMsg;
	}
	

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{

		//Resetting m_Data on receiving every tag
		m_Data.setLength(0);

	}

    /**
     * Called by parser for each chunk of character data
     *
     * @param chars
     *            - character array
     * @param start
     *            - offset
     * @param length
     *            - length of the character
     */
	@Override
	public void characters(char chars[], int start, int length)
	{

		// Text can arrive in several chunks and is joined here.
		m_Data.append(chars, start, length);

	}

    /**
     * Called by parser for every tag end
     *
     * @param uri
     *            - Namespace URI
     * @param localName
     *            - Element tag without colon
     * @param qName
     *            - Element tag with colon
     */
	@Override
	public void endElement(String uri, String localName, String qName)
	{

		// Each value is the text gathered since the element's start tag.
		if (localName.equals(DRM_LIC_TAG_START))
		{
			licenseData = m_Data.toString();
		}
		else if (localName.equals(DRM_LIC_TAG_RESULT_CODE))
		{
			resultCode = m_Data.toString();
		}
		else if (localName.equals(DRM_LIC_TAG_START))
		{
			resultMsg = m_Data.toString();
		}		

	}
}

/*
 * Parses a media service XML reply with SAX, taking the text of the mediaDownloadUrl element as
 * the download URL and the text of intResultCode as a numeric result. startElement and endElement
 * raise and clear one flag per element, and characters sends its text to whichever flag is raised.
 * Once parsing ends, read getResult and getUrl.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadUrlXMLResponseHandler extends DefaultHandler {
    private boolean resultChars;
    public static final int GET_URL_SUCCESS = 0; // Media Service has success getting download url
    public static final int GET_URL_FAILED = 1; // Media Service has failed getting download url
    private static final String MEDIA_URL = "mediaDownloadUrl";
    private boolean urlChars;
    private String url = null;
    /**
     * Stays GET_URL_FAILED unless URL text arrives, which sets GET_URL_SUCCESS, or an
     * intResultCode value is parsed, which replaces whatever is here.
     */
    private int m_result = GET_URL_FAILED;
	public static final int GET_URL_FAILED_ASSET_NOT_AVAILABLE = 4028;
	public static final int GET_URL_FAILED_BLACKOUT = 4423;
    /**
     * Matches on localName, so the SAX parser must report local names, as a namespace-aware parser
     * does, for either element to be seen.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        // Mark which element's characters are being read
    	if(localName.equals(MEDIA_URL))
            urlChars = true;
        else if("intResultCode".equals(localName))
        	resultChars = true;
    }
    @Override
    public void characters(char ch[], int start, int length) {
    	StringBuffer chString = null;
		if (ch != null)
		{
			chString = new StringBuffer();
			chString.append(ch, start, length);
		}

		if(urlChars)
		{
			if(url == null)
			{
				url = chString.toString();
				m_result = GET_URL_SUCCESS;  // There is a url so set the result to success
			}
			else
				url = url + chString.toString();
		}
		else if(resultChars)
		{
			m_result = Integer.parseInt(chString.toString());
		}
    }
    @Override
    public void endElement(String uri, String localName, String qName) {
    	if(localName.equals(MEDIA_URL))
            urlChars=false;
        else if("intResultCode".equals(localName))
        	resultChars = false;
    }
    public int getResult()
    {
    	return m_result;
    }
    public String getUrl()
    {
    	return url;
    }
}

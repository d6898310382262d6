/*
 * Reads a set-top-box response via SAX, keeping the errorcode and errormsg text and the code and
 * msg attributes of a result element for the getters to read after parsing. Element names are
 * matched on qName, ignoring case.
 */
package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class STBDataXMLHandler extends DefaultHandler {
	private static final String TAG = STBDataXMLHandler.class.getSimpleName();
 	// ===========================================================
	// Fields
	// ===========================================================
    private boolean isErrorCode=false;
    private boolean isResultCode=false;
    /**
     * One-shot flag: set by the errorcode start tag and cleared by the first characters call, so
     * only the first text chunk is kept, while isErrorCode stays set for getErrorCode.
     */
    private boolean isXMLErrorCode=false;
    private boolean isErrorMsg = false;
    private boolean isXMLResultCode=false;
    private boolean isResultMsg = false;
    private String errorCode;
    private String errorMsg;
    private String resultCode;
    private String resultMsg;
    private String m_resultMsg = null;


	public String getResultMessage()
	{
		// Returns "" instead of null when no result element or msg attribute was seen.
		return (resultMsg == null ? new String("") : resultMsg);
	}

	// ===========================================================
	// SAX Handler Callback functions
	// ===========================================================

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("errorcode".equalsIgnoreCase(qName)) {
			isErrorCode=true;
			isXMLErrorCode=true;
		} else if ("errormsg".equalsIgnoreCase(qName)) {
			isErrorMsg=true;
		} else if ("result".equalsIgnoreCase(qName)) {
			isResultCode=true;
			// getValue gives null for a missing attribute.
			resultCode = atts.getValue("code");
			resultMsg = atts.getValue("msg");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isXMLErrorCode) {
			errorCode = new String(ch, start, length);
			isXMLErrorCode=false;
		} else if (isErrorMsg) {
			errorMsg = new String(ch, start, length);
			isErrorMsg=false;
		} else if (isXMLResultCode) {
			resultCode = new String(ch, start, length);
			isXMLResultCode=false;
		}  else if (isResultMsg) {
			resultMsg = new String(ch, start, length);
			isResultMsg=false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		MsvLog.i(TAG, "endElement");
		
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public int getErrorCode() {
		int nErrorCode=0;
		if (isErrorCode) {
			try {
				// Returns 0 when no errorcode element was seen or its text is not a plain integer;
				// e.g. "42" gives 42, while " 42" or an element with no text (null) throws
				// NumberFormatException and falls back to 0.
				nErrorCode = Integer.parseInt(errorCode);
				MsvLog.e("DvrDataXMLHandler", "Error code received from server : " + nErrorCode);
			} catch (NumberFormatException npe) {
				MsvLog.e("DvrDataXMLHandler", "Unknown error received from server:" + errorCode);
			}
		}
		return nErrorCode;
	}
	
	public int getResultCode() {
		int nResultCode=0;
		if (isResultCode) {
			try {
				// Same rule for the result element's code attribute: a missing attribute is null,
				// fails to parse and yields 0.
				nResultCode = Integer.parseInt(resultCode);
				MsvLog.e("DvrDataXMLHandler", "Result code received from server : " + nResultCode);
			} catch (NumberFormatException npe) {
				MsvLog.e("DvrDataXMLHandler", "Unknown error received from server:" + resultCode);
			}
		}
		return nResultCode;
	}
}

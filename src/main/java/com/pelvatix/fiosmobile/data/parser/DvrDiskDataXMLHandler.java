/*
 * SAX handler that fills one DVRDiskUsageData for a named set-top box from a harddisk element's
 * attributes. It also records any error or result code the response carries. The box name and id
 * are set at construction, startElement copies the space and time figures, and characters captures
 * errorcode text through a one-shot flag. After parsing, callers read getDiskUsageData and the
 * code getters, which return 0 when no numeric code was found.
 */
package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DvrDiskDataXMLHandler class process the DVR disk use details from response
 * message.
 * 
 * 
 */
public class DvrDiskDataXMLHandler extends DefaultHandler {
	private static final String TAG = DvrDiskDataXMLHandler.class
			.getSimpleName();

	/** Flag indicating whether error code is present in xml */
	private boolean isErrorCode = false;

	/** Flag indicating whether result node present or not */
	private boolean isResultCode = false;

	/** Result code string */
	private String resultCode;
	/** Error code string */
	private String errorCode;

	/**
	 * Created in the constructor and returned as is, so it is never null. If no harddisk element
	 * arrives, its figures keep DVRDiskUsageData's own defaults.
	 */
	private DVRDiskUsageData diskUsageData;

	/**
	 * isXMLErrorCode makes characters keep the next text chunk as the error code. isErrorMsg only
	 * consumes the message text, which is dropped.
	 */
	private boolean isXMLErrorCode = false;
	private boolean isErrorMsg = false;
	private boolean isXMLResultCode = false;
	private boolean isResultMsg = false;

	public DvrDiskDataXMLHandler(String stbName, String stbId) {
		diskUsageData = new DVRDiskUsageData();
		diskUsageData.setStbName(stbName);
		diskUsageData.setStbId(stbId);
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if ("errorcode".equalsIgnoreCase(qName)) { // ERROR_CODE
													// Scenario
			isErrorCode = true;
			isXMLErrorCode = true;
		} else if ("errormsg".equalsIgnoreCase(qName)) {
			isErrorMsg = true;
		} else if ("result".equalsIgnoreCase(qName)) { // RESULT_CODE
														// Scenario
			isResultCode = true;
			// Unlike errorcode, the result code is taken from the code attribute rather than
			// element text.
			resultCode = atts.getValue("code");
		} else if ("harddisk".equalsIgnoreCase(qName)) {

			// All eight attributes are required. A missing one gives null, and Long.parseLong then
			// throws NumberFormatException, ending the parse with the figures read so far.
			String codeStr = atts.getValue("kbFree");

			diskUsageData.setFreeSpace(Long.parseLong(codeStr));
			codeStr = atts.getValue("kbUsed");
			diskUsageData.setUsedSpace(Long.parseLong(codeStr));
			codeStr = atts.getValue("kbSdUsed");
			diskUsageData.setUsedSDSpace(Long.parseLong(codeStr));
			codeStr = atts.getValue("kbHdUsed");
			diskUsageData.setUsedHDSpace(Long.parseLong(codeStr));

			codeStr = atts.getValue("secondsSdFree");

			diskUsageData.setSecondsSdFree(Long.parseLong(codeStr));
			codeStr = atts.getValue("secondsSdUsed");
			diskUsageData.setSecondsSdUsed(Long.parseLong(codeStr));
			codeStr = atts.getValue("secondsHdFree");
			diskUsageData.setSecondsHdFree(Long.parseLong(codeStr));
			codeStr = atts.getValue("secondsHdUsed");
			diskUsageData.setSecondsHdUsed(Long.parseLong(codeStr));

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char ch[], final int start, final int length) {
		// Only the first text chunk after an errorcode start is kept; message text is read and
		// discarded.
		if (isXMLErrorCode) {
			errorCode = new String(ch, start, length);
			isXMLErrorCode = false;
		} else if (isErrorMsg) {
			isErrorMsg = false;
		} else if (isXMLResultCode) {
			resultCode = new String(ch, start, length);
			isXMLResultCode = false;
		} else if (isResultMsg) {
			isResultMsg = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String uri, final String localName,
			final String qName) {
		// Nothing is collected at element end, because every value is taken at element start.
		MsvLog.i(TAG, "endElement");
	}

	/**
	 * Get the error code from the XML.
	 * 
	 * @return the parsed error code
	 */
	public int getErrorCode() {
		// Returns 0 when no errorcode element was seen or its text is not a number. For example,
		// text "12" gives 12. The log lines use the DvrDataXMLHandler tag.
		int error = 0;
		if (isErrorCode) {
			int errorTemp = error;
			try {
				errorTemp = Integer.parseInt(errorCode);
				error = errorTemp;
				MsvLog.e("DvrDataXMLHandler",
						"Error code received from server : " + error);
			} catch (NumberFormatException e) {
				error = errorTemp;
				MsvLog.e("DvrDataXMLHandler",
						"Unknown error received from server:" + errorCode);
			}
		}
		return error;
	}

	/**
	 * Get the result code from the XML.
	 * 
	 * @return the parsed result code
	 */
	public int getResultCode() {
		// Uses the same rules as getErrorCode for the result element's code attribute, so a
		// missing attribute also gives 0.
		int errorCode = 0;
		if (isResultCode) {
			int errorTemp = errorCode;
			try {
				errorTemp = Integer.parseInt(this.resultCode);
				errorCode = errorTemp;
				MsvLog.e("DvrDataXMLHandler",
						"Result code received from server : " + errorCode);
			} catch (NumberFormatException e) {
				errorCode = errorTemp;
				MsvLog.e("DvrDataXMLHandler",
						"Unknown error received from server:" + resultCode);
			}
		}
		return errorCode;
	}

	public DVRDiskUsageData getDiskUsageData() {
		return diskUsageData;
	}

}

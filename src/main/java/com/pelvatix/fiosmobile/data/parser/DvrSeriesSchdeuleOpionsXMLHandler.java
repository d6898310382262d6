package com.pelvatix.fiosmobile.data.parser;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the DVR series schedule options into a
 * DvrSeriesDetailsOptionsData.
 * 
 * 
 */
public class DvrSeriesSchdeuleOpionsXMLHandler extends DefaultHandler {

	/** The Constant MAX_STRING_BUFFER_SIZE. */
	private static final int MAX_STRING_BUFFER_SIZE = 128;

	/** Holds xml main node VALUE */
	private boolean mainEntry = false;

	/** Holds xml node value for error code */
	private String errorCode;

	/** Flag indicating whether error code is present in xml */
	private boolean isErrorCode = false;

	/** Flag indicating whether error code node present or not */
	private boolean isXMLErrorCode = false;

	/** Flag indicating whether error msg node present or not */
	private boolean isErrorMsg = false;

	/** contains the data under any element, useful if the data is sparse */
	private StringBuffer m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);

	/**
	 * Stays null until a seriesScheduleOption element opens, so responses without that element
	 * leave the getter returning null.
	 */
	private DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if ("errorcode".equalsIgnoreCase(qName)) { // ERROR_CODE
													// Scenario
			isErrorCode = true;
			isXMLErrorCode = true;
		} else if ("errormsg".equalsIgnoreCase(qName)) {
			isErrorMsg = true;
		} else if ("seriesScheduleOption".equalsIgnoreCase(qName)) {
			// mainEntry is never reset, so option elements after this point fill the most recently
			// created data object.
			mainEntry = true;
			dvrSeriesSchdeuleOptionsData = new DvrSeriesDetailsOptionsData();
		}
		// any element that comes to this method will have its
		// string buffer cleared as the element may or may not
		// contain data in the characters()
		m_elementData.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char ch[], final int start, final int length) {
		// Error code and error message text bypass the buffer. All other text builds up in
		// m_elementData across chunks until the next start tag clears it.
		if (isXMLErrorCode) {
			errorCode = new String(ch, start, length);
			isXMLErrorCode = false;
		} else if (isErrorMsg) {
			isErrorMsg = false;
		} else {
			m_elementData.append(ch, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {

		if (mainEntry) {
			// Matches on localName, while startElement matches on qName, and these comparisons are
			// case-sensitive.
			if ("earlyMinutes".equals(localName)) {
				dvrSeriesSchdeuleOptionsData.setEarlyMinutes(m_elementData
						.toString());
			} else if ("lateMinutes".equals(localName)) {
				dvrSeriesSchdeuleOptionsData.setLateMinutes(m_elementData
						.toString());
			} else if ("recordChannels".equals(localName)) {
				dvrSeriesSchdeuleOptionsData
						.setRecordChannels(m_elementData.toString());
			} else if ("eposidesToKeep".equals(localName)) {
				dvrSeriesSchdeuleOptionsData.setEposidesToKeep(m_elementData
						.toString());
			} else if ("episodesToRecord".equals(localName)) {
				dvrSeriesSchdeuleOptionsData
						.setEpisodesToRecord(m_elementData.toString());
			} else if ("matchTimeSlot".equals(localName)) {
				dvrSeriesSchdeuleOptionsData
						.setMatchTimeSlot(m_elementData.toString());
			} else if ("autoDelete".equals(localName)) {
				dvrSeriesSchdeuleOptionsData.setAutoDelete(m_elementData
						.toString());
			} else if ("duplicateShows".equals(localName)) {
				dvrSeriesSchdeuleOptionsData
						.setDuplicateShows(m_elementData.toString());
			} else if ("iPriority".equals(localName)) {
				dvrSeriesSchdeuleOptionsData.setiPriority(m_elementData
						.toString());
			} else if ("hdsd".equals(localName)) {
			   
			    // Integer.parseInt runs before the model check, so non-numeric hdsd text throws on
			    // every box model.
			    String stbModel = FiosTVApplication.getInstance().getUserProfile().getStbModel();
			    int hdsdCode = Integer.parseInt(m_elementData.toString());  
			    // VMS boxes send the hdsd value as an ASCII code ('0'..'3')
			    if (!TextUtils.isEmpty(stbModel) && stbModel.contains("VMS")
                        && (hdsdCode >= 48 && hdsdCode <= 51)) {
                        
                        // For example, "49" becomes "1". Values outside 48..51, or models without
                        // "VMS", are stored as received.
                        String hdsdValue = convertToAscii(m_elementData.toString());
                        dvrSeriesSchdeuleOptionsData.setHdsd(hdsdValue);
                    } else {
                        dvrSeriesSchdeuleOptionsData.setHdsd(m_elementData.toString());
                    }
			} 
		}
	}

	/**
	 * Get the error code from the XML.
	 * 
	 * @return the parsed error code
	 */
	public int getErrorCode() {
		int error = 0;
		if (isErrorCode) {
			int errorTemp = error;
			try {
				errorTemp = Integer.parseInt(errorCode);
				error = errorTemp;
				MsvLog.e("DvrSeriesSchdeuleOpionsXMLHandler",
						"Error code received from server : " + error);
			} catch (NumberFormatException e) {
				error = errorTemp;
				MsvLog.e("DvrSeriesSchdeuleOpionsXMLHandler",
						"Unknown error received from server:" + errorCode);
			}
		}
		return error;
	}

	/**
	 * Getting the list of series schedule options
	 * 
	 * @return returning the object of DvrSeriesDetailsOptionsData
	 */
	public DvrSeriesDetailsOptionsData getDvrSeriesScheduleOptionObject() {
		// Returns null when no seriesScheduleOption element was parsed.
		if (dvrSeriesSchdeuleOptionsData != null)
			return dvrSeriesSchdeuleOptionsData;
		else
			return null;
	}
	
	/**
	 * Turns a decimal character code into a one-character string, so "50" gives "2". Non-numeric
	 * input is logged and returned unchanged.
	 */
	private String convertToAscii(String text) {
	    
        StringBuffer stringBuffer = new StringBuffer();
        try {
            int asciiValue = Integer.parseInt(text);
            stringBuffer.append((char) asciiValue);
            text = stringBuffer.toString();
        } catch(NumberFormatException e) {
            MsvLog.e("DvrSeriesSchdeuleOpionsXMLHandler","Error in parsing integer value.");
        }
        return text;
    }
}

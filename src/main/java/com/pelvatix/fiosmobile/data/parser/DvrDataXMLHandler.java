/*
 * SAX handler that turns a DVR listing response into DVRProgram objects and records any error or
 * result code the server sends. startElement builds a new program from each prg element's
 * attributes, and endElement appends it to the list when that element closes. characters uses
 * one-shot flags to capture the text of errorcode and errormsg elements. After the whole document
 * is parsed, callers read getDvrList or getContents and the code getters, which fall back to 0, or
 * to -1 when the handler was built for a DVR task.
 */
package com.pelvatix.fiosmobile.data.parser;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DvrDataXMLHandler is a SAX handler for DVR responses.<br>
 * Stores the metadata of each program in a <b>DVRProgram</b>.
 * 
 * 
 */
public class DvrDataXMLHandler extends DefaultHandler {
	/** An list to store DVR data */
	private List<DVRProgram> dvrList;

	/** Holds xml node value for error code */
	private String errorCode;

	/** Holds xml node value for error msg */
	private String errorMsg;

	/**
	 * Replaced at each prg start and added to dvrList at the matching prg end.
	 */
	private DVRProgram newDVR;

	/**
	 * When true, getErrorCode and getResultCode return -1 instead of 0 if no numeric code was
	 * found.
	 */
	private boolean isDvrTask = false;

	/** Flag indicating whether error code is present in xml */
	private boolean isErrorCode = false;

	/** Result code string */
	private String resultCode;

	/** Flag indicating whether result node present or not */
	private boolean isResultCode = false;

	/** Flag indicating whether error code node present or not */
	private boolean isXMLErrorCode = false;

	/** Flag indicating whether error msg node present or not */
	private boolean isErrorMsg = false;

	private boolean isXMLResultCode = false;
	private boolean isResultMsg = false;

	private String resultMsg;

	private String m_resultMsg = null;

	/**
	 * Set only at brewPage end, and only when getDvrList returns null.
	 */
	private boolean isDVRDataAvailable;
	private int dvrType;

	/**
	 * Creates the list and sets dvrType, which each DVRProgram built here receives. The boolean
	 * constructor leaves dvrList null and dvrType 0, so prg elements are still read but never
	 * stored.
	 */
	public DvrDataXMLHandler(int type) {
		isDVRDataAvailable = false;
		dvrType = type;
		dvrList = new ArrayList<DVRProgram>();
	}

	public DvrDataXMLHandler(boolean isDvrTask) {
		this.isDvrTask = isDvrTask;
		isDVRDataAvailable = false;
	}

	/**
	 * Returns an empty string instead of null when no result element supplied a msg attribute.
	 */
	public String getResultMessage() {
		if (resultMsg == null)
			return new String("");
		return resultMsg;
	}

	public List<DVRProgram> getContents() {
		return dvrList;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// A TotalRecordingsCount of 0 creates a program that is never added, since only a prg end
		// adds to the list. A non-numeric count makes parseInt throw and ends the parse.
		if ("brewPage".equalsIgnoreCase(qName)) {
			if (atts.getValue("TotalRecordingsCount") != null
					&& (Integer.parseInt(atts
							.getValue("TotalRecordingsCount")) == 0)) {
				newDVR = new DVRProgram(dvrType);
			}
		} else if ("errorcode".equalsIgnoreCase(qName)) { // ERROR_CODE
															// Scenario
			isErrorCode = true;
			// isErrorCode tells the getters an error element was seen; isXMLErrorCode only tells
			// characters to keep the next text chunk.
			isXMLErrorCode = true;
		} else if ("errormsg".equalsIgnoreCase(qName)) {
			isErrorMsg = true;
		} else if ("result".equalsIgnoreCase(qName)) { // RESULT_CODE
														// Scenario
			isResultCode = true;
			// The result code and message come from attributes, not from element text, e.g.
			// <result code="0" msg="OK"/>.
			resultCode = atts.getValue("code");
			resultMsg = atts.getValue("msg");
		} else if ("prg".equalsIgnoreCase(qName)) {
			// The ch attribute must be an integer, or parseInt throws and stops the parse.
			newDVR = new DVRProgram(dvrType);
			newDVR.setChannelNumber(Integer.parseInt(atts.getValue("ch")));
			String ch = atts.getValue("ch");
			int channelNumber = Integer.parseInt(ch);
			newDVR.setChannelNumber(channelNumber);
			newDVR.setChannelName(atts.getValue("chnam"));
			newDVR.setFiosId(atts.getValue("fios"));
			String programName = atts.getValue("nam");
			newDVR.setName(programName);
			newDVR.setDescription(atts.getValue("desc"));
			newDVR.setSeriesID(atts.getValue("serie"));
			newDVR.setId(atts.getValue("pvr"));
			newDVR.setActualServiceId(atts.getValue("stn"));
			String starttime = atts.getValue("str");
			newDVR.setStartTime(CommonUtils.parseTimeInMillis(starttime));
			String endtime = atts.getValue("end");
			newDVR.setEndTime(CommonUtils.parseTimeInMillis(endtime));
			newDVR.setSeriesType(atts.getValue("seriesType"));
			newDVR.setFileName(atts.getValue("file"));

			if (atts.getValue("epi_title") != null) {
				newDVR.setEpisodeTitle(atts.getValue("epi_title"));
			}
			if (atts.getValue("folderCount") != null) {
				newDVR.setFolderCount(Integer.parseInt(atts
						.getValue("folderCount")));
			}

			// add episodic data for tv series
			if (atts.getValue("epi_desc") != null) {
				// A non-empty episode description replaces the desc value set above.
				String epi_desc = atts.getValue("epi_desc");
				if (epi_desc != null && epi_desc.length() > 0) {
					newDVR.setDescription(epi_desc);
				}
			}

			String flag = atts.getValue("flag");
			String flagMask = atts.getValue("flagMask");

			// All three flags are reset first, so only the type-specific branch below can turn any
			// of them on.
			newDVR.setConflict(false);
			newDVR.setRecording(false);
			newDVR.setProtected(false);
			switch (newDVR.getDvrType()) {
			case DVRProgram.DVR_TYPE_SCHEDULE:
				newDVR.setScheduled(true);
				// A conflict is marked only when flag is exactly "1". The flag attribute must be
				// present, because its length is read before the comparison.
				if ((flag.length() > 0) && ("1".equals(flag))) {
					newDVR.setConflict(true);
				}
				break;
			case DVRProgram.DVR_TYPE_RECORDED:
			case DVRProgram.DVR_TYPE_RECORDED_FILE_SERIES:
			case DVRProgram.DVR_TYPE_ACTIVE_RECORDING:
				// Recorded, series-file and active-recording lists decode flagMask instead of
				// flag.
				dvrSetRecords(flagMask);
				break;
			default:
				break;
			}
			if (atts.getValue("ptype") != null) {
				String pType = atts.getValue("ptype");
				// ptype is applied only when present and non-empty.
				if (!TextUtils.isEmpty(pType)) {
					newDVR.setProgType(Integer.parseInt(pType));
				}
			}
		}

	}

	/**
	 * set values for DVR recorded data.
	 * 
	 * @param flagMask
	 */
	private void dvrSetRecords(String flagMask) {
		// Recorded is set first and the bit test below can undo it. An empty flagMask skips
		// decoding, so the program stays recorded and no qualifiers are set.
		newDVR.setRecorded(true);

		if (flagMask.length() > 0) {
			// For flagMask "68", 68 & 0x40 is 64, so the program ends up recording and not
			// recorded. For "4" the result is 0 and it stays recorded.
			int flagMaskValue = Integer.parseInt(flagMask);
			newDVR.setQualifiers(flagMaskValue);
			// bit 0x40 marks a program that is still being recorded
			if ((flagMaskValue & 0x40) == 64) {
				newDVR.setRecording(true);
				newDVR.setRecorded(false);
			}
		}
	}

	@Override
	public void characters(final char ch[], final int start, final int length) {
		// Each flag keeps only the first text chunk after its start tag and then clears itself. A
		// value the parser delivers across several characters calls keeps only its first part.
		if (isXMLErrorCode) {
			errorCode = new String(ch, start, length);
			isXMLErrorCode = false;
		} else if (isErrorMsg) {
			errorMsg = new String(ch, start, length);
			isErrorMsg = false;
		} else if (isXMLResultCode) {
			resultCode = new String(ch, start, length);
			isXMLResultCode = false;
		} else if (isResultMsg) {
			resultMsg = new String(ch, start, length);
			isResultMsg = false;
		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String qName) {
		if ("prg".equalsIgnoreCase(qName)) {
			if (dvrList != null) {
				// The add is synchronized on dvrList, the same object that getContents and
				// getDvrList return.
				synchronized (dvrList) {
					dvrList.add(newDVR); // new program at the end of the list.
				}
			}
		}
		if ("brewPage".equalsIgnoreCase(qName)) {
			// getDvrList returns null for an empty list unless the type is 6. As a result, this
			// flag ends up true exactly when no programs were collected.
			if (getDvrList() == null) {
				isDVRDataAvailable = true;
			}
		}

	}

	/**
	 * Get the error code from the XML.
	 * 
	 * @return the parsed error code
	 */
	public int getErrorCode() {
		// Starts at 0, or -1 for DVR tasks, and keeps that default when the errorcode text is
		// missing or non-numeric. For example, text "404" returns 404, while "abc" or null returns
		// the default.
		int error = 0;
		if (isDvrTask)
			error = -1;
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
		// Applies the same fallback rules as getErrorCode to the result element's code attribute.
		int errorCode = 0;
		if (isDvrTask)
			errorCode = -1;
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

	public List<DVRProgram> getDvrList() {
		// Type 6 returns the list even when it is empty. Any other type returns null for an empty
		// or absent list, so callers must check for null.
		if (dvrType == 6) {
			return dvrList;
		} else if ((dvrList != null) && (!dvrList.isEmpty())) {
			return dvrList;
		} else {
			return null;
		}
	}

	public boolean isErrorCodeFound() {
		return isErrorCode;
	}

	public boolean isResultCodeFound() {
		return isResultCode;
	}

	public boolean isDVRDataAvailable() {
		return isDVRDataAvailable;
	}
}

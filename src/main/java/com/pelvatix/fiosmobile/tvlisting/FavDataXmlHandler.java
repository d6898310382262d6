/*
 * Parses a favorite-channels XML response with SAX and can write the result into the local
 * database. startElement records error and result codes, and turns each ch element into an
 * EPGChannel stored by channel number. When the brewPage element ends with no errorcode seen, the
 * channels are sorted and renumbered. For favorite type 9, the stored favorites for the set-top
 * box are then replaced or cleared. Callers read the codes, message, channel numbers and isUpdated
 * only after parsing finishes.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  SAX Parser class that processes fav data
 *
 */
public class FavDataXmlHandler extends DefaultHandler {
	private static final String  CLASSTAG      = FavDataXmlHandler.class.getSimpleName();
	/**
	 * Channel numbers in document order, duplicates included; "5, 12, 7, 5" gives four entries.
	 */
	List<Integer> chanList = null;
	private String errorCode; 
	private String resultCode;
	private boolean isErrorCode   = false;
	private boolean isResultCode   = false;
	private boolean isXMLErrorCode   = false;
	private boolean isErrorMsg   = false;
	private boolean isXMLResultCode   = false;
	private boolean isResultMsg   = false;
	private static final String STN = "stn";
	private static final String IS_LIVETV = "lt";
	private static final String CALL_SIGN = "stationCallSign";
	private static final String AFSID = "afsid";
	private int index = 0;
	/**
	 * Keyed by channel number, so a repeated number keeps only the last ch element's channel.
	 */
	private Hashtable<Integer, EPGChannel> mFavChannelsTable = new Hashtable<Integer, EPGChannel>();
	private String m_resultMsg = null;
	private int mFavListType;
	private String stbId;
	/**
	 * Holds the parsed numbers joined by ", ", e.g. "5, 12, 7", and is passed to the database
	 * check.
	 */
	private StringBuilder commaSepValueBuilder = new StringBuilder();
	private MSVDatabaseAccessLayer dbAccess;
	private boolean isFavUpdated = false;
	private List<EPGChannel> channelList;
	private int mFavType = -1;
	public FavDataXmlHandler(int mFavListType, String stbId, int mFavType) {
		chanList = new Vector<Integer>();
		this.dbAccess = MSVDatabaseAccessLayer.getInstance();
		this.mFavListType = mFavListType;
		this.stbId = stbId;
		this.isFavUpdated = false;
		this.mFavType = mFavType;
	}
	
	/**
	 * Returns message
	 * @return
	 */
	public String getResultMessage() {
		// Gives an empty string when no result element or no msg attribute was seen.
		if (m_resultMsg == null) {
			return new String("");
		}
		return m_resultMsg;
	}

	/**
	 * Returns content
	 * @return
	 */
	public List<Integer> getContents() {
		return chanList;
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(
			String namespaceURI, 
			String localName, 
			String qName, 
			Attributes atts) 
	throws SAXException
	{
		if ("errorcode".equalsIgnoreCase(qName)) {
			isErrorCode   = true;
			isXMLErrorCode = true;
		} else if ("errormsg".equalsIgnoreCase(qName)) {
			isErrorMsg   = true;
		} else if ("result".equalsIgnoreCase(qName)) {
			isResultCode   = true;
			// The result code and message come from attributes, not element text.
			resultCode = atts.getValue("code");
			m_resultMsg = atts.getValue("msg");
		} else if("ch".equalsIgnoreCase(qName)) {
			chanList.add(Integer.parseInt(atts.getValue("num")));

			EPGChannel epgChannel = new EPGChannel();
			// Both the short and the long name take the call-sign attribute.
			String name = atts.getValue(CALL_SIGN);
			String longName = atts.getValue(CALL_SIGN);
			String serviceID;
			// The afsid attribute takes precedence, and stn is the fallback service id.
			if(atts.getValue(AFSID) != null) {
				serviceID = atts.getValue(AFSID);
			} else {
				serviceID = atts.getValue(STN);
			}

			epgChannel.setCsin(name);
			epgChannel.setName(longName);
			epgChannel.setAfsid(serviceID);
			epgChannel.setNumber(Integer.parseInt(atts.getValue("num")));
			// The first number is appended bare and later ones with a ", " prefix.
			if(TextUtils.isEmpty(commaSepValueBuilder)) {
				commaSepValueBuilder.append(epgChannel.getNumber());
			} else {
				commaSepValueBuilder.append(", " +epgChannel.getNumber());
			}
			// This parse-order index is overwritten by updateChannels once the list is sorted.
			epgChannel.setIndex(index++);
			boolean isLiveTv = false;
			// A missing lt attribute, or any value other than a case-insensitive "Y", gives "0".
			if (atts.getValue(IS_LIVETV) != null) {
				isLiveTv = "Y".equalsIgnoreCase(atts.getValue(IS_LIVETV));
			}
			epgChannel.setLiveTv(isLiveTv ? "1" : "0");
			MsvLog.i("FiosTV", CLASSTAG +  ":name-" + name + " longName-"+longName+" serviceID=" + serviceID+" Number "+epgChannel.getNumber());
			mFavChannelsTable.put(epgChannel.getNumber(), epgChannel);
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String value = null;
		// Each flag is cleared after its first text callback, so later text is not taken for the
		// same value.
		if (isXMLErrorCode) {
			value = new String(ch, start, length);

			errorCode = value;
			isXMLErrorCode = false;

		} else if (isErrorMsg) {
			value = new String(ch, start, length);
			isErrorMsg = false;
		} else if (isXMLResultCode) {
			value = new String(ch, start, length);
			resultCode = value;
			isXMLResultCode = false;
		} else if (isResultMsg) {
			value = new String(ch, start, length);
			isResultMsg = false;
		}
	}

	/**
	 * Called when element ends
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("brewPage".equalsIgnoreCase(localName)) {
			// The database is left untouched when any errorcode element appeared.
			if (!isErrorCode) {
				channelList = new ArrayList<EPGChannel>(mFavChannelsTable.values());
				updateChannels();
				if(stbId == null) {
					// Falls back to the signed-in profile's set-top box id when none was passed
					// in.
					stbId = FiosTVApplication.userProfile.getStbId();
				}
				if(mFavType == 9) {
					if(!channelList.isEmpty()) {
						// Old mappings are replaced only when this check returns true, and only
						// then is isFavUpdated set.
						if(dbAccess.getTVFavoriteList(stbId, mFavListType, channelList, commaSepValueBuilder)) {
							dbAccess.removeStbFavoriteChannelMapping(stbId,
									mFavListType);
							dbAccess.addFavoriteChannel(channelList, stbId, mFavListType);
							isFavUpdated = true;
						}
					} else {
						// An empty favorites list clears the stored mapping, and isFavUpdated
						// stays false.
						dbAccess.removeStbFavoriteChannelMapping(stbId,
								mFavListType);
					}
				}
			}
		}
	}

	/**
	 * Update the favoriteIndex for channels
	 */
	private void updateChannels() {
		// Sorts in EPGChannel's natural order, then numbers the channels 0 to n-1 in that order.
		Collections.sort(channelList);
		if(!channelList.isEmpty()) {
			int index = 0;
			for (EPGChannel epgChannel : channelList) {
				epgChannel.setIndex(index++);
			}
		}
	}

	public int getErrorCode() {
		// Returns 0 when no errorcode was seen or when its text is not an integer.
		int retErrorCode = 0;
		if (isErrorCode) {
			try {
				retErrorCode = Integer.parseInt(errorCode);
				MsvLog.e(CLASSTAG, "Error code received from server : " + retErrorCode);
			} catch (NumberFormatException e) {
				MsvLog.e(CLASSTAG, "Unknown error received from server:" + errorCode);
			}
		}
		return retErrorCode;
	}

	public int getResultCode() {
		// Returns 0 when no result element was seen or when its code is not an integer.
		int resultCodeRet = 0;
		if (isResultCode) {
			try {
				resultCodeRet = Integer.parseInt(resultCode);
				MsvLog.e(CLASSTAG, "Result code received from server : " + resultCodeRet);
			} catch (NumberFormatException e) {
				MsvLog.e(CLASSTAG, "Unknown error received from server:" + resultCode);
			}
		}
		return resultCodeRet;
	}

	public boolean isErrorCodeFound() {
		return isErrorCode;
	}

	public boolean isResultCodeFound() {
		return isResultCode;
	}
	
	public boolean isUpdated() {
		return isFavUpdated;
	}
}

/*
 * Turns a SAX stream of search results into SearchProgram objects, one per rt element, collected
 * in a list read through getResults. The rt start tag fills a new item from its attributes, and
 * only items whose db_key does not mark a folder get channel, airing time, rating and other
 * detail. Nested l1 and l2 elements give title and subtitle: their start tags reset a shared
 * buffer, characters appends to it, and their end tags copy it onto the item. The item is added to
 * the list when rt closes.
 */
package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.data.SearchProgram;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchProgramXmlHandler extends DefaultHandler {
	// ===========================================================
	// Constants
	// ===========================================================
	private static String TAG = SearchProgramXmlHandler.class.getSimpleName();

	/**
	 * ENTRY, LINE_1 and LINE_2 are element names; the rest name attributes read from the rt start
	 * tag.
	 */
	private static final String ENTRY = "rt";
	private static final String LINE_1 = "l1";
	private static final String LINE_2 = "l2";
	private static final String COUNT = "count";
	private static final String DB_KEY = "db_key";
	private static final String HAS_POSTER = "poster";
	private static final String FIOS_ID = "fiosId";
	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";
	private static final String CHANNEL_NUMBER = "channel";
	private static final String CHANNEL_NAME = "chName";
	private static final String AFSID = "afsid";
	private static final String TV_RATING = "tvRtg";
	private static final String FLAGS = "flgs";
	private static final String AIRING_REPEAT = "rpt";
	private static final String RATING = "rtg";
	private static final String GENRE = "gre";
	private static final String PRICE = "prc";
	private static final String DURATION = "len";
	private static final String HIERARCHY_ID = "huid";
	private static final String SERIES_ID = "sid";

	// ===========================================================
	// Fields
	// ===========================================================
	private boolean startEntry;
	private SearchProgram searchItem;
	private boolean line1, line2;
	/**
	 * One buffer serves both l1 and l2; it is reset at each of their start tags, so text from one
	 * does not leak into the other.
	 */
	private String lineValue = "";
	/**
	 * Never cleared, so it keeps the results of every document parsed with this handler.
	 */
	private final ArrayList<SearchProgram> searchResults;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SearchProgramXmlHandler() {
		searchResults = new ArrayList<SearchProgram>();
	}

	// ===========================================================
	// SAX Handler Callback functions
	// ===========================================================

	@Override
	public void startDocument() throws SAXException {
		MsvLog.i(TAG, "startDocument");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals(ENTRY)) {
			startEntry = true;
			searchItem = new SearchProgram();
			searchItem.setCount(atts.getValue(COUNT));
			searchItem.setDbKey(atts.getValue(DB_KEY));
			// Folder status decides which attributes are read; a folder keeps only count, db key
			// and its lines.
			searchItem.isFolder = isFolder(searchItem.getDbKey());
			if (!searchItem.isFolder) {
				searchItem.setFiosId(atts.getValue(FIOS_ID));
				searchItem.setSeriesID((atts.getValue(SERIES_ID)));
				searchItem.setChannelNumber(atts.getValue(CHANNEL_NUMBER));
				searchItem.setChannelName(atts.getValue(CHANNEL_NAME));
				searchItem.setActualServiceId(atts.getValue(AFSID));
				searchItem.setTvpg(atts.getValue(TV_RATING));
				searchItem.setFlags(atts.getValue(FLAGS));

				// One Calendar serves both times; setTimeInMillis changes only its instant, so
				// start and end are shown in that Calendar's time zone.
				Calendar c = CommonUtils.GetSTBTime(0L);
				
				long startTime = CommonUtils.parseTimeInMillis(atts.getValue(START_TIME));
				c.setTimeInMillis(startTime);
				// Abbreviated month, two-digit day, unpadded 12-hour hour, minutes and AM/PM; e.g.
				// 19:05 on 3 March gives "Mar 03, 7:05 PM" in an English locale.
				String pTime = String.format("%tb %td, %tl:%tM %Tp", c, c, c, c, c);
				searchItem.setProgramStartTime(pTime);
				
				long endTime = CommonUtils.parseTimeInMillis(atts.getValue(END_TIME));
				c.setTimeInMillis(endTime);
				pTime = String.format("%tb %td, %tl:%tM %Tp", c, c, c, c, c);
				searchItem.setProgramEndTime(pTime);
				searchItem.setStartTime(startTime);
				searchItem.setEndTime(endTime);
				searchItem.setNewAiring(atts.getValue(AIRING_REPEAT));
				searchItem.setRating(atts.getValue(RATING));
				searchItem.setHasPoster(atts.getValue(HAS_POSTER));
				searchItem.setGenre(atts.getValue(GENRE));
				searchItem.setPrice(atts.getValue(PRICE));
				searchItem.setRunningTime(atts.getValue(DURATION));
				searchItem.setHierarchyUid(atts.getValue(HIERARCHY_ID));
			}
		}
		// Line tags count only inside an entry; an l1 or l2 elsewhere is ignored.
		if (startEntry) {
			if (localName.equals(LINE_1)) {
				lineValue = "";
				line1 = true;
			} else if (localName.equals(LINE_2)) {
				lineValue = "";
				line2 = true;
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String chString = "";
		if (ch != null) {
			chString = new String(ch, start, length);
		}
		if (startEntry) {
			// Text can come in several chunks, so it is appended; e.g. "Star" and " Trek" give
			// "Star Trek".
			if (line1) {
				lineValue = lineValue.concat(chString);
			} else if (line2) {
				lineValue = lineValue.concat(chString);
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		MsvLog.i(TAG, "endDocument");
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (startEntry) {
			if (localName.equals(LINE_1)) {
				searchItem.setTitle(lineValue);
				line1 = false;

			} else if (localName.equals(LINE_2)) {
				searchItem.setSubtitle(lineValue);
				line2 = false;
			}

		}
		// Adding on the closing rt means the item already carries its title and subtitle when it
		// enters the list.
		if (localName.equals(ENTRY)) {
			startEntry = false;
			searchResults.add(searchItem);
		}
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public ArrayList<SearchProgram> getResults() {
		// Returns the handler's own list, not a copy, so caller changes show in the handler.
		return searchResults;
	}

	public boolean isFolder(String pKey) {
		// Case-sensitive check of the first two characters against 15 prefixes; e.g. "CH12" is a
		// folder and "EP12" is not. A null key is not a folder; a key shorter than two characters
		// makes charAt throw StringIndexOutOfBoundsException.
		if ((pKey != null)
				&& ((pKey.charAt(0) == 'P' && pKey.charAt(1) == 'T') || (pKey.charAt(0) == 'S' && pKey.charAt(1) == 'T')
						|| (pKey.charAt(0) == 'C' && pKey.charAt(1) == 'G') || (pKey.charAt(0) == 'C' && pKey.charAt(1) == 'H')
						|| (pKey.charAt(0) == 'G' && pKey.charAt(1) == 'E') || (pKey.charAt(0) == 'V' && pKey.charAt(1) == 'I')
						|| (pKey.charAt(0) == 'A' && pKey.charAt(1) == 'C') || (pKey.charAt(0) == 'T' && pKey.charAt(1) == 'I')
						|| (pKey.charAt(0) == 'D' && pKey.charAt(1) == 'T') || (pKey.charAt(0) == 'T' && pKey.charAt(1) == 'M')
						|| (pKey.charAt(0) == 'F' && pKey.charAt(1) == 'L') || (pKey.charAt(0) == 'T' && pKey.charAt(1) == 'S')
						|| (pKey.charAt(0) == 'T' && pKey.charAt(1) == 'A') || (pKey.charAt(0) == 'D' && pKey.charAt(1) == 'A')
						|| (pKey.charAt(0) == 'G' && pKey.charAt(1) == 'A')))
			return true;
		return false;

	}

}

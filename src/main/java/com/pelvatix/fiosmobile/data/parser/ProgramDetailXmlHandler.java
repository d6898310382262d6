/*
 * Collects program detail from a SAX stream: each air element becomes an airing on the Program
 * given to the constructor, while description, episode title, episode description and cast stay in
 * this handler and are read back through the getters after parsing. startElement raises one flag
 * per text element and resets its buffer, characters appends text while that flag is up, and
 * endElement lowers it and logs the value. startDocument must run first, because it creates the
 * cast set and the airings list that later callbacks write to.
 */
package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.HashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProgramDetailXmlHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================
	private Program program;
	/**
	 * characters tests these flags in the order description, episode title, episode description,
	 * cast, so only the first raised flag receives text.
	 */
	private boolean bdescription = false;
	private String m_pgmDescription;
	private boolean bEpiTitle = false;
	private boolean bEpiDesc = false;
	private String m_episode_title;
	private String m_episode_desc;
	private boolean bCast = false;
	/**
	 * A set, so a name that appears twice is kept once and the original order is lost.
	 */
	private HashSet<String> m_pgmCast;

	private static final String PROGRAM_AIR = "air";
	private static final String PROGRAM_DETAIL_DESCRIPTION = "description";
	private static final String PROGRAM_EPISODE_TITLE = "epi_title";
	private static final String PROGRAM_EPISODE_DESCRIPTION = "epi_description";
	private static final String PROGRAM_CAST = "cst";
	
	private static final String CLASSTAG = ProgramDetailXmlHandler.class.getSimpleName();

	// ===========================================================
	// Constructors
	// ===========================================================
	public ProgramDetailXmlHandler(Program pProgram) {
		program = pProgram;
	}

	// ===========================================================
	// SAX Handler Callback functions
	// ===========================================================

	@Override
	public void startDocument() throws SAXException {
		m_pgmCast = new HashSet<String>();
		// Replacing the list means each parse starts with no airings, whatever the Program held
		// before.
		program.futureAirings = new ArrayList<Program.FutureAiring>();
		program.futureAirings.clear();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals(PROGRAM_DETAIL_DESCRIPTION)) {
			bdescription = true;
			m_pgmDescription = "";
		} else if (localName.equals(PROGRAM_EPISODE_TITLE)) {
			bEpiTitle = true; 
			m_episode_title = "";
		} else if (localName.equals(PROGRAM_EPISODE_DESCRIPTION)) {
			bEpiDesc = true; 
			m_episode_desc = "";
		} else if (localName.equals(PROGRAM_CAST)) {
			bCast = true;
		} else if (localName.equals(PROGRAM_AIR)) {
			// Each air element yields one airing from its chl, end and start attributes; other
			// attributes are ignored, and a missing one is left unset by this loop.
			Program.FutureAiring futureAiring = program.new FutureAiring();
			int nAttrLength = atts.getLength();
			for(int i=0; i<nAttrLength; i++)
			{
				//channel number
				if(("chl".equals(atts.getLocalName(i))))
					futureAiring.ch = atts.getValue(i);
				//end time
				else if(("end".equals(atts.getLocalName(i))))
					futureAiring.end = atts.getValue(i);
				//start time
				else if(("start".equals(atts.getLocalName(i))))
					futureAiring.start = atts.getValue(i);	
			}
			program.futureAirings.add(futureAiring);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		MsvLog.i(CLASSTAG, "endDocument");
		
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (bdescription) {
			// Text can arrive in several chunks, so the buffer is appended to; e.g. chunks "Late "
			// and "Show" give "Late Show".
			String chString = "";
			if(ch!=null)
				chString = new String(ch, start, length);
			if (bdescription) {
				m_pgmDescription = m_pgmDescription.concat(chString);
			}
		} else if (bEpiTitle) {
			String chString = "";
			if(ch!=null)
				chString = new String(ch, start, length);
			m_episode_title = m_episode_title.concat(chString);
		} else if (bEpiDesc) {
			String chString = "";
			if(ch!=null)
				chString = new String(ch, start, length);
			m_episode_desc = m_episode_desc.concat(chString);
		} else if (bCast) {
			String chString = "";
			// Each cast chunk becomes its own entry unless it is empty or starts with a newline or
			// tab, which skips whitespace-led chunks such as indentation.
			if ((ch!=null) && (length > 0) && (ch[start] != '\n') && (ch[start] != '\t'))
				chString = new String(ch, start, length);
			if(chString.length() > 0)
				m_pgmCast.add(chString);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals(PROGRAM_DETAIL_DESCRIPTION)) {
			// Lowering the flag stops later text, such as whitespace after the closing tag, from
			// being appended.
			bdescription = false;
			MsvLog.v("FiosTV", " " + CLASSTAG
					+ " m_pgmDescription = " + m_pgmDescription);
		} else if (localName.equals(PROGRAM_EPISODE_TITLE)) {
			bEpiTitle = false;
			MsvLog.v("FiosTV", " " + CLASSTAG
					+ " Episode-title = " + m_episode_title);
		} else if (localName.equals(PROGRAM_EPISODE_DESCRIPTION)) {
			bEpiDesc = false;
			MsvLog.v("FiosTV", " " + CLASSTAG
					+ " Episode-desc = " + m_episode_desc);
		} else if (localName.equals(PROGRAM_CAST)) {
			bCast = false;
			MsvLog.v("FiosTV", " " + CLASSTAG + " Cast = "
					+ m_pgmCast);
		}
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public String getDescription() {
		// Null if no description element was parsed; the episode getters behave the same way.
		return m_pgmDescription;
	}

	public String getCast() {
		String strCast = "";		
		// Puts ", " after every name but the last; the loop leaves i at the final index, which
		// gets no separator. E.g. {"Ann","Bo"} gives "Ann, Bo" or "Bo, Ann", since set order is
		// not fixed; an empty or never-created set gives "".
		if ((m_pgmCast != null) && ( ! m_pgmCast.isEmpty()) )
		{
			String[] strCastArr = new String[m_pgmCast.size()];
			m_pgmCast.toArray(strCastArr);
			int i;
			for(i = 0; i < strCastArr.length - 1 ; i++)
				strCast = strCast.concat(strCastArr[i]).concat(", ");
			strCast = strCast.concat(strCastArr[i]);
		}
		return strCast;
	}

	public String getEpisodeTitle() {
		return m_episode_title;
	}

	public String getEpisodeDescription() {
		return m_episode_desc;
	}
}

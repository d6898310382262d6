/*
 * SAX handler that reads a result code and a message, buffering each element's text and storing it
 * when a matching element closes.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookmarkXmlHandler extends DefaultHandler {

	private static final int MAX_STRING_BUFFER_SIZE = 128;
	/**
	 * Stays -1 until an intResultCode element with text is parsed.
	 */
	private int m_resultCode = -1;
	/**
	 * 128 is only the starting capacity; the buffer grows for longer text.
	 */
	private StringBuffer m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	private String strMessage;

	public BookmarkXmlHandler() {
	}

	public String getStrMessage() {
		// Returns an empty string instead of null when no strMessage element with text was seen.
		return (strMessage == null) ? new String("") : strMessage;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		m_elementData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		m_elementData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Empty elements return here, so they leave values stored earlier untouched.
		if (m_elementData == null || m_elementData.length() == 0) {
			// empty field
			return;
		}

		if ("intResultCode".equals(localName)) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, including digits
			// with surrounding whitespace.
			m_resultCode = Integer.parseInt(m_elementData.toString());
		} else if ("strMessage".equals(localName)) {
			strMessage = m_elementData.toString();
		}
	}

	/**
	 * @return the m_resultCode
	 */
	public int getResultCode() {
		return m_resultCode;
	}
}

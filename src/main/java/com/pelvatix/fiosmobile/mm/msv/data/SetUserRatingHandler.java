/*
 * SAX handler for a set-rating reply that keeps the result code and the average user rating. Each
 * element start clears the buffer and endElement reads the two known fields from it.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SetUserRatingHandler extends DefaultHandler
{
	private static final int MAX_STRING_BUFFER_SIZE = 128;
	/**
	 * Stays -1 unless an intResultCode element with text is read.
	 */
	private int m_resultCode = -1;
	private StringBuffer m_elementData;
	private String averageUserRating;
	public String getAverageUserRating() {
		// Never returns null: with no averageUserRating element it gives an empty string.
		return averageUserRating==null? new String(""):averageUserRating;
	}

	public SetUserRatingHandler() {
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException 
	{
		m_elementData.setLength(0);
	}

	@Override
	public void characters(char[] chars, int start, int length) 
	{
		m_elementData.append(chars, start, length); 
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	{
		// handle when field is blank and current element is last
		if(null == m_elementData || 0 == m_elementData.length()) 
		{
			return;
		}
		if("intResultCode".equals(localName))
		{
			m_resultCode = Integer.parseInt(m_elementData.toString());
		}
		else if("averageUserRating".equals(localName))
		{
			averageUserRating = m_elementData.toString();
		}
		
	}
	
	public int getResultCode()
	{
		return m_resultCode;
	}
}

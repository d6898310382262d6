/*
 * SAX handler that fills one UserUVProfile, created in the constructor, from a registration reply.
 * Every element start clears the text buffer, and endElement parses the fields it knows into the
 * profile.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UVRegistrationXMLHandler extends DefaultHandler 
{

	private StringBuffer m_Data; 
	
	private UserUVProfile userUVProfile ;
	
	public UVRegistrationXMLHandler() 
	{
		m_Data = new StringBuffer(); 
		userUVProfile = new UserUVProfile();
	}
	

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
		{
		// Clearing here keeps earlier elements' text out of the next value.
		m_Data.setLength(0); 
			
		}
	
		@Override
		public void characters(char[] chars, int start, int length) {
			m_Data.append(chars, start, length); 
		}

		
		@Override
		public void endElement(String uri, String localName, String qName) 
		{
			 if ("intResultCode".equals(localName)) 
			 {
				 // Counts and the result code are read with Integer.parseInt on the element's full
				 // text.
				 userUVProfile.setResultCode(Integer.parseInt(m_Data.toString()));
			 }
			 else if ("strMessage".equals(localName)) 
			 {
				 userUVProfile.setResultMessage(m_Data.toString());
			 }
			 else if("IsUVAccount".equals(localName))
			 {
				 // Boolean.parseBoolean gives true only for true in any case; every other text,
				 // empty included, gives false.
				 userUVProfile.setUvAccount(Boolean.parseBoolean(m_Data.toString()));
			 }
			 else if("UVPurchaseCount".equals(localName))
			 {
				 userUVProfile.setUvPurchaseCount(Integer.parseInt(m_Data.toString()));
			 }
			 else if("UVFiosPurchaseCount".equals(localName))
			 {
				 userUVProfile.setUvFiosPurchaseCount(Integer.parseInt(m_Data.toString()));
			 }
			 else if("IsDMAccount".equals(localName))
			 {
				 userUVProfile.setDMAAccount(Boolean.parseBoolean(m_Data.toString()));
			 }
		}

		/**
		 * Returns the same profile object that endElement filled in place.
		 */
		public UserUVProfile getUserUVProfile() 
		{
			return userUVProfile;
		}
}

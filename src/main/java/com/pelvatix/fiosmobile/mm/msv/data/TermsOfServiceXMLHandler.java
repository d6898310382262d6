/*
 * SAX handler for a terms-of-service reply that uses boolean flags to know which element's text is
 * being read. startElement raises a flag for UserTOS, intResultCode, and strTOSStatus when it is
 * inside UserTOS. characters reads the acceptance or the result code while a flag is up, and
 * endElement lowers the flags.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TermsOfServiceXMLHandler extends DefaultHandler {
	
	private static final String ENTRY = "UserTOS";
	private static final String TOS_STATUS = "strTOSStatus";
	private static final String RESULT_CODE = "intResultCode";
	
	private boolean entryChars;
	private boolean strTOSStatusChars;
	
	private boolean isTOSAccepted = false;
	private boolean isResultCodeChars = false;
	
	/**
	 * Stays 0 unless intResultCode text is parsed.
	 */
	private int m_resultCode=0;
	
   public TermsOfServiceXMLHandler() {
		
		MsvLog.v("MSV_TOS", "TOS CREATED");
	}
	
	public boolean getTOSStatus() {
		return isTOSAccepted;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
			{
		
			if(localName.equals(ENTRY)) 
			{
				entryChars = true;
			} 
			else if(localName.equals(RESULT_CODE)) 
			{
				isResultCodeChars = true;
			} 
			// The status flag can only be raised inside a UserTOS element, so a strTOSStatus
			// elsewhere is ignored.
			if(entryChars==true)
			{
				if(localName.equals(TOS_STATUS)) 
				{
					strTOSStatusChars = true;
				}
			}
		    
		}
		
		@Override
		public void characters(char[] chars, int start, int length) {
			if(chars != null) 
			{
				String text =  new String(chars, start, length);
				
				// Text is passed through CommonUtils.translateHttpChar before it is compared or
				// parsed.
				text = CommonUtils.translateHttpChar(text);
				
				if(entryChars == true)
				{
					if(strTOSStatusChars==true)
					{
						// Y in any case means accepted; any other text sets false.
						if(text.equalsIgnoreCase("Y"))
							isTOSAccepted = true;
						else
							isTOSAccepted = false;
					}
				}
				else if(isResultCodeChars == true) {
					// Reached only outside UserTOS, because the entry branch is tested first.
					m_resultCode = Integer.parseInt(text.toString());

				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) 
		{
			if(localName.equals(ENTRY)) {
				entryChars = false;
			} 
			else if(localName.equals(TOS_STATUS)) {
				strTOSStatusChars = false;
			} 
			if(localName.equals(TOS_STATUS)) {
				strTOSStatusChars = false;
			} 
			else if(localName.equals(RESULT_CODE)) 
			 {
				 isResultCodeChars = false;
			 }
			
		}
		
public int getResultCode()
{
	return m_resultCode;
}
}

/*
 * SAX handler for the device-list XML: each profile element with non-empty profile, stbId and
 * deviceModel values adds one pair to the static StbIdList lists, which startDocument empties
 * first. Text inside the errorcode and errormsg elements is captured for getErrorCode and
 * getErrorMsg.
 */
package com.vz.android.service.mira.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***************************************************************************
 * XML parser for device xml response
 * 
 *
 ***************************************************************************/

public class StbXMLHandler extends DefaultHandler {

	private boolean isErrorCode;
	private boolean isErrorMsg;

	private int error_code;
	private String error_msg;

	private String PROFILE = "profile";

	private String ERROR_CODE = "errorcode";
	private String ERROR_MSG = "errormsg";
	
	private String stbId;
	public static String devModel;
	
	StbIdList stblist = null;
	String profileID = null;
	/**
	 * Numbers replacement profile names; starts at 1 per handler instance, since startDocument
	 * does not reset it.
	 */
	int count = 1;

/***************************************************************************
 * This method resets the STB & Profile Id lists before parsing
 *
 ***************************************************************************/
	@Override
	public void startDocument() throws SAXException
	{
		stblist = new com.vz.android.service.mira.util.StbIdList();
		stbId = "";
		
		if (stblist.getStbIDListLength() != 0){
    		stblist.clearStbIdList();
    	}
		if (stblist.getProfileIDListLength() != 0){
    		stblist.clearProfileIDList();
    	}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
	{
		if (localName.equals(PROFILE))
		{
			// The profile id is the value of the first attribute, whatever its name.
			profileID = atts.getValue(0);
			
			for(int i=0;i<atts.getLength();i++){
				// stbId is not cleared between profile elements, so it must come before
				// deviceModel in the attribute list, or the previous element's value or the empty
				// start value is paired.
				if (atts.getLocalName(i).equals("stbId")){
					stbId = atts.getValue(i);			
				}
				else if (atts.getLocalName(i).equals("deviceModel")){

					devModel = atts.getValue(i);
					if (devModel!=null && !devModel.isEmpty() && stbId!=null && !stbId.isEmpty() && profileID!=null && !profileID.isEmpty() ){
						// A profile id equal to its stbId, ignoring case, is replaced by "STB"
						// plus the counter, giving STB1, then STB2 for the next such profile.
						if (profileID.equalsIgnoreCase(stbId)){
							stblist.setProfileIDList("STB"+count);
					    	count++;
						}
						else{
							stblist.setProfileIDList(profileID);
						}
						stblist.setStbIDList(stbId);
					}
				}
			}
		}
		
		else if (localName.equals(ERROR_CODE))
		{
			isErrorCode = true;

		} else if (localName.equals(ERROR_MSG)) 
		{
			isErrorMsg = true;

			error_msg = "";
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chString = "";
		if (ch != null) {
			chString = new String(ch, start, length);
		}

		if (isErrorCode) {
			// Non-numeric text makes Integer.valueOf throw NumberFormatException, which ends the
			// parse and reaches the caller's catch.
			error_code = Integer.valueOf(chString);
		}
		if (isErrorMsg) {
			// Text may arrive in several chunks, so it is appended to the message reset at the
			// start tag.
			error_msg = error_msg.concat(chString);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (localName.equals(ERROR_CODE)) {
			isErrorCode = false;

		} else if (localName.equals(ERROR_MSG)) {
			isErrorMsg = false;
		}

	}

	public int getErrorCode() {
		return error_code;
	}

	public String getErrorMsg() {
		return error_msg;
	}

}

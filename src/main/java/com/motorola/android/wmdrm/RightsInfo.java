/*
 * Parses a rights XML string in the constructor with a namespace-aware pull parser and keeps the
 * rental values it finds. Each start tag name is upper-cased and matched to XMLTag. Text events
 * are applied to the most recently opened tag. Fields keep their defaults until matching text
 * appears. Parser and I/O errors are logged, and the values read so far are kept.
 */
package com.motorola.android.wmdrm;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RightsInfo {
	
	private boolean bRentalFlag = false;
	private String strRentalType = "DEFAULT";
	/**
	 * Stay -1 unless the XML supplies a play window or duration.
	 */
	private long lngPlayWindow = -1;
	private long lngPlayDuration = -1;
	private long lngExpiration = 0;
	
	private String xmlName = null;
	private String xmlText = null;
	
	public RightsInfo(String xml) {
		try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            XMLTag xmlTag = null;
            
            xpp.setInput(new StringReader(xml));
            
            int eventType = xpp.getEventType(); 
            while (eventType != XmlPullParser.END_DOCUMENT) { 
             if (eventType == XmlPullParser.START_DOCUMENT) { 
             } else if (eventType == XmlPullParser.END_DOCUMENT) { 
             } else if (eventType == XmlPullParser.START_TAG) { 
            	 xmlName = xpp.getName();
            	 xmlName = xmlName.toUpperCase();
            	 // E.g. play_window maps to PLAY_WINDOW; an unknown name throws
            	 // IllegalArgumentException, which the catch blocks below do not handle.
            	 xmlTag = Enum.valueOf(XMLTag.class, xmlName);
             } else if (eventType == XmlPullParser.END_TAG) { 
             } else if (eventType == XmlPullParser.TEXT) { 
            	 xmlText = xpp.getText();
            	 switch (xmlTag) {
            	 case RENTAL_FLAG:
            		// Boolean.valueOf is true only for "true" in any case; any other text gives
            		// false.
            		bRentalFlag = Boolean.valueOf(xmlText);
            		break;
            	 case RENTAL_TYPE:
	            	strRentalType = xmlText;
	            	break;
            	 case PLAY_WINDOW:
	            	// Non-numeric text throws NumberFormatException, which escapes the
	            	// constructor.
	            	lngPlayWindow = Long.valueOf(xmlText);
	            	break;
            	 case PLAY_DURATION:
	            	lngPlayDuration = Long.valueOf(xmlText);
	            	break;
	            case EXPIRATION:
	            	lngExpiration = Long.valueOf(xmlText);
	            	break;
        		default:
        			break;
            	 }
             } else if (eventType == XmlPullParser.TEXT) {
            	 if (xpp.isWhitespace()) {
            		 xpp.next();
            	 }
             }
            	 eventType = xpp.next(); 
            }
		} catch (XmlPullParserException e) {
        	MsvLog.d("FiosTV", e.getMessage());
        } catch (IOException e) {
        	MsvLog.d("FiosTV", e.getMessage());
        }
	}
	
	/**
	 * Returns the primitive flag boxed as a Boolean.
	 */
	public Boolean getRentalFlag() {
		return bRentalFlag;
	}
	
	public String getRentalType() {
		return strRentalType;
	}

	public long getPlayWindow() {
		return lngPlayWindow;
	}
	
	public long getPlayDuration() {
		return lngPlayDuration;
	}

	public long getExpiration() {
		return lngExpiration;
	}
	
	/**
	 * Constant names are the upper-cased element names expected in the XML.
	 */
	private enum XMLTag {
		RIGHTSINFO,
		FILE,
		RENTAL_FLAG,
		RENTAL_TYPE,
		PLAY_WINDOW,
		PLAY_DURATION,
		EXPIRATION,
	}

}

/*
 * Handles a message carrying a device-list response: a non-zero arg1 is only logged, while arg1 0
 * means m.obj holds the XML text. The text is parsed with StbXMLHandler, which fills the static
 * StbIdList lists as a side effect, and when the parse reports error code 0 those lists are
 * written to the DataStore. Parse failures and non-zero error codes are logged and nothing is
 * stored.
 */
package com.vz.android.service.mira.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.wifios.kave.db.DataStore;
import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.IVzMobileRemoteServiceImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/***************************************************************************
 * This class parses the XML response with the STB list
 * and stores the STB and profile ids 
 * 
 *
 ***************************************************************************/
public class StbIdListHandler extends Handler {

	protected String         CLASSTAG       = "StbIdListHandler";

	private VzMobileRemoteLogger log            = IVzFiOSMobileRemoteService.log;
	/**
	 * Context and DataStore are fetched once, when the handler is created, from the service's
	 * static accessor.
	 */
	private Context mCtx = IVzMobileRemoteServiceImpl.getContext(); 
	private DataStore dStore   = DataStore.getInstance(mCtx);


/***************************************************************************
 * This method is a default handler of Message received
 * 
 ***************************************************************************/
	@Override
	public void handleMessage(Message m)
	{
		Message msg            = Message.obtain();
		InputStream is         = null;

		/** Check the communication status (0 = success) */
		if(m.arg1 != 0){         
			log.debug("StbIdListHandler :: handleMessage() - NOT SSO.SUCCESS");
			switch (m.arg1) {
			case 100:
				log.debug("StbIdListHandler :: handleMessage()- Connection error: " + (String) m.obj);
				break;
			case 200:
				log.debug("StbIdListHandler :: handleMessage()- error_timeout");
				break;
			case 300:
				log.debug("StbIdListHandler :: handleMessage()- Server not available, please try again later.");
				break;
			default:
				log.debug("StbIdListHandler :: handleMessage()- Connection error, please try again later.");
				break;
			}         
		} else {
			// m.obj must be the XML as a String; it is encoded as UTF-8 because parseXmlSax
			// decodes its stream as UTF-8.
			String stb =  (String)m.obj;
			try {
				is = new ByteArrayInputStream(stb.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			/** The response xml is parsed using SAX Parser and retrieve the Stb Ids from the XML */
			try{

				StbXMLHandler xmlHandler = new StbXMLHandler();
				parseXmlSax(is, xmlHandler);          
				// error_code stays 0 when the XML has no errorcode element, so such a response
				// counts as a success and is stored.
				int error_code = xmlHandler.getErrorCode();

				String error_msg = null;
				/** Parsing of xml is success */
				switch(error_code){
					case 0:
						log.debug("StbIdListHandler :: handleMessage()- parse SUCCESS. call storeStbListToDatabase()");
						storeStbListToDatabase();
						break;

					// Codes 1, 2 and any other value all log the parser's error message and store
					// nothing.
					case 1:
						error_msg = xmlHandler.getErrorMsg();
						log.error("StbIdListHandler :: handleMessage() - parse Failed. error_msg:"+ error_msg);
						break;
					case 2:
						error_msg = xmlHandler.getErrorMsg();
						log.error("StbIdListHandler :: handleMessage() - parse Failed. error_msg:"+ error_msg);
						break;
					default:
						error_msg = xmlHandler.getErrorMsg();
						log.error("StbIdListHandler :: handleMessage() - parse Failed. error_msg:"+ error_msg);
						msg.obj = "Error. Please try again.";
				}
			}catch(Exception e)
			{
				/** Unable to parse XML response */
				log.error("StbIdListHandler :: handleMessage() - Parsing Failed "+ e.toString());
			}
		}
	}

	/**
	 * Reads the whole stream into a string, one line at a time with a newline after each, closes
	 * it, then parses that string with hb as the content handler. A null stream or handler is only
	 * logged and nothing is parsed; read or parse exceptions are printed and rethrown to the
	 * caller.
	 */
	public void parseXmlSax(InputStream is, ContentHandler hb)
			throws Exception 
	{
		if(is == null){
			log.error("StbIdListHandler :: parseXmlSax() - XML is empty");
		}
		else{
            if(hb != null){
				try {

					SAXParserFactory spf   = SAXParserFactory.newInstance();
					SAXParser        sp    = spf.newSAXParser();
					XMLReader        xr    = sp.getXMLReader();
					String line            = "";

					// Never resolve external entities from the response
					xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
					xr.setContentHandler(hb);
					StringBuffer sb        = new StringBuffer();
					BufferedReader reader  = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					is.close(); // Close stream once it is read.
					xr.parse(new InputSource(new StringReader(sb.toString())));
				} catch (Exception e) {
					e.printStackTrace();  
					throw e;
				}
			}else
				log.error("StbIdListHandler :: parseXmlSax() - Hanlder is invalid");
		}
	}

/***************************************************************************
 * This method stores the Profile ID and Stb ID in dataStore
 * 
 ***************************************************************************/
        
	public void storeStbListToDatabase(){

		// A fresh instance is enough because the lists are static: it reads what StbXMLHandler
		// stored during the parse just finished.
		StbIdList stbList = new StbIdList();
		
		
		int stbIdLen = stbList.getStbIDListLength();
		int profileIDSize = stbList.getStbIDListLength();
		
		ArrayList<String> stbListDetails = new ArrayList<String>();
		
		log.debug("StbIdListHandler :: storeStbListToDatabase() :: Total no. of STB IDs : " + stbIdLen);
		log.debug("StbIdListHandler :: storeStbListToDatabase() :: Total no. of profile IDs : " + profileIDSize);

		
		// Nothing is written when no STB ids were parsed.
		if (stbIdLen > 0 && profileIDSize > 0 && stbIdLen == profileIDSize)
		{
	        // Passes both static lists, in the order the profile elements were parsed, to the
	        // DataStore.
	        dStore.addOrUpdateAllStbId(stbList.getStbIDList(),stbList.getProfileIDList());
	        
		}	
	}	 
}

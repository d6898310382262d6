/*
 * Builds the XML request body for a content-list service, sends it by HTTP POST, and turns the XML
 * reply into a list of MovieAdItem objects with a SAX handler. getPostData wraps the caller's
 * parameters and the shared static header values into an MSVApp document prefixed with
 * strInputXML=. sendHttpPostRequest hands that body to FiosWebUtils only when a connection is
 * present. parseStream makes a fresh handler and feeds the reply through it. During the parse,
 * startElement opens a new item and clears the text buffer, characters collects text, and
 * endElement copies that text into the current item by element name.
 */
package com.pelvatix.fiosmobile.mm.ads;

import android.content.Context;
import android.os.Message;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FeaturedAdLib extends DefaultHandler{

	/********************************************************************
												Public Variables
	 ********************************************************************/

	public static final String	LOGTAG							= "MSV";
	public static final int	GETCONTENTLISTBYCATEGORYID	= 0;
	public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 503;
	public static final String ERROR_MESSAGE_SERVICE_UNAVAILABLE = "Requested Service is Unavailable...";
	public static final int	SUCCESS						= 0;
	public static final int	ERROR_GENERAL				= 598;
	public static final int	ERROR_TIMEOUT			= 408;
	public static final int	ERROR_UNKNOWN_HOST			= 300;
	public static final int SOCKET_TIMEOUT = 60000;
	public static final int CONNECTION_TIMEOUT = 60000;
	/**
	 * Sent as PageCount in every paged request built by getPostData; no caller parameter can
	 * change it.
	 */
	public static final int MaxPageCount = 40;
	/**
	 * These four values go into the header of every request body; they are public and not final,
	 * so a change applies to all later requests.
	 */
	public static String tokenId = "1001";
	public static String domain = "DNET";
	public static String transId="trans_12";
	public static String accespoint="BB001";


	/********************************************************************
												Private Variables
	 ********************************************************************/
	private static String[] event = {
										"GETALLCONTENTLISTBYCATEGORYID",
										"GETRECOMMENDATIONBYCONTENTID"
									};
 	/**
 	 * Parallel to event: the event name at index i selects the element name at the same index that
 	 * wraps params[1].
 	 */
 	private static String[] requestParam = {
										"categoryID",
										"contentItemID"
									};
	private Context				context												= null;
	/**
	 * Items are appended in document order, and parseStream returns this list itself.
	 */
	private ArrayList<MovieAdItem> ads = new ArrayList<MovieAdItem>();
	private String				url													= "";
	private boolean				useProxy;
	private String				cookie;
	// Stores XML data of a nested element
	protected StringBuffer		m_elementData;
	// Initial buffer size for the nested element text data
	private static final int	MAX_STRING_BUFFER_SIZE								= 128;
	/**
	 * The item that endElement writes into. It stays set after its element closes, so field
	 * elements outside any item go to the last one opened; a field before the first item opens
	 * finds it null.
	 */
	private MovieAdItem			m_adItem;

	/********************************************************************
	 						FeaturedAdLib
	 ********************************************************************/

	public FeaturedAdLib(Context _context) {
		this.context = _context;
		// One buffer is reused for every element; startElement clears it, so it holds only text
		// read since the last opening tag.
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}

	/********************************************************************
 							 getPostData
	 ********************************************************************/
	public static String getPostData(String[] params) {
		// Expected layout: [0] event name, [1] category or content ID, [2] page index, [3] media
		// format filter, [4] sort order, [5] sort column, [6] MPAA filter, optional [7] content
		// type. params[0] is read before the null check below, so params must be non-null and
		// non-empty. Values are concatenated without XML escaping.
		StringBuffer urlBuffer = new StringBuffer("strInputXML=");

		urlBuffer.append("<MSVApp>");
		urlBuffer.append("<Event>"+params[0]+"</Event>");
		urlBuffer.append("<tokenID>"+tokenId+"</tokenID>");
		urlBuffer.append("<User>");
			urlBuffer.append("<strUserID></strUserID>");
			urlBuffer.append("<strDomain>"+domain+"</strDomain>");			
		urlBuffer.append("</User>");
		urlBuffer.append("<TransactionInfo>");
			urlBuffer.append("<strTransactionID>"+transId+"</strTransactionID>");
			urlBuffer.append("<strAccessPoint>"+accespoint+"</strAccessPoint>");			
		urlBuffer.append("</TransactionInfo>");

		// With fewer than seven entries only the header is sent: for example
		// {"GETRECOMMENDATIONBYCONTENTID"} yields just Event, tokenID, User and TransactionInfo.
		if(params != null && params.length >= 7)
		{
			urlBuffer.append("<pageDetails>");
				urlBuffer.append("<PageIndex>"+params[2]+"</PageIndex>");
				urlBuffer.append("<PageCount>"+MaxPageCount+"</PageCount>");
				urlBuffer.append("<sortOrderType>"+params[4]+"</sortOrderType>");
				urlBuffer.append("<sortColumn>"+params[5]+"</sortColumn>");
			urlBuffer.append("</pageDetails>");


			// An event matching neither entry omits the ID element but still sends page details
			// and filters.
			if(params[0].equals(event[0]))
			{
				urlBuffer.append("<"+requestParam[0]+">"+params[1]+"</"+requestParam[0]+">");
			}else if(params[0].equals(event[1]))
			{
				urlBuffer.append("<"+requestParam[1]+">"+params[1]+"</"+requestParam[1]+">");
			}

			// ratingType is fixed and ratingValue is always sent empty; only the format and MPAA
			// filters come from the caller.
			urlBuffer.append("<MediaFilterTypes><mediaFormatFilter>" + params[3]
					+ "</mediaFormatFilter><ratingType>AverageRating</ratingType><ratingValue>"
					+ "</ratingValue><filterRatingMPAA>" + params[6]
					+ "</filterRatingMPAA></MediaFilterTypes>");
			
			// ContentType is added only when an eighth entry exists and is not empty.
			if(params.length > 7 && !"".equals(params[7]))
			    urlBuffer.append("<ContentType>"+params[7]+"</ContentType>");	
		}
		
		urlBuffer.append("</MSVApp>");	
		String postData = urlBuffer.toString();
		return postData;
	}

	/********************************************************************
					 sendHttpPostRequest
	 ********************************************************************/
	public static Message sendHttpPostRequest(String url, String body,
			boolean requestZipped, int taskID) {
		Message message = null;
		try 
		{
			// When offline no request is made and null is returned; any exception is logged and
			// also yields null, so callers must handle a null Message.
			if (CommonUtils.isConnectedToInternet()) 
			{
				message = FiosWebUtils.sendHttpPostRequest (url, body,
					2, null, requestZipped, false);
			}
		} catch (Exception e) {	
			MsvLog.v(LOGTAG, "  errorCode:" + ERROR_GENERAL + e.getMessage());
		}
		return message;
	}

	/********************************************************************
			 		startElement
	 ********************************************************************/
	public void startElement(String namespaceURI, String localName,
			  String qName, Attributes atts) throws SAXException {
			// localName is filled because parseStream makes the factory namespace-aware; a
			// non-aware parser could leave it empty and match nothing.
			if ("contentDetails".equals(localName) || "WatchListDetails".equals(localName))
			{
				 // Create a new Movie AdItem whenever a <contentDetails> or <WatchListDetails> element opens
				 m_adItem = new MovieAdItem();
				 // Each item gets its own ImageView built from the stored context. Blackout starts
				 // inactive and the media item ID empty until the reply says otherwise.
				 m_adItem.view  = new ImageView(context);
				 m_adItem.setBlackOutActive(false);
				 m_adItem.setContentMediaItemID("");
				 if(ads != null)
					 ads.add(m_adItem);
			}
			// Reset element data buffer with every new element
			m_elementData.setLength(0);
	}
	/********************************************************************
			 		characters
	 ********************************************************************/
	public void characters(char[]ch, int start, int length) {
		 // Append characters read from the given array to element data buffer
		 m_elementData.append(ch, start, length);
	}
	/********************************************************************
			 		endElement
	 ********************************************************************/
		public void endElement(String uri, String localName, String qName) {
			// Nested element finished, store the accumulated character data before moving on
			if(m_elementData == null || m_elementData.length() == 0){
				// Elements with no text are skipped, so an empty field keeps the item's default
				// value.
				return;
			}
			
			if ("contentTitle".equals(localName))
			{
				m_adItem.setTitle(m_elementData.toString());
			}
			else if ("contentItemID".equals(localName))
			{
				m_adItem.setContentItemId(m_elementData.toString());
			}
			else if ("purchaseSDProductID".equals(localName))
			{
				m_adItem.setPurchaseSDProductId(m_elementData.toString());
			}
			
			else if ("contentDescription".equals(localName))
			{
				m_adItem.setDescription(m_elementData.toString());
			}
			else if ("genres".equals(localName))
			{
					m_adItem.setGenres(m_elementData.toString());
			}
			else if ("userRating".equals(localName))
			{
				// parseFloat throws NumberFormatException on non-numeric text, which ends the
				// whole parse; "4.5" is stored, while "7" or "-1" is silently ignored.
				float value = Float.parseFloat(m_elementData.toString());

				// Only ratings in the range 0..5 are accepted
				if(value >= 0 && value <= 5)
				    m_adItem.setRating(value);
			}
			else if("contentThumbnailUrl".equals(localName))
			{
				String url = m_elementData.toString();
				if (!(url.startsWith("http://") || url.startsWith("https://")))
					url = "http://" + url;
					
				m_adItem.setProductThumbnailUrl(url);
			}
			else if ("contentSmallImgUrl".equals(localName))
				{
					String url =  m_elementData.toString();
					if (!(url.startsWith("http://") || url.startsWith("https://")))
					url = "http://" + url;
					m_adItem.setProductSmallImgUrl(url);
				}
			else if ("contentLargeImgUrl".equals(localName))
				{
					String url =  m_elementData.toString();
					if (!(url.startsWith("http://") || url.startsWith("https://")))
						url = "http://" + url;
					m_adItem.setProductLargeImgUrl(url);
				}
			else if ("ratingMPAA".equals(localName))
				m_adItem.setMpaaType(m_elementData.toString());

			else if ("runtimeMinutes".equals(localName))
				m_adItem.setLength (getDurationInMins(m_elementData.toString()));

			else if ("contentRIMPreviewUrl".equals(localName))
				m_adItem.setContentPreviewUrl(m_elementData.toString());
			
			else if ("contentFlashPreviewUrl".equals(localName))
				m_adItem.setContentPreviewHDUrl(m_elementData.toString());
			else if ("releaseDate".equals(localName))
				m_adItem.setYear(m_elementData.toString());
			else if ("purchaseSDPrice".equals(localName))
    			{	
				m_adItem.setPurchaseSDPrice(m_elementData.toString());
				
    			}
			else if ("purchaseHDPrice".equals(localName))
    			{
				m_adItem.setPurchaseHDPrice(m_elementData.toString());
    			    			}
			else if ("purchaseHDProductID".equals(localName))
				m_adItem.setPurchaseHDProductId(m_elementData.toString());
			else if ("actors".equals(localName))
    			m_adItem.setCast(m_elementData.toString());
			else if ("directors".equals(localName))
    			m_adItem.setDirector(m_elementData.toString());
			else if ("rentalSDProductID".equals(localName))
    			m_adItem.setRentSDProductID(m_elementData.toString());
			else if ("rentalSDPrice".equals(localName))
    			m_adItem.setRentSDPrice(m_elementData.toString());
			else if ("rentalHDProductID".equals(localName))
				m_adItem.setRentHDProductID(m_elementData.toString());
			else if ("rentalHDPrice".equals(localName))
				m_adItem.setRentHDPrice(m_elementData.toString());
			else if ("dtmCreateDate".equals(localName))
				m_adItem.setDtmCreateDate(m_elementData.toString());
			else if ("rentalViewingWindow".equals(localName))
					m_adItem.setRentalViewingWindow(Integer.parseInt(m_elementData.toString()));
			else if ("strBOStartDate".equals(localName))
				m_adItem.setBlackOutStartDate(m_elementData.toString());
			else if ("strBOEndDate".equals(localName))
				m_adItem.setBlackOutEndDate(m_elementData.toString());
			else if ("strBOReason".equals(localName))
				m_adItem.setBlackOutReason(m_elementData.toString());
			else if ("strBOIndicator".equals(localName))
			{
				// Only Y, in any case, sets true; "N", "yes" or any other text sets false.
				if ("Y".equalsIgnoreCase(m_elementData.toString()))
					m_adItem.setBlackOutIndicatorStatus(true);
				else
					m_adItem.setBlackOutIndicatorStatus(false);
				
			}
			else if ("strIsBOActive".equals(localName))
			{
				if ("Y".equalsIgnoreCase(m_elementData.toString()))
					m_adItem.setBlackOutActive(true);
				else
					m_adItem.setBlackOutActive(false);
				
			}
			else if ("strContentType".equals(localName))
			{
				m_adItem.setContentType(m_elementData.toString());
			}
			
		}
		
	 /**
	  * A new handler per call means no item or buffer state is shared between parses.
	  */
	 public static  ArrayList<MovieAdItem> parseStream(Context context, InputStream stream) throws IOException, SAXException, ParserConfigurationException
	 {
	        FeaturedAdLib parser = new FeaturedAdLib(context);
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        spf.setNamespaceAware(true);
	        // Do not resolve external entities from the received XML
	        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        xr.setContentHandler(parser);
	        // A parse or read failure propagates as SAXException or IOException, and items already
	        // built are not returned.
	        xr.parse(new InputSource(stream));
	        
	        return parser.ads;  
	 	}

	/**
	 * Converts an "H:MM" runtime into total minutes as a string, returning an empty string when
	 * the input is null, empty or has no colon.
	 */
	public static String getDurationInMins(String runtimeMinutes)
	{
		String duration = "";
		
	
		if (runtimeMinutes != null && runtimeMinutes.length() > 0)
		{
			// substring(0) returns the whole string. Only the first two fields count: "1:30:15"
			// gives 90, seconds dropped; "95" has one field and gives "".
			String[] arrayhrMinSec = runtimeMinutes.substring(0).split(":");
			if (arrayhrMinSec.length > 1)
			{
				// Non-numeric parts such as "1:xx" throw NumberFormatException to the caller,
				// which during parsing ends the parse.
				duration = String.valueOf(Integer.parseInt(arrayhrMinSec[0])*60 + Integer.parseInt(arrayhrMinSec[1]));
			}	
			else
				duration = "";
		}
		else
		{
			duration = "";
		}		

		return duration;
	}
}

/*
 * Parses a search-results XML response into product objects and appends them, in document order,
 * to a list the caller supplies and reads after parsing. Each program element's start creates a
 * new TVEpisodeProduct with default values, adds it to the list at once and sets its type from the
 * cluster attributes. Every element start clears one shared text buffer, characters fills it, and
 * endElement writes that text to the matching field of the most recent product. Child fields
 * therefore need their enclosing program element to have started first, and the total result count
 * is kept apart for getSearchResultCount.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * MSV Search Results XML handler
 */
public class SearchResultsXmlHandler extends DefaultHandler 
{	
	/**
	 * Tag passed to MsvLog for this handler's warnings.
	 */
	private static final String CLASSTAG = "SearchResultsXmlHandler";
	/**
	 * Text of the element being read; cleared at every element start, so only leaf elements see
	 * just their own text.
	 */
	private StringBuffer m_elementData;
	private static final int MAX_STRING_BUFFER_SIZE = 128;
	private TVEpisodeProduct product;
	/**
	 * Stays -1 until a total_count element parses as an int.
	 */
	private int searchResultCount = -1;
	/**
	 * Turned on by the first total_count so that element ends the else-if chain; a later
	 * total_count matches no branch and is ignored.
	 */
	private boolean bStrMessage = false;
	/**
	 * Taken from the latest program element; null when that element has no clustered_result
	 * attribute.
	 */
	private String clustered_Result = "";
	/**
	 * Used as a regular expression by String.split, and it holds no characters that are special in
	 * regex syntax.
	 */
	private static final String splitParam = "####";
	private String seasonId;
	/**
	 * Collects the text of every string element in the whole response, whichever program it sits
	 * in.
	 */
	private List<String> tempIDs = new ArrayList<String>();
	private final List<Product> productList;
	
	public SearchResultsXmlHandler(List<Product> productList) 
	{
		this.productList = productList;
		// Emptied so that after parsing the list holds only this response's products.
		productList.clear();
		// 128 is only the starting capacity; the buffer grows as text is appended.
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException 
	{
		if("program".equals(localName)) 
		{
			// Defaults of rating 0, MPAA NR and content type MOV stay on the product unless the
			// matching elements appear with non-empty text.
			product = new TVEpisodeProduct();
			product.setRating(0.0f);
			product.setMpaaType("NR");
			product.setContentType("MOV");
			if(null != productList) 
			{
				// Added before its fields are read, so the list entry is filled in later through
				// the same reference.
				productList.add(product);
			}
			if(atts != null)
			{
				String cluster_Type =  atts.getValue("cluster_type");
				clustered_Result =  atts.getValue("clustered_result");
				// Only clustered programs get a type here, case-insensitively: cluster_type TI
				// gives Series, TIS gives Season, and anything else, null included, gives Unknown.
				if(clustered_Result != null && "Y".equalsIgnoreCase(clustered_Result))
				{
					product.setProductType(("TI".equalsIgnoreCase(cluster_Type)) ? 
							"Series" : ("TIS".equalsIgnoreCase(cluster_Type) ? 
									"Season" : "Unknown"));
				}
			}
		}
		// Runs for every element, not only program, so each element starts with an empty buffer.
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
			MsvLog.w(CLASSTAG, "endElement return empty");
			return;
		}
		
		if("total_count".equals(localName))
		{
		  try
		  {
			// If parsing fails, the count keeps its earlier value, -1 when none was read.
			searchResultCount = Integer.parseInt(m_elementData.toString());
		  }
		  catch(NumberFormatException e)
		  {
			MsvLog.w(CLASSTAG, "Exception occured while parsing total search results...");
		  }
		}
		
        if("total_count".equals(localName)
				   && !bStrMessage)
	    {
	        bStrMessage = true;
	    }
		else if("item_id".equals(localName)) 
		{
			product.setContentItemId(m_elementData.toString());
		}
		else if("title".equals(localName)) 
		{
			product.setTitle(m_elementData.toString());
		}
		else if("description".equals(localName)) 
		{
			product.setDescription(m_elementData.toString());
		}
		else if("genres_display".equals(localName)) 
		{
			product.setGenres(m_elementData.toString());
		}
		else if("user_rating".equals(localName)) 
		{
			float rating = Float.parseFloat(m_elementData.toString());
			// Ratings outside 0 to 5 are dropped: 4.5 is set, while 7 leaves the default 0.
			if(rating >= 0 && rating <=5)
				product.setRating(rating);
		}
		else if("content_thumbnail_url".equals(localName)) 
		{
			// Each of the three image URLs goes through CommonUtils.checkUrl before it is stored.
			product.setProductThumbnailUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if("content_small_url".equals(localName)) 
		{
			product.setProductSmallImgUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if("content_large_url".equals(localName)) 
		{
			product.setProductLargeImgUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if("mpaa_rating".equals(localName)) 
		{
			product.setMpaaType(m_elementData.toString());
		}
		else if("release_date".equals(localName)) 
		{
			product.setYear(m_elementData.toString());
		}
		else if("content_preview_url".equals(localName)) 
		{
			product.setContentPreviewUrl(m_elementData.toString());
		}
		else if("run_time".equals(localName)) 
		{
			String totalTimeStr = null;
			// The raw run_time text is converted by CommonUtils.getDurationInMins and stored as a
			// string.
			totalTimeStr = CommonUtils.getDurationInMins((m_elementData.toString()));
			product.setLength(totalTimeStr);
		}
		else if("purchaseSdPrice".equals(localName)) 
		{
			product.setPurchaseSDPrice(m_elementData.toString());
		}
		else if("purchaseSdProductId".equals(localName)) 
		{
			product.setPurchaseSDProductId(m_elementData.toString());
		}
		else if("purchaseHdPrice".equals(localName)) 
		{
			product.setPurchaseHDPrice(m_elementData.toString());
		}
		else if("purchaseHdProductId".equals(localName)) 
		{
			product.setPurchaseHDProductId(m_elementData.toString());
		}
		else if("rentalSdPrice".equals(localName)) 
		{
			product.setRentSDPrice(m_elementData.toString());
		}
		else if("rentalSdProductId".equals(localName)) 
		{
			product.setRentSDProductID(m_elementData.toString());
		}
		else if("rentalHdPrice".equals(localName)) 
		{
			product.setRentHDPrice(m_elementData.toString());
		}
		else if("rentalHdProductId".equals(localName)) 
		{
			product.setRentHDProductID(m_elementData.toString());
		}
		else if("isHD".equals(localName))
		{
			product.setIsHD(m_elementData.toString());
		}
		else if("casts_display".equals(localName)) 
		{
			product.setCast(m_elementData.toString());
		}
		else if("directors_display".equals(localName)) 
		{
			product.setDirector(m_elementData.toString());
		}
		else if("media_item_ids".equals(localName)) 
		{
			product.setContentMediaItemID(m_elementData.toString());
		}
		else if("strBOStartDate".equals(localName)) 
		{
			product.setBlackOutStartDate(m_elementData.toString());
		}
		else if("strBOEndDate".equals(localName)) 
		{
			product.setBlackOutEndDate(m_elementData.toString());
		}
		else if("strBOReason".equals(localName)) 
		{
			product.setBlackOutReason(m_elementData.toString());
		}
		else if("strBOIndicator".equals(localName)) 
		{
			// Only Y, in any case, means true; every other non-empty value sets false.
			// strIsBOActive below follows the same rule.
			if("Y".equalsIgnoreCase(m_elementData.toString()))
				product.setBlackOutIndicatorStatus(true);
			else
				product.setBlackOutIndicatorStatus(false);
		}
		else if("strIsBOActive".equals(localName)) 
		{
			if("Y".equalsIgnoreCase(m_elementData.toString()))
				product.setBlackOutActive(true);
			else
				product.setBlackOutActive(false);
		}
		else if("content_type".equals(localName))
		{
			String contentType = m_elementData.toString();
			product.setContentType(contentType);
			// MOV always makes a Movie; other content types set the type only when the program's
			// clustered_result was N, so clustered Series or Season types from the attributes are
			// kept.
			if("MOV".equalsIgnoreCase(contentType))
			{
				product.setProductType("Movie");
			}
			 else if("N".equalsIgnoreCase(clustered_Result))
			 {
				 // TVS or TVShow gives Episode, MOVIE gives Movie, and anything else gives
				 // Unknown, all case-insensitively.
				 product.setProductType(("TVS".equalsIgnoreCase(contentType) 
						 				|| "TVShow".equalsIgnoreCase(contentType)) ? 
					"Episode" : ("MOV".equalsIgnoreCase(contentType) 
							|| "MOVIE".equalsIgnoreCase(contentType)) ? 
									 "Movie" : "Unknown");
			 }
		}
		else if("seriesId".equals(localName))
		{
			product.setSeriesId(m_elementData.toString());
		}
		else if("epi_title".equals(localName))
		{
			product.setEpisodeName(m_elementData.toString());
		}
		else if("seriesName".equals(localName))
		{
			product.setSeriesName(m_elementData.toString());
		}
		else if("SeasonID".equals(localName))
		{
			// Stored on the handler, not on the product.
			seasonId = m_elementData.toString();
		}
		else if("season".equals(localName))
		{
			product.setSeason(m_elementData.toString());
		}
		else if("org_air_date".equals(localName))
		{
			product.setOriginalAirDate(m_elementData.toString());
		}
		else if("episode_id".equals(localName))
		{
			// The same text fills both the episode id and the episode number.
			product.setEpisodeId(m_elementData.toString());
			product.setEpisodeNumber(m_elementData.toString());
		}
		else if("episodeNumber".equals(localName))
		{
			// episode number is taken from episode_id
		}
		else if("seasonSynopsis".equals(localName))
		{
			product.setSeasonSynopsis(m_elementData.toString());
		}
		else if("string".equals(localName))
		{
			tempIDs.add(m_elementData.toString());
		}
		else if("content_flashpreview_url".equals(localName))
		{
			// Writes the same field as content_preview_url, so whichever of the two elements ends
			// later wins.
			product.setContentPreviewUrl(m_elementData.toString());
		}
		else if("providers".equals(localName))
		{
			product.setProviders(m_elementData.toString());
		}
		else if("pid_paid".equals(localName))
		{
			// Expects text such as a####b, which splits into pid a and paid b; both parts must be
			// present for index 1.
			String[] splitpidPaid = splitStringPidPaid(m_elementData.toString());
			product.setPid(splitpidPaid[0]);
			product.setPaid(splitpidPaid[1]);
		}
		else if("tv_rating".equals(localName))
		{
			product.setRatingTV(m_elementData.toString());
		}
		else if("strOfferType".equals(localName)){
			// Only an exact SUB sets the flag; no branch here ever sets it back to false.
			if("SUB".equals(m_elementData.toString())){
				product.setSubscription(true);
			}
		}
		else if("strSubscriptionSDProductId".equals(localName))
		{
			product.setSubscriptionSDProductId(m_elementData.toString());
		}
		else if("strSubscriptionHDProductId".equals(localName))
		{
			product.setSubscriptionHDProductId(m_elementData.toString());
		}
		else if("subscriptionType".equals(localName))
		{
			product.setSubscriptionType(m_elementData.toString());
		}
		else if("subscriptionName".equals(localName))
		{
			product.setSubscriptionName(m_elementData.toString());
		}
		else if("subscriptionStartDate".equals(localName))
		{
			product.setSubscriptionStartDate(m_elementData.toString());
		}
		else if("subscriptionEndDate".equals(localName))
		{
			product.setSubscriptionEndDate(m_elementData.toString());
		}
		else if("channelType".equals(localName))
		{
			// Appended for each channelType element, so one product can collect several channels.
			product.addSubscriptionChannel(m_elementData.toString());
		}
	}
	
	private String[] splitStringPidPaid(String pidPaid)
	{
		String splitpidPaid[] = pidPaid.split(splitParam);
		return splitpidPaid;
	}

	/**
	 * Returns -1 when the response had no parsable total_count.
	 */
	public int getSearchResultCount()
	{
		return searchResultCount;
	}
	
}

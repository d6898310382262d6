/*
 * Turns a SAX event stream of content listings into MyLibraryProduct objects. Each contentDetails
 * or WatchListDetails start tag creates a product with default values and appends it to the
 * caller's list. characters gathers element text into one shared buffer, which each start tag
 * clears. endElement then copies that text into the field of the current product chosen by the tag
 * name. The result code and total count are kept on the handler itself and read after parsing
 * through getStrMessage, getResultCode and getTotalCount. Nothing here resets strMessage,
 * totalCount or inUserRatings, so they carry over if one instance parses more than one document.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryProductsXMLHandler extends DefaultHandler
{

	/**
	 * Starting capacity of the element buffer only; StringBuffer grows past it for longer text
	 * such as descriptions, so it is not a length limit.
	 */
	private static final int MAX_STRING_BUFFER_SIZE = 128;

	/**
	 * Holds all text since the latest start tag, because it is cleared only at start tags; at a
	 * parent's end tag it therefore holds the last child's text plus any text after it.
	 */
	protected StringBuffer m_elementData;
	/**
	 * Holds the intResultCode text; getStrMessage returns it and getResultCode parses it.
	 */
	protected String strMessage;
	/**
	 * The caller's own list, filled in place; it is null only with the package-private
	 * constructor, where products are still created but not kept.
	 */
	protected final List<MyLibraryProduct> m_productList;
	/**
	 * Target of every product field; it is replaced at each contentDetails or WatchListDetails
	 * start, so later fields go to the newest product.
	 */
	protected MyLibraryProduct m_product;
    /**
     * Set at the userRatings start tag and cleared at its end tag; while it is false, a userRating
     * tag sets the product rating.
     */
    private boolean inUserRatings = false;
    /**
     * Parsed from strTotalCount; stays 0 if that tag is missing or empty.
     */
    private int totalCount = 0;


	// Without a product list; no element buffer is allocated
	CategoryProductsXMLHandler()
	{
		m_productList = null;
	}

	// Constructor.
	public CategoryProductsXMLHandler(final List<MyLibraryProduct> productList)
	{
		// Stored by reference, so products appear in the caller's list while parsing is still
		// running.
		m_productList = productList;
		m_elementData = new StringBuffer(MAX_STRING_BUFFER_SIZE);
	}

	public int getTotalCount()
	{
		return this.totalCount;
	}

	/**
	 * Returns private variable "strMessage"
	 * 
	 * @return value of "strMessage" as String
	 */
	public String getStrMessage()
	{
		// Before any intResultCode is parsed this returns an empty string rather than null.
		return strMessage == null ? new String("") : strMessage;
	}

	/**
	 * Called by parser for every tag start
	 * 
	 * @param namespaceURI
	 *            - Namespace URI
	 * @param localName
	 *            - Element tag without colon
	 * @param qName
	 *            - Element tag with colon
	 * @param atts
	 *            - Field name and value
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Both tags start one product record. The defaults are set before any child fields arrive,
		// so absent or empty children leave rating 0.0, MPAA "NR" and content type "MOV".
		if ("contentDetails".equals(localName)
				|| "WatchListDetails".equals(localName))
		{
			m_product = new MyLibraryProduct();
			m_product.setRating(0.0f);
			m_product.setMpaaType("NR");
			m_product.setContentType("MOV");
			// Added at the start tag rather than the end tag, so list order follows document
			// order.
			if(m_productList != null) m_productList.add(m_product);

		}
        // track the userRatings tag so that userRating values nested in it are skipped
        if ("userRatings".equals(localName)) {
            inUserRatings = true;
        }
		
		// setting the variable with empty string on each start tag
		m_elementData.setLength(0);

	}

	/**
	 * Called by parser for each chunk of character data
	 * 
	 * @param chars
	 *            - character array
	 * @param start
	 *            - offset
	 * @param length
	 *            - length of the character
	 */
	@Override
	public void characters(char[] chars, int start, int length)
	{
		// SAX may split one element's text across several calls; appending joins the pieces, e.g.
		// "Star" then " Wars" yields "Star Wars".
		m_elementData.append(chars, start, length);
	}


	/**
	 * Called by parser for every tag end
	 * 
	 * @param uri
	 *            - Namespace URI
	 * @param localName
	 *            - Element tag without colon
	 * @param qName
	 *            - Element tag with colon
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{

		// An element with no text changes no product field, so empty values never overwrite the defaults
		// set at the product's start tag.
		if (m_elementData == null || 0 == m_elementData.length())
		{
			// An empty userRatings element, or one whose last child had no text, ends with an
			// empty buffer, so the flag must be cleared on this path too. Otherwise later
			// userRating values outside userRatings would be skipped.
			if ("userRatings".equals(localName)) {
				inUserRatings = false;
			}

			return;
		}


		// Tag names match exactly and are case-sensitive, and unlisted tags are ignored. Product
		// branches write to m_product, so they expect a contentDetails or WatchListDetails start
		// tag to have come first.
		if ("contentTitle".equals(localName))
		{
			m_product.setTitle(m_elementData.toString());
		}
		else if ("intResultCode".equals(localName))
		{
			strMessage = m_elementData.toString();
		}
		else if("strTotalCount".equals(localName))
		{
			// Integer.parseInt throws NumberFormatException for non-integer text, e.g. "12 " with
			// a trailing space.
			this.totalCount = Integer.parseInt(m_elementData.toString());
		}
		else if("contentItemID".equals(localName))
		{
			m_product.setContentItemId(m_elementData.toString());
		}
		else if ("purchaseSDProductID".equals(localName))
		{
			m_product.setPurchaseSDProductId(m_elementData.toString());
		}
		else if ("contentDescription".equals(localName))
		{
			m_product.setDescription(m_elementData.toString());
		}
		else if ("genres".equals(localName))
		{
			m_product.setGenres(m_elementData.toString());
		}
        else if ("userRatings".equals(localName)) {
            inUserRatings = false;
        }
        else if ("userRating".equals(localName) && !inUserRatings)           // userRating values inside userRatings are not parsed
        {
            // Float.parseFloat throws NumberFormatException on non-numeric text. Values outside 0
            // to 5 inclusive are dropped: "4.5" sets 4.5, but "7" keeps the previous rating.
            final float rating = Float.parseFloat(m_elementData.toString());
            if (rating >= 0.0f && rating <= 5.0f) {
                m_product.setRating(rating);
            }

        }	else if ("contentThumbnailUrl".equals(localName))
		{
			// Image URLs pass through CommonUtils.checkUrl before storage; the preview URLs
			// further down are stored as received.
			m_product.setProductThumbnailUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if ("contentSmallImgUrl".equals(localName))
		{
			m_product.setProductSmallImgUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if ("contentLargeImgUrl".equals(localName))
		{
			m_product.setProductLargeImgUrl(CommonUtils.checkUrl(m_elementData.toString()));
		}
		else if ("ratingMPAA".equals(localName))
		{
			m_product.setMpaaType(m_elementData.toString());
		}
		else if ("runtimeMinutes".equals(localName))
		{
			// Runtime text is converted by CommonUtils.getDurationInMins instead of being stored
			// raw.
			m_product.setLength(CommonUtils.getDurationInMins(m_elementData.toString()));
		}
		else if ("contentRIMPreviewUrl".equals(localName))
		{
			m_product.setContentPreviewUrl(m_elementData.toString());
		}
		else if ("contentFlashPreviewUrl".equals(localName))
		{
			m_product.setContentPreviewHDUrl(m_elementData.toString());
		}

		else if ("releaseDate".equals(localName))
		{
			m_product.setYear(m_elementData.toString());
		}
		else if ("purchaseSDPrice".equals(localName))
		{
			m_product.setPurchaseSDPrice(m_elementData.toString());
		}
		else if ("purchaseHDPrice".equals(localName))
		{
			m_product.setPurchaseHDPrice(m_elementData.toString());
		}
		else if ("purchaseHDProductID".equals(localName))
		{
			m_product.setPurchaseHDProductId(m_elementData.toString());
		}
		else if ("isHD".equals(localName))
		{
			m_product.setIsHD(m_elementData.toString());
		}
		else if ("actors".equals(localName))
		{
			m_product.setCast(m_elementData.toString());
		}
		else if ("directors".equals(localName))
		{
			m_product.setDirector(m_elementData.toString());
		}
		else if ("providers".equals(localName))
		{
			m_product.setProviders(m_elementData.toString());
		} else if ("rentalSDProductID".equals(localName)) {
			m_product.setRentSDProductID(m_elementData.toString());
		} else if ("rentalSDPrice".equals(localName)) {
			m_product.setRentSDPrice(m_elementData.toString());
		} else if ("rentalHDProductID".equals(localName)) {
			m_product.setRentHDProductID(m_elementData.toString());
		} else if ("rentalHDPrice".equals(localName)) {
			m_product.setRentHDPrice(m_elementData.toString());
		} else if ("dtmCreateDate".equals(localName)) {
			m_product.setDtmCreateDate(m_elementData.toString());
		} else if ("rentalViewingWindow".equals(localName)) {
			// Integer.parseInt throws NumberFormatException when the window text is not an
			// integer.
			m_product.setRentalViewingWindow(Integer.parseInt(m_elementData.toString()));
		} else if ("strBOStartDate".equals(localName)) {
			m_product.setBlackOutStartDate(m_elementData.toString());
		} else if ("strBOEndDate".equals(localName)) {
			m_product.setBlackOutEndDate(m_elementData.toString());
		} else if ("strBOReason".equals(localName)) {
			m_product.setBlackOutReason(m_elementData.toString());
		} else if ("strBOIndicator".equals(localName)) {
			// Case-insensitive: "Y" or "y" sets true and any other non-empty text sets false; an
			// empty element leaves the field untouched because of the early return.
			if ("Y".equalsIgnoreCase(m_elementData.toString())) {
				m_product.setBlackOutIndicatorStatus(true);
			} else {
				m_product.setBlackOutIndicatorStatus(false);
			}
		} else if ("strIsBOActive".equals(localName)) {
			if ("Y".equalsIgnoreCase(m_elementData.toString())) {
				m_product.setBlackOutActive(true);
			} else {
				m_product.setBlackOutActive(false);
			}
		} else if ("strContentType".equals(localName)) {
			m_product.setContentType(m_elementData.toString());
		} else if ("strOfferType".equals(localName)) {
			// Case-sensitive, unlike the "Y" checks. "SUB" marks a subscription with offer type 2;
			// anything else, including "sub", gives offer type 1 and leaves the subscription flag
			// as it was.
			if("SUB".equals(m_elementData.toString())){
				m_product.setSubscription(true);
                m_product.setOfferType(2);
			}else {
                m_product.setOfferType(1);
			}
		}
		else if ("strSubscriptionSDProductId".equals(localName)) {
			m_product.setSubscriptionSDProductId(m_elementData.toString());
		} else if ("strSubscriptionHDProductId".equals(localName)) {
			m_product.setSubscriptionHDProductId(m_elementData.toString());
		} else if ("strSubscriptionType".equals(localName)) {
			m_product.setSubscriptionType(m_elementData.toString());
		} else if ("strSubscriptionName".equals(localName)) {
			m_product.setSubscriptionName(m_elementData.toString());
		} else if ("strSubscriptionStartDate".equals(localName)) {
			m_product.setSubscriptionStartDate(m_elementData.toString());
		} else if ("strSubscriptionEndDate".equals(localName)) {
			m_product.setSubscriptionEndDate(m_elementData.toString());
		} else if ("strChannelType".equals(localName)) {
			// Adds rather than sets, so several strChannelType elements within one product
			// accumulate.
			m_product.addSubscriptionChannel(m_elementData.toString());
		}else if ("dtmContentUpdateDate".equals(localName)) {
			m_product.setContentUpdateDate(m_elementData.toString());
		}
	}

	public int getResultCode()
	{
		// Parses the stored intResultCode text; Integer.parseInt throws NumberFormatException when
		// no code was parsed (null) or the text is not an integer.
		return Integer.parseInt(strMessage);
	}
}

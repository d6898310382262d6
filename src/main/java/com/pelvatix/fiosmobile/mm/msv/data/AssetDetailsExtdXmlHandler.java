/*
 * SAX handler that turns AssetDetailsExtnd XML entries into MyLibraryProduct objects gathered in
 * one list. startElement clears the text buffer, starts a new product at each entry and raises the
 * flag that matches the child element. characters accumulates that element's text and stores it
 * through the setter picked by the raised flag. endElement lowers the flag again and, when the
 * entry closes, appends the product. The parser must drive these callbacks in document order, and
 * getContentList is read once parsing is done.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AssetDetailsExtdXmlHandler extends DefaultHandler {
	/**
	 * Log tag, used by startDocument.
	 */
	private final String TAG = AssetDetailsExtdXmlHandler.class.getSimpleName();
	/**
	 * Element names are compared with localName, not qName, in every callback. A parser that is
	 * not namespace aware can report an empty localName, and then none of these names would match.
	 */
	private static final String AssetDetails_ENTRY = "AssetDetailsExtnd";
	private static final String Content_ITEMID = "mediaID";
	private static final String Content_TYPE = "strContentType";
	private static final String Content_OFFERTYPE = "strOfferType";
	private static final String Content_TITLE = "mediaTitle";
	private static final String Content_NAME = "mediaName";
	private static final String Content_DESCP = "mediaDescription";
	private static final String Content_THUMBNAILURL = "mediaThumbnailUrl";
	private static final String Content_PREVIEWURL = "mediaPreviewUrl";
	private static final String Content_USERRATING = "userRating";
	private static final String Content_MPAARATING = "ratingMPAA";
	private static final String Content_RUNTIME = "runtimeMinutes";
	private static final String Content_MEDIAALTCODE = "mediaAltcode";
	private static final String Content_RELEASEDATE = "releaseDate";
	private static final String Content_ACTORS = "actors";
	private static final String Content_DIRECTORS = "directors";
	private static final String Content_GENRES = "genres";
	private static final String Content_STRPIDPAID = "strPIDPAID";
	private static final String Content_PROVIDERS = "providers";
	private static final String Content_SMALLIMGURL = "mediaSmallImgUrl";
	private static final String Content_LARGEIMGURL = "mediaLargeImgUrl";
	

	/**
	 * Created as a Vector in the constructor. Each closed entry is appended in document order, and
	 * the getter hands out this same list.
	 */
	private List<MyLibraryProduct> m_contentList;
	/**
	 * The product being built between an entry's start and end tags. It is replaced by a fresh
	 * object at each entry start.
	 */
	private MyLibraryProduct m_content;
	/**
	 * Incremented once per appended entry, so it tracks the list size.
	 */
	private int numEntries = 0;
	/**
	 * Text of the current element. It is cleared at every start tag and grows across chunked
	 * characters calls.
	 */
	private final StringBuilder m_text = new StringBuilder();
	/**
	 * Set between an entry's start and end tags. characters writes to m_content only while this is
	 * true.
	 */
	private boolean assetEntry;
	/**
	 * One flag per child element, raised at its start tag and lowered at its end tag, so
	 * whitespace between elements is never assigned to a field.
	 */
	private boolean itemIdChars;
	private boolean typeChars;
	private boolean offerChars;
	private boolean titleChars;
	private boolean nameChars;
	private boolean descpChars;
	private boolean thumbnailChars;
	private boolean previewChars;
	private boolean userRatingChars;
	private boolean mpaaChars;
	private boolean runtimeChars;
	private boolean mediaAltCodeChars;
	private boolean releaseChars;
	private boolean actorsChars;
	private boolean directorsChars;
	private boolean genreChars;
	private boolean strPidChars;
	private boolean providersChars;
	private boolean smallImgUrlChars;
	private boolean largeImgUrlChars;
	


	//additional
	private boolean mediaIdChars;
	private boolean hdIDChars;
	private boolean sdIDChars;
	private boolean hdPriceChars;
	private boolean sdPriceChars;


	/**
	 * Default Constructor initializes variables
	 */
	public AssetDetailsExtdXmlHandler() {
		m_contentList = new Vector<MyLibraryProduct>();
	}


	@Override
	public void startDocument() throws SAXException {
		MsvLog.i(TAG, "startDocument");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
		// Clearing the buffer first keeps text from the previous element, or whitespace between
		// elements, out of this element's value.
		m_text.setLength(0);
		if (localName.equals(AssetDetails_ENTRY)) {
			assetEntry = true;
			// A new product per entry keeps one entry's values out of the next. Child elements
			// outside any entry are ignored because assetEntry is false then.
			m_content = new MyLibraryProduct();
		}

		if (assetEntry) {

			// The entry's own name matches none of these child names, so only child elements raise
			// a flag.
			if (localName.equals(Content_ITEMID)) {
				itemIdChars = true;
			} else if (localName.equals(Content_TYPE)) {
				typeChars = true;
			} else if (localName.equals(Content_OFFERTYPE)) {
				offerChars = true;
			} else if (localName.equals(Content_TITLE)) {
				titleChars = true;
			} else if (localName.equals(Content_NAME)) {
				nameChars = true;
			} else if (localName.equals(Content_DESCP)) {
				descpChars = true;
			} else if (localName.equals(Content_THUMBNAILURL)) {
				thumbnailChars = true;
			} else if (localName.equals(Content_PREVIEWURL)) {
				previewChars = true;
			} else if (localName.equals(Content_USERRATING)) {
				userRatingChars = true;
			} else if (localName.equals(Content_MPAARATING)) {
				mpaaChars = true;
			} else if (localName.equals(Content_RUNTIME)) {
				runtimeChars = true;
			} else if (localName.equals(Content_MEDIAALTCODE)) {
				mediaAltCodeChars = true;
			} else if (localName.equals(Content_RELEASEDATE)) {
				releaseChars = true;
			} else if (localName.equals(Content_ACTORS)) {
				actorsChars = true;
			} else if (localName.equals(Content_DIRECTORS)) {
				directorsChars = true;
			} else if (localName.equals(Content_GENRES)) {
				genreChars = true;
			} else if (localName.equals(Content_STRPIDPAID)) {
				strPidChars = true;
			} else if (localName.equals(Content_PROVIDERS)) {
				providersChars = true;
			} else if (localName.equals(Content_SMALLIMGURL)) {
				smallImgUrlChars = true;
			} else if (localName.equals(Content_LARGEIMGURL)) {
				largeImgUrlChars = true;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (ch != null) {
			// SAX may deliver one element's text in several chunks. Appending to the buffer and
			// then storing the whole buffer each time leaves the full value after the last chunk:
			// chunks "Ab" and "cd" set the title first to "Ab", then to "Abcd".
			m_text.append(ch, start, length);
			String text = m_text.toString();
			// The accumulated text passes through CommonUtils.translateHttpChar before any setter
			// receives it.
			text = CommonUtils.translateHttpChar(text);
			if (assetEntry) {
				// Flags are tested in this order, and startElement raises at most one flag per
				// element, so a single setter runs per call.
				if (itemIdChars) {
					m_content.setMediaId(text);

				} else if (typeChars) {
					m_content.setContentType(text);

				} else if (offerChars) {
					// Only the exact, case-sensitive text SUB sets the subscription flag and offer
					// type 2. Any other text gives offer type 1, including a first partial chunk
					// such as "SU", which the complete text then overrides.
					if (text != null && "SUB".equals(text)) {
						m_content.setSubscription(true);
						m_content.setOfferType(2);
					} else {
						m_content.setOfferType(1);
					}
				} else if (titleChars) {
					m_content.setTitle(text);

				} else if (nameChars) {
					m_content.setName(text);

				} else if (descpChars) {
						m_content.setDescription(text);

		        } else if (thumbnailChars) {
		        	// Thumbnail, preview, small-image and large-image URLs go through
		        	// CommonUtils.checkUrl before being stored.
		        	m_content.setProductThumbnailUrl(CommonUtils.checkUrl(text));

		        } else if (previewChars) {
					m_content.setContentPreviewUrl( CommonUtils.checkUrl(text));

		        } else if (userRatingChars) {
		        	// Float.valueOf throws NumberFormatException on text that is not a number, and
		        	// characters does not catch it.
		        	m_content.setRating(Float.valueOf(text));

		        } else if (mpaaChars) {
		        	m_content.setMpaaType(text);

		        } else if (runtimeChars) {
		        	// Runtime text is converted by CommonUtils.getDurationInMins instead of being
		        	// stored as is.
		        	m_content.setLength(CommonUtils.getDurationInMins(text));

		        } else if (mediaAltCodeChars) {
		        	m_content.setContentItemId(text);

		        } else if (releaseChars) {
		        	m_content.setYear(text);

		        }else if (actorsChars) {
		        	m_content.setCast(text);
		        } else if (directorsChars) {
		        	m_content.setDirector(text);
		        } else if (genreChars) {
		        	m_content.setGenres(text);
		        } else if (strPidChars) {
		        	m_content.setStrPIDPAID(text);
		        } else if (mediaIdChars) {
		        	m_content.setContentMediaItemID(text);
		        } else if (sdPriceChars) {
		        	m_content.setPurchaseSDPrice(text);
		        } else if (sdIDChars) {
		        	m_content.setPurchaseSDProductId(text);
		        } else if(providersChars){
		        	m_content.setProviders(text);
		        } else if (hdPriceChars) {
		        	m_content.setPurchaseHDPrice(text);
		        } else if (hdIDChars) {
		        	m_content.setPurchaseHDProductId(text);
		        } else if (smallImgUrlChars) {
		        	m_content.setProductSmallImgUrl( CommonUtils.checkUrl(text));
		        } else if (largeImgUrlChars) {
		        	m_content.setProductLargeImgUrl( CommonUtils.checkUrl(text));
		        }
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (m_contentList != null) {
			// When an entry closes, the product is appended and the counter is incremented. The
			// entry name matches no child name below, so the flag chain does nothing on that tag.
			if (localName.equals(AssetDetails_ENTRY)) {
				assetEntry = false;
				numEntries++;
				m_contentList.add(m_content);
			}

			// Each branch lowers only the flag for the element that is closing, mirroring
			// startElement.
			if (localName.equals(Content_ITEMID)) {
				itemIdChars = false;
			} else if (localName.equals(Content_TYPE)) {
				typeChars = false;
			} else if (localName.equals(Content_OFFERTYPE)) {
				offerChars = false;
			} else if (localName.equals(Content_TITLE)) {
				titleChars = false;
			} else if (localName.equals(Content_NAME)) {
				nameChars = false;
			} else if (localName.equals(Content_DESCP)) {
				descpChars = false;
			} else if (localName.equals(Content_THUMBNAILURL)) {
				thumbnailChars = false;
			} else if (localName.equals(Content_PREVIEWURL)) {
				previewChars = false;
			} else if (localName.equals(Content_USERRATING)) {
				userRatingChars = false;
			} else if (localName.equals(Content_MPAARATING)) {
				mpaaChars = false;
			} else if (localName.equals(Content_RUNTIME)) {
				runtimeChars = false;
			} else if (localName.equals(Content_MEDIAALTCODE)) {
				mediaAltCodeChars = false;
			} else if (localName.equals(Content_RELEASEDATE)) {
				releaseChars = false;
			} else if (localName.equals(Content_ACTORS)) {
				actorsChars = false;
			} else if (localName.equals(Content_DIRECTORS)) {
				directorsChars = false;
			} else if (localName.equals(Content_GENRES)) {
				genreChars = false;
			} else if (localName.equals(Content_STRPIDPAID)) {
				strPidChars = false;
			} else if (localName.equals(Content_PROVIDERS)) {
				providersChars = false;
			} else if (localName.equals(Content_SMALLIMGURL)) {
				smallImgUrlChars = false;
			} else if (localName.equals(Content_LARGEIMGURL)) {
				largeImgUrlChars = false;
		 }
		}
	}

	/**
	 * Returns the live list, not a copy. It holds one product per closed entry in document order,
	 * and is empty if no entry was parsed.
	 */
	public List<MyLibraryProduct> getContentList() {
		return m_contentList;
	}
}

/*
 * Builds a user profile from an XML response as a SAX content handler. startElement clears a
 * shared text buffer, characters appends to it, and endElement reads the buffer and stores it in a
 * field chosen by the closing tag's local name. Start tags also set context: userDetails enables
 * the user id fields, and a SubuserFilters depth counter with the ratingMPAA or ratingTV tags
 * chooses which rating group later tags update. Getters expose the results after parsing. No field
 * is ever reset, so an instance reused for a second document keeps values from the first.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Matching uses localName only, which SAX fills in when the parser is namespace aware.
 */
public class MsvProfileXMLHandler extends DefaultHandler {

    // XML tags
    private static final String USER_ID = "strUserID";
    private static final String USER_TYPE = "strUserType";
    private static final String PRIMARY_USER_ID = "strPrimaryUserID";
    private static final String USER_CITY = "strCity";
    private static final String USER_ZIP = "strZipCode";
    private static final String USER_TIMEZONE = "strTimeZone";
    private static final String DRM_LIC_TAG_RESULT_CODE = "intResultCode";
    private static final String USER_ADDRESS_START = "userAddress";
    private static final String USER_DOMAIN = "strDomain";

    private static final String USER_ADDRESS_CITY = "strCity";
    private static final String USER_ADDRESS_ZIP = "strZipCode";
    private static final String USER_ADDRESS_TIMEZONE = "strTimeZone";

    /**
     * True between the start and end of userDetails; strUserID and strPrimaryUserID are ignored
     * outside it.
     */
    private boolean inUserDetails = false;
    /**
     * Set once strUserType reads "S" in any case and never cleared. It must already be set when
     * the rating tags start, or their values are ignored.
     */
    private boolean isSubUserFlag = false;

    /**
     * 0 means no movie rating child read true; 1 to 6 follow the order G, PG, PG_13, R, NC_17,
     * UN_RATED.
     */
    private int intMPAARating = 0;
    /**
     * 0 means no TV rating child read true; 1 to 8 follow TV_Y, TV_Y7, TV_Y7_FV, TV_G, TV_PG,
     * TV_14, TV_MA, UN_RATED.
     */
    private int intTVRating = 0;

    private boolean isMovieSection = false;
    private boolean isTVSection = false;
    /**
     * Nesting depth of SubuserFilters; a rating section is chosen only at depth exactly 1.
     */
    private int intSubFilterSection = 0;
    private boolean hasVASOnlyService;
    private boolean starzSubscriptionAvailable;

    /**
     * Text of the current element, cleared at each start tag, so a parent's end tag sees only the
     * text after its last child began.
     */
    private StringBuffer m_Data = new StringBuffer();
    private String resultMsg = "";
    private String resultCode = "";
    private String userCity, userZip, userTimezone, userId, userType, primaryUserId;
    private String domain;
    
    private String allowPurchase;
    
    /**
     * @return the result code, or 322 if the server value is not a number
     */
    public int getResultCode() {
        // Stays 322 when resultCode is empty (no intResultCode tag) or not a plain integer.
        // parseInt does not trim, so " 0" also yields 322.
        int resCode = 322;
        try {
            resCode = Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            MsvLog.e("MsvProfileFetch", "Unknown error received from server:" + resultCode);
        }
        return resCode;
    }

    /**
     * @return the result message
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Clears the buffer, then updates the context flags; no values are stored here.
     */
    @Override
    public void startElement(String namespaceURI,
            String localName, // local name
            String qName, // qualified name
            Attributes atts)
            throws SAXException {
        // reset text buffer to "" each time we see a new tag
        m_Data.setLength(0);
        if ("userDetails".equals(localName)) {
            inUserDetails = true;
        } else if ("SubuserFilters".equals(localName)) {
            // Counts nesting so that inner SubuserFilters elements do not select a section.
            intSubFilterSection++;
        } else if ("ratingMPAA".equals(localName)) {
            // The two section flags are switched together, so only one is on at a time. This one
            // stays on after ratingMPAA closes, until ratingTV starts.
            if (isSubUserFlag) {
                if (intSubFilterSection == 1) {
                    isMovieSection = true;
                    isTVSection = false;
                }
            }
        } else if ("ratingTV".equals(localName)) {
            if (isSubUserFlag) {
                if (intSubFilterSection == 1) {
                    isMovieSection = false;
                    isTVSection = true;
                }
            }
        }
    }

    @Override
    public void characters(char[] ch,
            int start,
            int length) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        m_Data.append(ch, start, length);
    }

    /**
     * Tests tags in a fixed order and takes the first match. Values are stored untrimmed, except
     * the Starz flag.
     */
    @Override
    public void endElement(String uri,
            String localName,
            String qName) {
        if ("strISStarzEnabled".equals(localName)) {
			String isStarzEnabled = m_Data.toString().trim();
            // Case-sensitive: "y" leaves the flag false, and nothing sets it back to false.
            if("Y".equals(isStarzEnabled))
            	starzSubscriptionAvailable = true;
        } else if (localName.equals(USER_ID) && true == inUserDetails) {
            userId = m_Data.toString();
        } else if (localName.equals(USER_TYPE)) {
            userType = m_Data.toString();
            if ("S".equalsIgnoreCase(userType)) {
                isSubUserFlag = true;
            }
        } else if (localName.equals(PRIMARY_USER_ID) && true == inUserDetails) {
            primaryUserId = m_Data.toString();
        } else if (localName.equals(USER_CITY)) {
            userCity = m_Data.toString();
        } else if (localName.equals(USER_ZIP)) {
            userZip = m_Data.toString();
        } else if (localName.equals(USER_TIMEZONE)) {
            userTimezone = m_Data.toString();
        } else if (localName.equals(DRM_LIC_TAG_RESULT_CODE)) {
            resultCode = m_Data.toString();
        } else if (localName.equals(USER_ADDRESS_START)) {
            // getResultMsg returns this text, captured at the userAddress end tag.
            resultMsg = m_Data.toString();
        } else if (localName.equals(USER_DOMAIN)) {
            domain = m_Data.toString();
        } else if ("userDetails".equals(localName)) {
            inUserDetails = false;
        } else if ("SubuserFilters".equals(localName)) {
            intSubFilterSection--;
        } else if (isMovieSection && localName.equals("G")) {
            // A rating child that reads "true" overwrites the level, and any other value keeps it.
            // With G true, PG true and R false the result is 2, the level of the last true child
            // in document order.
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 1 : intMPAARating;
        } else if (isMovieSection && "PG".equals(localName)) {
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 2 : intMPAARating;
        } else if (isMovieSection && "PG_13".equals(localName)) {
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 3 : intMPAARating;
        } else if (isMovieSection && "R".equals(localName)) {
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 4 : intMPAARating;
        } else if (isMovieSection && "NC_17".equals(localName)) {
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 5 : intMPAARating;
        } else if (isMovieSection && "UN_RATED".equals(localName)) {
            intMPAARating = "true".equalsIgnoreCase(m_Data.toString()) ? 6 : intMPAARating;
        } else if (isTVSection && "TV_Y".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 1 : intTVRating;
        } else if (isTVSection && "TV_Y7".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 2 : intTVRating;
        } else if (isTVSection && "TV_Y7_FV".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 3 : intTVRating;
        } else if (isTVSection && "TV_G".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 4 : intTVRating;
        } else if (isTVSection && "TV_PG".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 5 : intTVRating;
        } else if (isTVSection && "TV_14".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 6 : intTVRating;
        } else if (isTVSection && "TV_MA".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 7 : intTVRating;
        } else if (isTVSection && "UN_RATED".equals(localName)) {
            intTVRating = "true".equalsIgnoreCase(m_Data.toString()) ? 8 : intTVRating;
        } else if ("hasVASOnlyService".equals(localName)) {
            // Any text other than "true" in any case, including empty text, stores false.
            if ("true".equalsIgnoreCase(m_Data.toString())) {
                setHasVASOnlyService(true);
            } else {
                setHasVASOnlyService(false);
            }
        } else if ("allowPurchase".equals(localName)) {
            allowPurchase = m_Data.toString();
        }
    }
    
    public String getAllowPurchase() {
		return allowPurchase;
	}
    
    public String getUserType() {
        return userType;
    }
    
    public boolean getSubUserFlag() {
        return isSubUserFlag;
    }

    public int getSubUserMPAARating() {
        // Reads 0 for users not flagged as sub users, whatever the XML held.
        return isSubUserFlag ? intMPAARating : 0;
    }

    public int getSubUserTVRating() {
        return isSubUserFlag ? intTVRating : 0;
    }
    
    public String getCity() {
        return userCity;
    }

    public String getZip() {
        return userZip;
    }

    public String getTimeZoneOffset() {
        return userTimezone;
    }
    
    public boolean isStarzSubscriptionAvailable() {
		return starzSubscriptionAvailable;
	}

	public String getDomain() {
        return domain;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public boolean isHasVASOnlyService() {
        return hasVASOnlyService;
    }
    
    public String getPrimaryUserId() {
        return primaryUserId;
    }

    /**
     * @param hasVASOnlyService the hasVASOnlyService to set
     */
    public void setHasVASOnlyService(boolean hasVASOnlyService) {
        this.hasVASOnlyService = hasVASOnlyService;
    }
}

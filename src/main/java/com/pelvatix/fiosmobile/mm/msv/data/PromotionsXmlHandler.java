/*
 * Turns an XML promotions response into a list of Promotion objects and captures its integer
 * result code. startElement clears the shared text buffer, starts a fresh Promotion at each
 * "promotion" tag and raises the flag for the field being read. characters decodes each text chunk
 * and, inside an entry, passes the buffered text to the matching setter. endElement appends the
 * finished Promotion and lowers the flags. The flags, the buffer and the current Promotion carry
 * state between callbacks, and the list is never cleared, so a second parse with the same handler
 * appends to the first result.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PromotionsXmlHandler extends DefaultHandler {
    private final String TAG = PromotionsXmlHandler.class.getSimpleName();

    /**
     * This is the live list returned by getPromotionsList; entries are added only at a promotion
     * end tag.
     */
    private List<Promotion> mPromotionsList;
    private Promotion mPromotion;
    private static final String Promotion_ENTRY = "promotion";
    private static final String Content_ITEMID = "Id";
    private static final String Content_DESCRIPTION = "Description";
    private static final String CONTENT_TOTALPURCHASESTOQUALIFY = "TotalPurchasesToQualify";
    private static final String CONTENT_PURCHASESLEFTTOQUALIFY = "PurchasesLeftToQualify";
    private static final String CONTENT_EXPIRYDATE = "ExpiryDate";
    private static final String RESULT_CODE = "intResultCode";

    private boolean isResultCode;
    /**
     * Stays 0 when the document has no intResultCode element.
     */
    private int resultCode = 0;
    private boolean assetEntry;
    private boolean itemIdChars;
    private boolean descChars;
    private boolean totalPurchasesChars;
    private boolean purchasesLeftChars;
    private boolean expiryChars;
    /**
     * Gathers the text of the current element, because a parser may deliver one text node in
     * several characters calls.
     */
    private final StringBuilder mText = new StringBuilder();

    public PromotionsXmlHandler() {
        mPromotionsList = new Vector<Promotion>();
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void startDocument() throws SAXException {
        MsvLog.i(TAG, "startDocument");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
        // Cleared at each start tag so that text of the previous element does not run into the
        // next one.
        mText.setLength(0);
        if (localName.equals(Promotion_ENTRY)) {
            assetEntry = true;
            mPromotion = new Promotion();
        }
        if (localName.equals(RESULT_CODE)) {
            isResultCode = true;
        }

        // Field flags are raised only inside a promotion entry, so an Id tag elsewhere is ignored.
        if (assetEntry) {
            if (localName.equals(Content_ITEMID)) {
                itemIdChars = true;
            } else if (localName.equals(Content_DESCRIPTION)) {
                descChars = true;
            } else if (localName.equals(CONTENT_EXPIRYDATE)) {
                expiryChars = true;
            } else if (localName.equals(CONTENT_TOTALPURCHASESTOQUALIFY)) {
                totalPurchasesChars = true;
            } else if (localName.equals(CONTENT_PURCHASESLEFTTOQUALIFY)) {
                purchasesLeftChars = true;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (ch != null) {
            String text = new String(ch, start, length);
            text = CommonUtils.translateHttpChar(text);
            if (isResultCode) {
                // Parsed from this chunk alone, not from mText; non-numeric text makes parseInt
                // throw NumberFormatException out of the callback.
                resultCode = Integer.parseInt(text);
            } else if (assetEntry) {
                // The setter gets all text buffered so far, so chunks "Free " and "rental" call
                // setDescription with "Free " and then "Free rental", and the last call wins.
                mText.append(text);
                text = mText.toString();
                if (itemIdChars) {
                    mPromotion.setId(text);
                } else if (descChars) {
                    mPromotion.setDescription(text);
                } else if (expiryChars) {
                    mPromotion.setExpiryDate(text);
                } else if (totalPurchasesChars) {
                    mPromotion.setTotalPurchasesToQualify(text);
                } else if (purchasesLeftChars) {
                    mPromotion.setPurchasesLeftToQualify(text);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (mPromotionsList != null) {
            if (localName.equals(Promotion_ENTRY)) {
                assetEntry = false;
                // Added even when no field tag was read, so an empty promotion element still
                // yields an entry.
                mPromotionsList.add(mPromotion);
            } else if (localName.equals(RESULT_CODE)) {
                isResultCode = false;
            }

            // Field flags are lowered without checking assetEntry, so a flag raised inside an
            // entry is cleared at its own end tag.
            if (localName.equals(Content_ITEMID)) {
                itemIdChars = false;
            } else if (localName.equals(Content_DESCRIPTION)) {
                descChars = false;
            } else if (localName.equals(CONTENT_EXPIRYDATE)) {
                expiryChars = false;
            } else if (localName.equals(CONTENT_TOTALPURCHASESTOQUALIFY)) {
                totalPurchasesChars = false;
            } else if (localName.equals(CONTENT_PURCHASESLEFTTOQUALIFY)) {
                purchasesLeftChars = false;
            }
        }
    }

    public List<Promotion> getPromotionsList() {
        return mPromotionsList;
    }
}

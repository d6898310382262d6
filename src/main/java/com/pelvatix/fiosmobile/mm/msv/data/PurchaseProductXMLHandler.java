/*
 * Reads a purchase response with SAX, keeping the message, the result code, the transaction id and
 * a media id taken from a string element nested in Assets within purchasedAssets. startElement
 * raises a flag for each recognized tag, characters stores text into the field of the first raised
 * flag, and endElement lowers it again; the getters read the results after parsing.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PurchaseProductXMLHandler extends DefaultHandler {
	private boolean isStrMessage;
	private boolean isResultCode;
	private boolean isTransactionId;
	private boolean isPurchasedAssets;
	private boolean isAssets;
	private boolean isString;
	private StringBuffer strMessage;;

	/**
	 * Becomes 1 only when the strMessage text is exactly "Success."; any other message, including
	 * one without the period, leaves 0.
	 */
	private int m_result = 0; // failure
	private int m_resultCode = 0;
	private String m_purchaseTransactionId = "";
	private String mediaId = "";
	private static final String RESULT_CODE = "intResultCode";
	private static final String ENTRY = "strMessage";
	private static final String PURCHASE_TRANSACTION_ID = "strPurchaseTransID";
	private static final String PURCHASED_ASSETS = "purchasedAssets";
	private static final String ASSETS = "Assets";
	private static final String STRING = "string";

	public String getStrMessage() {
		// Returns an empty string when no strMessage text was seen.
		return (strMessage == null) ? new String("") : strMessage.toString();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals(ENTRY)) {
			isStrMessage = true;
		}

		if (localName.equals(RESULT_CODE)) {
			isResultCode = true;
		}

		if (localName.equals(PURCHASE_TRANSACTION_ID)) {
			isTransactionId = true;
		}

		if (localName.equals(PURCHASED_ASSETS)) {
			isPurchasedAssets = true;
		}

		// Nesting is enforced through the flags: Assets counts only inside purchasedAssets, and
		// string counts only inside such an Assets.
		if (localName.equals(ASSETS) && isPurchasedAssets) {
			isAssets = true;
		}

		if (localName.equals(STRING) && isAssets) {
			isString = true;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		StringBuffer chString = null;
		if (ch != null) {
			chString = new StringBuffer();
			chString.append(ch, start, length);
		}
		// Each call replaces the stored value instead of appending, so text split into chunks
		// keeps only the last chunk.
		if (isStrMessage) {
			if ("Success.".equals(chString.toString())) {
				m_result = 1;
			}
			strMessage = chString;
		} else if (isResultCode) {
			// Non-numeric text makes parseInt throw NumberFormatException.
			m_resultCode = Integer.parseInt(chString.toString());
		} else if (isTransactionId) {
			m_purchaseTransactionId = chString.toString();
		} else if (isString) {
			mediaId = chString.toString();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(ENTRY)) {
			isStrMessage = false;
		}

		if (localName.equals(RESULT_CODE)) {
			isResultCode = false;
		}

		if (localName.equals(PURCHASE_TRANSACTION_ID)) {
			isTransactionId = false;
		}

		if (localName.equals(PURCHASED_ASSETS)) {
			isPurchasedAssets = false;
		}

		if (localName.equals(ASSETS) && isPurchasedAssets) {
			isAssets = false;
		}

		if (localName.equals(STRING) && isAssets) {
			isString = false;
		}
	}

	public int getResult() {
		return m_result;
	}

	public int getResultCode() {
		return m_resultCode;
	}

	public String getTransactionId() {
		return m_purchaseTransactionId;
	}

	public String getMediaId() {
		return mediaId;
	}

}

/*
 * Parses an XML response with SAX into a result code, a message and an NPT value. Start tags clear
 * the text buffer, characters fills it, and the end tags for intResultCode, strMessage and
 * NPTValue convert and store it.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NPTXMLResponseHandler extends DefaultHandler {

    // XML tags
    private static final String NPT_TAG_RESPONSE_CODE = "intResultCode";
    private static final String NPT_TAG_RESPONSE_MSG = "strMessage";
    private static final String NPT_TAG_VALUE = "NPTValue";

    /**
     * These are the codes the handler defines, but any integer the server sends is stored as is.
     */
    public static final int GET_NPT_SUCCESS = 0;
    public static final int GET_NPT_FAILED = 1;

    private StringBuffer m_Data = new StringBuffer();
    /**
     * Starts as GET_NPT_FAILED, so a response without intResultCode reports failure.
     */
    private int responseCode = GET_NPT_FAILED;
    private String responseMsg = "";
    /**
     * Stays 0 when NPTValue is absent or empty.
     */
    private long nptValue;

    
    /**
     * @return the responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * @param responseCode
     *            the responseCode to set
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * @return the responseMsg
     */
    public String getResponseMsg() {
        return responseMsg;
    }

    /**
     * @param responseMsg
     *            the responseMsg to set
     */
    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * @return the nptValue
     */
    public long getNptValue() {
        return nptValue;
    }

    /**
     * @param nptValue
     *            the nptValue to set
     */
    public void setNptValue(long nptValue) {
        this.nptValue = nptValue;
    }

    @Override
    public void startElement(String namespaceURI, String localName, // local
                                                                    // name
            String qName, // qualified name
            Attributes atts) throws SAXException {

        // reset text buffer to "" each time we see a new tag
        m_Data.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        m_Data.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals(NPT_TAG_RESPONSE_CODE)) {
            String strResponseCode = m_Data.toString();
            // Empty text keeps the default. Text that is not an integer after trimming, spaces
            // only included, makes parseInt throw out of this callback.
            if (null != strResponseCode && !"".equals(strResponseCode)) {
                responseCode = Integer.parseInt(strResponseCode.trim());
            }
        } else if (localName.equals(NPT_TAG_RESPONSE_MSG)) {
            responseMsg = m_Data.toString();
        } else if (localName.equals(NPT_TAG_VALUE)) {
            String strNptValue = m_Data.toString();
            if (null != strNptValue && !"".equals(strNptValue)) {
                // Parsed as a double and then truncated toward zero: "12.9" becomes 12 and "-1.5"
                // becomes -1.
                double d = Double.parseDouble(strNptValue);
                nptValue = new Double(d).longValue();
            }
        }
    }
}

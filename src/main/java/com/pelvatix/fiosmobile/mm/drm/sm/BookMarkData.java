/*
 * Stores and reads per-user video playback positions in an XML file in the app's internal files
 * directory. The file is shaped as UserList/USER(ID, VIDEOS/VIDEO(URL, POS)). GetBookMarkPos
 * parses the file and uses XPath to find the POS of the matching USER and VIDEO, returning 0 when
 * anything is missing or fails. SetBookMarkPos loads the file, or starts an empty UserList, then
 * adds, updates or removes the VIDEO entry and rewrites the whole file. Both build their queries
 * with toXPathLiteral, and both store or match an empty ID or URL as a single space, so each
 * method finds the other's entries.
 */
package com.pelvatix.fiosmobile.mm.drm.sm;

import android.content.Context;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Bookmark XML file operations
 */
public class BookMarkData {

    /** logcat TAG */
    private static final String logtitle = "MSC_HLS_VOD_tester:BookMarkData";
    /**
     * File name inside the app's internal files directory; both methods build the same path from
     * it, so reads see what SetBookMarkPos last wrote.
     */
    private static final String HLS_BOOKMARK_FILE = "mm_msv_sm_bookmark.XML";

    /**
     * Quotes a value as an XPath string literal so that it cannot change the expression.
     */
    private static String toXPathLiteral(String value) {
        // A null value becomes the text "null" through String.valueOf(Object).
        String text = String.valueOf(value);
        // An empty value is stored as a single space, so it is matched as that space.
        if (text.length() == 0) {
            text = " ";
        }
        // No double quote in the value: it is wrapped in double quotes, so abc becomes "abc".
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // Double quotes but no single quote: it is wrapped in single quotes, so a"b becomes 'a"b'.
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        // Both quote kinds: the text is split at each double quote and rejoined with concat, so
        // a"b'c becomes concat("a", '"', "b'c"), because XPath 1.0 string literals have no escape
        // sequence.
        return "concat(\"" + text.replace("\"", "\", '\"', \"") + "\")";
    }

    /**
     * Get the book mark position
     *
     * @param appContext Context
     * @param userID User ID
     * @param videoURL Video URL
     *
     * @return Book mark position
     */
    public static long GetBookMarkPos(Context appContext, String userID, String videoURL) {

        MsvLog.d(logtitle, "GetBookMarkPos: " + HLS_BOOKMARK_FILE);
        String hlsConfigFile = appContext.getFilesDir().toString() + "/" + HLS_BOOKMARK_FILE;
        MsvLog.d(logtitle, "GetBookMarkPos: " + hlsConfigFile);

        File xmlHlsConfigFile = new File(hlsConfigFile);
        // A missing or zero-length file means no bookmarks yet, so 0 is returned without parsing.
        if (!xmlHlsConfigFile.exists() || xmlHlsConfigFile.length() == 0) {
            return 0;
        }

        try {
            // Creating an instance of DocumentBuilderFactory
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Creating an instance of DocumentBuilder
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(xmlHlsConfigFile);
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Selects the VIDEO whose URL child equals videoURL under the USER whose ID child
            // equals userID; with the NODE result type only the first match in document order is
            // returned.
            String expression = "/UserList/USER[ID=%s]/VIDEOS/VIDEO[URL=%s]";
            expression = String.format(expression, toXPathLiteral(userID), toXPathLiteral(videoURL));

            Node videoNode = (Node) xpath.evaluate(expression, doc, XPathConstants.NODE);

            if (videoNode != null) {
                // POS is looked up relative to the matched VIDEO; a VIDEO without POS reads as 0.
                Node posNode = (Node) xpath.evaluate("POS", videoNode, XPathConstants.NODE);

                if (posNode == null) {
                    return 0;
                }
                // Text that is not a decimal long, such as an empty POS, throws
                // NumberFormatException, which the general catch below turns into a return of 0.
                return Long.valueOf(posNode.getTextContent());
            }
        } catch (XPathExpressionException e) {
            MsvLog.e(logtitle, e.getMessage(), e);
        } catch (Exception ex) {
            MsvLog.e(logtitle, ex.getMessage(), ex);
        }
        // Reached when no matching VIDEO exists or an exception was logged, so 0 stands both for
        // no bookmark and for a stored position of 0.
        return 0;
    }

    /**
     * Set the book mark position
     *
     * @param appContext Context
     * @param userID User ID
     * @param videoURL Video URL
     * @param bookmarkPOS Book mark position
     */
    public static void SetBookMarkPos(Context appContext, String userID,
                                      String videoURL, long bookmarkPOS) {

        MsvLog.d(logtitle, "***SetBookMarkPos***");
        String hlsConfigFile = appContext.getFilesDir().toString() + "/" + HLS_BOOKMARK_FILE;
        MsvLog.d(logtitle, "SetBookMarkPos: " + hlsConfigFile);

        File xmlHlsConfigFile = new File(hlsConfigFile);
        //BookMark Doc

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            MsvLog.e("BookMarkData", "Exception = " + e1.getMessage(), e1);
        }

        Document doc = null;
        Node root;

        boolean bEmptyFile = false;

        // A missing file and a zero-length file are both treated as empty and get a fresh document
        // with a UserList root.
        if (xmlHlsConfigFile.exists()) {
            if (xmlHlsConfigFile.length() == 0) {
                bEmptyFile = true;
            }
        } else {
            bEmptyFile = true;
        }

        if (bEmptyFile == true) { // file is empty or doesn't exists, create new xml doc
            //BookMark document
            doc = documentBuilder.newDocument();
            root = doc.createElement("UserList");
            doc.appendChild(root);
        } else {
            try {
                doc = documentBuilder.parse(xmlHlsConfigFile);
            } catch (SAXException e1) {
                MsvLog.e("BookMarkData", "Exception = " + e1.getMessage(), e1);
            } catch (IOException e1) {
                MsvLog.e("BookMarkData", "Exception = " + e1.getMessage(), e1);
            }
            // When parsing failed, an empty UserList takes the place of the old contents, and the
            // write at the end overwrites the unreadable file with it.
            if (doc == null) { // file could not be parsed, create new xml doc
                doc = documentBuilder.newDocument();
                doc.appendChild(doc.createElement("UserList"));
            }
            // normalize merges adjacent text nodes and drops empty ones below the root before the
            // document is searched.
            doc.getDocumentElement().normalize();
            root = doc.getDocumentElement();
        }
        XPath xpath = XPathFactory.newInstance().newXPath();
        String expression = "/UserList/USER[ID=%s]";
        expression = String.format(expression, toXPathLiteral(userID));
        Node userNode = null;
        try {
            // Only the first USER with a matching ID is used; later USER elements with the same ID
            // are never read or changed.
            userNode = (Node) xpath.evaluate(expression, doc, XPathConstants.NODE);
        } catch (XPathExpressionException e1) {
            MsvLog.e("BookMarkData", "Exception = " + e1.getMessage(), e1);
        }

        // No matching USER: a complete USER/ID plus VIDEOS/VIDEO/URL/POS branch is built and
        // appended to the root, even when bookmarkPOS is 0.
        if (userNode == null) { // not found - add new USER

            Node userTag = doc.createElement("USER");
            Node IdTag = doc.createElement("ID");
            // An empty ID is stored as a single space, the same form toXPathLiteral produces, so a
            // later lookup for an empty ID finds this entry.
            IdTag.appendChild(doc.createTextNode((userID.length() == 0) ? " " : userID));
            userTag.appendChild(IdTag);
            Node VideosTag = doc.createElement("VIDEOS");
            Node VideoTag = doc.createElement("VIDEO");
            Node URLTag = doc.createElement("URL");
            URLTag.appendChild(doc.createTextNode((videoURL.length() == 0) ? " " : videoURL));
            VideoTag.appendChild(URLTag);
            Node bookmarkPosTag = doc.createElement("POS");
            bookmarkPosTag.appendChild(doc.createTextNode(String.valueOf(bookmarkPOS)));

            VideoTag.appendChild(bookmarkPosTag);

            VideosTag.appendChild(VideoTag);
            userTag.appendChild(VideosTag);
            root.appendChild(userTag);

        } else { // Found USER

            // search for the VIDEO with the given URL
            String expression1 = "VIDEOS/VIDEO[URL=%s]";

            expression1 = String.format(expression1, toXPathLiteral(videoURL));
            Node videoNode = null;
            try {
                videoNode = (Node) xpath.evaluate(expression1, userNode, XPathConstants.NODE);
            } catch (XPathExpressionException e) {
                MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
            }
            // No matching VIDEO: a new VIDEO with URL and POS is appended to the user's first
            // VIDEOS element.
            if (videoNode == null) { // not found - add new VIDEO
                Node VideosTag = null;
                try {
                    VideosTag = (Node) xpath.evaluate("VIDEOS", userNode, XPathConstants.NODE);
                } catch (XPathExpressionException e) {
                    MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
                }

                Node VideoTag = doc.createElement("VIDEO");
                Node URLTag = doc.createElement("URL");
                URLTag.appendChild(doc.createTextNode((videoURL.length() == 0) ? " " : videoURL));
                VideoTag.appendChild(URLTag);
                Node bookmarkPosTag = doc.createElement("POS");
                bookmarkPosTag.appendChild(doc.createTextNode(String.valueOf(bookmarkPOS)));
                VideoTag.appendChild(bookmarkPosTag);

                VideosTag.appendChild(VideoTag);

            } else {  // update VIDEO with bookmark info
                Node posNode = null;
                try {
                    posNode = (Node) xpath.evaluate("POS", videoNode, XPathConstants.NODE);
                } catch (XPathExpressionException e) {
                    MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
                }
                // A position of 0 removes the whole VIDEO entry, while the USER and its VIDEOS
                // stay even if left empty. For example, calling with "dev1", "a.mp4" and 0 after a
                // stored 120 deletes that VIDEO, so GetBookMarkPos then returns 0 through its
                // not-found path.
                if (bookmarkPOS == 0) {
                    Node VideosTag = null;
                    try {
                        VideosTag = (Node) xpath.evaluate("VIDEOS", userNode, XPathConstants.NODE);
                    } catch (XPathExpressionException e) {
                        MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
                    }
                    VideosTag.removeChild(videoNode);

                } else if (posNode != null) {
                    Node newPosNode = doc.createElement("POS");
                    newPosNode.appendChild(doc.createTextNode(String.valueOf(bookmarkPOS)));
                    videoNode.replaceChild(newPosNode, posNode);
                }
            }
        }
        // Output the XML
        // set up a transformer
        DOMSource source = new DOMSource(doc);
        StreamResult result = null;
        FileOutputStream outputStream = null;
        try {
            // Opening the stream truncates the file, so the whole document is written back on
            // every call.
            outputStream = new FileOutputStream(xmlHlsConfigFile);
            result = new StreamResult(outputStream);
        } catch (FileNotFoundException e) {
            MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
        }
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transFactory.newTransformer();
            // Output is UTF-8 with an XML declaration and indentation.
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        } catch (TransformerConfigurationException e) {
            MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
        }

        try {
            transformer.transform(source, result);
        } catch (TransformerException e) {
            MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
        } finally {
            // The stream is closed whether or not the transform succeeded.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    MsvLog.e("BookMarkData", "Exception = " + e.getMessage(), e);
                }
            }
        }
    }
}

package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.http.server.PlaybackUrlHandler;
import com.meltario.freewaysdk.android.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastAdParser {
	private Document xmlDoc = null;
	
	/**
	 * Rewrites the given URL through {@link PlaybackUrlHandler}.
	 *
	 * @param url original url to rewrite
	 * @param isHttpType flag passed on to the url handler
	 * @return String of rewritten url
	 */
	private String rewriteUrl(final String url, final boolean isHttpType) {
		final PlaybackUrlHandler handler = PlaybackUrlHandler.getInstance();
		final UrlScheme protocol = handler.getProtocol(url);
		return handler.rewriteUrl(url, protocol, isHttpType);
	}
	
	/**
	 * Recursively checks and sets the vast ad string attributes or text content.
	 * 
	 * @param vastAdAttributes the vast ad attribute names from the sdk config
	 * @param currentNode a node to check the vast ad attributes or text content
	 */
	private void updateNode(Set<String> vastAdAttributes, Node currentNode){
		if(currentNode != null){
			if (vastAdAttributes != null && vastAdAttributes.size() > 0) {
				NamedNodeMap nodeAttributeMap = currentNode.getAttributes();
				if (nodeAttributeMap != null) {
					Iterator<String> atrNames = vastAdAttributes.iterator();
					while (atrNames.hasNext()) {
						String attributeName = atrNames.next();
						Node attributeNode = nodeAttributeMap.getNamedItem(attributeName);
						if (attributeNode != null) {
							String attributeNodeName = attributeNode.getNodeName();
							String attributeNodeValue = attributeNode.getNodeValue();
							if (Utils.isUrl(attributeNodeValue)) {
								// Rewrite url
								String rewrittenUrl = rewriteUrl(attributeNodeValue, false);
								// update attribute value
								attributeNode.setNodeValue(rewrittenUrl);
								FreewayLogger.debug("freeway VastAdParser", "", "Attribute Node Key = " + attributeNodeName + ", Value = " + attributeNodeValue + ", for Node = " + currentNode.getNodeName());
							}
						} else {
							FreewayLogger.debug("freeway VastAdParser", "", "Attribute " + attributeName + " not found in Node = " + currentNode.getNodeName());
						}
					}
				}
			}
			
			if (currentNode.hasChildNodes()) {
				NodeList childNodes = currentNode.getChildNodes();
				if (childNodes != null && childNodes.getLength() > 0) {
					for (int i = 0; i < childNodes.getLength(); i++) {
						updateNode(vastAdAttributes, childNodes.item(i));
					}
				}
			} else {
				FreewayLogger.debug("freeway VastAdParser", "", "Node Name = " + currentNode.getNodeName());
				String currentNodeOrigValue = currentNode.getTextContent();
				if (Utils.isUrl(currentNodeOrigValue)) {
					FreewayLogger.debug("freeway VastAdParser", "", "currentNodeOrigValue = " + currentNodeOrigValue);
					String rewrittenUrl = rewriteUrl(currentNodeOrigValue, false);
					currentNode.setTextContent(rewrittenUrl);
				}
			}
		}
	}
	
	/**
	 * Gets and parses the passed string to create an xml {@link Document}.
	 * 
	 * @param dataBufferString xml string to parse
	 * @return result xml document if able to parse, else null
	 */
	private Document parseXml(final String dataBufferString){
		Document xmlDoc = null;
		try{
			if(!TextUtils.isEmpty(dataBufferString)){
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities out of the ad markup
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// The parser does not offer these features
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				StringReader reader = new StringReader(dataBufferString);
				xmlDoc = builder.parse(new InputSource(reader));
				reader.close();
				FreewayLogger.debug("freeway VastAdParser", "", "Successfully get xml document");
			}else{
				FreewayLogger.debug("freeway VastAdParser", "", "Failed to get xml document because dataBufferString is null or empty");
			}
		} catch(IOException e){
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlDoc;
	}
	
	/**
	 * Returns the modified vast ad xml with updated URLs.
	 *
	 * @return the modified vast ad xml with updated URLs
	 */
	public String getUpdatedVastXml() {
		String updatedVastAdXml	= "";
		
		try {
			// Update the configured nodes and serialize the document
			if (xmlDoc != null) {
				final SdConfig sdkConfig = SdConfig.getInstance();
				final Set<String> vastAdElements = sdkConfig.getVastAdElements();
				final Set<String> vastAdAttributes = sdkConfig.getVastAdAttributes();
				
				if (vastAdElements != null && vastAdElements.size() > 0) {
					Iterator<String> nodeNames = vastAdElements.iterator();
					while (nodeNames.hasNext()) {
						String vastAdNode = nodeNames.next();
						
						FreewayLogger.debug("freeway VastAdParser", "", "Current vast ad node to update = " + vastAdNode);
						
						NodeList xmlNodeList = xmlDoc.getElementsByTagName(vastAdNode);
						if (xmlNodeList != null && xmlNodeList.getLength() > 0) {
							for (int i = 0; i < xmlNodeList.getLength(); i++) {
								Node xmlNode = xmlNodeList.item(i);
								FreewayLogger.debug("freeway VastAdParser", "", "currentNode = " + xmlNode.getNodeName());
								updateNode(vastAdAttributes, xmlNode);
							}
						}
					}
				}
				
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				DOMSource domSource = new DOMSource(xmlDoc);
				StringWriter writer = new StringWriter();
				StreamResult streamResult = new StreamResult(writer);
				transformer.transform(domSource, streamResult);
				updatedVastAdXml = writer.toString();
				writer.close();
			} else {
				FreewayLogger.debug("freeway VastAdParser", "", "mXmlDoc is null so could not parse/update vast ad xml file.");
				updatedVastAdXml = "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		FreewayLogger.debug("freeway VastAdParser", "", "isVastAdFileModified => false" + "updatedVastAdXml =>  " + updatedVastAdXml);
		
		return updatedVastAdXml;
	}
	
	/**
	 * Parses the passed vast ad xml string and keeps the resulting document.
	 * 
	 * @param dataBufferString vast ad xml string
	 * @return true if a document was created
	 */
	public boolean loadVastXml(final String dataBufferString){
		boolean success = false;
		if (!TextUtils.isEmpty(dataBufferString)) {
			xmlDoc = parseXml(dataBufferString);
			if(xmlDoc != null){
				success = true;
			} else {
				FreewayLogger.debug("freeway VastAdParser", "", "Failed to get xml document");
			}
		} else {
			FreewayLogger.debug("freeway VastAdParser", "", "Failed to check for vast ad xml file because dataBufferString is null or empty");
		}
		
		FreewayLogger.debug("freeway VastAdParser", "", "" + success);
		return success;
	}
}

/*
 * Parses a one-level XML string into a map from child element name to text content. The parser
 * rejects any DOCTYPE and does not expand entity references. Only the direct element children of
 * the root are read.
 */
package com.meldavo.paytool.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 扁平 xml 报文(&lt;xml&gt;&lt;k&gt;v&lt;/k&gt;...&lt;/xml&gt;)转为 Map
 */
public class XMLParser {

	public static Map<String, Object> getMapFromXML(String xmlString) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document that contains a DOCTYPE makes parse throw SAXException instead of being read.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8)));
		Map<String, Object> map = new HashMap<String, Object>();
		// getFirstChild is taken as the root element, so a comment or processing instruction
		// before the root would be read in its place.
		NodeList all = document.getFirstChild().getChildNodes();
		for (int i = 0; i < all.getLength(); i++) {
			Node node = all.item(i);
			if (node instanceof org.w3c.dom.Element) {
				// A nested element gives the joined text of all its descendants. If an element
				// name repeats, the later value replaces the earlier one in the HashMap.
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}
}

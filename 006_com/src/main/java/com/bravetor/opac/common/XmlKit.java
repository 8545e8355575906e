/*
 * Reads values from XML replies in two ways. getTagText picks an element's text with a regex on
 * the raw string or from a parsed Document. xml2List parses the string with DTDs and external
 * entities turned off and maps each matching element's children.
 */
package com.bravetor.opac.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 接口应答报文（XML）的读取。
 */
public class XmlKit {

	/**
	 * 取第一个 tag 元素的文本（CDATA 去掉外壳），没有该元素时为 null
	 */
	public static String getTagText(String xml, String tag) {
		if (xml == null) {
			return null;
		}
		String t = Pattern.quote(tag);
		// The tag is quoted so its characters match literally. Attributes need whitespace after
		// the name, so tag a does not match <ab>, and the lazy group stops at the first closing
		// tag.
		Matcher m = Pattern.compile("<" + t + "(\\s[^>]*)?>(.*?)</" + t + "\\s*>", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return null;
		}
		String text = m.group(2);
		Matcher cdata = Pattern.compile("^\\s*<!\\[CDATA\\[(.*?)\\]\\]>\\s*$", Pattern.DOTALL).matcher(text);
		// CDATA is unwrapped only when it makes up the whole text: <code> <![CDATA[OK]]> </code>
		// gives OK.
		return cdata.matches() ? cdata.group(1) : text;
	}

	/**
	 * 取文档中第一个 tag 元素（按限定名）的文本，没有时为 null
	 */
	public static String getTagText(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/**
	 * 把每个 tag 元素转为一个 Map：子元素名 → 子元素文本
	 */
	@SuppressWarnings("rawtypes")
	public static List<Map> xml2List(String xml, String tag) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Any parse failure, including a null string, comes out as IllegalArgumentException.
			throw new IllegalArgumentException("bad xml: " + e.getMessage(), e);
		}
		List<Map> list = new ArrayList<Map>();
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			NodeList children = nodes.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				if (child instanceof Element) {
					// Only direct child elements count, and a repeated child name keeps the last
					// text.
					map.put(child.getNodeName(), child.getTextContent());
				}
			}
			list.add(map);
		}
		return list;
	}
}

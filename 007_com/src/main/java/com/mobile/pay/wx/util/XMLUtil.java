/*
 * Parses a flat XML reply with JDOM into a map from each root child's name to its
 * whitespace-normalized text. Null or blank input gives an empty map.
 */
package com.mobile.pay.wx.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLUtil {

	/**
	 * 解析微信返回的 xml，根元素下每个子元素为一项
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> doXMLParse(String xml) throws JDOMException, IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (xml == null || "".equals(xml.trim())) {
			return m;
		}
		SAXBuilder builder = new SAXBuilder();
		// Any DOCTYPE declaration makes the build throw, so no DTD or entity in the input is
		// processed.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = builder.build(new StringReader(xml));
		for (Element e : (List<Element>) doc.getRootElement().getChildren()) {
			// A repeated child name keeps its last value, and nested elements give only their own
			// direct text.
			m.put(e.getName(), e.getTextNormalize());
		}
		return m;
	}
}

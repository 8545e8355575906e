/*
 * Builds a request XML string from a header bean and a body bean by reflection. toRequestXml
 * writes the fixed prologue and the merchant, head and body wrappers, and calls appendFields first
 * for the header and then for the body. appendFields runs each value through escape, and no state
 * is kept between calls.
 */
package com.meldavo.ms.http;

import com.meldavo.ms.request.CommonHeaderRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 请求报文：&lt;merchant&gt;&lt;head&gt;公共头&lt;/head&gt;&lt;body&gt;业务字段&lt;/body&gt;&lt;/merchant&gt;，字段名即元素名，null 字段不输出
 */
public class XmlUtil {

	public static String toRequestXml(CommonHeaderRequest header, Object body) throws IllegalAccessException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><merchant><head>");
		appendFields(xml, header);
		xml.append("</head><body>");
		appendFields(xml, body);
		xml.append("</body></merchant>");
		return xml.toString();
	}

	private static void appendFields(StringBuilder xml, Object bean) throws IllegalAccessException {
		// Only fields declared on the bean's own class are read, so inherited fields never become
		// elements and static constants are skipped below. A null bean throws NullPointerException
		// here.
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(bean);
			if (value == null) {
				continue;
			}
			// The value becomes text through toString, and the element is named after the field.
			// An empty string still gives an empty element such as <remark></remark>.
			xml.append('<').append(field.getName()).append('>').append(escape(value.toString()))
					.append("</").append(field.getName()).append('>');
		}
	}

	private static String escape(String s) {
		// The ampersand is replaced first so the ampersands added for &lt; and &gt; are not
		// escaped again. For example, "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

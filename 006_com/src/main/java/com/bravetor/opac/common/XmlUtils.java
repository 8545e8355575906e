package com.bravetor.opac.common;

/**
 * CAS 校验应答（XML）的读取，交给 CAS 客户端的同名工具。
 */
public class XmlUtils {

	/**
	 * 取第一个本地名为 element 的元素的文本，没有时为 null
	 */
	public static String getTextForElement(String xmlAsString, String element) {
		return org.jasig.cas.client.util.XmlUtils.getTextForElement(xmlAsString, element);
	}
}

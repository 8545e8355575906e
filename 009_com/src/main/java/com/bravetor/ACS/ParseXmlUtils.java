/*
 * Turns XML reply strings into values with dom4j, always parsing through parseText.
 * parseIFCResponseXML maps the first body element into an IFCResponseEntity. readStringXmlOut
 * flattens nested MESSAGE rows into one display string, which LoanMsgParser stores as allmsg. Both
 * print parse errors and return what they have built instead of throwing.
 */
package com.bravetor.ACS;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ParseXmlUtils {

	// Parses XML text without resolving external entities or DTDs
	private static Document parseText(String text) throws DocumentException, SAXException {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(text));
	}

	/**
	 * Input must be non-null. An empty string returns null without parsing, and so does XML that
	 * has no body child or fails to parse.
	 */
	public static IFCResponseEntity parseIFCResponseXML(String xmlString) {
		StringBuffer bookCodes = new StringBuffer();
		Document doc = null;

		if (xmlString.equals(""))
			return null;

		IFCResponseEntity entity = null;

		try {
			doc = parseText(xmlString);

			Element rootElt = doc.getRootElement();

			Iterator iter = rootElt.elementIterator("body");
			// Only the first body element is read; any later ones are ignored.
			if (iter.hasNext()) {
				Element recordEle = (Element) iter.next();

				String respCode = recordEle.elementTextTrim("respCode");
				String respDesc = recordEle.elementTextTrim("respDesc");
				String accountNo = recordEle.elementTextTrim("accountNo");
				String cardNo = recordEle.elementTextTrim("cardNo");
				String voucherNo = recordEle.elementTextTrim("voucherNo");
				String cardType = recordEle.elementTextTrim("cardType");
				String cardCode = recordEle.elementTextTrim("cardCode");
				String userCode = recordEle.elementTextTrim("userCode");
				String bussinessSystem = recordEle
						.elementTextTrim("bussinessSystem");
				String fullname = recordEle.elementTextTrim("fullname");
				String balance = recordEle.elementTextTrim("balance");
				String accountState = recordEle.elementTextTrim("accountState");
				String lastModifyUser = recordEle
						.elementTextTrim("lastModifyUser");
				String remark = recordEle.elementTextTrim("remark");

				entity = new IFCResponseEntity(respCode, respDesc, accountNo,
						cardNo, voucherNo, cardType, cardCode, userCode,
						bussinessSystem, fullname, balance, accountState,
						lastModifyUser, remark);

			}
		} catch (DocumentException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * Walks root > MESSAGE > ROW > MESSAGE and appends each trimmed text followed by " ]] ", so
	 * rows a and b give "a ]] b ]] ". Empty input returns "".
	 */
	public static String readStringXmlOut(String s) {

		StringBuffer sb = new StringBuffer();
		Document doc = null;

		if (s.equals(""))
			return sb.toString();

		try {

			doc = parseText(s);

			Element rootElt = doc.getRootElement();

			Iterator iter = rootElt.elementIterator("MESSAGE");

			while (iter.hasNext()) {
				Element recordEle = (Element) iter.next();

				Iterator iters = recordEle.elementIterator("ROW");

				while (iters.hasNext()) {
					Element itemEle = (Element) iters.next();
					String message = itemEle.elementTextTrim("MESSAGE");

					sb.append(message);
					sb.append(" ]] ");
				}
			}
		} catch (DocumentException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return sb.toString();
	}

	public static void main(String[] args) {
		// Parses a body whose respCode CDATA holds 400 and prints that code.
		String xmlString = "<respRd><body><respCode><![CDATA[400]]></respCode><respDesc><![CDATA[交易金额格式不合法]]></respDesc></body></respRd>";
		IFCResponseEntity a = ParseXmlUtils.parseIFCResponseXML(xmlString);
		System.out.println(a.getRespCode());
	}

}

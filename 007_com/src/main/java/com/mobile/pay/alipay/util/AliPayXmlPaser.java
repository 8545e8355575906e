/*
 * SAX handler that builds one order from notify XML. A new order starts at the notify element,
 * text is buffered for each element, and each known child name copies its trimmed text into the
 * order that getOrder returns.
 */
package com.mobile.pay.alipay.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析支付宝通知的 notify_data（&lt;notify&gt;&lt;out_trade_no&gt;…&lt;/notify&gt;），取出订单各项
 */
public class AliPayXmlPaser extends DefaultHandler {

	private JsonAliPayOrder order;
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("notify".equals(qName)) {
			order = new JsonAliPayOrder();
		}
		// The buffer is cleared at every start tag, so an end tag sees only the text that came
		// after the last start tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements before notify are ignored. If no notify element appears at all, getOrder
		// returns null.
		if (order == null) {
			return;
		}
		String value = text.toString().trim();
		switch (qName) {
		case "out_trade_no": order.setOut_trade_no(value); break;
		case "subject": order.setSubject(value); break;
		case "total_fee": order.setTotal_fee(value); break;
		case "trade_no": order.setTrade_no(value); break;
		case "trade_status": order.setTrade_status(value); break;
		default: break;
		}
	}

	public JsonAliPayOrder getOrder() {
		return order;
	}
}

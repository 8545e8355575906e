/*
 * Calls a card service over HTTP GET through HttpClientUtil. Some methods append query parameters
 * to a base URL, and others fill {name} tokens in a URL template, after first encrypting the card
 * id and amount with a static key. The result comes back in one of three forms: the raw body, the
 * text of the return element parsed from an XML reply, or a ResultInfo built from a JSON reply.
 * The methods differ in how they handle failure: some throw, one returns null and one returns an
 * empty string.
 */
package com.bravetor.services.onecard;

import com.selledor.utils.EncryptDecryptData;
import com.selledor.utils.JsonUtil;
import com.selledor.utils.StringUtil;

import java.io.Reader;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class OnecardService{
	

	/**
	 * example :
	 * http://203.0.113.1:6567/bravetor/services/onecard/query?userId=
	 * {userId}&cardNo={cardNo}
	 * 
	 * @param url
	 * @param userId
	 * @param cardId
	 * @return
	 * @throws DocumentException
	 */
	public String executeQuery(String url, String userId, String cardId)
			throws DocumentException {

		// Parameter values are concatenated into the query string exactly as given.
		String retXml = HttpClientUtil
				.executeHttpRequest(url + "?userId=" + userId + "&cardNo="
						+ cardId);

		// 获取接口返回
		SAXReader builder = new SAXReader();
		// Features must be set before read, or they do not apply to this parse.
		disableExternalEntities(builder);
		Reader r = new StringReader(retXml);
		Document doc = builder.read(r);
		Node nodes = null;
		nodes = doc.selectSingleNode("/ns:queryResponse/return");

		String retMsg = "";
		// If the reply lacks a queryResponse/return element, the result is an empty string rather
		// than null.
		if (nodes != null) {
			retMsg = nodes.getText();
		}
		return retMsg;
	}

	public String executeDeduction(String url, String userId, String cardId,
			String amount) throws DocumentException {

		// Follows the same flow as executeQuery, but adds an amount parameter and reads from a
		// deductionResponse root.
		String retXml = HttpClientUtil.executeHttpRequest(url + "?userId="
				+ userId + "&cardNo=" + cardId + "&amount=" + amount);

		// 获取接口返回
		SAXReader builder = new SAXReader();
		disableExternalEntities(builder);
		Reader r = new StringReader(retXml);
		Document doc = builder.read(r);
		Node nodes = null;
		nodes = doc.selectSingleNode("/ns:deductionResponse/return");
 
		String retMsg = "";
		if (nodes != null) {
			retMsg = nodes.getText();
		}
		return retMsg;
	}

	/**
	 * 禁止解析接口返回中的外部实体
	 * @param builder
	 */
	private static void disableExternalEntities(SAXReader builder) {
		// Turns off external general entities, external parameter entities and external DTD
		// loading. If the parser rejects one feature, the SAXException is printed and any feature
		// after it stays unset.
		try {
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	public String executeFeePay(String url, String cardno, String cash,
			String local, String fintype) {
		
		 
		// Returns the raw body without parsing. Errors from HttpClientUtil propagate as
		// RuntimeException.
		String 	retStr = HttpClientUtil
			.executeHttpRequest(url + "?cardno=" + cardno + "&cash=" + cash +"&local=" + local +"&fintype=" + fintype);
		return retStr;
	}

	/**
	 * 保存现金到校园卡
	 * 保存校园卡id加密
	 * @param url
	 * @param cardno
	 * @param money
	 * @return
	 */
	public String executeSaveMoney(String url, String cardno, String money, String statickey) {
	
		try {
			// Both the card number and the amount are encrypted with the same static key before
			// they fill the {id} and {money} tokens.
			cardno = EncryptDecryptData.encrypt(statickey,cardno);
			money = EncryptDecryptData.encrypt(statickey,money);
			
		} catch (Exception e) {
			 
			e.printStackTrace();
			// An encryption failure stops the call before any request is sent.
			throw new RuntimeException("encryption failed", e);
		}
		url = StringUtil.replaceAll(url,"{id}", cardno);
		url = StringUtil.replaceAll(url,"{money}",money);
		String retStr = HttpClientUtil
			.executeHttpRequest(url);
		return retStr;
	}
	/**
	 * 退卡过程
	 * @param url
	 * @param cardId
	 * @return
	 */
	public ResultInfo executeBackCardMoney(String url, String cardId, String statickey) {

		try {
			// Any failure, whether in encryption, the request or JSON mapping, is printed and ends
			// in the null return below, so callers must check for null.
			cardId = EncryptDecryptData.encrypt(statickey,cardId);
		
			url = StringUtil.replaceAll(url,"{cardId}", cardId);
			String  jsonStr = HttpClientUtil.executeHttpRequest(url);
			return (ResultInfo) JsonUtil.jsonTObean(jsonStr, ResultInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * 交由接口来进行判断是否成功
	 * @param url
	 * @param cardno
	 * @param cash
	 * @param local
	 * @param fintype
	 * @return
	 */
	public String executeBravetorFeePay(String url, String cardno, String cash,
			String local, String fintype) {
		
		 
		String 	result = null;
		try {
			// Values fill the {cardno}, {cash}, {local} and {fintype} tokens unencrypted.
			url = StringUtil.replaceAll(url, "{cardno}", cardno);
			url = StringUtil.replaceAll(url, "{cash}", cash);
			url = StringUtil.replaceAll(url, "{local}", local);
			url = StringUtil.replaceAll(url, "{fintype}", fintype);
			System.out.println("接口："+ url);
			 result = HttpClientUtil
			.executeHttpRequest(url);
			return result;
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		// On failure this method returns an empty string instead of null, unlike
		// executeBackCardMoney.
		return "";
	}
	public static void main(String[] args) {
		// Runs the card-return call against a fixed endpoint and prints the rows of the parsed
		// result.
		ResultInfo r =  new OnecardService().executeBackCardMoney("http://10.118.61.102:8080/FinanceInterfaceServer/services/financeservice/backCardMoney?cardId={cardId}", "12345",
				"STATIC_KEY_PLACEHOLDER");
		
		System.out.println(r.getRows());
	}

}

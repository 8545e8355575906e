package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.service.SystemOptionService;

import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@Repository
public class LoanDAOImpl implements LoanDAO {

	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private LoanMapper loanMapper;
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Wraps the request in a Request envelope, signs it and sends it through a SOAP 1.1 dispatch;
	 * the reply text is returned under the key "resultXml".
	 */
	public Map<String, Object> sfExpressRequest(String requestServiceName, String requestXml)
			throws Exception {
		Map<String, Object> resultMap = new HashMap<>();
		String wsdl = systemOptionService.getOptionValue("sfExpresssServiceUrl");
		String checkword = systemOptionService.getOptionValue("sfExpresssCheckword");
		String AccessCode = systemOptionService.getOptionValue("sfExpresssAccessCode");
		String ns = "http://service.expressservice.integration.sf.com/";
		String serviceName = "CommonExpressServiceService";
		String portName = "CommonExpressServicePort";
		// Both arguments go in verbatim, so requestXml must already be well-formed XML for the
		// Body element.
		String xmlData = "<?xml version='1.0' encoding='UTF-8'?><Request service='"
				+ requestServiceName + "' lang='zh-CN'><Head>" + AccessCode + "</Head><Body>"
				+ requestXml + "</Body></Request>";
		// the access code in the head is a credential and is left out of the log
		log.info("sfExpressRequest(...) request service:" + requestServiceName + ", body:" + requestXml);
		// The verify code is Base64(MD5(xmlData + checkword)) over UTF-8 bytes, so xmlData must
		// not change after this point or it will no longer match the arg0 sent below.
		String verifyCode = xmlData + checkword;
		java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
		md5.update(verifyCode.getBytes("utf8"));
		verifyCode = org.apache.commons.codec.binary.Base64.encodeBase64String(md5.digest());
		QName sname = new QName(ns, serviceName);
		Service xservice = Service.create(new URL(wsdl), sname);
		Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName),
				SOAPMessage.class, Service.Mode.MESSAGE);
		Map<String, Object> context = dispatch.getRequestContext();
		// These timeout keys are read only by the JDK's built-in JAX-WS implementation and are in
		// milliseconds (5000 = 5 seconds).
		context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
		context.put("com.sun.xml.internal.ws.request.timeout", 5000);
		SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
		SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
		SOAPBody body = envelope.getBody();
		QName ename = new QName(ns, "sfexpressService", "pack");
		SOAPBodyElement ele = body.addBodyElement(ename);
		ele.addChildElement("arg0").setValue("<![CDATA[" + xmlData + "]]>");
		ele.addChildElement("arg1").setValue(verifyCode);
		SOAPMessage response = dispatch.invoke(msg);
		Document doc = response.getSOAPPart().getEnvelope().getBody()
				.extractContentAsDocument();
		// Only the first return element in the response body is read.
		String resultXml = doc.getElementsByTagName("return").item(0).getTextContent();
		resultMap.put("resultXml", resultXml);
		log.info("sfExpressRequest(...) respones result:" + resultXml);
		return resultMap;
	}

	@Override
	public Map<String, String> getWechatPayParams() {
		// The map starts as a failure ("flag" "0") and is switched to success only after every
		// required option is present.
		Map<String, String> map = new HashMap<>();
		map.put("errorMessage", "微信配置缺失");
		map.put("flag", "0");
		// Only the exact value "1" enables payment; null or any other value returns early.
		if (!"1".equals(systemOptionService.getOptionValue("isEnableExpressUseWechatPay"))) {
			map.put("errorMessage", "末开启微信支付");
			return map;
		}
		String appid = systemOptionService.getOptionValue("wechatPayAppid");
		String mchid = systemOptionService.getOptionValue("wechatPayMchid");
		String secret = systemOptionService.getOptionValue("wechatPaySecret");
		String paykey = systemOptionService.getOptionValue("wechatPayApiPaykey");
		boolean isUserAccess = "1".equals(
				systemOptionService.getOptionValue("isEnableWechatPayByUserAccess"));
			// The secret is required only when user-access mode is on.
			if (StringUtils.isBlank(appid) || StringUtils.isBlank(mchid)
					|| StringUtils.isBlank(paykey) || (isUserAccess && StringUtils.isBlank(secret))) {
			return map;
		}
		map.put("appid", appid);
		map.put("mchid", mchid);
		map.put("secret", secret);
		map.put("paykey", paykey);
		map.put("errorMessage", "");
		map.put("flag", "1");
		return map;
	}

	@Override
	public Integer getActiveFreeCountByUsed(Map<String, Object> paramsMap) {
		return loanMapper.getActiveFreeCountByUsed(paramsMap);
	}

	@Override
	public List<String> getReaderOrdersInOrderList(Map<String, Object> paramsMap) {
		return loanMapper.getReaderOrdersInOrderList(paramsMap);
	}

	@Override
	public boolean hadMonthDataInBigDataHotBook(String yearMonthStr) {
		// True when the month already has at least one row.
		return loanMapper.hadMonthDataInBigDataHotBook(yearMonthStr) > 0;
	}

	@Override
	public int addBigDataHotBook(Map<String, Object> paramMap) {
		return loanMapper.addBigDataHotBook(paramMap);
	}

	public Map<String, String> parseCancelOrderErrorXml(String resultXml) throws DocumentException {
		Map<String, String> msgMap = new HashMap<String, String>();
		// Blank input yields an empty map.
		if (StringUtils.isNotBlank(resultXml)) {
			SAXReader reader = new SAXReader();
			// external entities are not resolved in the service response
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// Wrapped so callers handle a single checked exception type.
				throw new DocumentException(e);
			}
			org.dom4j.Document document = reader.read(new StringReader(resultXml));
			Element headElement = (Element) document.selectSingleNode("/Response/Head");
			if (headElement != null) {
				String headVal = headElement.getTextTrim();
				// Any head other than ERR (case-insensitive) leaves the map empty.
				if ("ERR".equalsIgnoreCase(headVal)) {
					// An ERR head is expected to come with an ERROR element carrying a code
					// attribute.
					Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
					String code = errorElement.attribute("code").getValue();
					String text = errorElement.getText();
					msgMap.put("code", code);
					msgMap.put("message", text);
				}
			}
		}
		return msgMap;
	}

}

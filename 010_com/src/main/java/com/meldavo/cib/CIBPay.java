/*
 * Builds signed XML requests for a payment gateway's card-swipe, QR-code and JS prepay calls, and
 * for its order query, refund and refund query calls. It posts them over HTTP and turns the XML
 * replies into response objects. The key, appid, mch_id, optional sub_mch_id and endpoint URLs are
 * instance fields shared by all calls, so they need to be set before calling. Each public call
 * runs the same steps in order: sign a parameter map with the key, write the XML including the
 * sign, post it, and parse the reply into a map. It then checks return_code and the reply's
 * signature before reading result_code and the business fields. Failures caught at each step come
 * back as a result string plus message instead of being thrown.
 */
package com.meldavo.cib;

import com.alipay.api.internal.util.StringUtils;
import com.meldavo.cib.request.CIBBSCPayRequest;
import com.meldavo.cib.request.CIBCSBPayRequest;
import com.meldavo.cib.request.CIBJSPayRequest;
import com.meldavo.cib.request.WxPayRequest;
import com.meldavo.cib.response.CIBBSCPayResponse;
import com.meldavo.cib.response.CIBJSPrePayResponse;
import com.meldavo.cib.response.CIBQrCodeResponse;
import com.meldavo.cib.response.CIBQueryResponse;
import com.meldavo.cib.response.CIBRefundQueryResponse;
import com.meldavo.cib.response.CIBRefundResponse;
import com.meldavo.paytool.log.Logger;
import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.Signature;
import com.meldavo.paytool.util.XMLName;
import com.meldavo.paytool.util.XMLParser;
import com.meldavo.paytool.util.http.HttpUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 此项目实现 兴业直连的 刷卡支付等接口
 */
public class CIBPay{
	
	/**
	 * Secret passed to Signature both to sign every outgoing parameter map and to check every
	 * reply's signature.
	 */
	private String key = "";
	private String appid = "";
	/**
	 * mch_id also fills op_user_id in refund requests and their signing map.
	 */
	@XMLName(name = "mch_id")
	private String mch_id = "";
	/**
	 * Optional: every signing map and every request XML adds sub_mch_id only when it is non-empty,
	 * so the signed set and the sent set stay the same.
	 */
	@XMLName(name = "sub_mch_id")
	private String sub_mch_id = "";
	
	
	/**
	 * Endpoints used by the calls below; JSPay posts to CSBpayUrl as well, so changing it moves
	 * both calls.
	 */
	private String BSCpayUrl = "https://api.cib.dcorepay.com/pay/micropay";
	private String CSBpayUrl = "https://api.cib.dcorepay.com/pay/unifiedorder";
	private String queryUrl = "https://api.cib.dcorepay.com/pay/orderquery";
	private String refundUrl = "https://api.cib.dcorepay.com/pay/refund";
	private String refundQueryUrl = "https://api.cib.dcorepay.com/pay/refundquery";
	
	public String getBSCpayUrl() {
		return BSCpayUrl;
	}
	public void setBSCpayUrl(String bSCpayUrl) {
		BSCpayUrl = bSCpayUrl;
	}
	public String getCSBpayUrl() {
		return CSBpayUrl;
	}
	public void setCSBpayUrl(String cSBpayUrl) {
		CSBpayUrl = cSBpayUrl;
	}
	public String getQueryUrl() {
		return queryUrl;
	}
	public void setQueryUrl(String queryUrl) {
		this.queryUrl = queryUrl;
	}
	public String getRefundUrl() {
		return refundUrl;
	}
	public void setRefundUrl(String refundUrl) {
		this.refundUrl = refundUrl;
	}
	
	public String getKey() {
		return this.key;
	}
	public void setKey(String value) {
		this.key = value;
	}
	
	public String getAppID() {
		return this.appid;
	}
	public void setAppID(String value) {
		this.appid = value;
	}
	
	public void setMchID(String value) {
		this.mch_id = value;
	}
	
	public String getMchID() {
		return this.mch_id;
	}
	
	public String getSubMchID(){
		return this.sub_mch_id;
	}
	
	public void setSubMchID(String value){
		this.sub_mch_id = value;
	}
		
	/**
	 * 获取到微信的指定支付请求map，用于签名
	 */
	private Map<String,Object> getPaySignMap(WxPayRequest req){
		// Adds appid, mch_id and, when set, sub_mch_id on top of the request's own map. These are
		// the same identifiers getXml appends, so the signed values match the ones sent.
		Map<String,Object> map = req.getMap();
		map.put("appid",this.appid);
		map.put("mch_id",this.mch_id);
		
		if(!StringUtils.isEmpty(this.sub_mch_id)){
			map.put("sub_mch_id",this.sub_mch_id);
		}
		return map;
	}
	
	
	/**
	 * Signing map for query and refundQuery, with four entries, or five when sub_mch_id is set.
	 * The caller must write the same tradeNo and nonce_str into its XML, or the signature will not
	 * match the sent values.
	 */
	private Map<String,Object> getQuerySignMap(String tradeNo,String nonce_str){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appid", appid);
		map.put("mch_id", mch_id);
		if(!StringUtils.isEmpty(this.sub_mch_id)){
			map.put("sub_mch_id",this.sub_mch_id);
		}
		
		map.put("out_trade_no", tradeNo);
		map.put("nonce_str",nonce_str);
		return map;
	}
	
	/**
	 * Refund signing map, mirroring the XML refund writes: fee fills both total_fee and
	 * refund_fee, and mch_id doubles as op_user_id. For example, fee "100" gives total_fee=100 and
	 * refund_fee=100, a refund equal to the total.
	 */
	private Map<String,Object> getRefundSignMap(String tradeNo,String refundNo,String fee,String nonce_str){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appid", appid);
		map.put("mch_id", mch_id);
		if(!StringUtils.isEmpty(this.sub_mch_id)){
			map.put("sub_mch_id",this.sub_mch_id);
		}
		
		map.put("out_trade_no", tradeNo);
		map.put("out_refund_no", refundNo);
		map.put("nonce_str",nonce_str);
		map.put("op_user_id", mch_id);
		map.put("total_fee", fee);
		map.put("refund_fee", fee);
		return map;
	}
	
	/**
	 * 请求XML
	 */
	private String getXml(WxPayRequest req){
		StringBuffer xml = new StringBuffer("<xml>");
		// Only fields declared on the request's runtime class are visited, not inherited ones.
		// Reflection gives no fixed order, so tag order follows whatever order the JVM returns.
		Field[] fields = req.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				// 对于每个属性，获取属性名
				field.setAccessible(true);
				Object obj = field.get(req);
				if (obj != null) {
					// An @XMLName annotation supplies the tag name, otherwise the Java field name
					// is used. For example, a field annotated name = "out_trade_no" holding "A1"
					// writes <out_trade_no>A1</out_trade_no>.
					XMLName xmlName = field.getAnnotation(XMLName.class);
					if (xmlName != null) {
						// Fields named listener, certPassword, certFile, timeOutSeconds and
						// intervalSeconds are never written, in either naming branch.
						if (!"listener".equals(field.getName())
								&& !"certPassword".equals(field.getName())
								&& !"certFile".equals(field.getName())
								&& !"timeOutSeconds".equals(field.getName())
								&& !"intervalSeconds".equals(field.getName())) {
							xml.append("<" + xmlName.name() + ">" + obj + "</"
									+ xmlName.name() + ">");
						}
					} else {
						if (!"listener".equals(field.getName())
								&& !"certPassword".equals(field.getName())
								&& !"certFile".equals(field.getName())
								&& !"timeOutSeconds".equals(field.getName())
								&& !"intervalSeconds".equals(field.getName())) {
							xml.append("<" + field.getName() + ">" + obj + "</"
									+ field.getName() + ">");
						}
					}
				}
			} catch (IllegalArgumentException e) {
				// A field that cannot be read is skipped after its stack trace is printed, and the
				// remaining fields are still written.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} 
		}
		// Merchant identifiers come from this object, not the request, so each request XML carries
		// the configured appid and mch_id.
		xml.append("<appid>" + this.appid + "</appid>");
		xml.append("<mch_id>" + this.mch_id + "</mch_id>");
		
		if(!StringUtils.isEmpty(this.sub_mch_id)){
			xml.append("<sub_mch_id>" + this.sub_mch_id + "</sub_mch_id>");
		}
		
		xml.append("</xml>");
		return xml.toString();
	}
	
	/**
	 * 刷卡支付
	 * 
	 * @param req
	 *            刷卡支付请求
	 */
	public CIBBSCPayResponse BSCPay(CIBBSCPayRequest req) {
		Logger.info("call BSCPay begin");
		CIBBSCPayResponse res = new CIBBSCPayResponse();
		// The sign must be set on the request before getXml runs, since getXml reads the request's
		// fields. Any exception while signing ends the call with FAIL before anything is posted.
		try {
			String sign = Signature.getSign(getPaySignMap(req), key);
			req.setSign(sign);
		} catch (Exception e) {
			e.printStackTrace();
			res.setPayResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		String postDataXML = getXml(req);

		String responseStr = HttpUtil.getInstance().post(getBSCpayUrl(), postDataXML);
		Logger.info(postDataXML);
		// A null reply is reported as UNKNOW rather than FAIL, because the request was already
		// sent and the payment outcome is not known.
		if (responseStr == null) {
			res.setPayResult("UNKNOW");
			res.setResultMsg("支付失败，请检查网络设置");
			return res;
		}
		// The raw reply is stored before parsing, so callers still see it when parsing fails.
		res.setRawData(responseStr);
		Logger.info("responseStr = " + responseStr);
		Map<String, Object> map = null;
		try {
			// Each parse failure also gives UNKNOW, with the exception type named in the message.
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Logger.warn("解析响应报文出错：" + e.toString());
			res.setPayResult("UNKNOW");
			res.setResultMsg("返回数据解析失败:ParserConfigurationException");
			return res;
		} catch (IOException e) {
			Logger.warn("解析响应报文出错：" + e.toString());
			e.printStackTrace();
			res.setPayResult("UNKNOW");
			res.setResultMsg("返回数据解析失败:IOException");
			return res;
		} catch (SAXException e) {
			Logger.warn("解析响应报文出错：" + e.toString());
			e.printStackTrace();
			res.setPayResult("UNKNOW");
			res.setResultMsg("返回数据解析失败:SAXException");
			return res;
		}

		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		// return_code FAIL is handled before the signature check, so such replies are reported
		// without verification.
		if ("FAIL".equals(return_code)) {
			// 此字段是通信标识，非交易标识，交易是否成功需要查看result_code来判断
			res.setPayResult("UNKNOW");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}

		// Exceptions from signature checking are only printed; isValid stays false, and the call
		// then reports 验签失败 with UNKNOW.
		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (!isValid) {
			res.setPayResult("UNKNOW");
			res.setResultMsg("验签失败");
			return res;
		}
		// transaction_id is copied whenever present, even if result_code later shows a failure.
		Object weixinTradeO = map.get("transaction_id");
		if (weixinTradeO != null) {
			res.setChnlTradeNo((String) weixinTradeO);
		}
		String result_code = (String) map.get("result_code");
		
		// Only the SUCCESS and FAIL values of result_code are handled. Any other value, or none at
		// all, returns res with payResult not set here.
		if ("SUCCESS".equals(result_code)) {
			res.setPayResult("SUCCESS");
			res.setResultMsg("支付成功");
			return res;
		}
		if ("FAIL".equals(result_code)) {
			String err_code = (String) map.get("err_code");
			String err_code_des = (String) map.get("err_code_des");
			// USERPAYING is treated as pending (UNKNOW) rather than failed. Other error codes give
			// FAIL with a message shaped like "desc[CODE]".
			if ("USERPAYING".equals(err_code)) {
				res.setPayResult("UNKNOW");
				res.setResultMsg(err_code_des);
			} else {
				res.setPayResult("FAIL");
				res.setResultMsg(err_code_des + "[" + err_code + "]");
			}
		}
		return res;
	}
	
	/**
	 * Requests a QR code for the customer to scan. Unlike BSCPay, every failure here maps to FAIL,
	 * including network and parse failures. Any result_code other than FAIL counts as success, and
	 * code_url becomes the QR content.
	 */
	public CIBQrCodeResponse CSBPay(CIBCSBPayRequest req){
		Logger.info("call CSBPay begin");
		CIBQrCodeResponse res = new CIBQrCodeResponse();
		try {
			String sign = Signature.getSign(getPaySignMap(req), key);
			req.setSign(sign);
		} catch (Exception e) {
			e.printStackTrace();
			res.setQrcodeResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		String postDataXML = getXml(req);

		String responseStr = HttpUtil.getInstance().post(getCSBpayUrl(), postDataXML);
		Logger.info(postDataXML);
		Logger.info("responseStr = " + responseStr);
		if(responseStr == null){
			res.setQrcodeResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setQrcodeResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setQrcodeResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setQrcodeResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		}
		String return_code = (String) map.get("return_code");
		if ("FAIL".equals(return_code)) {
			res.setQrcodeResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}
		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (!isValid) {
			res.setQrcodeResult("FAIL");
			res.setResultMsg("验签失败");
			return res;
		}
		String result_code = (String) map.get("result_code");
		if ("FAIL".equals(result_code)){
			String err_code_des = (String) map.get("err_code_des");
			res.setQrcodeResult("FAIL");
			res.setResultMsg(err_code_des);
			return res;
		}
		String code_url = (String) map.get("code_url");
		res.setQrcode(code_url);
		res.setQrcodeResult("SUCCESS");
		res.setResultMsg("获取二维码成功");
		return res;
	}
	
	/**
	 * Asks for a prepay order and copies the jsapi_* fields from the reply into the response. It
	 * posts to CSBpayUrl, and its error mapping matches CSBPay, with every failure giving FAIL.
	 */
	public CIBJSPrePayResponse JSPay(CIBJSPayRequest req){
		Logger.info("call JSPay begin");
		CIBJSPrePayResponse res = new CIBJSPrePayResponse();
		try {
			String sign = Signature.getSign(getPaySignMap(req), key);
			req.setSign(sign);
		} catch (Exception e) {
			e.printStackTrace();
			res.setPrePayResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		String postDataXML = getXml(req);

		String responseStr = HttpUtil.getInstance().post(getCSBpayUrl(), postDataXML);
		Logger.info(postDataXML);
		Logger.info("responseStr = " + responseStr);
		if(responseStr == null){
			res.setPrePayResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setPrePayResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setPrePayResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setPrePayResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		}
		String return_code = (String) map.get("return_code");
		if ("FAIL".equals(return_code)) {
			res.setPrePayResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}
		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (!isValid) {
			res.setPrePayResult("FAIL");
			res.setResultMsg("验签失败");
			return res;
		}
		String result_code = (String) map.get("result_code");
		if ("FAIL".equals(result_code)){
			String err_code_des = (String) map.get("err_code_des");
			res.setPrePayResult("FAIL");
			res.setResultMsg(err_code_des);
			return res;
		}
		String prepay_id = (String) map.get("prepay_id");
		res.setPrepayId(prepay_id);
		
		// nonce_str here is the one from the reply, not a fresh one, and jsapi_paysign is taken as
		// given rather than computed locally.
		String nonceStr = (String) map.get("nonce_str");
		res.setNonceStr(nonceStr);
		
		String timeStamp = (String) map.get("jsapi_timestamp");
		res.setTimeStamp(timeStamp);
		
		String signType = (String) map.get("jsapi_signtype");
		res.setSignType(signType);
		
		String jsappid  = (String) map.get("jsapi_appid");
		res.setAppid(jsappid);
		
		String jsapi_paysign = (String) map.get("jsapi_paysign");
		res.setPaySign(jsapi_paysign);
		
		res.setPrePayResult("SUCCESS");
		res.setResultMsg("获取prepay_id成功");
		return res;
	}
	
	
	/**
	 * Looks up an order by merchant trade number, writing the request XML by hand instead of
	 * through getXml.
	 */
	public CIBQueryResponse query(String tradeNo){
		Logger.info("call query begin");
		
		StringBuffer xml = new StringBuffer("<xml>");
		CIBQueryResponse res = new CIBQueryResponse();
		// One nonce is generated and reused for both the signature and the XML; two separate
		// nonces would make the sent values differ from the signed ones.
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		
		try {
			String sign = Signature.getSign(getQuerySignMap(tradeNo,nonce_str),key);
			xml.append("<sign>"+sign+"</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>"+nonce_str+"</nonce_str>");
		xml.append("<mch_id>"+getMchID()+"</mch_id>");
		if(!StringUtils.isEmpty(getSubMchID())){
			xml.append("<sub_mch_id>"+getSubMchID()+"</sub_mch_id>");
		}
		xml.append("<appid>"+getAppID()+"</appid>");
		xml.append("<out_trade_no>"+tradeNo+"</out_trade_no>");
		xml.append("</xml>");
		
		String responseStr = HttpUtil.getInstance().post(queryUrl, xml.toString());
		Logger.info(xml.toString());
		Logger.info("responseStr = " + responseStr);
		// A null reply gives FAIL here, whereas BSCPay and refund give UNKNOW for the same case.
		if (responseStr == null) {
			res.setQueryResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		}

		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		
		// Unlike BSCPay, the signature is verified before return_code is looked at, so a FAIL
		// reply without a valid signature is reported as 验签失败.
		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (!isValid) {
			res.setQueryResult("FAIL");
			res.setResultMsg("验签失败");
			return res;
		}
		if ("FAIL".equals(return_code)) {
			res.setQueryResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}
		Object weixinTradeO = map.get("transaction_id");
		if (weixinTradeO != null) {
			res.setWeixinTradeNo((String) weixinTradeO);
		}
		String result_code = (String) map.get("result_code");
		if ("FAIL".equals(result_code)){
			String err_code_des = (String) map.get("err_code_des");
			res.setQueryResult("FAIL");
			res.setResultMsg(err_code_des);
			return res;
		}
		// queryResult SUCCESS only means the lookup worked, and the payment state is in
		// tradeStatus. For example, trade_state NOTPAY gives queryResult SUCCESS, tradeStatus
		// NOTPAY and message 未支付. An unlisted state leaves the message unset.
		String trade_state = (String) map.get("trade_state");
		res.setQueryResult("SUCCESS");
		res.setTradeStatus(trade_state);
		if ("CLOSED".equals(trade_state))
			res.setResultMsg("交易关闭");
		else if ("NOPAY".equals(trade_state))
			res.setResultMsg("订单超时，未支付");
		else if ("NOTPAY".equals(trade_state))
			res.setResultMsg("未支付");
		else if ("PAYERROR".equals(trade_state))
			res.setResultMsg("支付失败");
		else if ("REFUND".equals(trade_state))
			res.setResultMsg("转入退款");
		else if ("REVOKED".equals(trade_state))
			res.setResultMsg("已撤销");
		else if ("SUCCESS".equals(trade_state))
			res.setResultMsg("支付成功");
		else if ("USERPAYING".equals(trade_state))
			res.setResultMsg("待支付");
		return res;
	}
	
	/**
	 * Refunds fee against tradeNo under refund number refundNo, sending fee as both total_fee and
	 * refund_fee. Only this method wraps the HTTP post in a try, so an exception there returns
	 * UNKNOW carrying the exception message.
	 */
	public CIBRefundResponse refund(String tradeNo,String refundNo,String fee){
		CIBRefundResponse res = new CIBRefundResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		
		try {
			String sign = Signature.getSign(getRefundSignMap(tradeNo,refundNo,fee,nonce_str),key);
			xml.append("<sign>"+sign+"</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>"+nonce_str+"</nonce_str>");
		xml.append("<mch_id>"+getMchID()+"</mch_id>");
		if(!StringUtils.isEmpty(getSubMchID())){
			xml.append("<sub_mch_id>"+getSubMchID()+"</sub_mch_id>");
		}
		xml.append("<appid>"+getAppID()+"</appid>");
		xml.append("<out_trade_no>"+tradeNo+"</out_trade_no>");
		xml.append("<out_refund_no>"+refundNo+"</out_refund_no>");
		xml.append("<total_fee>"+fee+"</total_fee>");
		xml.append("<refund_fee>"+fee+"</refund_fee>");
		xml.append("<op_user_id>"+getMchID()+"</op_user_id>");
		xml.append("</xml>");
		
		String responseStr = null;
		try{
			responseStr = HttpUtil.getInstance().post(getRefundUrl(), xml.toString());
			Logger.info("responseStr = " + responseStr);
		}catch(Exception e){
			e.printStackTrace();
			res.setRefundResult("UNKNOW");
			res.setResultMsg("退款失败："+e.getMessage());
			return res;
		}
		
		// A null reply from a post that did not throw is also UNKNOW.
		if (responseStr == null) {
			res.setRefundResult("UNKNOW");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		}
		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		if ("FAIL".equals(return_code)) {
			// 此字段是通信标识，非交易标识，交易是否成功需要查看result_code来判断
			res.setRefundResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}

		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// A bad signature gives UNKNOW, while a FAIL return_code or result_code gives FAIL. A
		// result_code other than SUCCESS or FAIL leaves refundResult unset.
		if (!isValid) {
			res.setRefundResult("UNKNOW");
			res.setResultMsg("验签失败");
			return res;
		}
		
		String result_code = (String) map.get("result_code");
		if("FAIL".equals(result_code)){
			String err_code_des = (String)map.get("err_code_des");
			res.setRefundResult("FAIL");
			res.setResultMsg(err_code_des);
			return res;
		}
		if ("SUCCESS".equals(result_code)) {
			res.setRefundResult("SUCCESS");
			res.setResultMsg("退款成功");
		}
		return res;
	}
	
	/**
	 * Queries refunds for tradeNo using the same signing map and XML shape as query, and the same
	 * FAIL mapping for network, parse and signature errors.
	 */
	public CIBRefundQueryResponse refundQuery(String tradeNo) {

		CIBRefundQueryResponse res = new CIBRefundQueryResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		
		try {
			String sign = Signature.getSign(getQuerySignMap(tradeNo,nonce_str),key);
			xml.append("<sign>"+sign+"</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>"+nonce_str+"</nonce_str>");
		xml.append("<mch_id>"+getMchID()+"</mch_id>");
		if(!StringUtils.isEmpty(getSubMchID())){
			xml.append("<sub_mch_id>"+getSubMchID()+"</sub_mch_id>");
		}
		xml.append("<appid>"+getAppID()+"</appid>");
		xml.append("<out_trade_no>"+tradeNo+"</out_trade_no>");
		xml.append("</xml>");
		
		String responseStr = HttpUtil.getInstance().post(this.refundQueryUrl, xml.toString());
		Logger.info(xml.toString());
		Logger.info("responseStr = " + responseStr);
		if (responseStr == null) {
			res.setQueryResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("返回数据解析失败");
			return res;
		}

		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		if ("FAIL".equals(return_code)) {
			res.setQueryResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		}
		boolean isValid = false;
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr,
					key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (!isValid) {
			res.setQueryResult("FAIL");
			res.setResultMsg("验签失败");
			return res;
		}
		Object weixinTradeO = map.get("transaction_id");
		if (weixinTradeO != null) {
			res.setWeixinTradeNo((String) weixinTradeO);
		}
		String result_code = (String) map.get("result_code");
		if ("FAIL".equals(result_code)){
			String err_code_des = (String) map.get("err_code_des");
			res.setQueryResult("FAIL");
			res.setResultMsg(err_code_des);
			return res;
		}
		// Only refund_status_0, the first refund entry, is read. queryResult SUCCESS means the
		// lookup worked, while refundResult carries the refund state. An unlisted status leaves
		// the message unset.
		String refund_status = (String) map.get("refund_status_0");
		res.setQueryResult("SUCCESS");
		res.setRefundResult(refund_status);
		//SUCCESS—退款成功
		//FAIL—退款失败
		//NOTSURE—不确定，需要按原单号重新发起退款
		//PROCESSING—退款处理中
		//CHANGE—退款失败，无法退款
		if ("SUCCESS".equals(refund_status))
			res.setResultMsg("退款成功");
		else if ("FAIL".equals(refund_status))
			res.setResultMsg("退款失败");
		else if ("NOTSURE".equals(refund_status))
			res.setResultMsg("不确定，需要按原单号重新发起退款");
		else if ("PROCESSING".equals(refund_status))
			res.setResultMsg("退款处理中");
		else if ("CHANGE".equals(refund_status))
			res.setResultMsg("退款失败，无法退款");
		return res;
	}
}

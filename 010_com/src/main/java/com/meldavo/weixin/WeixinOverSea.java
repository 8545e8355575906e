/*
 * Wraps a remote pay API for merchant-scanned payment (BSCPay), customer-scanned QR payment
 * (CSBPay), order query, reversal (cancel), refund, refund query and exchange-rate lookup. Each
 * public call builds a signed XML body from the instance's key, appid, mch_id and sub_mch_id,
 * posts it, parses the reply into a map, stops on return_code FAIL, verifies the reply signature
 * with the same key, and then maps result_code and status fields onto a response object. That
 * object carries a result string of SUCCESS, FAIL or UNKNOW plus a message. Credentials start
 * empty and must be set through the setters before any call. BSCPay calls queryExchageRate after a
 * successful payment, and the stream form of cancel falls back to query when no reply arrives.
 */
package com.meldavo.weixin;

import com.meldavo.paytool.log.Logger;
import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.Signature;
import com.meldavo.paytool.util.Util;
import com.meldavo.paytool.util.XMLName;
import com.meldavo.paytool.util.XMLParser;
import com.meldavo.paytool.util.http.HttpUtil;
import com.meldavo.paytool.util.http.HttpsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

/**
 * Holds one merchant's credentials and endpoints. The mutable fields have no synchronization, so
 * sharing one instance across threads while changing its settings needs outside coordination.
 */
public class WeixinOverSea {
	/**
	 * The same key signs every outgoing request and verifies every reply, so a wrong key makes
	 * each call end at the signature check.
	 */
	private String key = "";
	private String appid = "";

	@XMLName(name = "mch_id")
	private String mch_id = "";
	@XMLName(name = "sub_mch_id")
	private String sub_mch_id = "";

	/**
	 * Default endpoints. The first five can be replaced through setters, while refundQueryUrl and
	 * QueryRateUrl are read straight from their fields. Cancel and refund are posted through
	 * HttpsUtil with a client certificate, and the rest through the plain HttpUtil singleton.
	 */
	private String BSCpayUrl = "https://api.mch.weixin.qq.com/pay/micropay";
	private String CSBpayUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	private String queryUrl = "https://api.mch.weixin.qq.com/pay/orderquery";
	private String cancelUrl = "https://api.mch.weixin.qq.com/secapi/pay/reverse";
	private String refundUrl = "https://api.mch.weixin.qq.com/secapi/pay/refund";
	private String refundQueryUrl = "https://api.mch.weixin.qq.com/pay/refundquery";
	private String QueryRateUrl = "https://api.mch.weixin.qq.com/pay/queryexchagerate";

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

	public String getCancelUrl() {
		return cancelUrl;
	}

	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}

	public String getRefundUrl() {
		return refundUrl;
	}

	public void setRefundUrl(String refundUrl) {
		this.refundUrl = refundUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getAppID() {
		return appid;
	}

	public void setAppID(String value) {
		this.appid = value;
	}

	public void setMchID(String value) {
		this.mch_id = value;
	}

	public String getMchID() {
		return mch_id;
	}

	public String getSubMchID() {
		return sub_mch_id;
	}

	public void setSubMchID(String value) {
		this.sub_mch_id = value;
	}

	/**
	 * Signs the request's own map with the three merchant ids added. getXml appends the same ids
	 * to the body separately, so any id added here must also be added there, or the signed values
	 * and the sent values differ.
	 */
	private Map<String, Object> getPaySignMap(WxPayRequest req) {
		Map<String, Object> map = req.getMap();
		map.put("appid", appid);
		map.put("mch_id", mch_id);
		map.put("sub_mch_id", sub_mch_id);
		return map;
	}

	/**
	 * Shared by query, refundQuery and cancel. Their bodies carry exactly these five fields plus
	 * sign, so a field added to one of those bodies has to be added here too.
	 */
	private Map<String, Object> getQuerySignMap(String tradeNo, String nonce_str) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appid", appid);
		map.put("mch_id", mch_id);
		map.put("sub_mch_id", sub_mch_id);
		map.put("out_trade_no", tradeNo);
		map.put("nonce_str", nonce_str);
		return map;
	}

	/**
	 * Mirrors the refund body field for field, with op_user_id filled from mch_id. The amounts are
	 * signed as the caller passed them, with no JPY trimming as in the pay calls.
	 */
	private Map<String, Object> getRefundSignMap(String tradeNo, String refundNo, String refundFee, String totalFee, String nonce_str) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appid", appid);
		map.put("mch_id", mch_id);
		map.put("sub_mch_id", sub_mch_id);
		map.put("out_trade_no", tradeNo);
		map.put("out_refund_no", refundNo);
		map.put("nonce_str", nonce_str);
		map.put("op_user_id", mch_id);
		map.put("total_fee", totalFee);
		map.put("refund_fee", refundFee);
		return map;
	}
	
	/**
	 * Reads the ids from the request, which queryExchageRate overwrites with this instance's
	 * values just before calling this. Neither the signed map nor the body has a nonce.
	 */
	private Map<String, Object> getQueryRateSignMap(WxQueryExchageRateRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appid", request.getAppid());
		map.put("mch_id", request.getMch_id());
		map.put("sub_mch_id", request.getSub_mch_id());
		map.put("fee_type", request.getFee_type());
		map.put("date", request.getDate());
		return map;
	}

	/**
	 * Builds the request body by reflection over the fields declared directly on the request's
	 * runtime class; inherited fields are not visited. Each non-null field becomes an element
	 * named by its XMLName annotation, or by the field name if it has none. Values are written
	 * through their toString.
	 */
	private String getXml(WxPayRequest req) {
		StringBuffer xml = new StringBuffer("<xml>");
		Field[] fields = req.getClass().getDeclaredFields();
		for (Field field : fields) {
			Object obj;
			try {
				// If a field cannot be read, its stack trace is printed and that field is left out
				// of the body while the loop goes on.
				obj = field.get(req);
				if (obj != null) {
					XMLName xmlName = field.getAnnotation(XMLName.class);
					if (xmlName != null) {
						// The same five field names are excluded in both branches. They are
						// client-side settings and never go into the body.
						if (!"listener".equals(field.getName()) && !"certPassword".equals(field.getName()) && !"certFile".equals(field.getName())
								&& !"timeOutSeconds".equals(field.getName()) && !"intervalSeconds".equals(field.getName())) {
							xml.append("<" + xmlName.name() + ">" + obj + "</" + xmlName.name() + ">");
						}
					} else {
						if (!"listener".equals(field.getName()) && !"certPassword".equals(field.getName()) && !"certFile".equals(field.getName())
								&& !"timeOutSeconds".equals(field.getName()) && !"intervalSeconds".equals(field.getName())) {
							xml.append("<" + field.getName() + ">" + obj + "</" + field.getName() + ">");
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The merchant ids come from this instance, not from the request, and are appended after
		// all request fields. This matches what getPaySignMap put into the signed map.
		xml.append("<appid>" + appid + "</appid>");
		xml.append("<mch_id>" + mch_id + "</mch_id>");
		xml.append("<sub_mch_id>" + sub_mch_id + "</sub_mch_id>");
		xml.append("<sign_type> </sign_type>");
		xml.append("</xml>");
		return xml.toString();
	}

	/**
	 * Returns UNKNOW whenever the outcome cannot be known: no reply, an unparsable reply, a bad
	 * reply signature, or a customer still paying. It returns FAIL when the gateway reports a
	 * failure or when the request could not be built.
	 */
	public WxOverSeaBSCPayResponse BSCPay(WxOverSeaBSCPayRequest req) {
		WxOverSeaBSCPayResponse res = new WxOverSeaBSCPayResponse();
		// Null and "" both fail here, before anything is sent.
		if (StringUtils.isEmpty(req.getFee())) {
			res.setPayResult("FAIL");
			res.setResultMsg("金额错误");
			return res;
		}
		Logger.info("call BSCPay begin");
		// JPY amounts are sent without the last two digits
		if ("JPY".equalsIgnoreCase(req.getFeeType())) {
			// This mutates the caller's request, so passing the same JPY request twice strips two
			// digits twice: "10000" becomes "100" and then "1". A one-character fee makes
			// substring throw.
			req.setFee(req.getFee().substring(0, req.getFee().length() - 2));
		}
		try {
			// The sign must be set on the request before getXml runs, because getXml serializes
			// the request's fields, sign included.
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
		// A null reply means the payment may or may not have gone through, so it is reported as
		// UNKNOW rather than FAIL.
		if (responseStr == null) {
			res.setPayResult("UNKNOW");
			res.setResultMsg("支付失败，请检查网络设置");
			return res;
		}
		res.setRawData(responseStr);
		Logger.info("responseStr = " + responseStr);
		boolean isValid = false;
		Map<String, Object> map = null;
		try {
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
		// return_code FAIL is a transport-level failure. Its return_msg is passed back without any
		// signature check.
		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		if ("FAIL".equals(return_code)) {
			res.setPayResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		} else {
			try {
				// A parse error during verification leaves isValid false, so it is treated like a
				// bad signature.
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if (isValid == false) {
				res.setPayResult("UNKNOW");
				res.setResultMsg("验签失败");
				return res;
			} else {
				// The transaction id is recorded before result_code is read, so failed results
				// still carry it when the reply has one.
				Object weixinTradeO = map.get("transaction_id");
				if (weixinTradeO != null) {
					res.setWeixinTradeNo((String) weixinTradeO);
				}
				String result_code = (String) map.get("result_code");
				if ("SUCCESS".equals(result_code)) {
					res.setPayResult("SUCCESS");
					res.setResultMsg("支付成功");
					// A second request fetches today's rate for the payment currency. If that
					// lookup fails, getRate stays unset, so a SUCCESS payment can come back
					// without an exchange rate.
					WxQueryExchageRateRequest rateReq = new WxQueryExchageRateRequest();
					rateReq.setDate(Util.getCurrentDate());
					rateReq.setFee_type(req.getFeeType());
					WxQueryExchageRateResponse rateRes = queryExchageRate(rateReq);
					res.setExchangeRate(rateRes.getRate());
					return res;
				} else if ("FAIL".equals(result_code)) {
					String err_code = (String) map.get("err_code");
					String err_code_des = (String) map.get("err_code_des");
					// USERPAYING stays UNKNOW because the customer may still confirm. Other errors
					// are FAIL with the code appended, for example a description followed by
					// "[SYSTEMERROR]".
					if ("USERPAYING".equals(err_code)) {
						res.setPayResult("UNKNOW");
						res.setResultMsg(err_code_des);
					} else {
						res.setPayResult("FAIL");
						res.setResultMsg(err_code_des + "[" + err_code + "]");
					}
				}
			}
		}
		// Reached when result_code is neither SUCCESS nor FAIL, leaving payResult unset.
		return res;
	}

	/**
	 * Opens the certificate file as a stream and hands it to the stream overload.
	 */
	public WxOverSeaRefundResponse refund(String tradeNo, String refundNo, String refundFee, String totalFee, String certPassword, File certFile) {
		FileInputStream certFileIs = null;
		try {
			certFileIs = new FileInputStream(certFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return refund(tradeNo, refundNo, refundFee, totalFee, certPassword, certFileIs);
	}

	/**
	 * Sends a refund through a certificate-backed HTTPS call. The nonce, sign and body fields must
	 * match getRefundSignMap exactly.
	 */
	public WxOverSeaRefundResponse refund(String tradeNo, String refundNo, String refundFee, String totalFee, String certPassword, InputStream certFile) {
		WxOverSeaRefundResponse res = new WxOverSeaRefundResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		// One 10-character nonce goes into both the signed map and the body. Generating a second
		// one would break the signature.
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		try {
			String sign = Signature.getSign(getRefundSignMap(tradeNo, refundNo, refundFee, totalFee, nonce_str), key);
			xml.append("<sign>" + sign + "</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
		xml.append("<mch_id>" + this.getMchID() + "</mch_id>");
		xml.append("<sub_mch_id>" + this.getSubMchID() + "</sub_mch_id>");
		xml.append("<appid>" + this.getAppID() + "</appid>");
		xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
		xml.append("<out_refund_no>" + refundNo + "</out_refund_no>");
		xml.append("<total_fee>" + totalFee + "</total_fee>");
		xml.append("<refund_fee>" + refundFee + "</refund_fee>");
		xml.append("<op_user_id>" + this.getMchID() + "</op_user_id>");
		xml.append("</xml>");
		String responseStr = null;
		try {
			// A new HttpsUtil is built per call from the password and stream. Any exception while
			// loading the certificate or sending gives FAIL with the exception message.
			HttpsUtil https = new HttpsUtil(certPassword, certFile);
			responseStr = https.sendPost(getRefundUrl(), xml.toString());
			Logger.info("responseStr = " + responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			res.setRefundResult("FAIL");
			res.setResultMsg("退款失败：" + e.getMessage());
			return res;
		}
		// Unlike BSCPay, a missing reply is reported as FAIL here, not UNKNOW.
		if (responseStr == null) {
			res.setRefundResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		boolean isValid = false;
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
			res.setRefundResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		} else {

			try {
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (isValid == false) {
				res.setRefundResult("FAIL");
				res.setResultMsg("验签失败");
				return res;
			} else {
				// A result_code other than SUCCESS or FAIL returns with refundResult unset.
				String result_code = (String) map.get("result_code");
				if ("FAIL".equals(result_code)) {
					String err_code_des = (String) map.get("err_code_des");
					res.setRefundResult("FAIL");
					res.setResultMsg(err_code_des);
					return res;
				} else if ("SUCCESS".equals(result_code)) {
					res.setRefundResult("SUCCESS");
					res.setResultMsg("退款成功");
				}
			}
		}
		return res;
	}

	/**
	 * Asks for the refund state of an order by out_trade_no, signed with the same five fields as
	 * query. It posts to refundQueryUrl read from the field.
	 */
	public WxRefundQueryResponse refundQuery(String tradeNo) {
		WxRefundQueryResponse res = new WxRefundQueryResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		try {
			String sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
			xml.append("<sign>" + sign + "</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
		xml.append("<mch_id>" + this.getMchID() + "</mch_id>");
		xml.append("<sub_mch_id>" + this.getSubMchID() + "</sub_mch_id>");
		xml.append("<appid>" + this.getAppID() + "</appid>");
		xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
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
		boolean isValid = false;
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
		} else {
			try {
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if (isValid == false) {
				res.setQueryResult("FAIL");
				res.setResultMsg("验签失败");
				return res;
			} else {
				Object weixinTradeO = map.get("transaction_id");
				if (weixinTradeO != null) {
					res.setWeixinTradeNo((String) weixinTradeO);
				}
				String result_code = (String) map.get("result_code");
				if ("FAIL".equals(result_code)) {
					String err_code_des = (String) map.get("err_code_des");
					res.setQueryResult("FAIL");
					res.setResultMsg(err_code_des);
					return res;
				} else {
					// Only the entry with suffix _0 is read, so any later refunds on the same
					// order are not reported. queryResult is SUCCESS even when the status is
					// missing or unrecognised, and in that case resultMsg stays unset.
					String refund_status = (String) map.get("refund_status_0");
					res.setQueryResult("SUCCESS");
					res.setRefundResult(refund_status);
					if ("SUCCESS".equals(refund_status)) {
						res.setResultMsg("退款成功");
					} else if ("FAIL".equals(refund_status)) {
						res.setResultMsg("退款失败");
					} else if ("NOTSURE".equals(refund_status)) {
						res.setResultMsg("不确定，需要按原单号重新发起退款");
					} else if ("PROCESSING".equals(refund_status)) {
						res.setResultMsg("退款处理中");
					} else if ("CHANGE".equals(refund_status)) {
						res.setResultMsg("无法退款");
					}
				}
			}
		}
		return res;
	}

	/**
	 * A missing certificate file gives FAIL without sending anything.
	 */
	public WxOverSeaCancelResponse cancel(String tradeNo, String certPassword, File certFile) {
		FileInputStream certFileIs = null;
		try {
			certFileIs = new FileInputStream(certFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			WxOverSeaCancelResponse res = new WxOverSeaCancelResponse();
			res.setCancelResult("FAIL");
			res.setResultMsg("撤销失败：" + e.getMessage());
			return res;
		}
		return cancel(tradeNo, certPassword, certFileIs);
	}

	/**
	 * Reverses an order over certificate-backed HTTPS. A failure while sending gives UNKNOW here,
	 * whereas refund gives FAIL in the same case.
	 */
	public WxOverSeaCancelResponse cancel(String tradeNo, String certPassword, InputStream certFile) {
		Logger.info("call cancel begin");
		WxOverSeaCancelResponse res = new WxOverSeaCancelResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		try {
			String sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
			xml.append("<sign>" + sign + "</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setCancelResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
		xml.append("<mch_id>" + this.getMchID() + "</mch_id>");
		xml.append("<sub_mch_id>" + this.getSubMchID() + "</sub_mch_id>");
		xml.append("<appid>" + this.getAppID() + "</appid>");
		xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
		xml.append("</xml>");
		String responseStr = null;
		try {
			HttpsUtil https = new HttpsUtil(certPassword, certFile);
			responseStr = https.sendPost(getCancelUrl(), xml.toString());
			Logger.info("responseStr = " + responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			res.setCancelResult("UNKNOW");
			res.setResultMsg("撤销失败：" + e.getMessage());
			return res;
		}
		// Without a reply it cannot be known whether the reversal took effect, so the result
		// starts as UNKNOW and the query loop below may settle it.
		if (responseStr == null) {
			res.setCancelResult("UNKNOW");
			res.setResultMsg("网络异常");

			// no response: query the order up to three times to learn whether it was reversed
			for (int i = 0; i < 3; i++) {
				WxOverSeaQueryResponse queryRes = query(tradeNo);
				// Trace: if the first query returns SUCCESS with state REVOKED, the result becomes
				// SUCCESS. If it returns SUCCESS with state NOTPAY, the result becomes FAIL and
				// the loop stops. If all three queries fail, the result stays UNKNOW. Retries run
				// back to back with no delay.
				if ("SUCCESS".equals(queryRes.getQueryResult())) {
					if ("REFUND".equals(queryRes.getTradeStatus()) || "REVOKED".equals(queryRes.getTradeStatus())) {
						res.setCancelResult("SUCCESS");
						res.setResultMsg("已撤销");
						return res;
					} else {
						res.setCancelResult("FAIL");
						res.setResultMsg("网络异常");
						break;
					}
				} else {
					continue;
				}
			}
			return res;
		}
		res.setRawData(responseStr);
		boolean isValid = false;
		Map<String, Object> map = null;
		try {
			map = XMLParser.getMapFromXML(responseStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			res.setCancelResult("UNKNOW");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res.setCancelResult("UNKNOW");
			res.setResultMsg("返回数据解析失败");
			return res;
		} catch (SAXException e) {
			e.printStackTrace();
			res.setCancelResult("UNKNOW");
			res.setResultMsg("返回数据解析失败");
			return res;
		}
		String return_code = (String) map.get("return_code");
		Logger.info("return_code=" + return_code);
		if ("FAIL".equals(return_code)) {
			res.setCancelResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		} else {
			try {
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if (isValid == false) {
				res.setCancelResult("FAIL");
				res.setResultMsg("验签失败");
				return res;
			} else {
				String result_code = (String) map.get("result_code");
				if ("FAIL".equals(result_code)) {
					String err_code_des = (String) map.get("err_code_des");
					res.setCancelResult("FAIL");
					res.setResultMsg(err_code_des);
					return res;
				} else if ("SUCCESS".equals(result_code)) {
					res.setCancelResult("SUCCESS");
					res.setResultMsg("撤销成功");
				}
			}
		}
		return res;
	}

	/**
	 * Requests a QR code for the customer to scan. Preparation matches BSCPay (empty-fee check,
	 * JPY trimming, signing, getXml), but the reply yields code_url instead of a payment result.
	 */
	public WxOverSeaQrCodeResponse CSBPay(WxOverSeaCSBPayRequest req) {
		Logger.info("call CSBPay begin");
		WxOverSeaQrCodeResponse res = new WxOverSeaQrCodeResponse();
		if (StringUtils.isEmpty(req.getFee())) {
			res.setQrcodeResult("FAIL");
			res.setResultMsg("金额错误");
			return res;
		}
		Logger.info("call BSCPay begin");
		// JPY amounts are sent without the last two digits
		if ("JPY".equalsIgnoreCase(req.getFeeType())) {
			// This mutates the request as in BSCPay, so reusing a JPY request trims its fee again.
			req.setFee(req.getFee().substring(0, req.getFee().length() - 2));
		}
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
		String responseStr = HttpUtil.getInstance().post(this.getCSBpayUrl(), postDataXML);
		Logger.info(postDataXML);
		Logger.info("responseStr = " + responseStr);
		// A missing reply is FAIL here, since no QR code was issued.
		if (responseStr == null) {
			res.setQrcodeResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		boolean isValid = false;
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
		} else {
			try {
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if (isValid == false) {
				res.setQrcodeResult("FAIL");
				res.setResultMsg("验签失败");
				return res;
			} else {
				String result_code = (String) map.get("result_code");
				if ("FAIL".equals(result_code)) {
					String err_code_des = (String) map.get("err_code_des");
					res.setQrcodeResult("FAIL");
					res.setResultMsg(err_code_des);
					return res;
				} else {
					// Any result_code other than FAIL counts as success. If code_url is absent,
					// the result is SUCCESS with a null qrcode.
					String code_url = (String) map.get("code_url");
					res.setQrcode(code_url);
					res.setQrcodeResult("SUCCESS");
					res.setResultMsg("获取二维码成功");
				}
			}
		}
		return res;
	}

	/**
	 * Looks up one order by out_trade_no and maps trade_state onto a message. cancel also calls it
	 * while trying to confirm a reversal.
	 */
	public WxOverSeaQueryResponse query(String tradeNo) {
		Logger.info("call query begin");
		StringBuffer xml = new StringBuffer("<xml>");
		WxOverSeaQueryResponse res = new WxOverSeaQueryResponse();
		String nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		try {
			String sign = Signature.getSign(getQuerySignMap(tradeNo, nonce_str), key);
			xml.append("<sign>" + sign + "</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<nonce_str>" + nonce_str + "</nonce_str>");
		xml.append("<mch_id>" + this.getMchID() + "</mch_id>");
		xml.append("<sub_mch_id>" + this.getSubMchID() + "</sub_mch_id>");
		xml.append("<appid>" + this.getAppID() + "</appid>");
		xml.append("<out_trade_no>" + tradeNo + "</out_trade_no>");
		xml.append("</xml>");
		// Posts through the plain HTTP helper with no certificate. A null reply gives FAIL.
		String responseStr = HttpUtil.getInstance().post(queryUrl, xml.toString());
		Logger.info(xml.toString());
		Logger.info("responseStr = " + responseStr);
		if (responseStr == null) {
			res.setQueryResult("FAIL");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		boolean isValid = false;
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

		// Unlike the other calls, query verifies the signature before looking at return_code. A
		// FAIL reply carries no signature, so it is not held to the check.
		try {
			isValid = Signature.checkIsSignValidFromResponseString(responseStr, key);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (isValid == false && !"FAIL".equals(return_code)) {
			res.setQueryResult("FAIL");
			res.setResultMsg("验签失败");
			return res;
		}
		if ("FAIL".equals(return_code)) {
			res.setQueryResult("FAIL");
			String return_msg = (String) map.get("return_msg");
			res.setResultMsg(return_msg);
			return res;
		} else {
			Object weixinTradeO = map.get("transaction_id");
			if (weixinTradeO != null) {
				res.setWeixinTradeNo((String) weixinTradeO);
			}
			String result_code = (String) map.get("result_code");
			if ("FAIL".equals(result_code)) {
				String err_code_des = (String) map.get("err_code_des");
				res.setQueryResult("FAIL");
				res.setResultMsg(err_code_des);
				return res;
			} else {
				// queryResult SUCCESS only means the lookup worked. The payment state is in
				// tradeStatus, and an unrecognised state leaves resultMsg unset.
				String trade_state = (String) map.get("trade_state");
				res.setQueryResult("SUCCESS");
				res.setTradeStatus(trade_state);
				if ("CLOSED".equals(trade_state)) {
					res.setResultMsg("交易关闭");
				} else if ("NOPAY".equals(trade_state)) {
					res.setResultMsg("订单超时，未支付");
				} else if ("NOTPAY".equals(trade_state)) {
					res.setResultMsg("未支付");
				} else if ("PAYERROR".equals(trade_state)) {
					res.setResultMsg("支付失败");
				} else if ("REFUND".equals(trade_state)) {
					res.setResultMsg("转入退款");
				} else if ("REVOKED".equals(trade_state)) {
					res.setResultMsg("已撤销");
				} else if ("SUCCESS".equals(trade_state)) {
					// rate is returned as an integer scaled by 10^8
					String rate = (String) map.get("rate");
					// Only a SUCCESS state with a non-empty rate sets the exchange rate.
					if (StringUtils.isNotEmpty(rate)) {
						BigDecimal rateDecimal = new BigDecimal(rate);
						// Rate is an integer scaled by 10^8. The scale is always 8, and rounding
						// mode 4 is ROUND_HALF_UP. For example, "64670000" gives 0.64670000 and
						// "12345" gives 0.00012345. A missing rate leaves the exchange rate unset.
						BigDecimal rateScaled = rateDecimal.divide(new BigDecimal(100000000), 8, 4);
						res.setExchangeRate(rateScaled.toString());
					}
					res.setResultMsg("支付成功");
				} else if ("USERPAYING".equals(trade_state)) {
					res.setResultMsg("待支付");
				}
			}
		}
		return res;
	}

	/**
	 * Fetches the rate for one currency and date. BSCPay calls it right after a payment succeeds.
	 */
	public WxQueryExchageRateResponse queryExchageRate(WxQueryExchageRateRequest request) {
		WxQueryExchageRateResponse res = new WxQueryExchageRateResponse();
		StringBuffer xml = new StringBuffer("<xml>");
		try {
			// The request's appid and merchant ids are overwritten with this instance's values
			// before signing, so whatever the caller put there is ignored.
			request.setAppid(this.getAppID());
			request.setMch_id(this.getMchID());
			request.setSub_mch_id(this.getSubMchID());
			String sign = Signature.getSign(getQueryRateSignMap(request), this.key);
			xml.append("<sign>" + sign + "</sign>");
		} catch (Exception e) {
			e.printStackTrace();
			res.setQueryResult("FAIL");
			res.setResultMsg("生成签名失败");
			return res;
		}
		xml.append("<mch_id>" + this.getMchID() + "</mch_id>");
		// sub_mch_id is sent only when it is non-null and non-empty. The other calls always send
		// it, even when empty.
		if (this.getSubMchID() != null && !"".equals(this.getSubMchID())) {
			xml.append("<sub_mch_id>" + this.getSubMchID() + "</sub_mch_id>");
		}
		xml.append("<appid>" + this.getAppID() + "</appid>");
		xml.append("<fee_type>" + request.getFee_type() + "</fee_type>");
		xml.append("<date>" + request.getDate() + "</date>");
		xml.append("</xml>");
		String responseStr = null;
		try {
			// Any exception from post is dropped here and leaves responseStr null, which the next
			// check turns into UNKNOW.
			responseStr = HttpUtil.getInstance().post(this.QueryRateUrl, xml.toString());
		} catch (Exception e) {

		}
		if (responseStr == null) {
			res.setQueryResult("UNKNOW");
			res.setResultMsg("网络异常");
			return res;
		}
		res.setRawData(responseStr);
		boolean isValid = false;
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
		} else {
			try {
				isValid = Signature.checkIsSignValidFromResponseString(responseStr, this.key);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if (isValid == false) {
				res.setQueryResult("FAIL");
				res.setResultMsg("验签失败");
				return res;
			} else {
				String result_code = (String) map.get("result_code");
				if ("FAIL".equals(result_code)) {
					String err_code_des = (String) map.get("err_code_des");
					res.setQueryResult("FAIL");
					res.setResultMsg(err_code_des);
					return res;
				} else if ("SUCCESS".equals(return_code)) {
					res.setQueryResult("SUCCESS");
					res.setResultMsg((String) map.get("return_msg"));
					res.setRawData(responseStr);
					// The rate string is stored exactly as returned, without the 10^8 scaling that
					// query applies.
					res.setRate((String) map.get("rate"));
				}
			}
		}
		return res;
	}

}

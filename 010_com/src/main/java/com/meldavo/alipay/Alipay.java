/*
 * Posts requests to the gateway through AlipaySubmit, built with this instance, and maps the XML
 * replies onto response objects for QR-code creation, barcode payment, query and cancel. Each
 * operation sends a parameter map, keeps the raw reply, verifies its signature with checkSign,
 * then parses the XML again and maps is_success, result_code and the detail fields to result
 * strings. The checkSign overloads recompute a signature over either the error text or the
 * children of response/alipay and compare it with the reply's sign element. Exceptions are caught
 * and logged or recorded in the result, never thrown to the caller.
 */
package com.meldavo.alipay;

import com.meldavo.alipay.util.AlipaySubmit;
import com.meldavo.paytool.log.Logger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Alipay {
	private String partner;// 合作身份者ID
	// 商户的私钥
	private String key;
	public String defaultPayUrl = "https://mapi.alipay.com/gateway.do"; // 支付传送网关
	public String defaultPayUrl2 = "https://110.75.142.31/gateway.do";
	/**
	 * Requests start out pointed at defaultPayUrl until setAlipayUrl replaces it.
	 */
	private String alipayUrl = defaultPayUrl;

	public Alipay() {
	}

	public void setAlipayUrl(String url) {
		alipayUrl = url;
	}

	public String getAlipayUrl() {
		return alipayUrl;
	}

	public void setPartnerID(String value) {
		partner = value;
	}

	public void setKey(String value) {
		key = value;
	}

	public String getPID() {
		return partner;
	}

	public String getKey() {
		return key;
	}

	// 解析响应XML，禁止DOCTYPE以防外部实体注入
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			// Wrapping the feature failure as a DocumentException lets callers handle it like any
			// other parse failure.
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * When is_success is F only the error text is signed, otherwise the children of
	 * response/alipay are. Any exception, such as a missing sign or response element, returns
	 * false, so a malformed reply counts as a failed check.
	 */
	private boolean checkSign(String resultMsg) {
		Document document = null;
		try {
			document = parseXml(resultMsg);
			Element root = document.getRootElement();
			Element isSuccess = root.element("is_success");
			String alipaySign = root.element("sign").getStringValue();
			if ("F".equals(isSuccess.getStringValue())) {
				String error = root.element("error").getStringValue();
				return checkSign(error, alipaySign);
			}
			Element response = root.element("response").element("alipay");
			return checkSign(response, alipaySign);
		} catch (Exception e) {
			Logger.error("check sign exception:" + e.getMessage());
			return false;
		}
	}

	private boolean checkSign(String msg, String alipaySign) {
		Map<String, String> signMap = new HashMap<String, String>();
		// The error text is signed as a one-entry map under the key "error".
		signMap.put("error", msg);
		return checkSign(signMap, alipaySign);
	}

	@SuppressWarnings("unchecked")
	private boolean checkSign(Element root, String alipaySign) {
		// A reply with no response/alipay element cannot be verified.
		if (root == null) {
			return false;
		}
		Map<String, String> signMap = new HashMap<String, String>();
		List<Element> list = root.elements();
		for (Element e : list) {
			// These two list elements are signed as their full markup from asXML, and every other
			// child as its text. For example,
			// <result_code>SUCCESS</result_code><fund_bill_list><x>1</x></fund_bill_list> gives
			// {result_code=SUCCESS, fund_bill_list=<fund_bill_list><x>1</x></fund_bill_list>}. A
			// repeated child name keeps only its last value.
			if ("fund_bill_list".equals(e.getName())
					|| "extend_info_list".equals(e.getName())) {
				signMap.put(e.getName(), e.asXML());
				continue;
			}
			signMap.put(e.getName(), e.getStringValue());
		}
		return checkSign(signMap, alipaySign);
	}

	private boolean checkSign(Map<String, String> signMap, String alipaySign) {
		String mySign = new AlipaySubmit(this).buildRequestMysign(signMap);
		Logger.info("mySign = " + mySign);
		Logger.info("alipaySign = " + alipaySign);
		if (mySign.equals(alipaySign)) {
			Logger.info("验签成功");
		}
		// Exact string equality; a null alipaySign gives false.
		return mySign.equals(alipaySign);
	}

	public AliQrCodeResponse CSBPay(AliCSBPayRequest req) {
		Logger.info("call CSBPay begin");
		String sHtmlText = null;
		AliQrCodeResponse result = new AliQrCodeResponse();
		Logger.info(req.getQrcodeParaMap(this).toString());
		try {
			sHtmlText = new AlipaySubmit(this).buildRequest("", "",
					req.getQrcodeParaMap(this));
			Logger.info(sHtmlText);
			// A null reply is treated as a network failure.
			if (sHtmlText == null) {
				Logger.info("CSBPay return null");
				result.setQrcodeResult("FAIL");
				result.setResultMsg("联网失败");
				return result;
			}
			result.setRawData(sHtmlText);
			if (!checkSign(sHtmlText)) {
				result.setQrcodeResult("FAIL");
				result.setResultMsg("验签失败");
				return result;
			}
		} catch (Exception e) {
			result.setQrcodeResult("FAIL");
			result.setResultMsg(e.getMessage());
			e.printStackTrace();
		}
		// If buildRequest threw, sHtmlText is still null, so this returns FAIL and the
		// network-failure message replaces the exception message set above.
		if (sHtmlText == null) {
			result.setQrcodeResult("FAIL");
			result.setResultMsg("联网失败");
			return result;
		}
		Document document = null;
		try {
			// The reply is parsed again here because checkSign keeps no parsed document.
			document = parseXml(sHtmlText);
			Element root = document.getRootElement();
			Element isSuccess = root.element("is_success");

			if ("F".equals(isSuccess.getStringValue())) {
				String error = root.element("error").getStringValue();
				result.setQrcodeResult("FAIL");
				result.setResultMsg(error);
				return result;
			} 

			Element response = root.element("response").element("alipay");

			String result_code = response.element("result_code").getStringValue();
			// trade_no is optional and is recorded whenever present, even on a failing
			// result_code.
			Element tradeNoE = response.element("trade_no");
			if (tradeNoE != null) {
				result.setAlipayTradeNo(tradeNoE.getStringValue());
			}
			if ("SUCCESS".equals(result_code)) {
				result.setQrcodeResult("SUCCESS");
			
				// On SUCCESS all four image and code elements must be present. A missing one
				// throws, and the catch below turns that into the parse-failure result.
				String big_pic_url = response.element("big_pic_url")
						.getStringValue();
				String pic_url = response.element("pic_url").getStringValue();
				String qr_code = response.element("qr_code").getStringValue();
				String small_pic_url = response.element("small_pic_url")
						.getStringValue();
				result.setBigQrcodeURL(big_pic_url);
				result.setSmallQrcodeURL(small_pic_url);
				result.setQrcode(qr_code);
				result.setQrcodeURL(pic_url);
				result.setResultMsg("二维码生成成功");
				return result;
			} 
			// A missing detail_error_des also ends in the parse-failure result.
			String errorStr = response.element("detail_error_des").getStringValue();
			result.setQrcodeResult("FAIL");
			result.setResultMsg(errorStr);
			return result;
			
			
		} catch (Exception e) {
			result.setQrcodeResult("FAIL");
			result.setResultMsg("返回结果解析失败");
			Logger.error("返回结果解析失败");
			return result;
		}

	}

	/**
	 * Network errors, signature failures and response-handling exceptions yield UNKNOW rather than
	 * FAIL. Only an is_success of F or a detail_error_des element yields FAIL.
	 */
	public AliBSCPayResponse BSCPay(AliBSCPayRequest req) {
		Logger.info("call BSCPay begin");
		String sHtmlText = null;
		AliBSCPayResponse result = new AliBSCPayResponse();
		try {
			Logger.info(req.getPayParaMap(this).toString());
			sHtmlText = new AlipaySubmit(this).buildRequest("", "",
					req.getPayParaMap(this));
			if (sHtmlText == null) {
				result.setPayResult("UNKNOW");
				result.setResultMsg("联网失败");
				return result;
			}
			Logger.info(sHtmlText);
			if (sHtmlText != null) {
				result.setRawData(sHtmlText);
			}
			if (!checkSign(sHtmlText)) {
				result.setPayResult("UNKNOW");
				result.setResultMsg("验签失败");
				return result;
			}
		} catch (Exception e) {
			result.setPayResult("UNKNOW");
			result.setResultMsg("网络异常：" + e.getMessage());
			Logger.error("exception:" + e.getMessage());
			return result;
		}
		Document document = null;
		try {
			document = parseXml(sHtmlText);
			Element root = document.getRootElement();
			Element isSuccess = root.element("is_success");
			if ("T".equals(isSuccess.getStringValue())) {
				Element responseNode = root.element("response").element(
						"alipay");
				String resultCode = responseNode.element("result_code")
						.getStringValue();
				Element errorDetailCode = responseNode
						.element("detail_error_code");
				Element errorDetail = responseNode.element("detail_error_des");
				Element tradeNoE = responseNode.element("trade_no");
				if (tradeNoE != null) {
					result.setAlipayTradeNo(tradeNoE.getStringValue());
				}

				// The detail code is only logged and does not affect the result.
				if (errorDetailCode != null) {
					Logger.info("DetailErrorCode = "
							+ errorDetailCode.getStringValue());
				}

				// A detail_error_des element marks the payment FAIL before result_code is looked
				// at.
				if (errorDetail != null) {
					result.setResultMsg(errorDetail.getStringValue());
					result.setPayResult("FAIL");
					return result;
				}
				// INPROCESS and UNKNOWN map to UNKNOW, and PAY_SUCCESS maps to SUCCESS. Any other
				// result_code leaves payResult as this method found it.
				if ("ORDER_SUCCESS_PAY_INPROCESS".equals(resultCode)
						|| "UNKNOWN".equals(resultCode)) {
					result.setResultMsg("未知");
					result.setPayResult("UNKNOW");
				} else if ("ORDER_SUCCESS_PAY_SUCCESS".equals(resultCode)) {
					result.setPayResult("SUCCESS");
					result.setResultMsg("支付成功");
					try {
						Element buyer = responseNode
								.element("buyer_logon_id");
						if (buyer != null) {
							String buyerLoginId = buyer.getStringValue();
							result.setBuyerLoginId(buyerLoginId);
						}
					} catch (Exception e) {

					}
				}
			} else {
				String errorStr = root.element("error").getStringValue();
				result.setPayResult("FAIL");
				result.setResultMsg("支付失败,请求错误：" + errorStr);
			}
		} catch (DocumentException e) {
			// On a parse error only the log is written, and the result goes back with just its raw
			// data set.
			Logger.error("返回结果解析失败：" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			result.setPayResult("UNKNOW");
			result.setResultMsg("处理响应异常：" + e.getMessage());
			Logger.error("处理响应异常：" + e.getMessage());
			return result;
		}

		return result;
	}

	public static void main(String[] args) {
	}

	/**
	 * The partner id fills both partner and seller_id, and merTradeNo is sent as out_trade_no.
	 */
	public AliQueryResponse query(String merTradeNo) {
		Logger.info("call query begin");
		Map<String, String> sParaTemp = new HashMap<String, String>();
		sParaTemp.put("service", "alipay.acquire.query");
		sParaTemp.put("partner", getPID());
		sParaTemp.put("_input_charset", "utf-8");
		sParaTemp.put("seller_id", getPID());
		sParaTemp.put("out_trade_no", merTradeNo);
		AliQueryResponse result = new AliQueryResponse();
		try {
			String queryResultMsg = new AlipaySubmit(this).buildRequest("", "",sParaTemp);
			if (queryResultMsg == null) {
				result.setQueryResult("FAIL");
				result.setResultMsg("联网失败");
				Logger.info("网络连接失败: queryResultMsg = null");
				return result;
			}
			result.setRawData(queryResultMsg);
			Logger.info("queryResultMsg = " + queryResultMsg);
			if (!checkSign(queryResultMsg)) {
				result.setQueryResult("FAIL");
				result.setResultMsg("验签失败");
				return result;
			}
												
			Document queryResult = null;
			queryResult = parseXml(queryResultMsg);
			Element queryResultRoot = queryResult.getRootElement();
			String isQuerySuccess = queryResultRoot.element("is_success").getStringValue();
			if (!"T".equals(isQuerySuccess)) {
				result.setQueryResult("FAIL");
				String errorStr = queryResultRoot.element("error").getStringValue();
				result.setResultMsg(errorStr);
				return result;
			}
			Element responseE = queryResultRoot.element("response").element("alipay");
			String queryCode = responseE.element("result_code").getStringValue();
			// A result_code of SUCCESS means the query itself worked; the state of the trade comes
			// separately from trade_status.
			if (!"SUCCESS".equals(queryCode)) {
				result.setQueryResult("FAIL");
				String errorDetail = responseE.element("detail_error_des").getStringValue();
				result.setResultMsg(errorDetail);
				return result;
			}
			result.setQueryResult("SUCCESS");
			Element tradeStatusE = responseE.element("trade_status");
			// A missing trade_status element throws here, and the catch turns that into a FAIL
			// result.
			String tradeStatus = tradeStatusE.getStringValue();
			Logger.info("query tradeStatus = " + tradeStatus);
			Element tradeNoE = responseE.element("trade_no");
			if (tradeNoE != null) {
				result.setAlipayTradeNo(tradeNoE.getStringValue());
			}
			// TRADE_FINISHED is reported as TRADE_SUCCESS. Statuses not listed leave tradeStatus
			// unset while queryResult stays SUCCESS.
			if ("TRADE_SUCCESS".equals(tradeStatus)
					|| "TRADE_FINISHED".equals(tradeStatus)) {
				result.setTradeStatus("TRADE_SUCCESS");
				result.setResultMsg("交易成功");
				try {
					Element buyer = responseE.element("buyer_logon_id");
					if (buyer != null) {
						String buyerLoginId = buyer.getStringValue();
						result.setBuyerLoginId(buyerLoginId);
					}
				} catch (Exception e) {

				}

			} else if ("TRADE_PENDING".equals(tradeStatus)) {		
				result.setTradeStatus("TRADE_PENDING");
				result.setResultMsg("支付成功,等待卖家收款");
	
			} else if ("WAIT_BUYER_PAY".equals(tradeStatus)) {
				result.setTradeStatus("WAIT_BUYER_PAY");
				result.setResultMsg("待支付");
							
			} else if ("TRADE_CLOSED".equals(tradeStatus)) {		
				result.setTradeStatus("TRADE_CLOSED");
	
				result.setResultMsg("交易已关闭");
							
			}
		} catch (Exception e) {
			result.setQueryResult("FAIL");
			result.setResultMsg("查询时异常:" + e.getMessage());
			Logger.error("查询时异常:" + e.getMessage());
			return result;
		}
		return result;
	}

	/**
	 * Local failures set "UNKOWN", while FAIL and UNKNOWN from the gateway's result_code are
	 * copied through unchanged.
	 */
	public AliCancelResponse cancel(String merTradeNo) {
		Logger.info("call cancel begin");
		Map<String, String> sParaTemp = new HashMap<String, String>();

		sParaTemp.put("service", "alipay.acquire.cancel");
		sParaTemp.put("partner", getPID());
		sParaTemp.put("_input_charset", "utf-8");
		sParaTemp.put("seller_id", getPID());
		sParaTemp.put("out_trade_no", merTradeNo);
		AliCancelResponse result = new AliCancelResponse();
		try {
			String cancelResultMsg = new AlipaySubmit(this).buildRequest("", "",sParaTemp);
			if (cancelResultMsg == null) {
				result.setCancelResult("UNKOWN");
				result.setResultMsg("网络连接失败");
				Logger.info("网络连接失败: cancelResultMsg = null");
				// After a null reply the request is sent up to four more times, stopping at the
				// first non-null reply. That reply is not parsed, so the result stays UNKOWN
				// either way.
				for (int i = 0; i < 4; ++i) {
					String repeatMsg = new AlipaySubmit(this).buildRequest("", "",sParaTemp);
					if (repeatMsg != null) {
						return result;
					}
				}
				return result;
			}
			Logger.info("cancelResultMsg = " + cancelResultMsg);
			result.setRawData(cancelResultMsg);
			if (!checkSign(cancelResultMsg)) {
				result.setCancelResult("UNKOWN");
				result.setResultMsg("验签失败");
				return result;
			}
			
			Logger.info("cancelResultMsg = " + cancelResultMsg);
			Document cancelResult = null;
			cancelResult = parseXml(cancelResultMsg);
			Element queryResultRoot = cancelResult.getRootElement();
			String isCancelSuccess = queryResultRoot.element("is_success").getStringValue();
			Logger.info("query isCancelSuccess = " + isCancelSuccess);
			if (!"T".equals(isCancelSuccess)) {
				result.setCancelResult("FAIL");
				String errorStr = queryResultRoot.element("error").getStringValue();
				result.setResultMsg(errorStr);
				return result;
			}
			Element responseE = queryResultRoot.element("response").element("alipay");
			String resultCode = responseE.element("result_code").getStringValue();
			if ("SUCCESS".equals(resultCode)) {
			
				result.setCancelResult("SUCCESS");
				result.setResultMsg("订单撤销成功");
			} else if ("FAIL".equals(resultCode) || "UNKNOWN".equals(resultCode)) {
				result.setCancelResult(resultCode);
				String errorDetail = responseE.element("detail_error_des").getStringValue();
				result.setResultMsg(errorDetail);
			}
			
										
		} catch (Exception e) {
			// Any exception, including a missing element during parsing, ends as UNKOWN with the
			// exception message attached.
			result.setCancelResult("UNKOWN");
			result.setResultMsg("撤销错误:" + e.getMessage());
			return result;
		}
		return result;
	}
}

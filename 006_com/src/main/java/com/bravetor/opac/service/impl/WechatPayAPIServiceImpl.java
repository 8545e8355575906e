/*
 * Builds signed XML requests for the WeChat Pay API (unified order in JSAPI and NATIVE modes,
 * order query, refund and refund query), posts them to the base URL read from the weixinPayApiUrl
 * option plus a fixed path, and parses the XML replies into beans or maps. The wrapper methods
 * fill a request bean, add a fresh 32-character random nonce where the caller gives none, sign it
 * with the caller's pay key and then call the matching post method. Wrappers that take a message
 * map report failures by putting text under key "msg" and returning null. It also looks up an
 * openid or user profile, first getting an access token from a separate authorisation service
 * whose address and credentials come from system options.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.HttpKit;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.payutil.WechatPayServerUtils;
import com.bravetor.opac.controller.mobile.MobileFinanceController;
import com.bravetor.opac.domain.weixin.Order;
import com.bravetor.opac.domain.weixin.OrderQueryResData;
import com.bravetor.opac.domain.weixin.PackageParamsBean;
import com.bravetor.opac.domain.weixin.PayJsRequest;
import com.bravetor.opac.domain.weixin.RefundQueryReqData;
import com.bravetor.opac.domain.weixin.RefundQueryResData;
import com.bravetor.opac.domain.weixin.RefundReqData;
import com.bravetor.opac.domain.weixin.RefundResData;
import com.bravetor.opac.domain.weixin.Unifiedorder;
import com.bravetor.opac.domain.weixin.UnifiedorderResult;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WechatPayAPIService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WechatPayAPIServiceImpl implements WechatPayAPIService {

	@Autowired
	public HttpClient httpClient;
	@Autowired
	private SystemOptionService systemOptionService;

	private Logger logger = LoggerFactory.getLogger(getClass());

	// -- 缓存map
	private Map<String, String> cacheMap = new HashMap<String, String>();

	// 微信统一下单
	public static final String payUnifiedOrderBaseUrl = "/pay/unifiedorder"; // paths on the WeChat Pay API at option weixinPayApiUrl
	// 微信支付查询订单
	public static final String payOrderQueryBaseUrl = "/pay/orderquery";
	// 微信申请退款接口
	public static final String refundBaseUrl = "/secapi/pay/refund";
	// 微信申请退款查询接口
	public static final String refundQueryBaseUrl = "/pay/refundquery";
	/**
	 * Certificate file name handed to HttpKit.postWithSSLFile; only payOrderRefund uses it, every
	 * other call here posts without a certificate.
	 */
	public static final String wechatSSLFileName = "apiclient_cert.p12";// --微信支付证书的文件名称

	/**
	 * Serialises the bean with MobileFinanceController.getXml, posts it and maps the reply into
	 * UnifiedorderResult; nothing here catches exceptions, so any thrown by HttpKit or the parser
	 * reach the caller, which for payUnifiedOrderByJSAPI is its catch block.
	 */
	public UnifiedorderResult payUnifiedOrder(Unifiedorder unifiedorder) {
		String xml = MobileFinanceController.getXml(unifiedorder);
		logger.info("payUnifiedOrder param>>>" + xml);
		String result = HttpKit.post(systemOptionService.getOptionValue("weixinPayApiUrl") + payUnifiedOrderBaseUrl, xml);
		logger.info("payUnifiedOrder result>>>" + result);
		UnifiedorderResult unifiedorderResult = MobileFinanceController.getUnifiedorderResult(result);
		return unifiedorderResult;
	}

	/**
	 * 生成二维码时，调用统一下单
	 * 
	 * @param packageParams
	 * @throws IOException
	 * @throws JDOMException
	 */
	public Map<String, String> payUnifiedOrder(PackageParamsBean packageParams) throws JDOMException, IOException {
		// Same endpoint as the Unifiedorder overload, but the reply is returned as a map of XML
		// element names to text, which payUnifiedOrderByNative reads with keys such as
		// return_code, result_code and err_code_des.
		String xml = MobileFinanceController.getXml(packageParams);
		logger.info("payUnifiedOrder param>>>" + xml);
		String result = HttpKit.post(systemOptionService.getOptionValue("weixinPayApiUrl") + payUnifiedOrderBaseUrl, xml);
		logger.info("payUnifiedOrder result>>>" + result);
		Map<String, String> resultMap = WechatPayServerUtils.doXMLParse(result);

		return resultMap;
	}

	/**
	 * Produces two signatures: one over the unified-order request and one over the PayJsRequest
	 * that goes back to the front end, each with its own fresh nonce. Returns null and sets
	 * returnMap "msg" when return_code or result_code is not SUCCESS or when anything throws, so
	 * returnMap must not be null.
	 */
	@Override
	public PayJsRequest payUnifiedOrderByJSAPI(String appid, String attach, String body, String mchid, String notifyUrl,
			String openid, String outTradeNo, String spbillCreateIp, String totalFee, String paykey,
			Map<String, String> returnMap) {

		PayJsRequest payJsRequest = null;

		try {

			Unifiedorder unifiedorder = new Unifiedorder();
			unifiedorder.setAppid(appid);
			unifiedorder.setAttach(attach);
			unifiedorder.setBody(body);
			unifiedorder.setMch_id(mchid);
			unifiedorder.setNonce_str(WechatPayServerUtils.getRandomStringByLength(32));// 随机32位
			unifiedorder.setNotify_url(notifyUrl);
			unifiedorder.setOpenid(openid);
			unifiedorder.setOut_trade_no(outTradeNo);
			unifiedorder.setSpbill_create_ip(spbillCreateIp);
			unifiedorder.setTotal_fee(totalFee);
			unifiedorder.setTrade_type("JSAPI");
			// Signed only after every other field, trade_type included, is set, so the signature
			// covers the final values; a field set after this line would not be covered.
			unifiedorder.setSign(WechatPayServerUtils.getSign(unifiedorder, paykey));

			UnifiedorderResult unifiedorderResult = payUnifiedOrder(unifiedorder);
			// return_code is checked before result_code and each failure reports a different reply
			// field (return_msg, then err_code_des); equals is called on the getter's result, so a
			// null code throws and ends up in the catch below.
			if (!unifiedorderResult.getReturn_code().equals("SUCCESS")) {
				returnMap.put("msg", "微信支付响应失败：" + unifiedorderResult.getReturn_msg());
				return null;
			}
			if (!unifiedorderResult.getResult_code().equals("SUCCESS")) {
				returnMap.put("msg", "微信支付失败：" + unifiedorderResult.getErr_code_des());
				return null;
			}
			// 生成返回前端的签名
			payJsRequest = new PayJsRequest();
			payJsRequest.setAppId(appid);
			payJsRequest.setNonceStr(WechatPayServerUtils.getRandomStringByLength(32));// 随机32位
			// The prepay id from the order reply is wrapped in the package field, e.g. prepay id
			// "wx123" becomes "prepay_id=wx123".
			payJsRequest.setPackage_(String.format("prepay_id=%s", unifiedorderResult.getPrepay_id()));
			payJsRequest.setSignType("MD5");
			// Timestamp in whole seconds: integer division drops the milliseconds, e.g. 12345678
			// ms gives "12345".
			payJsRequest.setTimeStamp((System.currentTimeMillis() / 1000) + "");
			// Computed last for the same reason as the order signature: appId, nonce, package,
			// signType and timestamp must already hold their final values.
			payJsRequest.setPaySign(WechatPayServerUtils.getSign(payJsRequest, paykey));

			logger.info(payJsRequest.toString());
		} catch (Exception e) {
			returnMap.put("msg", "微信支付失败：" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return payJsRequest;
	}

	/**
	 * Unlike the JSAPI path, the parsed reply map itself is returned when both codes are SUCCESS.
	 * The codes are compared with equalsIgnoreCase on the literal, so a missing code counts as
	 * failure instead of throwing. product_id is set to outTradeNo.
	 */
	@Override
	public Map<String, String> payUnifiedOrderByNative(String appid, String attach, String body, String mchid,
			String notifyUrl, String outTradeNo, String spbillCreateIp, String totalFee, String paykey,
			Map<String, String> returnMap) {

		Map<String, String> resultMap = null;

		try {

			PackageParamsBean packageParams = new PackageParamsBean();
			packageParams.setAppid(appid);
			packageParams.setMch_id(mchid);
			packageParams.setNonce_str(WechatPayServerUtils.getRandomStringByLength(32));// 随机32位
			packageParams.setBody(body);
			packageParams.setAttach(attach);
			packageParams.setOut_trade_no(outTradeNo);
			packageParams.setTotal_fee(totalFee);
			packageParams.setSpbill_create_ip(spbillCreateIp);
			packageParams.setNotify_url(notifyUrl);// 微信支付成功后的回调地址
			packageParams.setTrade_type("NATIVE");// 支付方式
			packageParams.setProduct_id(outTradeNo);
			String sign = WechatPayServerUtils.getSign(packageParams, paykey);
			packageParams.setSign(sign);

			resultMap = payUnifiedOrder(packageParams);
			// Guards the case where doXMLParse yields null, so the gets below never run on a null
			// map.
			if (resultMap == null) {
				returnMap.put("msg", "微信扫码下单失败响应数据为空");
				return null;
			}

			String return_code = resultMap.get("return_code");
			String result_code = resultMap.get("result_code");
			String return_msg = resultMap.get("return_msg");
			if (!"SUCCESS".equalsIgnoreCase(return_code)) {
				returnMap.put("msg", "微信支付响应失败：" + return_msg);
				return null;
			}
			if ("SUCCESS".equalsIgnoreCase(result_code)) {
				return resultMap;
			} else {
				returnMap.put("msg", "微信支付失败：" + resultMap.get("err_code_des"));
				return null;
			}
		} catch (Exception e) {
			// No return here: control falls through to the final return, giving null if the
			// exception came before payUnifiedOrder returned and the parsed map if it came
			// afterwards.
			returnMap.put("msg", "微信扫码下单失败：" + e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 微信支付查询订单
	 */
	public OrderQueryResData payOrderQuery(Order orderQueryReqData) {
		// The reply is mapped onto OrderQueryResData by getBeanFromXML and returned without
		// checking return_code or result_code, so callers must inspect the bean themselves.
		String xml = MobileFinanceController.getXml(orderQueryReqData);
		logger.info("payOrderQuery param>>>" + xml);
		String result = HttpKit.post(systemOptionService.getOptionValue("weixinPayApiUrl") + payOrderQueryBaseUrl, xml);
		logger.info("payOrderQuery result>>>" + result);
		OrderQueryResData orderQueryResData = WechatPayServerUtils.getBeanFromXML(result, OrderQueryResData.class);
		return orderQueryResData;
	}

	/**
	 * The caller supplies nonceStr, where the other wrappers generate one; it is signed together
	 * with appid, mch_id and out_trade_no. Signing exceptions are declared, not caught, and there
	 * is no message map.
	 */
	@Override
	public OrderQueryResData payOrderQueryByDirectResult(String appid, String mchid, String nonceStr,
			String outTradeNo, String paykey) throws UnsupportedEncodingException, IllegalAccessException {
		Order orderQueryReqData = new Order();
		orderQueryReqData.setAppid(appid);
		orderQueryReqData.setMch_id(mchid);
		orderQueryReqData.setNonce_str(nonceStr);
		orderQueryReqData.setOut_trade_no(outTradeNo);
		orderQueryReqData.setSign(WechatPayServerUtils.getSign(orderQueryReqData, paykey));
		OrderQueryResData orderQueryResData = payOrderQuery(orderQueryReqData);
		return orderQueryResData;
	}

	// 微信申请退款
	public RefundResData payOrderRefund(RefundReqData refundReqData) {
		// The only call here that uses postWithSSLFile, which takes the certificate file name and
		// the request's mch_id along with the URL and XML, so mch_id must be set before this is
		// called, as payOrderRefundWithParam does.
		String xml = MobileFinanceController.getXml(refundReqData);
		logger.info("payOrderRefund param>>>" + xml);
		String result = HttpKit.postWithSSLFile(systemOptionService.getOptionValue("weixinPayApiUrl") + refundBaseUrl, xml, wechatSSLFileName, refundReqData.getMch_id());
		logger.info("payOrderRefund result>>>" + result);
		RefundResData refundResData = WechatPayServerUtils.getBeanFromXML(result, RefundResData.class);
		return refundResData;
	}

	/**
	 * Signs a refund of refund_fee out of total_fee, both passed through as strings, identified by
	 * out_refund_no against out_trade_no. Only an exception writes msgMap "msg" and returns null;
	 * a normal reply is returned unchecked, so a refused refund leaves msgMap untouched.
	 */
	@Override
	public RefundResData payOrderRefundWithParam(String appid, String mch_id, String paykey, String out_trade_no,
			String out_refund_no, String total_fee, String refund_fee, String notify_url, Map<String, String> msgMap) {
		RefundResData refundResData = null;
		try {
			RefundReqData refundReqData = new RefundReqData();
			refundReqData.setAppid(appid);
			refundReqData.setMch_id(mch_id);
			refundReqData.setNonce_str(WechatPayServerUtils.getRandomStringByLength(32));// 随机32位
			refundReqData.setOut_refund_no(out_refund_no);
			refundReqData.setOut_trade_no(out_trade_no);
			refundReqData.setRefund_fee(refund_fee);
			refundReqData.setTotal_fee(total_fee);
			refundReqData.setNotify_url(notify_url);
			refundReqData.setSign(WechatPayServerUtils.getSign(refundReqData, paykey));

			refundResData = payOrderRefund(refundReqData);
		} catch (Exception e) {
			msgMap.put("msg", "微信退款下单失败：" + e.getMessage());
			e.printStackTrace();
		}
		return refundResData;
	}

	// 微信申请退款查询
	public RefundQueryResData payOrderRefundQuery(RefundQueryReqData refundQueryReqData) {
		// Posted without a certificate; the request built by payOrderRefundQueryWithParam
		// identifies the order by out_trade_no alone.
		String xml = MobileFinanceController.getXml(refundQueryReqData);
		logger.info("payOrderRefundQuery param>>>" + xml);
		String result = HttpKit.post(systemOptionService.getOptionValue("weixinPayApiUrl") + refundQueryBaseUrl, xml);
		logger.info("payOrderRefundQuery result>>>" + result);
		RefundQueryResData refundQueryResData = WechatPayServerUtils.getBeanFromXML(result, RefundQueryResData.class);
		return refundQueryResData;
	}

	@Override
	public RefundQueryResData payOrderRefundQueryWithParam(String appid, String mch_id, String paykey,
			String out_trade_no, Map<String, String> msgMap) {
		// Same contract as payOrderRefundWithParam: null plus a msgMap message on exception,
		// otherwise the reply bean without any success check.
		RefundQueryResData refundQueryResData = null;
		try {

			RefundQueryReqData refundQueryReqData = new RefundQueryReqData();
			refundQueryReqData.setAppid(appid);
			refundQueryReqData.setMch_id(mch_id);
			refundQueryReqData.setNonce_str(WechatPayServerUtils.getRandomStringByLength(32));// 随机32位
			refundQueryReqData.setOut_trade_no(out_trade_no);
			refundQueryReqData.setSign(WechatPayServerUtils.getSign(refundQueryReqData, paykey));

			refundQueryResData = payOrderRefundQuery(refundQueryReqData);
		} catch (Exception e) {
			e.printStackTrace();
			msgMap.put("msg", "微信退款下单失败：" + e.getMessage());
			e.printStackTrace();
		}
		return refundQueryResData;
	}

	@Override
	public Map<String, String> getOpenidByWechatAPI(String url) {
		// A null code selects the plain-GET branch of the two-argument method, so this overload
		// fetches the given URL as it is.
		return getOpenidByWechatAPI(url, null);
	}

	@Override
	public Map<String, String> getOpenidByWechatAPI(String path, String code) {
		// Returns an empty map, never null, when the token cannot be obtained, the reply is blank
		// or anything throws, so callers test for keys and not for null.
		Map<String, String> map = new HashMap<>();
		try {
			String result = "";
			String token = systemOptionService.getOptionValue("wechatPaySecret");

			// Blank code means path is a complete URL fetched as it is; otherwise path is the base
			// address of the authorisation service, called with the wechatPaySecret option as
			// token and the code.
			if (StringUtils.isBlank(code)) {
				result = HttpKit.get(path);
				logger.info("getOpenidByWechatAPI() url:" + path + " \n result:" + result);
			} else {
				Map<String, String> tokenMap = getTuChuangWeixinToken();
				if (tokenMap == null || tokenMap.isEmpty()) {
					return map;
				}
				String token_type = tokenMap.get("token_type");
				String access_token = tokenMap.get("access_token");
				// Header value is the token type and token joined by a space, e.g. "Bearer" and
				// "abc" give "Bearer abc"; a key absent from tokenMap appears as the text "null".
				String headToken = token_type + " " + access_token;

				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", headToken);
				headers.put("Accept", "application/json");
				// path is concatenated into the format string and token and code fill the two %s
				// slots in that order.
				String url = String.format(path + "/api/authorize/public/getOpenidInfo?token=%s&code=%s", token, code);
				result = HttpKit.get(url, null, headers);
				logger.info("getOpenidByWechatAPI() path:{} , code:{},\n result:{}", path, code, result);
			}
			if (StringUtils.isBlank(result)) {
				return map;
			}
			Map parseMap = JsonUtil.parseObject(result, Map.class);
			if (parseMap != null) {
				// 有data时为用户信息，否则为授权token信息
				Map data = (Map) parseMap.get("data");
				// A reply without a data object is read as token information, one with data as a
				// user profile; String.valueOf turns any absent key into the text "null", not Java
				// null, so a missing openid arrives as "null".
				if (data == null) {
					map.put("access_token", String.valueOf(parseMap.get("access_token")));
					map.put("expires_in", String.valueOf(parseMap.get("expires_in")));
					map.put("refresh_token", String.valueOf(parseMap.get("refresh_token")));
					map.put("openid", String.valueOf(parseMap.get("openid")));
					map.put("scope", String.valueOf(parseMap.get("scope")));
				} else {
					map.put("openid", String.valueOf(data.get("openid")));
					map.put("nickname", String.valueOf(data.get("nickname")));
					map.put("sex", String.valueOf(data.get("sex")));
					map.put("headimgurl", String.valueOf(data.get("headimgurl")));
					map.put("unionid", String.valueOf(data.get("unionid")));
				}
			}
		} catch (Exception e) {
			logger.error("getOpenidByWechatAPI() error:{}", e.getMessage());
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 获取微信授权服务的token
	 * 
	 * @return
	 */
	public Map<String, String> getTuChuangWeixinToken() {
		// Signs the token request with MD5Utils.encode over username, the current
		// epoch-millisecond time and a fixed suffix joined by "&", so the sign changes every
		// millisecond. Returns token_type and access_token from the reply's data object, or an
		// empty map when the reply is blank or has no data.
		Map<String, String> map = new HashMap<>();
		// 微信获取token的地址
		String authBaseUrl = systemOptionService.getOptionValue("wechatPayGetAuthCodeUrl");
		String time = String.valueOf(new Date().getTime());
		String username = systemOptionService.getOptionValue("wechatPayWMHAccount");
		String secretKey = systemOptionService.getOptionValue("wechatPayWMHPwd");
		String sign = MD5Utils.encode(username + "&" + time + "&YOUR_SIGN_SALT");
		String url = String.format(
				authBaseUrl + "/api/wechatAuthorization/public?time=%s&username=%s&secretKey=%s&sign=%s", time,
				username, secretKey, sign);
		String result = HttpKit.get(url);

		if (StringUtils.isNotBlank(result)) {
			Map<String, Object> resmap = JsonUtil.parseObject(result, Map.class);
			if (resmap != null && resmap.get("data") != null) {
				Map<String, Object> dataMap = (Map<String, Object>) resmap.get("data");
				map.put("token_type", (String) dataMap.get("token_type"));
				map.put("access_token", (String) dataMap.get("access_token"));
			}
		}
		logger.info("getTuChuangWeixinToken() authBaseUrl:{} , username:{} , time:{} ,\n result:{}", authBaseUrl,
				username, time, result);

		return map;
	}

}

/*
 * Builds signed form-encoded requests for a payment gateway, posts them over HTTP and turns the
 * replies into response objects. On each response, requestResult says whether the call and parsing
 * worked, and tradeResult says what the gateway reported. CSBPay, PayQuery and Refund flatten
 * their request with SignUtils.ObjToString, then makePostParams appends an MD5 signature over that
 * string plus the merchant key, and doPost sends it; JSPay only signs and hands back the URL and
 * body. Replies are checked by RSA against the certificate at cerPath. The key, URLs and
 * certificate path are instance fields read on every call, so set them before the first request.
 */
package com.meldavo.ops;

import com.alipay.api.internal.util.StringUtils;
import com.meldavo.its.http.CodeUtil;
import com.meldavo.ops.request.OPSCSBPayRequest;
import com.meldavo.ops.request.OPSJSPayRequest;
import com.meldavo.ops.request.OPSPayQueryRequest;
import com.meldavo.ops.request.OPSRefundRequest;
import com.meldavo.ops.response.OPSCSBPayResponse;
import com.meldavo.ops.response.OPSJSPayResponse;
import com.meldavo.ops.response.OPSPayQueryResponse;
import com.meldavo.ops.response.OPSRefundResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class OPSQRPay {
	Logger logger = Logger.getLogger("com.bin");// 设置日志
	// 需要修改的参数
	private String key = "1234567890";// 商户号对应的key
	// 所有接口通用标准请求地址
	private String QRPayPostURL = "http://ops.payhost.example/gateway/index.do";
	private String JSPayPostURL = "http://ops.payhost.example/mobilepay/index.do";
	/**
	 * Read by verify and verifyRefund on every call as the certificate for checking reply
	 * signatures.
	 */
	private String cerPath = "D:\\MCC\\ops\\ops-test.cer";// 验签证书.cer文件地址
	//----------------------------------------------------------------------------
	// 常量区
	public final static String PAT_TYPE_WEIXIN = "20";// 微信
	public final static String PAT_TYPE_ALIPAY = "22";// 支付宝
	public final static String PAT_TYPE_JSPAY = "36";// jspay方式
	public final static String IssuerId_ALIPAY = "alipay";// 支付宝
	public final static String IssuerId_WEIXIN = "wechat";// 微信
	public final static String VERSION_CSB = "v1.0";// 被扫接口版本号
	public final static String VERSION_QUERY = "v1.5";// 支付结果查询接口版本号
	public final static String VERSION_REFUND = "v2.3";// 退款接口版本号
	public final static String VERSION_JSPAY = "v1.0";// jspay接口版本号

	/**
	 * 被扫消费请求方法
	 * 
	 * @param request
	 * @throws Exception
	 */
	public OPSCSBPayResponse CSBPay(OPSCSBPayRequest request) throws Exception {
		// Returned as-is on the early failure paths; on an XML reply it is replaced by the
		// unmarshalled object.
		OPSCSBPayResponse response = new OPSCSBPayResponse();
		String requestStr = "";
		// 1.对象转参数字符串
		try {
			requestStr = SignUtils.ObjToString(request);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("参数转换出错！");
			response.setRequestResult("FAIL");
			response.setRequestMsg("参数转换出错！");
			return response;
		}

		// 2.获取post结果
		String resp = makePostParams(requestStr, QRPayPostURL);
		// doPost returns an empty string after any exception, so this branch covers network errors
		// as well as empty bodies.
		if (StringUtils.isEmpty(resp)) {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			response.setTradeResult("FAIL");
			return response;
		}

		// 3.处理结果数据
		if (resp.startsWith("<?xml")) {
			// xmlToBean returns null instead of throwing when unmarshalling fails, hence the null
			// check below.
			response = xmlToBean(resp, OPSCSBPayResponse.class);
			if (response != null) {
				response.setRequestResult("SUCCESS");
				response.setRequestMsg("请求成功！");
				// 响应报文验签处理
				boolean verifyResult = verify(resp, response.getSignMsg());
				if (verifyResult) {
					response.setTradeResult("SUCCESS");
					response.setQrCode(response.getMessage().getQrCode());
					response.setRawData(resp);
				} else {
					response.setTradeResult("FAIL");
					response.setTradeMsg("返回报文验签未通过！");
					response.setRawData(resp);
				}
			} else {
				response = new OPSCSBPayResponse();
				response.setRequestResult("FAIL");
				response.setRequestMsg("解析结果失败！");
				response.setRawData(resp);
			}
		} else if (resp.startsWith("<!--error")) {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			// 返回错误信息
			int startPos = resp.indexOf("error");
			int endPos = resp.indexOf("rorre");
			// Keeps the text from "error" up to, but not including, "rorre"; for example
			// "<!--error code 01 rorre-->" gives "error code 01 ".
			String errMsg = resp.substring(startPos, endPos);
			response.setTradeResult("FAIL");
			response.setTradeMsg(errMsg);
			response.setRawData(resp);
		} else {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			response.setTradeResult("FAIL");
			response.setRawData(resp);
		}
		return response;
	}

	/**
	 * 支付结果查询
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public OPSPayQueryResponse PayQuery(OPSPayQueryRequest request)
			throws Exception {
		OPSPayQueryResponse response = new OPSPayQueryResponse();
		String requestStr = "";
		// 1.对象转参数字符串
		try {
			requestStr = SignUtils.ObjToString(request);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("参数转换出错！");
			response.setRequestResult("FAIL");
			response.setRequestMsg("参数转换出错！");
			return response;
		}

		// 2.获取post结果
		String resp = makePostParams(requestStr, QRPayPostURL);
		if (StringUtils.isEmpty(resp)) {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			// Transport failures give tradeResult UNKNOW rather than FAIL, and the same holds on
			// every failure path in this method.
			response.setTradeResult("UNKNOW");
			response.setTradeMsg("请求失败");
			return response;
		}
		// 3.解析返回报文
		response = xmlToBean(resp, OPSPayQueryResponse.class);
		if (response != null) {
			// 4.验签并处理结果数据
			boolean verifyResult = verify(resp, response.getSignMsg());
			if (verifyResult) {
				response.setRequestResult("SUCCESS");
				response.setRequestMsg("请求成功！");
				String tradeCode = response.getMessage().getRespCode();
				System.out.println("返回的交易结果状态码：" + tradeCode);
				// 查看交易状态
				if ("000000".equals(tradeCode)) {
					response.setTradeResult("SUCCESS");
				} else {
					response.setTradeResult("UNKNOW");
				}
				response.setTradeMsg(response.getMessage().getRespMsg());
				response.setRawData(resp);
			} else {
				response.setRequestResult("FAIL");
				response.setRequestMsg("返回报文验签未通过！");
				response.setTradeResult("UNKNOW");
				response.setTradeMsg("返回报文验签未通过！");
				response.setRawData(resp);
			}
		} else {
			// 解析失败，处理错误信息
			response = new OPSPayQueryResponse();
			// Expects a "code=...&msg=..." body and uses the second pair's value as the message;
			// if that parse fails, the message holds the raw reply.
			Map<String, String> errMap = getErrMsg(resp);
			response.setRequestResult("FAIL");
			response.setRequestMsg(errMap.get("responseMsg"));
			response.setTradeResult("UNKNOW");
			response.setRawData(resp);
		}
		return response;
	}

	/**
	 * 订单退款
	 * 
	 * @param request
	 * @throws Exception
	 */
	public OPSRefundResponse Refund(OPSRefundRequest request) throws Exception {
		OPSRefundResponse response = new OPSRefundResponse();
		String requestStr = "";
		// 1.对象转参数字符串
		try {
			requestStr = SignUtils.ObjToString(request);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("参数转换出错！");
			response.setRequestResult("FAIL");
			response.setRequestMsg("参数转换出错！");
			return response;
		}

		// 2.获取post结果
		String resp = makePostParams(requestStr, QRPayPostURL);
		if (StringUtils.isEmpty(resp)) {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			response.setTradeResult("UNKNOW");
			response.setTradeMsg("请求失败");
			return response;
		}
		// 解析返回参数
		Map<String, String> map = new HashMap<String, String>();
		// Refund replies are ampersand-separated key=value pairs rather than XML.
		map = responseToMap(resp);
		// 如果map无数据时返回请求失败
		if (map.size() == 0) {
			response.setRequestResult("FAIL");
			response.setRequestMsg("请求失败！");
			response.setTradeResult("UNKNOW");
			response.setTradeMsg("服务器异常");
			return response;
		} else if (map.size() == 2) {// 只有两个参数时按错误返回处理
			response.setRequestResult("SUCCESS");
			response.setRequestMsg("请求成功!");
			response.setTradeResult("FAIL");
			response.setTradeMsg(map.get("ERRORMSG"));
			response.setRawData(resp);
			return response;
		}
		String signMsg = map.get("signMsg");
		String refundResult = map.get("refundResult");
		String mchtRefundOrderNo = map.get("mchtRefundOrderNo");
		String refundDatetime = map.get("refundDatetime");
		// 必要参数缺失时返回参数解析失败
		if (StringUtils.isEmpty(signMsg) || StringUtils.isEmpty(refundResult)
				|| StringUtils.isEmpty(mchtRefundOrderNo)
				|| StringUtils.isEmpty(refundDatetime)) {
			response.setRequestResult("SUCCESS");
			response.setRequestMsg("请求成功!");
			response.setTradeResult("FAIL");
			response.setTradeMsg("非正常返回，参数解析失败！");
			response.setRawData(resp);
			return response;
		}

		// 索引开始截取退款验签字符串
		String refundVerifyStr = getRefundVerifyStr(resp);
		// 如果验签字符串为空则直接返回当前response
		if (StringUtils.isEmpty(refundVerifyStr)) {
			// Reached when the reply has no "&signMsg" marker; none of the result fields have been
			// set at this point.
			return response;
		}

		// 3.验签并处理结果数据
		boolean verifyResult = verifyRefund(refundVerifyStr, signMsg);
		if (verifyResult) {
			response.setRequestResult("SUCCESS");
			response.setRequestMsg("请求成功!");
			// 查看退款结果状态码，20=成功
			if ("20".equals(refundResult)) {
				response.setTradeResult("SUCCESS");
				response.setTradeMsg("退款申请成功！");
				// The refund time and order number are copied only when the result code signals
				// success.
				response.setRefundDatetime(refundDatetime);
				response.setMchtRefundOrderNo(mchtRefundOrderNo);
				response.setRawData(resp);
			} else {
				response.setTradeResult("FAIL");
				response.setTradeMsg("退款申请失败！");
				response.setRawData(resp);
			}
		} else {
			response.setRequestResult("FAIL");
			response.setRequestMsg("返回报文验签失败！");
			response.setTradeResult("UNKNOW");
			response.setRawData(resp);
		}
		return response;
	}

	/**
	 * JS支付请求方法
	 * 
	 * @param request
	 * @throws Exception
	 */
	public OPSJSPayResponse JSPay(OPSJSPayRequest request) throws Exception {
		OPSJSPayResponse response = new OPSJSPayResponse();
		String requestStr = "";
		// 1.对象转参数字符串
		try {
			requestStr = SignUtils.ObjToString(request);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("参数转换出错！");
			response.setRequestResult("FAIL");
			response.setRequestMsg("参数转换出错！");
			return response;
		}
		// 待签名字符串
		String signStr = requestStr + "&key=" + key;
		// 2.打印组装后的待签名字符串（隐藏key）
		System.out.println("组合好待签名串：" + requestStr + "&key=******");
		// 3.md5生成签名字符串
		String signMsg = CodeUtil.md5(signStr);
		// 4.打印签名字符串
		System.out.println("签名结果signMsg=" + signMsg);
		// 5.生成请求
		String postStr = requestStr + "&signMsg=" + signMsg.trim();
		// 6.打印请求参数
		System.out.println("postStr=" + postStr);

		// 7.设置返回参数
		response.setRequestResult("SUCCESS");
		response.setRequestMsg("请求数据组合成功");
		// The caller must submit postData to this URL itself; requestResult SUCCESS here only
		// means the body was built.
		response.setPostUrl(JSPayPostURL);
		response.setPostData(postStr);
		return response;
	}

	/********************************************************************************************************/

	/**
	 * 生成post请求报文
	 * 
	 * @param requestStr
	 *            报文字段
	 * @param postUrl
	 *            post地址
	 * @return
	 */
	private String makePostParams(String requestStr, String postUrl) {
		// 1.组装待签名字符串
		String signStr = requestStr + "&key=" + key;
		// 2.打印组装后的待签名字符串（隐藏key）
		System.out.println("组合好待签名串：" + requestStr + "&key=******");
		// 3.md5生成签名字符串
		String signMsg = CodeUtil.md5(signStr);
		// 4.打印签名字符串
		System.out.println("签名结果signMsg=" + signMsg);
		// 5.生成请求
		String postStr = requestStr + "&signMsg=" + signMsg.trim();
		// 6.打印请求参数
		System.out.println("postStr=" + postStr);
		// 7.执行post请求
		String resp = doPost(postUrl, postStr, "application/x-www-form-urlencoded");
		// The posted body is requestStr followed by "&signMsg=" and the MD5 of requestStr plus
		// "&key=" and the key; the key itself is not in the body.
		System.out.println("doPost结果=" + resp);
		return resp;
	}

	/**
	 * 处理返回报文
	 */
	private Map<String, String> responseToMap(String responseStr) {
		Map<String, String> map = new HashMap<String, String>();
		String[] responseArr = responseStr.split("&");
		for (int i = 0; i < responseArr.length; i++) {
			// The limit of 2 keeps any '=' inside a value, so "signMsg=ab==" gives key "signMsg"
			// and value "ab==".
			String[] mapArr = responseArr[i].split("=", 2);
			// Each segment must contain '=', or mapArr[1] throws out of Refund. For duplicate keys
			// the later value wins.
			map.put(mapArr[0], mapArr[1]);
		}
		return map;
	}

	/**
	 * 报文验签
	 * 
	 * @param resp
	 *            返回的报文字符串
	 * @param SignMsg
	 *            报文中携带的签名串
	 */
	private boolean verify(String resp, String SignMsg) {
		boolean verifyResult = false;
		try {
			// Only the span from "<message>" up to "<signMsg>" is the signed content.
			String messageStr = getMessageXml(resp);
			// The signature travels Base64-encoded and is decoded to raw bytes before the RSA
			// check.
			verifyResult = SignUtils.designRSA(Base64.decodeBase64(SignMsg),
					messageStr, "", cerPath);
			System.out.println("签名验证结果:" + verifyResult);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("验签出现异常！");
		}
		// Any exception, including a missing tag in getMessageXml, yields false, so callers see a
		// failed verification rather than an error.
		return verifyResult;
	}

	/**
	 * 退款接口Response报文验签
	 * 
	 * @param messageStr
	 *            待验签字符串
	 * @param SignMsg
	 *            报文中携带的签名串
	 */
	private boolean verifyRefund(String messageStr, String SignMsg) {
		boolean verifyResult = false;
		try {
			// Same check as verify, but the caller supplies the already-cut signed text.
			verifyResult = SignUtils.designRSA(Base64.decodeBase64(SignMsg),
					messageStr, "", cerPath);
			System.out.println("签名验证结果:" + verifyResult);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("验签出现异常！");
		}
		return verifyResult;
	}

	/**
	 * 获取错误信息
	 * 
	 * @param errStr
	 * @return
	 */
	private Map<String, String> getErrMsg(String errStr) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			String[] firstSub = errStr.split("&");
			// split("=") has no limit, so only the text between the first and second '=' is kept;
			// "responseCode=E01&responseMsg=bad" gives "E01" and "bad".
			map.put("responseCode", firstSub[0].split("=")[1]);
			map.put("responseMsg", firstSub[1].split("=")[1]);
		} catch (Exception e) {
			// Fewer than two pairs, or a pair without '=', lands here; responseMsg is then the
			// prefix followed by the whole raw reply.
			map.put("responseMsg", "返回信息解析失败" + errStr);
		}
		return map;
	}

	/**
	 * 获取验签xml部分
	 * 
	 * @param xml
	 * @return
	 */
	private String getMessageXml(String xml) {
		String messageXml = "";
		int startPos = xml.indexOf("<message>");
		int endPos = xml.indexOf("<signMsg>");
		// Includes the opening <message> tag and everything up to <signMsg>; for
		// "<r><message>A</message><signMsg>S</signMsg></r>" the result is "<message>A</message>".
		messageXml = xml.substring(startPos, endPos);
		return messageXml;
	}

	/**
	 * 获取退款接口验签需要的字符串
	 * 
	 * @param resp
	 * @return
	 */
	private String getRefundVerifyStr(String resp) {
		String messageXml = "";
		try {
			int startPos = resp.indexOf("&signMsg");
			// For "a=1&b=2&signMsg=xyz" this gives "a=1&b=2". Without the marker, indexOf returns
			// -1 and substring throws, so the result stays "".
			messageXml = resp.substring(0, startPos);
			System.out.println("messageXml=" + messageXml);
		} catch (Exception e) {
			System.out.println("非正常返回！");
		}
		return messageXml;
	}

	/**
	 * 执行post请求
	 * 
	 * @param path
	 * @param params
	 * @param ContentType
	 * @return
	 */
	private static String doPost(String path, String params, String ContentType) {
		String encoding = "UTF-8";
		try {
			// Only '+' is escaped here; no other characters of params are encoded.
			byte[] data = params.replace("+", "%2B").getBytes(encoding);// 防止base64加号问题
			// ---------------------------------------------------------------------
			URL url = new URL(path);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);// 设置是否从HttpURLConnection读入，默认为true
			urlConnection.setUseCaches(false); // 设置请求是否使用缓存
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(60000);// 设置读取资源的超时时间为60000ms
			urlConnection.setRequestProperty("Content-Type", ContentType);
			// The length is the UTF-8 byte count of the body, which can exceed its character
			// count.
			urlConnection.setRequestProperty("Content-length",
					String.valueOf(data.length));
			OutputStream outStream = urlConnection.getOutputStream();
			try {
				outStream.write(data);
				outStream.flush();
			} finally {
				outStream.close();
			}
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							encoding));
			String inputLine = "";
			String msg = "";
			try {
				// readLine strips line breaks, so a multi-line reply is joined without separators,
				// and verification later runs over the joined text.
				while ((inputLine = bufferedReader.readLine()) != null) {
					msg += inputLine;
				}
			} finally {
				bufferedReader.close();
			}
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出现异常！");
		}
		// Any failure gives "", including an error HTTP status, for which HttpURLConnection throws
		// on getInputStream.
		return "";
	}

	public String getKey() {
		return key;
	}

	/**
	 * Used as the MD5 signing secret by makePostParams and JSPay.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getCerPath() {
		return cerPath;
	}

	/**
	 * Changes the certificate used for all later signature checks.
	 */
	public void setCerPath(String cerPath) {
		this.cerPath = cerPath;
	}

	public String getQRPayPostURL() {
		return QRPayPostURL;
	}

	public String getJSPayPostURL() {
		return JSPayPostURL;
	}

	/**
	 * Used by CSBPay, PayQuery and Refund; JSPay returns the other URL.
	 */
	public void setQRPayPostURL(String qRPayPostURL) {
		QRPayPostURL = qRPayPostURL;
	}

	public void setJSPayPostURL(String jSPayPostURL) {
		JSPayPostURL = jSPayPostURL;
	}

	/**
	 * 转换
	 */
	// 将xml转换成bean
	public static <T> T xmlToBean(String xml, Class<T> c) {
		T t = null;
		try {
			// A new JAXB context is built on every call.
			JAXBContext context = JAXBContext.newInstance(c);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// 禁用DTD和外部实体，防止XXE
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The cast to T is unchecked, so the result's type is checked only where a caller uses
			// it.
			t = (T) unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(new StringReader(xml)));
		} catch (Exception e) {
			// The exception is swallowed and null returned; callers test for null to detect a
			// failed parse.
			System.out.println("转换出错");
		}
		return t;
	}
}

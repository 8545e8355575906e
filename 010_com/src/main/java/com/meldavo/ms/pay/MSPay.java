/*
 * Sends payment-gateway operations and turns the replies into typed response objects: merchant
 * enrolment, QR and scanned-code payments, refunds, cancels, queries, merchant lookup and
 * settlement statements. Each operation builds an XML body via XmlUtil from a fresh header and the
 * request, then hands it to makePostParams with its trade code, the callback and the shared
 * reqMsgId. It parses the verified reply with parseXml and maps the head's respType ("S", "E",
 * anything else) onto SUCCESS, FAIL or UNKNOW. makePostParams AES-encrypts and RSA-signs the body,
 * posts it through post, then decrypts and verifies the JSON reply, returning "" on failure so
 * callers fall into their empty-reply branch. The AES key, key paths or strings, cooperator,
 * callback and reqMsgId are instance state shared by every call on one instance.
 */
package com.meldavo.ms.pay;

import com.alipay.api.internal.util.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldavo.ms.http.CSVUtils;
import com.meldavo.ms.http.CipherUtils;
import com.meldavo.ms.http.XmlUtil;
import com.meldavo.ms.request.CommonHeaderRequest;
import com.meldavo.ms.request.MSBSCPayRequest;
import com.meldavo.ms.request.MSCSBPayRequest;
import com.meldavo.ms.request.MSCancelRequest;
import com.meldavo.ms.request.MSEnterRequest;
import com.meldavo.ms.request.MSJSPayRequest;
import com.meldavo.ms.request.MSMerQueryRequest;
import com.meldavo.ms.request.MSQueryRequest;
import com.meldavo.ms.request.MSRefundRequest;
import com.meldavo.ms.request.MSSOARequest;
import com.meldavo.ms.response.MSBSCPayResponse;
import com.meldavo.ms.response.MSCSBPayResponse;
import com.meldavo.ms.response.MSCancelResponse;
import com.meldavo.ms.response.MSEnterResponse;
import com.meldavo.ms.response.MSJSPayInfo;
import com.meldavo.ms.response.MSJSPayResponse;
import com.meldavo.ms.response.MSMerQueryResponse;
import com.meldavo.ms.response.MSQueryResponse;
import com.meldavo.ms.response.MSRefundResponse;
import com.meldavo.ms.response.MSSOAResponse;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MSPay {
	/**
	 * Charset for encoding the form body and decoding the HTTP reply in post; static, so every
	 * instance shares it.
	 */
	private static String encoding = "UTF-8";
	private String postURL = "https://ipay.cmbc.com.cn:9020/nbp-smzf-hzf";
	/**
	 * AES key sent with each request: a 16-character slice (indexes 8 through 23) of the MD5
	 * string of one random long. It is picked once per instance, so every request from that
	 * instance reuses it unless setKey replaces it.
	 */
	private String key = CipherUtils.encryptMD5(String.valueOf(new SecureRandom().nextLong()))
			.substring(8, 24);
	private String charset = "utf-8";
	/**
	 * Sent as the cooperator form field on every request.
	 */
	private String cooperator = "COOPERATOR_ID";
	/**
	 * Sent as callBack on every request, since each operation passes this field rather than a
	 * per-call value.
	 */
	private String callback = "http://notify.example:8080/msc/pay/Notify/msNotify.do";
	/**
	 * Request id stamped once at construction: 18 digits, with milliseconds padded to four by the
	 * SSSS pattern. Every operation passes this same value, so calls on one instance share it
	 * unless setReqMsgId changes it. makePostParams regenerates it only when it is exactly "".
	 */
	private String reqMsgId = new SimpleDateFormat("yyyyMMddHHmmssSSSS")
			.format(new Date());
    
	private static String TRADECODE_ENTER = "SMZF001";// 入驻
	private static String TRADECODE_CSB = "SMZF002";// 扫码
	private static String TRADECODE_BSC = "SMZF003";// 被扫
	private static String TRADECODE_REFUND = "SMZF004";// 退款
	private static String TRADECODE_CANCEL = "SMZF005";// 撤销
	private static String TRADECODE_QUERY = "SMZF006";// 查询
	private static String TRADECODE_QUERY_MER = "SMZF007";// 商户查询
	private static String TRADECODE_SOA = "SMZF020";// 对账单
	private static String TRADECODE_JSPay = "SMZF010";//公众号支付




	// 外部商户RSA公私钥路径
	public  String PRIVATE_KEY_URL = "D:\\MCC\\cmbcKey\\productKey\\pkcs8_rsa_private_key_new.pem";
	public  String PUBLIC_KEY_URL = "D:\\MCC\\cmbcKey\\productKey\\ms_rsa_public_key_2048.pem";

	/**
	 * Passed together with the matching *_KEY_URL path to each CipherUtils RSA call; which of the
	 * pair is used is decided inside CipherUtils. The private key signs requests and decrypts
	 * reply AES keys; the public key encrypts the request AES key and verifies reply signatures.
	 */
	public String PRIVATE_KEY_STRING = "";
	public String PUBLIC_KEY_STRING = "";

	// 解析返回的XML，禁用外部实体
	private static Document parseXml(String xml) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(xml));
	}

	/**
	 * Merchant enrolment: on a non-empty verified reply it copies smzfMsgId, respMsg and the
	 * body's merchantCode and maps respType. An empty reply means the post, decryption or
	 * signature check failed, and yields UNKNOW. Exceptions are printed and the partly filled
	 * response is returned with no respType set by this method; a reply missing head or body makes
	 * head or body null and throws here.
	 */
	public MSEnterResponse  Enter(MSEnterRequest request)  {
		CommonHeaderRequest header = new CommonHeaderRequest();
		
		MSEnterResponse response = new MSEnterResponse();
		String requestXml = "";
		String respxml =null;
		try {
			requestXml = XmlUtil.toRequestXml(header, request);
			System.out.println("requestXml=" + requestXml);
			
			
			//发送请求
			respxml =makePostParams(requestXml, TRADECODE_ENTER,callback, reqMsgId);
			
			//解析返回结果
			if(!StringUtils.isEmpty(respxml)){
				Document document = parseXml(respxml);
				Element root = document.getRootElement();
				Element head = root.element("head");
				Element body = root.element("body");
				response.setRawData(respxml);
				response.setSmzfMsgId(head.elementText("smzfMsgId"));
				String respType = head.elementText("respType");
				if("S".equals(respType)){
					response.setRespType("SUCCESS");
				}else if("E".equals(respType)){
					response.setRespType("FAIL");
				}else{
					response.setRespType("UNKNOW");
				}
				response.setRespMsg(head.elementText("respMsg"));
				response.setMerchantCode(body.elementText("merchantCode"));
			}else{
				response.setRespType("UNKNOW");
				response.setRespMsg("返回结果为空或者验签不通过！");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return  response;
	}

	/**
	 * QR-code payment: respType S or E maps directly. Any other value counts as accepted only when
	 * the body carries a qrCode, giving UNKNOW plus the code; otherwise it gives FAIL. Example:
	 * respType "R" with qrCode "abc" gives UNKNOW and qrCode "abc", while respType "R" with no
	 * qrCode gives FAIL.
	 */
	public MSCSBPayResponse CSBPay(MSCSBPayRequest request){
		CommonHeaderRequest header = new CommonHeaderRequest();
	
		MSCSBPayResponse response = new MSCSBPayResponse();
		String respxml =null;

		try {
			String requestXml = XmlUtil.toRequestXml(header, request);
			respxml =makePostParams(requestXml, TRADECODE_CSB, callback, reqMsgId);
			if(!StringUtils.isEmpty(respxml)){
				Document document = parseXml(respxml);
				Element root = document.getRootElement();
				Element head = root.element("head");
				Element body = root.element("body");
				response.setRawData(respxml);
				response.setSmzfMsgId(head.elementText("smzfMsgId"));
				String respType = head.elementText("respType");
				if("S".equals(respType)){
					response.setRespType("SUCCESS");
				}else if("E".equals(respType)){
					response.setRespType("FAIL");
				}else{
					//未知情况，返回的二维码有值才表示已经受理——>未知
					if(!StringUtils.isEmpty(body.elementText("qrCode"))){
						response.setRespType("UNKNOW");
						response.setQrCode(body.elementText("qrCode"));
					}else{
						response.setRespType("FAIL");
					}
				}
				response.setRespMsg(head.elementText("respMsg"));
			}else{
				response.setRespType("UNKNOW");
				response.setRespMsg("返回结果为空或者验签不通过！");
			}
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return response;
	}
	
	
	/**
	 * Official-account payment; unlike the other operations, an empty reply here yields FAIL
	 * rather than UNKNOW.
	 */
	public MSJSPayResponse JSPay(MSJSPayRequest request){
		CommonHeaderRequest header = new CommonHeaderRequest();
	
		MSJSPayResponse response = new MSJSPayResponse();
		String respxml =null;
		
		try {
			String requestXml = XmlUtil.toRequestXml(header, request);
			respxml =makePostParams(requestXml, TRADECODE_JSPay, callback, reqMsgId);
			if(!StringUtils.isEmpty(respxml)){
				Document document = parseXml(respxml);
				Element root = document.getRootElement();
				Element head = root.element("head");
				Element body = root.element("body");
				response.setRawData(respxml);
				response.setSmzfMsgId(head.elementText("smzfMsgId"));
				String respType = head.elementText("respType");
				
				
				if("S".equals(respType)){
					response.setRespType("SUCCESS");
				}else if("E".equals(respType)){
					response.setRespType("FAIL");
				}else{
					//未知情况，返回的jsapi串有值则视为成功
					if(!StringUtils.isEmpty(body.elementText("wxjsapiStr"))){
						String jsapi = body.elementText("wxjsapiStr");
						response.setJsapi(jsapi);
						response.setRespType("SUCCESS");
						ObjectMapper mapper = new ObjectMapper();
						MSJSPayInfo jsPayInfo = new MSJSPayInfo();
						jsPayInfo = mapper.readValue(jsapi, MSJSPayInfo.class);
						response.setPayInfo(jsPayInfo);
					}else{
						response.setRespType("FAIL");
					}
				}
				response.setRespMsg(head.elementText("respMsg"));
			}else{
				response.setRespType("FAIL");
				response.setRespMsg("返回结果为空或者验签不通过！");
			}
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return response;
	}

		/**
		 * Scanned-code payment reporting two fields: respType for the reply itself and tradeResult
		 * for the payment. Both start as UNKNOW, so an exception anywhere leaves the caller with
		 * UNKNOW/UNKNOW rather than an unset status.
		 */
		public MSBSCPayResponse BSCPay(MSBSCPayRequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSBSCPayResponse response = new MSBSCPayResponse();
			response.setRespType("UNKNOW");
			response.setTradeResult("UNKNOW");
			String respxml =null;
			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_BSC, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					response.setSmzfMsgId(head.elementText("smzfMsgId"));
					String respType = head.elementText("respType");
					String respCode = head.elementText("respCode");
					
					// channelNo stays "" if reading it throws, as when the reply has no body
					// element and body is null. An absent channelNo element under a present body
					// instead gives null from dom4j's elementText.
					String channelNo = "";
					try {
						channelNo = body.elementText("channelNo");
					} catch (Exception e) {
						System.out.println("channelNo获取失败(可能未返回)");
					}
					
					response.setChannelNo(channelNo);

					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setBuyerAccount(body.elementText("buyerAccount"));
						response.setRespType("SUCCESS");
						response.setTradeResult("SUCCESS");
					}else if("E".equals(respType)){
						response.setRespType("FAIL");
						// With respType E, respCodes 900001, 900002, 900003, 900005 and 900006
						// leave tradeResult UNKNOW, while any other code makes it FAIL; respType
						// stays FAIL either way. Example: E with 900003 gives FAIL/UNKNOW, and E
						// with 100000 gives FAIL/FAIL.
						if("900001".equals(respCode)||"900002".equals(respCode)||"900003".equals(respCode)||"900005".equals(respCode)||"900006".equals(respCode)){
							//交易未知
							response.setTradeResult("UNKNOW");
						}else{
							//交易失败
							response.setTradeResult("FAIL");
						}
					}else{
						//交易未知--前台：动态轮询查询
						response.setTradeResult("UNKNOW");
						response.setRespType("UNKNOW");
					}
					
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setTradeResult("UNKNOW");
					response.setRespType("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}
		
		/**
		 * Refund uses the same two-field mapping and respCode list as BSCPay, but reads no
		 * channelNo.
		 */
		public MSRefundResponse Refund(MSRefundRequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSRefundResponse response = new MSRefundResponse();
			response.setRespType("UNKNOW");
			response.setTradeResult("UNKNOW");
			String respxml =null;
			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_REFUND, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					response.setSmzfMsgId(head.elementText("smzfMsgId"));
					String respType = head.elementText("respType");
					String respCode = head.elementText("respCode");
					
					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setBuyerAccount(body.elementText("buyerAccount"));
						response.setTradeResult("SUCCESS");
						response.setRespType("SUCCESS");
					}else if("E".equals(respType)){
						response.setRespType("FAIL");
						if("900001".equals(respCode)||"900002".equals(respCode)||"900003".equals(respCode)||"900005".equals(respCode)||"900006".equals(respCode)){
							//交易未知
							response.setTradeResult("UNKNOW");
						}else{
							//交易失败
							response.setTradeResult("FAIL");
						}
					}else{
						//交易未知--前台：动态轮询查询
						response.setRespType("UNKNOW");
						response.setTradeResult("UNKNOW");
					}
				
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					// tradeResult keeps its initial UNKNOW on an empty or unverified reply.
					response.setRespType("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}
		
		/**
		 * Query of an earlier transaction: respType describes the query call itself, and the
		 * body's oriRespType/oriRespCode describe the original transaction. tradeResult is taken
		 * from the original only when the query itself returned S.
		 */
		public MSQueryResponse Query(MSQueryRequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSQueryResponse response = new MSQueryResponse();
			response.setRespType("UNKNOW");
			response.setTradeResult("UNKNOW");
			String respxml =null;

			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_QUERY, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					response.setSmzfMsgId(head.elementText("smzfMsgId"));
					String respType = head.elementText("respType");
					head.elementText("respCode");
						
					// These are read before respType is checked, so a reply without a body throws
					// here and the caller gets the initial UNKNOW/UNKNOW.
					String oriRespCode = body.elementText("oriRespCode");
					String oriRespType = body.elementText("oriRespType");

					String channelNo = "";
					try {
						channelNo = body.elementText("channelNo");
					} catch (Exception e) {
						System.out.println("channelNo获取失败(可能未返回)");
					}
					
					response.setChannelNo(channelNo);

					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setBuyerAccount(body.elementText("buyerAccount"));
						response.setOriRespMsg(body.elementText("oriRespMsg"));
						response.setRespType("SUCCESS");
						// Example: respType S with oriRespType E and oriRespCode 900001 gives
						// SUCCESS/UNKNOW, and with oriRespCode 200000 gives SUCCESS/FAIL.
						// oriRespType S gives SUCCESS/SUCCESS.
						if("S".equals(oriRespType)){
							response.setTradeResult("SUCCESS");
						}else if("E".equals(oriRespType)){
							//若原交易是失败，则需判断失败原因码
							if("900001".equals(oriRespCode)||"900002".equals(oriRespCode)||"900003".equals(oriRespCode)||"900005".equals(oriRespCode)||"900006".equals(oriRespCode)){
								//查询未知
								response.setTradeResult("UNKNOW");
							}else{
								//查询失败
								response.setTradeResult("FAIL");
							}
						}else {
							//查询未知--前台：动态轮询查询
							response.setTradeResult("UNKNOW");
						}
					}else if("E".equals(respType)){
						//查询失败--->查询未知--前台：动态轮询查询
						response.setRespType("FAIL");
						// A query that itself failed says nothing about the original transaction,
						// so tradeResult stays UNKNOW while respType is FAIL.
						response.setTradeResult("UNKNOW");
					}else{
						//查询未知--前台：动态轮询查询
						response.setRespType("UNKNOW");
						response.setTradeResult("UNKNOW");
					}
						
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setRespType("UNKNOW");
					response.setTradeResult("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}

		/**
		 * Cancel maps respType and tradeResult exactly as Refund does, including the same respCode
		 * list; the order of the two setters in the E branch does not change the outcome.
		 */
		public MSCancelResponse Cancel(MSCancelRequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSCancelResponse response = new MSCancelResponse();
			response.setRespType("UNKNOW");
			response.setTradeResult("UNKNOW");
			String respxml =null;
			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_CANCEL, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					response.setSmzfMsgId(head.elementText("smzfMsgId"));
					String respType = head.elementText("respType");
					String respCode = head.elementText("respCode");
					
					
					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setBuyerAccount(body.elementText("buyerAccount"));
						response.setTradeResult("SUCCESS");
						response.setRespType("SUCCESS");
					}else if("E".equals(respType)){
						if("900001".equals(respCode)||"900002".equals(respCode)||"900003".equals(respCode)||"900005".equals(respCode)||"900006".equals(respCode)){
							//交易未知
							response.setTradeResult("UNKNOW");
						}else{
							//交易失败
							response.setTradeResult("FAIL");
						}
						response.setRespType("FAIL");
					}else{
						//交易未知--前台：动态轮询查询
						response.setRespType("UNKNOW");
						response.setTradeResult("UNKNOW");
					}
				
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setRespType("UNKNOW");
					response.setTradeResult("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}
		
		/**
		 * Merchant lookup: it maps respType and copies merchantCode and respMsg; this response
		 * gets no tradeResult and no smzfMsgId.
		 */
		public MSMerQueryResponse MerQuery(MSMerQueryRequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
			MSMerQueryResponse response = new MSMerQueryResponse();
			String respxml =null;
			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_QUERY_MER, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					String respType = head.elementText("respType");
					head.elementText("respCode");
					
					
					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setRespType("SUCCESS");
					}else if("E".equals(respType)){
						response.setRespType("FAIL");
					}else{
						response.setRespType("UNKNOW");
					}
				
					response.setMerchantCode(body.elementText("merchantCode"));
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setRespType("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}

		//拉取对账单内容，不生成文件
		public MSSOAResponse getSOA(MSSOARequest request){
			// respType mapping is as in MerQuery; content is copied whatever respType is, and is
			// null when the body has no content element.
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSSOAResponse response = new MSSOAResponse();
			String respxml =null;

			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_SOA, callback, reqMsgId);
				if(!StringUtils.isEmpty(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					String respType = head.elementText("respType");
					head.elementText("respCode");
					
					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						response.setRespType("SUCCESS");
					}else if("E".equals(respType)){
						response.setRespType("FAIL");
					}else{
						response.setRespType("UNKNOW");
					}
				
					response.setContent(body.elementText("content"));
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setRespType("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}

		
		/**
		 * Same request as getSOA, but on respType S it also writes the statement to CSV via
		 * createCsvFile. The empty check here is a plain equals against "", which is what
		 * makePostParams returns on failure.
		 */
		public MSSOAResponse saveSOA(MSSOARequest request){
			CommonHeaderRequest header = new CommonHeaderRequest();
		
			MSSOAResponse response = new MSSOAResponse();
			String respxml =null;
			try {
				String requestXml = XmlUtil.toRequestXml(header, request);
				respxml =makePostParams(requestXml, TRADECODE_SOA, callback, reqMsgId);
				if(!"".equals(respxml)){
					Document document = parseXml(respxml);
					Element root = document.getRootElement();
					Element head = root.element("head");
					Element body = root.element("body");
					response.setRawData(respxml);
					String respType = head.elementText("respType");
					head.elementText("respCode");
					
					
					
					//枚举两个字段返回给前台判断
					if("S".equals(respType)){
						String content = body.elementText("content");
						
						//模拟合作方与商户号的对应关系
						Map<String,ArrayList> operateMap = new HashMap();
						ArrayList mer_kalai = new ArrayList();
						mer_kalai.add("2016081530938536");
						ArrayList mer_shandong = new ArrayList();
						mer_shandong.add("2016081130299382");
						
						ArrayList mer_kltong = new ArrayList();
						mer_kltong.add("122");
						operateMap.put("partner_a", mer_kalai);
						
						// The file result is only logged; respType becomes SUCCESS whether or not
						// a file was written.
						File file = createCsvFile(content, request.getSettleDate(),operateMap);
						if(file!=null){
							System.out.println("生成对账单成功,文件路径="+file.getPath());
						}else{
							System.out.println("生成对账单失败");
						}
						response.setRespType("SUCCESS");
					}else if("E".equals(respType)){
						response.setRespType("FAIL");
					}else{
						response.setRespType("UNKNOW");
					}
				
					response.setContent(body.elementText("content"));
					response.setRespMsg(head.elementText("respMsg"));
				}else{
					response.setRespType("UNKNOW");
					response.setRespMsg("返回结果为空或者验签不通过！");
				}
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}
		
		
		/**
		 * Writes one CSV per operateMap key under d:/export/<key>/, named <key>_<date>对账单. The
		 * content is split into blocks on "########", lines on "\n" and columns on "|". If any
		 * key's file already exists, that file is returned and nothing is written for any key.
		 * Otherwise it returns the first file CSVUtils produced, or null when the map is empty or
		 * every write throws.
		 */
		public File createCsvFile(String content,String date,Map<String,ArrayList> operateMap){
			boolean flag = false;
			String path ="";
			String fileName="";
			
			//先探测文件是否存在--------------start
			for(String key:operateMap.keySet()){
				path = "d:/export/"+key+"/";
				fileName = key+"_"+date+"对账单";
				File oriFile = new File(path+"/"+fileName+".csv");
				if(oriFile.exists()){
					System.out.println("文件已经存在，返回之前生成文件！");
					return oriFile;
				}
			}
			//先探测文件是否存在--------------end
			
			String[] contentArr = content.split("########");
			File result = null;
			//循环map（对应多家合作方的挡板变量map）
			for(String key:operateMap.keySet()){
				path = "d:/export/"+key+"/";
				fileName = key+"_"+date+"对账单";
				//每一家合作方数据
				List<Map> exportData = new ArrayList<Map>();
				Map row = null;
				System.out.println(contentArr[0].split("\n").length);
				for(int i =0; i<contentArr.length;i++){
					//跳过空字符串
					if(!StringUtils.isEmpty(contentArr[i])){
						System.out.println("开始遍历大模块"+i+"下面开始分开每一条记录：");
						String[] oneContentArr = contentArr[i].split("\n");
						System.out.println("第一次分割length"+oneContentArr.length);
						
						for(int j=0;j<oneContentArr.length;j++){
							System.out.println("第"+j+"条记录="+oneContentArr[j]);
							if(!StringUtils.isEmpty(oneContentArr[j])){
								// The pipe must be escaped because split takes a regex, and a bare
								// "|" would match the empty string between every character.
								String[] everyContentDetial = oneContentArr[j].split("\\|");
								if(everyContentDetial.length!=0){
									//获取该合作方的商户集合
									ArrayList list = operateMap.get(key);
									System.out.println("看下该合作方的商户数量="+list.size());
									//根据每行记录第二个值（商户号）判断是否属于本合作方
									for(Object obj:list){
										// A row is added once per matching entry in the key's
										// merchant list, so a merchant code listed twice produces
										// duplicate rows.
										if(obj.equals(everyContentDetial[1])){
											 
											row =  new LinkedHashMap();
											// Column m of the line becomes row key m+1, except
											// column 0, which is replaced by the partner key under
											// "1". Example: "A|2016081530938536|id1" with key
											// partner_a gives
											// {"1":"partner_a","2":"2016081530938536","3":"id1"}.
											for(int m=0;m<everyContentDetial.length;m++){
												//第一列写入合作方标识
												if(m==0){
													row.put("1", key);
												}else{
													int x = m+1;
													row.put(x+"", everyContentDetial[m]);
												}
											}
											exportData.add(row);
										}
									}
									
								}
							}
						}
					}
				
				}
				
				

				//设置头部
				LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
				// Header keys "1" to "12" follow the same numbering as the row keys built above,
				// so statement column 1 lines up with merchantCode and column 2 with smzfMsgId.
				map.put("1", "cooperator");
				map.put("2", "merchantCode");
				map.put("3", "smzfMsgId");
				map.put("4", "reqMsgId");
				map.put("5", "amount");
				map.put("6", "settleDate");
				map.put("7", "respType");
				map.put("8", "respCode");
				map.put("9", "respMsg");
				map.put("10", "transactionType");
				map.put("11", "oriReqMsgId");
				map.put("12", "fee");
				
				// A failed write for one key is logged and skipped, and later keys are still
				// written.
				try {
					//导出
					File file = CSVUtils.createCSVFile(exportData, map, path, fileName);
					// Every key gets its own file; the first file written is returned.
					if (result == null) {
						result = file;
					}
				} catch (Exception e) {
					System.out.println("生成文件出错！");
				}
				
			}
			
			return result;
		}
		
		
	// 拼接HTTP提交参数，解析返回结果
	@SuppressWarnings("unchecked")
	public  String makePostParams(String postXml, String tradeCode,
			String callback, String reqMsgId) throws Exception {

		// Encrypts the request three ways, each then Base64-encoded: the XML is AES-encrypted with
		// key, the XML is signed with the private key, and key itself is RSA-encrypted with the
		// public key. The reply is checked in reverse. The method returns the verified XML, or ""
		// on an empty HTTP reply or a failed signature check; exceptions from CipherUtils or JSON
		// parsing propagate to the calling operation.
		String requestParams = "";

		postXml.getBytes(charset);
		key.getBytes(charset);

		// RSA,AES算法
		String encryptData = CipherUtils.encryptBase64(CipherUtils.encryptAES(
				postXml, key));
		String signData = CipherUtils
				.encryptBase64(CipherUtils.signRSA(postXml,PRIVATE_KEY_STRING,PRIVATE_KEY_URL));
		String encryptKey = CipherUtils.encryptBase64(CipherUtils.encryptRSA(
				key,PUBLIC_KEY_STRING,PUBLIC_KEY_URL));
		Map<String, String> map = new HashMap<String, String>();

		map.put("encryptData", encryptData);
		map.put("encryptKey", encryptKey);
		map.put("cooperator", cooperator);
		map.put("signData", signData);
		map.put("tranCode", tradeCode);
		map.put("callBack", callback);

		// 设置reqMsgId
		if ("".equals(reqMsgId)) {
			// Only an empty reqMsgId is replaced: a fresh timestamp id is generated and written
			// back to the field, so later operations, which pass the field, reuse it.
			reqMsgId = new SimpleDateFormat("yyyyMMddHHmmssSSSS")
					.format(new Date());
			setReqMsgId(reqMsgId);
		}
		System.out.println("真正的原交易流水号：Requestmsg"
				+"Id="+reqMsgId);
		map.put("reqMsgId", reqMsgId);

		// 循环拼装请求参数
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Empty or null values are left out of the form instead of being sent blank. Parameter
			// order follows HashMap iteration, not insertion order. Values are not URL-encoded
			// here; post only rewrites "+".
			if ("".equals(entry.getValue()) || entry.getValue() == null) {
				System.out.println("参数" + entry.getKey() + "为空");
			} else {
				requestParams += "&" + entry.getKey() + "="
						+ entry.getValue();
			}

		}

		// 去掉第一个"&"
		requestParams = requestParams.substring(1);
		
		System.out.println("requestParams="+requestParams);

		// 发送请求并返回结果
		String result =post(postURL, requestParams,
				"application/x-www-form-urlencoded;charset=utf-8");

		// post returns "" when the connection or read fails, so that case skips decoding and falls
		// through to return "".
		if(!"".equals(result)){
			JSONObject jo = JSONObject.fromObject(result);
			if (jo != null) {
	           
				String encryptDataResp = jo.getString("encryptData");
				String encryptKeyResp = jo.getString("encryptKey");
				String signDataResp = jo.getString("signData");
				jo.getString("tranCode");
				jo.getString("reqMsgId");
				// The reply carries its own AES key, encrypted for this side's private key; the
				// request's key is not used for decryption.
				String aesKey = CipherUtils.decryptRSA(
						CipherUtils.decryptBase64(encryptKeyResp), PRIVATE_KEY_STRING, PRIVATE_KEY_URL);
				String xmlMessage = CipherUtils.decryptAES(
						CipherUtils.decryptBase64(encryptDataResp), aesKey);

				// 验证签名
				boolean signVerified = CipherUtils.designRSA(
						CipherUtils.decryptBase64(signDataResp),
						xmlMessage,PUBLIC_KEY_STRING,PUBLIC_KEY_URL);

				// On a failed check the decrypted XML is discarded and "" is returned, the same as
				// a network failure, so callers cannot tell the two apart.
				if (signVerified) {
					System.out.println("返回结果解析：reqMsgId=" + reqMsgId);
					System.out.println("返回结果解析：xmlMessage=" + xmlMessage);
					return xmlMessage;
				}else{
					System.out.println("验证签名失败！");
				}
			}else{
				System.out.println("解析返回值失败["+result+"]");
			}
		}
		return "";
	}
	
	/**
	 * 外部商户请不要使用main 
	 */
	public static void main(String[] args) {
		// Decrypts a fixed Base64 RSA ciphertext with a private key file and prints the result; it
		// touches no instance state.
		String enKey = "a7/SdoUlRHG3cFqbmGs7agOrZfJ0zA22PPnLpg3cMeafpZHtIdIV9nSAUlSuS80w9Set8cmfeI2sHz9KOdecpMtC7lBs8rEmFMVAkOkb9Jdn6QKmri/Y4L6HaAQqCI4o0gJqVK8iBtiMOfr/10lqBGDswTWS7qPnvdlpO1eFlKuGzFgs7M1irTfsfsDLTO5aAWc1j6ulYWBJo1gr8u/mEFr5TBhk853otaQJd+eT2XSkzpRwP9IvBDXMDHoDgVQFsFG89iLD7qg2h3IX/3SCZVaLgfPUj7fe46nsqubKuIdLTi4p4eDaToJcRzgfoGKbUrMItwM55C/1N5EiIP799w==";
		String aesKey = CipherUtils.decryptRSA(
				CipherUtils.decryptBase64(enKey), null, "d:\\cmzh\\pkcs8_rsa_private_key_2048.pem");
		System.out.println(aesKey);
	}
	
	/**
	 * Same encryption, request and verification as makePostParams, but failures come back as
	 * distinct strings. CHNL_SIGN_ERROR means a bad signature, CHNL_RESPONSE_ERROR means jo was
	 * null, and NETWORK_ERROR means post returned "". It does not log the request parameters or
	 * reqMsgId, and no operation in this class calls it.
	 */
	@SuppressWarnings("unchecked")
	public  String postData(String postXml, String tradeCode,
			String callback, String reqMsgId) throws Exception {

		String requestParams = "";

		postXml.getBytes(charset);
		key.getBytes(charset);

		// RSA,AES算法
		String encryptData = CipherUtils.encryptBase64(CipherUtils.encryptAES(
				postXml, key));
		String signData = CipherUtils
				.encryptBase64(CipherUtils.signRSA(postXml,PRIVATE_KEY_STRING,PRIVATE_KEY_URL));
		String encryptKey = CipherUtils.encryptBase64(CipherUtils.encryptRSA(
				key,PUBLIC_KEY_STRING,PUBLIC_KEY_URL));
		Map<String, String> map = new HashMap<String, String>();

		map.put("encryptData", encryptData);
		map.put("encryptKey", encryptKey);
		map.put("cooperator", cooperator);
		map.put("signData", signData);
		map.put("tranCode", tradeCode);
		map.put("callBack", callback);

		// 设置reqMsgId
		if ("".equals(reqMsgId)) {
			reqMsgId = new SimpleDateFormat("yyyyMMddHHmmssSSSS")
					.format(new Date());
			setReqMsgId(reqMsgId);
		}
		map.put("reqMsgId", reqMsgId);

		// 循环拼装请求参数
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if ("".equals(entry.getValue()) || entry.getValue() == null) {
				System.out.println("参数" + entry.getKey() + "为空");
			} else {
				requestParams += "&" + entry.getKey() + "="
						+ entry.getValue();
			}

		}

		// 去掉第一个"&"
		requestParams = requestParams.substring(1);

		// 发送请求并返回结果
		String result =post(postURL, requestParams,
				"application/x-www-form-urlencoded;charset=utf-8");

		if(!"".equals(result)){
			JSONObject jo = JSONObject.fromObject(result);
			if (jo != null) {
	           
				String encryptDataResp = jo.getString("encryptData");
				String encryptKeyResp = jo.getString("encryptKey");
				String signDataResp = jo.getString("signData");
				jo.getString("tranCode");
				jo.getString("reqMsgId");
				
				String aesKey = CipherUtils.decryptRSA(
						CipherUtils.decryptBase64(encryptKeyResp), PRIVATE_KEY_STRING, PRIVATE_KEY_URL);
				String xmlMessage = CipherUtils.decryptAES(
						CipherUtils.decryptBase64(encryptDataResp), aesKey);

				// 验证签名
				boolean signVerified = CipherUtils.designRSA(
						CipherUtils.decryptBase64(signDataResp),
						xmlMessage,PUBLIC_KEY_STRING,PUBLIC_KEY_URL);

				if (signVerified) {
					System.out.println("返回结果解析：xmlMessage=" + xmlMessage);
					return xmlMessage;
				}else{
					System.out.println("CHNL_SIGN_ERROR");
					return "CHNL_SIGN_ERROR";
				}
			}else{
				System.out.println("解析返回值失败["+result+"]");
				return "CHNL_RESPONSE_ERROR";
			}
		}
		return "NETWORK_ERROR";
	}

	// 发送HTTP请求
	private static  String post(String path, String params,
			String ContentType) {
		
		// Sends params as a POST body with 60-second connect and read timeouts, and returns the
		// reply lines concatenated without line breaks. Any exception, including an HTTP error
		// status that makes getInputStream throw, is printed and turns into "".
		HttpURLConnection urlConnection = null;
		OutputStream outStream = null;
		BufferedReader bufferedReader = null;
		try {
			// Base64 values in the form may contain "+", which form decoding reads as a space, so
			// it is escaped to %2B; no other character is encoded.
			byte[] data = params.replace("+", "%2B").getBytes(encoding);
			URL url = new URL(path);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(60000);
			urlConnection.setRequestProperty("Content-Type", ContentType);
			urlConnection.setRequestProperty("Content-length",
					String.valueOf(data.length));
			outStream = urlConnection.getOutputStream();
			outStream.write(data);
			outStream.flush();
			outStream.close();
			bufferedReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							encoding));
			String inputLine;
			String msg = "";
			while ((inputLine = bufferedReader.readLine()) != null) {
				msg += inputLine;
			}
			bufferedReader.close();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出现异常！");
			// Cleanup here runs only on the failure path; on success both streams were already
			// closed above and disconnect is not called.
			closeQuietly(outStream);
			closeQuietly(bufferedReader);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			return "";
		}
	}

	/**
	 * Used during error cleanup; any close failure is swallowed so post still returns its ""
	 * result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public String getPostURL() {
		return postURL;
	}

	public void setPostURL(String postURL) {
		this.postURL = postURL;
	}

	public String getKey() {
		return key;
	}

	public String getPRIVATE_KEY_URL() {
		return PRIVATE_KEY_URL;
	}

	public String getPUBLIC_KEY_URL() {
		return PUBLIC_KEY_URL;
	}

	public String getPRIVATE_KEY_STRING() {
		return PRIVATE_KEY_STRING;
	}

	public String getPUBLIC_KEY_STRING() {
		return PUBLIC_KEY_STRING;
	}

	/**
	 * Replaces the AES key for all later requests from this instance; makePostParams RSA-encrypts
	 * whatever key is set here and sends it along.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public void setPRIVATE_KEY_URL(String pRIVATE_KEY_URL) {
		PRIVATE_KEY_URL = pRIVATE_KEY_URL;
	}

	public void setPUBLIC_KEY_URL(String pUBLIC_KEY_URL) {
		PUBLIC_KEY_URL = pUBLIC_KEY_URL;
	}

	public void setPRIVATE_KEY_STRING(String pRIVATE_KEY_STRING) {
		PRIVATE_KEY_STRING = pRIVATE_KEY_STRING;
	}

	public void setPUBLIC_KEY_STRING(String pUBLIC_KEY_STRING) {
		PUBLIC_KEY_STRING = pUBLIC_KEY_STRING;
	}

	public String getCallback() {
		return callback;
	}

	public String getReqMsgId() {
		return reqMsgId;
	}

	/**
	 * Operations send this value as reqMsgId. Setting it to "" makes the next makePostParams or
	 * postData call generate and store a fresh timestamp id.
	 */
	public void setReqMsgId(String reqMsgId) {
		this.reqMsgId = reqMsgId;
	}

	public String getCooperator() {
		return cooperator;
	}

	public void setCooperator(String cooperator) {
		this.cooperator = cooperator;
	}

}

/*
 * Builds, signs and sends XML payment messages to a gateway, and turns its Base64-wrapped XML
 * replies into result objects. Most public operations wrap an Envelope in an AcsRequest, sign it
 * with getSign using the instance key, serialise it with getRequestXml and send it through post.
 * d0Pay sends through d0Post instead. The caller then reads return codes from the Head, TxInfo or
 * MchtManage part of the reply and maps them with getTradeResult. post and d0Post accept a reply
 * only when verifySign, recomputing an MD5 over the raw reply text, equals the signature carried
 * inside it. The fields postURL and key are shared by every call, and D0Enter overwrites both from
 * its request, so later calls on the same object use those values.
 */
package com.meldavo.its.pay;

import com.alipay.api.internal.util.StringUtils;
import com.meldavo.its.http.CodeUtil;
import com.meldavo.its.request.AcsError;
import com.meldavo.its.request.AcsRequest;
import com.meldavo.its.request.D0EnterRequest;
import com.meldavo.its.request.D0PayRequest;
import com.meldavo.its.request.Envelope;
import com.meldavo.its.request.Head;
import com.meldavo.its.request.MchtManage;
import com.meldavo.its.request.Signature;
import com.meldavo.its.request.TxInfo;
import com.meldavo.its.response.AcsResponse;
import com.meldavo.its.response.AppPayResponse;
import com.meldavo.its.response.CommonResponse;
import com.meldavo.its.response.D0PayResponse;
import com.meldavo.its.response.D0QueryResponse;
import com.meldavo.its.response.ITSEnterResponse;
import com.meldavo.paytool.util.http.HttpUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITSPay {
	/**
	 * Only CSBPay and BSCPay log their request XML here; the other senders print to standard
	 * output instead.
	 */
	private final Logger logger = LoggerFactory.getLogger(ITSPay.class);
	/**
	 * Endpoint read by post and d0Post on every send; setPostURL and D0Enter replace it for all
	 * later calls on this instance.
	 */
	private String postURL = "http://203.0.113.10:8080/its-pg-app/request";
	/**
	 * Secret appended as a KEY element to the signing source, both when signing requests in
	 * getSign and when checking replies in verifySign, so both sides must hold the same value.
	 */
	private String key = "YOUR_KEY";

	/**
	 * Prepended by getRequestXml after formatXML has cut the marshalled text at REQUEST, which
	 * drops the declaration JAXB wrote itself.
	 */
	public String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	public static final String BANK_CODE_ALPAY = "00001004";// 直连支付宝
	public static final String BANK_CODE_WEIXIN = "00001009";// 直连微信
	public static final String BANK_CODE_QQ = "00001015";// 直连QQ钱包
	public static final String BANK_CODE_CARD_BIND = "00001003";// 直连卡绑定

	// payType
	public static final String PAYTYPE_CSB = "10";// 讯联顺畅付
	public static final String PAYTYPE_BSC = "09";// 讯联固码
	/**
	 * query writes this pay type into the Head of every lookup it builds.
	 */
	public static final String PAYTYPE_HELP = "01";// 查询接口
	public static final String PAYTYPE_MANAGE = "02";// 商户管理接口
	public static final String PAYTYPE_WX_JS = "11";// 微信公众号支付类型
	public static final String PAYTYPE_CARD_BIND = "07";// 绑卡支付类型
	public static final String PAYTYPE_APP = "08";// app支付

	// trans code
	public static final String TRANSCODE_TRANS = "2003"; // 交易支付接口
	/**
	 * The transaction code query puts in the Head.
	 */
	public static final String TRANSCODE_QUERY = "4001"; // 交易查询接口
	public static final String TRANSCODE_REFUND = "6001"; // 退款接口
	/**
	 * The transaction code D0Enter puts in the Head.
	 */
	public static final String TRANSCODE_MCH_ADD = "4021"; // 商户进件接口
	public static final String TRANSCODE_MCH_DELETE = "4022"; // 删除商户
	public static final String TRANSCODE_MCH_EDIT = "4023"; // 编辑商户
	public static final String TRANSCODE_MCH_QUERY = "4024"; // 查询商户
	public static final String TRANSCODE_CARD_BIND = "1003"; // 绑卡接口
	public static final String TRANSCODE_CLOSE = "7002"; // 关闭接口
	public static final String TRANSCODE_CANCEL = "2103"; // 交易撤销接口

	/**
	 * 讯联顺畅付类支付方式渠道代码
	 */
	// 支付宝扫码
	public static final int CNLID_ALIPAY = 100018;
	// 深圳支付宝
	public static final int CNLID_ALIPAY_SZ = 100020;
	// CMBC支付宝
	public static final int CNLID_ALIPAY_CMBC = 100021;
	// CMBC微信
	public static final int CNLID_WEIXIN_CMBC=100021;
	// 兴业微信
	public static final int CNLID_WEIXIN_CIB = 100013;
	// 深圳微信
	public static final int CNLID_WEIXIN_SZ = 100019;
	//深圳QQ		
	public static final int CNLID_QQ_SZ=100025;

	/**
	 * CSB Pay 讯联顺畅付
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse CSBPay(Envelope request) throws HttpException, IOException {
		// Sign, serialise and post the envelope; the QR code is then taken from the Head's return
		// message, which must hold a '#' followed by the code.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// The logged XML already contains the signature computed above.
		logger.info("CSBPay requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// 报文中具体二维码URL
				String qrCodeStr = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
				// 第一个状态码
				String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				// 进行二维码切割处理
				if (StringUtils.isEmpty(qrCodeStr) || !qrCodeStr.contains("#")) {
					// Without a '#' the split below could not yield a second part, so the call
					// reports a trade failure with a fixed message instead.
					response.setTradeResult("FAIL");
					response.setTradeMsg("\u4e8c\u7ef4\u7801\u83b7\u53d6\u5931\u8d25\uff01");
					return response;
				}
				// Only the part after the first '#' is kept: "A#B" gives "B", and "A#B#C" also
				// gives "B". For "A#" split drops the trailing empty part, so qr[1] throws and
				// control moves to the catch below.
				String[] qr = qrCodeStr.split("#");
				qrCodeStr = qr[1];

				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
				// 返回的消息
				response.setRequestMsg("\u83b7\u53d6\u4e8c\u7ef4\u7801\u6210\u529f!");
				response.setQrCode(qrCodeStr);
			} catch (Exception e) {
				// 不存在二维码，很可能是错误信息
				String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
				// 设置返回交易结果
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg());
				
				// Any failure while reading the Head reaches this catch, which takes the code and
				// message from TxInfo instead and marks the request itself as FAIL.
				response.setTradeResult(getTradeResult(tradeCode));
				response.setRequestMsg(response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg());
				response.setRequestResult("FAIL");
			}

		}
		// When post did not report SUCCESS, the response is returned exactly as post filled it,
		// with no trade result set.
		return response;
	}

	/**
	 * 上传固码支付
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse BSCPay(Envelope request) throws HttpException, IOException {
		// Sign, serialise and post the envelope, then take the trade code from TxInfo, falling
		// back to the Head.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		logger.info("BSCPay requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 最后返回tradeResult
			String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
			// The TxInfo message is stored first, and is replaced by the Head message only if
			// TxInfo carries no code.
			response.setTradeMsg(response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg());
			if (StringUtils.isEmpty(tradeCode)) {
				tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
			}
			if (StringUtils.isEmpty(tradeCode)) {
				// Neither TxInfo nor Head carried a code, so the outcome is reported as unknown
				// rather than failed.
				response.setTradeResult("UNKNOW");
				response.setTradeMsg("\u670d\u52a1\u5668\u8fd4\u56de\u4ea4\u6613\u72b6\u6001\u7801\u4e0d\u660e\u786e\uff0c\u51fa\u73b0\u5f02\u5e38");
			} else {
				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
			}

		}
		return response;
	}

	/**
	 * D0交易查询
	 * 
	 * @param oriNum
	 *            原交易流水
	 * @param oriDate
	 *            原交易日期
	 * @return D0QueryReponse 查询返回对象
	 */
	public D0QueryResponse d0Query(String oriNum, String oriDate, String accessId) {
		// comRes keeps its empty defaults if query throws, so its request result is null and the
		// else branch below sets status "6".
		CommonResponse comRes = new CommonResponse();
		D0QueryResponse response = new D0QueryResponse();
		try {
			comRes = query(oriNum, oriDate, accessId);
		} catch (HttpException e) {
			e.printStackTrace();
			response.setReqResult("FAIL");
			response.setResultMsg("\u7f51\u7edc\u5f02\u5e38");
		} catch (IOException e) {
			response.setReqResult("FAIL");
			response.setResultMsg("\u7f51\u7edc\u5f02\u5e38");
			e.printStackTrace();
		}
		// Raw reply XML is passed on whatever the outcome, so callers can inspect it.
		response.setRawData(comRes.getRawData());
		if ("SUCCESS".equals(comRes.getRequestResult())) {
			// Only on a SUCCESS request is the gateway code mapped to a status.
			String retCode = comRes.getRetCode();
			response.setReqResult(comRes.getRequestResult());
			// Mapping: "000000" gives "0", "100000" gives "5", "200000" and "251000" give "6", and
			// any code starting with "3" gives "1". For example "351234" gives "1", while "451234"
			// falls to the final else and gives "6".
			if ("000000".equals(retCode)) {
				response.setStatusCode("0");//交易成功
			} else if ("100000".equals(retCode)) {
				response.setStatusCode("5");
			} else if ("200000".equals(retCode) || "251000".equals(retCode)) {
				response.setStatusCode("6");//交易状态不明确
			} else if ("359000".equals(retCode) || retCode.startsWith("3")) {
				response.setStatusCode("1");//交易失败
			} else {
				response.setStatusCode("6");//未知
			}
			response.setResultMsg(comRes.getRequestMsg());
		} else {
			// A request that failed or threw is reported as status "6", with its request message
			// passed through.
			response.setStatusCode("6");
			response.setReqResult(comRes.getRequestResult());
			response.setResultMsg(comRes.getRequestMsg());
		}
		return response;
	}

	/**
	 * 扫码查询 Query
	 * 
	 * @param oriNum
	 *            原交易流水
	 * @param oriDate
	 *            原交易日期
	 * @return CommonResponse 查询返回对象
	 * @throws IOException
	 * @throws HttpException
	 */

	public CommonResponse query(String oriNum, String oriDate, String accessId) throws HttpException, IOException {
		// Builds a lookup envelope for an earlier transaction, identified by its trace number and
		// date, then hands it to Query for signing, sending and parsing.
		CommonResponse response = new CommonResponse();
		// 创建日期时间对象
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time = new SimpleDateFormat("HHmmss");
		// 主流水号使用当前时间戳
		String traceNo = String.valueOf(System.currentTimeMillis());
		// Date is formatted as yyyyMMdd and time as HHmmss, for example "20240131" and "093005";
		// each is formatted from its own new Date.
		String dateStr = date.format(new Date());
		String timeStr = time.format(new Date());

		// 创建envelope标签
		Envelope envelope = new Envelope();

		Head head = new Head();
		head.setVersionNo("v1.0");
		head.setBusinessType("0001");
		// The pay type and transaction code fix this envelope as a query; accessId comes from the
		// caller unchanged.
		head.setPayType(PAYTYPE_HELP);
		head.setTransCode(TRANSCODE_QUERY);
		head.setAccessId(accessId);
		head.setTraceNo(traceNo);
		head.setTransDate(dateStr);
		head.setTransTime(timeStr);
		envelope.setHead(head);
		TxInfo txInfo = new TxInfo();
		txInfo.setOriTraceNum(oriNum);
		txInfo.setOriTransDate(oriDate);
		envelope.setTxInfo(txInfo);
		// Query adds the signature, posts, and fills tradeResult, retCode and messages from the
		// reply.
		response = Query(envelope);
		return response;
	}

	/**
	 * Query 交易查询
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse Query(Envelope request) throws HttpException, IOException {
		// After posting, the code and message are read from TxInfo; if that throws, for example
		// because the reply has no TxInfo, a fallback chain looks in TxInfo, Head, MchtManage and
		// Head again.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// TxInfo中的返回信息
				String qrCodeStr = response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg();
				// 状态码
				String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
				// Prints the raw trade code to standard output on every successful request.
				System.out.println("tradeCode=" + tradeCode);
				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
				// 返回交易状态码
				response.setRetCode(tradeCode);
				// The TxInfo message fills both tradeMsg and requestMsg.
				response.setTradeMsg(qrCodeStr);
				response.setRequestMsg(qrCodeStr);
			} catch (Exception e) {
				// 依次尝试从TxInfo、Head、MchtManage标签中取返回信息
				String tradeCode = "";
				// Fallback chain: if TxInfo exists but its code is empty, the Head code and
				// message are used, and an empty Head code gives UNKNOW.
				String tradeMsg = "";
				try {
					// If TxInfo is missing this line throws again, which passes control to the
					// MchtManage attempt.
					tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
					tradeMsg = response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg();
					if (StringUtils.isEmpty(tradeCode)) {
						tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
						tradeMsg = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
					}
					if (StringUtils.isEmpty(tradeCode)) {
						response.setTradeResult("UNKNOW");
					} else {
						response.setTradeResult(getTradeResult(tradeCode));
					}
					response.setTradeMsg(tradeMsg);

				} catch (Exception e2) {
					try {
						// Used when the reply has no TxInfo; a missing MchtManage throws and leads
						// to the last attempt, which reads the Head.
						tradeCode = response.getAcsResponse().getEnvelope().getMchtManage().getRetCode();
						tradeMsg = response.getAcsResponse().getEnvelope().getMchtManage().getRetMsg();
						response.setTradeResult(getTradeResult(tradeCode));
						response.setTradeMsg(tradeMsg);
					} catch (Exception e3) {
						// 取head标签中的返回信息
						tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
						// Last resort: the Head is read directly, with no empty check, so
						// getTradeResult turns an empty or null code into UNKNOW.
						tradeMsg = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
						response.setTradeResult(getTradeResult(tradeCode));
						response.setTradeMsg(tradeMsg);
					}
				}
			}
		}
		return response;
	}

	/**
	 * Cancel 撤销和Refund 退款的处理(注意他们的交易类型和编号)
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse CancelAndRefund(Envelope request) throws HttpException, IOException {
		// Parses the reply exactly as Query does; refund and cancel differ only in the transaction
		// code and pay type the caller sets in the envelope's Head.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// 获取信息，TxInfo标签
				String qrCodeStr = response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg();
				// 状态码
				String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
				// Prints the trade code to standard output, as Query does.
				System.out.println("tradeCode=" + tradeCode);
				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
				// 返回交易状态码
				response.setRetCode(tradeCode);
				response.setTradeMsg(qrCodeStr);
				response.setRequestMsg(qrCodeStr);
			} catch (Exception e) {
				// 依次尝试从TxInfo、Head、MchtManage标签中取返回信息
				String tradeCode = "";
				// The same fallback order as Query: TxInfo, then Head if the code is empty, then
				// MchtManage, then Head.
				String tradeMsg = "";
				try {
					tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
					tradeMsg = response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg();
					if (StringUtils.isEmpty(tradeCode)) {
						tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
						tradeMsg = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
					}
					if (StringUtils.isEmpty(tradeCode)) {
						// No code in TxInfo or Head, so the outcome stays unknown.
						response.setTradeResult("UNKNOW");
					} else {
						response.setTradeResult(getTradeResult(tradeCode));
					}
					response.setTradeMsg(tradeMsg);

				} catch (Exception e2) {
					try {
						tradeCode = response.getAcsResponse().getEnvelope().getMchtManage().getRetCode();
						tradeMsg = response.getAcsResponse().getEnvelope().getMchtManage().getRetMsg();
						// Reached only when reading TxInfo threw; MchtManage then supplies the
						// code.
						response.setTradeResult(getTradeResult(tradeCode));
						response.setTradeMsg(tradeMsg);
					} catch (Exception e3) {
						// 取head标签中的返回信息
						tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
						tradeMsg = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
						// Final fallback to the Head when MchtManage is also absent.
						response.setTradeResult(getTradeResult(tradeCode));
						response.setTradeMsg(tradeMsg);
					}
				}

			}
		}
		return response;
	}

	/**
	 * JSPay 微信公众号支付
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse JSPay(Envelope request) throws HttpException, IOException {
		// Official-account payment: the Head's code and message become the trade result and
		// message; if reading the Head throws, TxInfo supplies them.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// 报文中的返回信息
				String qrCodeStr = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
				// 第一个状态码
				String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
				// The whole Head message is kept; unlike CSBPay, it is not split on '#'.
				response.setTradeMsg(qrCodeStr);
			} catch (Exception e) {
				// 很可能是错误信息
				String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
				// 设置返回交易结果
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg());
				// TxInfo is consulted only when reading the Head failed.
				response.setTradeResult(getTradeResult(tradeCode));
			}

		}
		return response;
	}

	/**
	 * AppPay app支付
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse AppPay(Envelope request) throws HttpException, IOException {
		// App payment: the Head message carries text before a '#' and a JSON object after it,
		// which is turned into an AppPayResponse.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			AppPayResponse app = new AppPayResponse();
			try {
				// 报文中的支付插件参数
				String pluginStr = response.getAcsResponse().getEnvelope().getHead().getRetMsg();
				// 调整字符串之后才能解析成json
				String plugin = pluginStr.split("#")[1].replace("package", "package_resp");
				// 转变成json object
				JSONObject plugJson = JSONObject.fromObject(plugin);
				// json-lib copies matching JSON keys onto AppPayResponse properties; a missing '#'
				// or bad JSON throws and moves control to the catch.
				app = (AppPayResponse) JSONObject.toBean(plugJson, AppPayResponse.class);
				// 第一个状态码
				String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				// 设置返回交易结果
				response.setTradeResult(getTradeResult(tradeCode));
				// The unsplit Head message, including the text before '#', is kept as the trade
				// message.
				response.setTradeMsg(pluginStr);
			} catch (Exception e) {
				// 很可能是错误信息
				String tradeCode = response.getAcsResponse().getEnvelope().getTxInfo().getRetCode();
				// 设置返回交易结果
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getTxInfo().getRetMsg());
				// The result comes from TxInfo when the Head could not be parsed.
				response.setTradeResult(getTradeResult(tradeCode));
			}
			// The AppPayResponse is attached only when post reported SUCCESS.
			response.setAppPayResponse(app);
		}
		return response;
	}

	/**
	 * Enter 商户进件
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse Enter(Envelope request) throws HttpException, IOException {
		// Merchant onboarding: result code and message are read only from MchtManage in the reply.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 最后返回tradeResult
			String tradeCode = response.getAcsResponse().getEnvelope().getMchtManage().getRetCode();
			// The MchtManage message becomes the trade message; the code is then mapped by
			// getTradeResult.
			response.setTradeMsg(response.getAcsResponse().getEnvelope().getMchtManage().getRetMsg());
			// 设置返回交易结果枚举
			String tradeResult = getTradeResult(tradeCode);
			// Only "000000" yields SUCCESS here, and D0Enter relies on this when deciding whether
			// to read cnlMchtId.
			response.setTradeResult(tradeResult);

		}
		return response;
	}

	/**
	 * DeleteMcht 商户删除
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse DeleteMcht(Envelope request) throws HttpException, IOException {
		// Merchant deletion: parsed the same way as Enter, from the reply's MchtManage.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 最后返回tradeResult
			String tradeCode = response.getAcsResponse().getEnvelope().getMchtManage().getRetCode();
			// Message and code both come from MchtManage.
			response.setTradeMsg(response.getAcsResponse().getEnvelope().getMchtManage().getRetMsg());
			// 设置返回交易结果枚举
			String tradeResult = getTradeResult(tradeCode);
			// The mapped result follows getTradeResult's three values.
			response.setTradeResult(tradeResult);
		}

		// Returned unchanged from post when the request did not succeed.
		return response;
	}

	/**
	 * 代付D0
	 * 
	 * @param d0Request
	 *            代付请求对象
	 * @return D0PayResponse 返回对象
	 * @throws IOException
	 * @throws HttpException
	 */
	public D0PayResponse d0Pay(D0PayRequest d0Request) throws HttpException, IOException {
		// 封装xml对象
		/**
		 * 封装head信息头标签
		 */
		Head head = new Head();
		// Head fields are copied verbatim from the caller's request; nothing is generated or
		// defaulted here.
		head.setVersionNo(d0Request.getVersion());
		head.setBusinessType(d0Request.getBusinessType());
		head.setAccessId(d0Request.getAccessId());
		head.setPayType(d0Request.getPayType());
		head.setTraceNo(d0Request.getTraceNum());
		head.setTransCode(d0Request.getTransCode());
		head.setTransDate(d0Request.getTransDate());
		head.setTransTime(d0Request.getTransTime());

		/**
		 * 封装TxInfo标签
		 */
		TxInfo txInfo = new TxInfo();
		// The amount string must parse as a long; an empty or non-numeric value throws
		// NumberFormatException out of this method before anything is sent.
		txInfo.setTransAmount(Long.parseLong(d0Request.getTransAmount()));// 交易金额
		txInfo.setCurrency(d0Request.getCurrency()); // 币种
		txInfo.setBankCode(d0Request.getBankCode()); // 收款银行代码
		txInfo.setAcctName(d0Request.getAcctName());// 收款账户名称
		txInfo.setIdType(d0Request.getIdType());// 收款账户证件类型
		txInfo.setIdNo(d0Request.getIdNo()); // 收款账户证件号
		txInfo.setAcctCat(d0Request.getAcctCat()); // 收款账户类型
		txInfo.setRemark(d0Request.getRemark()); // 备注
		// Account and identity fields go into TxInfo unchecked, so empty values are sent as they
		// are.
		txInfo.setAcctNo(d0Request.getAcctNo()); // 收款账号
		// 信息封装到envelope标签里面
		Envelope request = new Envelope();
		request = new Envelope();
		// The envelope must be complete before signing, because getSign signs the envelope as
		// marshalled.
		request.setHead(head);
		request.setTxInfo(txInfo);

		// Unlike the other senders, this one uses d0Post, which throws network errors to the
		// caller instead of returning FAIL.
		String requestXml = "";
		// 返回对象初始化
		D0PayResponse response = new D0PayResponse();
		/**
		 * 设置签名
		 */
		// 签名
		String signMsg = getSign(request, key);
		/**
		 * 创建request标签
		 */
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// post请求将respose响应对象XML转成java对象
		response = d0Post(requestXml);
		// Prints the decoded reply XML to standard output; null when the HTTP status was not 200.
		System.out.println(response.getRawData());
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 最后返回tradeResult
			String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
			// Code and message are read from the Head of the reply.
			response.setTradeMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
			// 设置返回交易结果枚举
			String tradeResult = getTradeResult(tradeCode);
			// Status mapping: "000000" gives "0", "100000" gives "5", "200000" gives "6", and
			// codes starting with "3" give "1". Other codes, such as "251000", leave statusCode
			// unset, unlike d0Query.
			if ("000000".equals(tradeCode)) {
				response.setStatusCode("0");
			} else if ("100000".equals(tradeCode)) {
				response.setStatusCode("5");

			} else if ("200000".equals(tradeCode)) {
				response.setStatusCode("6");
			} else if ("359000".equals(tradeCode) || tradeCode.startsWith("3")) {
				response.setStatusCode("1");
			}
			
			
			// tradeResult is set alongside statusCode, so "351234" yields status "1" but trade
			// result UNKNOW.
			response.setTradeResult(tradeResult);
		}

		return response;

	}

	/**
	 * 商户进件
	 * 
	 * @param request
	 *            进件请求参数
	 * @return ITSEnterResponse 进件返回参数
	 * @throws IOException
	 * @throws HttpException
	 */
	public ITSEnterResponse D0Enter(D0EnterRequest request) throws HttpException, IOException {
		// Checks each required field in order and returns a FAIL response naming the first empty
		// one. Otherwise it builds a merchant-add envelope, sends it through Enter, and copies the
		// results.
		ITSEnterResponse enterResp = new ITSEnterResponse();
		if (StringUtils.isEmpty(request.getPostUrl())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u5730\u5740\u3010postUrl\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			// Nothing has been changed yet when the URL is empty.
			return enterResp;
		}
		// 设置POST_Url
		setPostURL(request.getPostUrl());
		// setPostURL has already run, so a missing key still leaves the new URL in place for later
		// calls.
		if (StringUtils.isEmpty(request.getKey())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010key\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		// 设置秘钥
		setKey(request.getKey());

		// 创建日期时间对象
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time = new SimpleDateFormat("HHmmss");
		// The minutes-and-seconds of the current time become the end of the trace number.
		SimpleDateFormat mmss = new SimpleDateFormat("mmss");

		// 确定主流水号
		String dateStr = date.format(new Date());
		String timeStr = time.format(new Date());
		// For example, at 14:05:09 this gives "0509".
		String odNoEnd = mmss.format(new Date());

		// 创建envelope标签
		Envelope envelope = new Envelope();

		Head head = new Head();
		head.setVersionNo("v1.0");
		head.setBusinessType("0001");
		head.setPayType(PAYTYPE_MANAGE);
		head.setTransCode(TRANSCODE_MCH_ADD);
		// 判断accessId
		if (StringUtils.isEmpty(request.getAccess_id())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010accessId\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		// The trace number is mchtId plus that suffix, for example "M01" + "0509" = "M010509", so
		// repeated calls for one merchant within the same minute and second produce the same trace
		// number.
		head.setAccessId(request.getAccess_id());
		// 流水号由商户号加分秒组成
		head.setTraceNo(request.getMchtId() + odNoEnd);
		head.setTransDate(dateStr);
		head.setTransTime(timeStr);
		envelope.setHead(head);
		MchtManage mchtManage = new MchtManage();
		// 判断渠道号
		if (StringUtils.isEmpty(request.getCnlId())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010cnlId\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		// cnlId must be a decimal integer such as "100018"; other text throws
		// NumberFormatException out of this method.
		mchtManage.setCnlId(Integer.parseInt(request.getCnlId()));
		// 商户名称
		if (StringUtils.isEmpty(request.getMchtName())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010mchtName\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		mchtManage.setMchtName(request.getMchtName());
		// 收款简称
		if (StringUtils.isEmpty(request.getMchtStname())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010mchtStname\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		mchtManage.setMchtStname(request.getMchtStname());
		// 服务电话
		if (StringUtils.isEmpty(request.getServicePhone())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010servicePhone\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		mchtManage.setServicePhone(request.getServicePhone());
		// 经营范围bizInfo
		if (StringUtils.isEmpty(request.getBizInfo())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010bizInfo\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		mchtManage.setBizInfo(request.getBizInfo());
		// 经营地址
		if (StringUtils.isEmpty(request.getAddress())) {
			enterResp.setRequestResult("FAIL");
			enterResp.setRequestMsg("\u8bf7\u6c42\u3010address\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return enterResp;
		}
		mchtManage.setAddress(request.getAddress());
		// 平台内置编码
		mchtManage.setBankCode(request.getBankCode());

		envelope.setMchtManage(mchtManage);
		// Enter signs with the key set above and posts to the URL set above.
		CommonResponse response = Enter(envelope);

		// 统一内部错误
		enterResp.setRequestResult(response.getRequestResult());
		enterResp.setRequestMsg(response.getRequestMsg());
		// A trace number is read from the reply only when the request itself succeeded.
		if ("SUCCESS".equals(response.getRequestResult())) {
			enterResp.setTraceNo(response.getAcsResponse().getEnvelope().getHead().getTraceNo());
		}
		enterResp.setTradeResult(response.getTradeResult());
		enterResp.setTradeMsg(response.getTradeMsg());
		// The channel merchant id is copied only when the mapped trade result is SUCCESS, that is
		// code "000000".
		if ("SUCCESS".equals(response.getTradeResult())) {
			enterResp.setCnlMchtId(response.getAcsResponse().getEnvelope().getMchtManage().getCnlMchtId());
		}
		// Raw reply XML is copied on every path that reaches the send.
		enterResp.setRawData(response.getRawData());
		return enterResp;
	}

	/**
	 * 绑卡
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	public CommonResponse CardBind(Envelope request) throws HttpException, IOException {
		// Card binding: the Head's return code decides the result, and "200000" counts as success
		// with a fixed message.
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		System.out.println("");
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// 响应码
				String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				// 设置返回交易状态码
				response.setTradeResult(getTradeResult(tradeCode));
				// 200000 表示已获取绑卡参数，待验证
				if ("200000".equals(tradeCode)) {
					// A "200000" reply is reported as SUCCESS with a fixed request message,
					// replacing the UNKNOW that getTradeResult gave just above.
					response.setRequestMsg("\u6210\u529f\u83b7\u53d6\u7ed1\u5361\u53c2\u6570\uff01\u5f85\u9a8c\u8bc1");
					response.setTradeResult("SUCCESS");
				} else {
					response.setTradeResult(getTradeResult(tradeCode));
					// Other codes keep the mapped result and pass the Head message on as the
					// request message.
					response.setRequestMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
				}
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
			} catch (Exception e) {
				// Any exception while reading the Head, such as a reply with no Head, gives UNKNOW
				// with a fixed parse-error message.
				response.setTradeResult("UNKNOW");
				response.setTradeMsg("\u8fd4\u56de\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff01");
			}
		}

		return response;
	}

	/**
	 * 关闭接口
	 * 
	 * @throws IOException
	 * @throws HttpException
	 */
	CommonResponse close(Envelope request) throws HttpException, IOException {
		// Package-private close call, parsed exactly like CardBind, including the special handling
		// of "200000".
		String requestXml = "";
		CommonResponse response = new CommonResponse();
		// 创建request标签
		AcsRequest acsRequest = new AcsRequest();
		// 将封装的envelope对象set进取里面
		acsRequest.setEnvelope(request);
		// 签名
		String signMsg = getSign(request, key);
		// 签名后请求的对象元素转成XML
		requestXml = getRequestXml(acsRequest, signMsg);
		// Prints the full signed request XML to standard output.
		System.out.println("requestxml=" + requestXml);
		// post请求将respose响应对象XML转成java对象
		response = post(requestXml);
		System.out.println("");
		// 请求成功就处理返回实体
		if ("SUCCESS".equals(response.getRequestResult())) {
			// 获取响应信息拼装response返回对象
			try {
				// 响应码
				String tradeCode = response.getAcsResponse().getEnvelope().getHead().getRetCode();
				// 设置返回交易状态码
				response.setTradeResult(getTradeResult(tradeCode));
				if ("200000".equals(tradeCode)) {
					// Uses the same fixed message as CardBind for code "200000".
					response.setRequestMsg("\u6210\u529f\u83b7\u53d6\u7ed1\u5361\u53c2\u6570\uff01\u5f85\u9a8c\u8bc1");
					response.setTradeResult("SUCCESS");
				} else {
					response.setTradeResult(getTradeResult(tradeCode));
					response.setRequestMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
				}
				response.setTradeMsg(response.getAcsResponse().getEnvelope().getHead().getRetMsg());
			} catch (Exception e) {
				// A reply whose Head cannot be read is reported as UNKNOW.
				response.setTradeResult("UNKNOW");
				response.setTradeMsg("\u8fd4\u56de\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff01");
			}
		}

		return response;
	}

	/***
	 * 获取交易结果状态码
	 * 
	 * @param code
	 *            交易后台返回得交易状态码
	 * @return SUCCESS交易成功FAIL交易失败UNKNOW-交易未知状态
	 */
	public String getTradeResult(String code) {
		// Only two exact codes are recognised: "000000" gives SUCCESS and "359000" gives FAIL.
		// Anything else, including null, "351234" or "200000", gives UNKNOW.
		if ("000000".equals(code)) {
			return "SUCCESS";
		} else if ("359000".equals(code)) {
			return "FAIL";
		} else {
			return "UNKNOW";
		}
	}

	/**
	 * 从startStr处截取并去除空白字符
	 * 
	 * @param objStr
	 * @param startStr
	 * @return
	 */
	public static String formatXML(String objStr, String startStr) {
		// If startStr is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException, which getSign catches and getRequestXml does not.
		int start = objStr.indexOf(startStr);
		objStr = objStr.substring(start);
		// 去除空格
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(objStr);
		objStr = m.replaceAll("");
		return objStr;
	}

	/**
	 * 封装带签名的请求报文
	 * 
	 * @param acsRequest
	 *            请求对象
	 * @param signMsg
	 *            签名信息
	 * @return
	 */
	public String getRequestXml(AcsRequest acsRequest, String signMsg) {
		// Attaches the given signature to the request, marshals the request with JAXB, strips it,
		// and returns the declaration plus the REQUEST element.
		String requestXml = "";
		// 设置签名对象
		Signature signature = new Signature();
		// 签名类型
		signature.setSignType("0");
		// 签名信息
		signature.setSignMsg(signMsg);
		// 赋值给请求对象
		acsRequest.setSignature(signature);
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(AcsRequest.class);
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			// Formatted output is harmless here because formatXML strips all whitespace
			// afterwards.
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter writer = new StringWriter();
			jaxbMarshaller.marshal(acsRequest, writer);// 写到StringWriter中
			requestXml = (writer.toString());
			// Cutting at REQUEST assumes AcsRequest marshals to a root element of that name.
			requestXml = formatXML(requestXml, "<REQUEST>");
			requestXml = xmlTitle + requestXml;
		} catch (JAXBException e) {
			// On a marshalling error only a message is printed and an empty string is returned,
			// which post would then send.
			System.out.println("\u6dfb\u52a0\u7b7e\u540d\u5230\u62a5\u6587\u4e2d\u51fa\u9519\uff01");
			e.printStackTrace();
		}
		return requestXml;
	}

	/**
	 * 签名
	 * 
	 * @param request
	 * @return
	 */
	public static String getSign(Envelope request, String key) {
		// Marshals the envelope as an unformatted fragment, keeps it from ENVELOPE onward, strips
		// all whitespace, appends the KEY element and returns the MD5 from CodeUtil. Any failure
		// returns "".
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(Envelope.class);
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
			// Fragment mode leaves out the XML declaration, so the signing source begins at the
			// envelope element.
			jaxbMarshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			StringWriter writer = new StringWriter();
			jaxbMarshaller.marshal(request, writer);// 写到StringWriter中
			// signMsg 签名结果
			String signMsg = "";
			// 签名源文
			String signSrc = writer.toString();
			signSrc = formatXML(signSrc, "<ENVELOPE>");
			// 签名源文最后拼上秘钥
			signSrc = signSrc + "<KEY>" + key + "</KEY>";
			// 签名
			signMsg = CodeUtil.md5(signSrc);
			return signMsg;
		} catch (Exception e) {
			System.out.println("\u7b7e\u540d\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 验签
	 * 
	 * @param xml
	 * @param key
	 * @return
	 */
	public static String verifySign(String xml, String key) {
		// Recomputes a reply signature: the raw text from ENVELOPE up to, but not including,
		// SIGNATURE, with the KEY element appended, hashed by CodeUtil.md5.
		try {
			// signMsg 签名结果
			String signSrc = "";
			String signMsg = "";
			int startPos = xml.indexOf("<ENVELOPE>");
			// No whitespace is removed here, so anything between the envelope's end and SIGNATURE
			// is hashed too. A missing tag makes substring throw, and "" is returned.
			int endPos = xml.indexOf("<SIGNATURE>");
			// 签名源文
			signSrc = xml.substring(startPos, endPos);
			// 签名源文最后拼上秘钥
			signSrc = signSrc + "<KEY>" + key + "</KEY>";
			// 签名
			signMsg = CodeUtil.md5(signSrc);
			// post and d0Post compare this value with the SIGNATURE message of the reply; ""
			// matches only an empty reply signature.
			return signMsg;
		} catch (Exception e) {
			System.out.println("\u7b7e\u540d\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * D0 post请求
	 *  
	 * @param requestXml请求参数xml
	 * @return D0PayResponse返回对象 requestResult = SUCCESS 请求成功，否则请求失败
	 * @throws HttpException
	 * @throws IOException
	 */
	public D0PayResponse d0Post(String requestXml) throws HttpException, IOException {
		// The request is sent as a form with the Base64 of the UTF-8 XML in reqMsg and msgType
		// XML. The reply body is Base64-decoded, parsed as AcsResponse or else AcsError, and
		// checked with verifySign.
		D0PayResponse response = new D0PayResponse();
		// 先将请求报文保存
		response.setRequestRawData(requestXml);
		// Encoding happens after the full signed XML is built, so the signature travels inside the
		// Base64 payload.
		byte[] base64Xml = Base64.encodeBase64(requestXml.getBytes("UTF-8"));
		String reqMsg = new String(base64Xml, "UTF-8");
		NameValuePair[] datas = { new NameValuePair("reqMsg", reqMsg), new NameValuePair("msgType", "XML") };
		HttpClient httpclient = new HttpClient();
		PostMethod postMethod = new PostMethod(postURL);
		postMethod.setRequestBody(datas);
		// Network failures throw HttpException or IOException to the caller; only non-200 statuses
		// become a FAIL response.
		int responseCode = httpclient.executeMethod(postMethod);
		String respMsg = "";
		// 请求头部200表示请求成功
		if (responseCode == 200) {
			// 获取请求信息
			respMsg = postMethod.getResponseBodyAsString();
			// 解析请求信息
			String xml = new String(Base64.decodeBase64(respMsg.getBytes()));
			response.setRawData(xml);
			// 解析正常响应对象
			AcsResponse aceResp = converyToJavaBean(xml, AcsResponse.class);
			if (null != aceResp) {
				// 获取业务响应封装对象
				aceResp.getEnvelope();
				// 获取响应报文的签名
				String respSign = aceResp.getSignature().getSignMsg();
				// 获取校验的签名
				String reSign = verifySign(xml, key);
				// 校验成功 请求成功
				if (reSign.equals(respSign)) {
					response.setRequestResult("SUCCESS");
					response.setAcsResponse(aceResp);
					response.setRawData(xml);

				} else {
					// 验签失败
					response.setRequestResult("FAIL");
					response.setRequestMsg("\u9a8c\u7b7e\u5931\u8d25\uff01");
				}
			} else {
				// 解析异常响应对象
				AcsError acsError = converyToJavaBean(xml, AcsError.class);
				response.setRawData(xml);
				response.setAcsError(acsError);
				response.setRequestResult("FAIL");
				if (null != acsError) {
					// 返回的异常错误信息
					response.setRequestMsg(acsError.getErrorMsg());
					response.setTradeMsg(acsError.getErrorMsg());
				} else {
					// 解析异常的情况
					response.setRequestMsg("\u8bf7\u6c42\u7ed3\u679c\u89e3\u6790\u5f02\u5e38\uff01");
				}
			}
		} else {
			// 网络请求过程中的异常
			response.setRequestResult("FAIL");
			// 返回的异常情况
			response.setRequestMsg("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01resCode=" + responseCode);
		}
		return response;
	}

	/**
	 * post请求
	 * 
	 * @param requestXml请求参数xml
	 * @return CommonResponse返回对象 requestResult = SUCCESS 请求成功，否则请求失败
	 */
	public CommonResponse post(String requestXml) {
		// Same flow as d0Post, but it goes through HttpUtil.postIts with a form content type and
		// turns every exception into a FAIL response instead of throwing.
		CommonResponse response = new CommonResponse();
		try {
			Map<String, String> msg = new HashMap<String, String>();
			byte[] base64Xml = Base64.encodeBase64(requestXml.getBytes("UTF-8"));
			String reqMsg = new String(base64Xml, "UTF-8");
			msg.put("reqMsg", reqMsg);
			msg.put("msgType", "XML");
			String respStr = HttpUtil.getInstance().postIts(postURL, msg,
					"application/x-www-form-urlencoded;charset=UTF-8");
			// An empty or null reply body is treated as a network failure.
			if (StringUtils.isEmpty(respStr)) {
				response.setRequestResult("FAIL");
				response.setRequestMsg("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
				return response;
			}
			// 解析请求信息
			String xml = new String(Base64.decodeBase64(respStr), "UTF-8");
			System.out.println(xml);
			response.setRawData(xml);
			// 解析正常响应对象
			AcsResponse aceResp = converyToJavaBean(xml, AcsResponse.class);
			if (null != aceResp) {
				// 获取业务响应封装对象
				aceResp.getEnvelope();
				// 获取响应报文的签名
				String respSign = aceResp.getSignature().getSignMsg();
				// 获取校验的签名
				String reSign = verifySign(xml, key);
				// 校验成功 请求成功
				if (reSign.equals(respSign)) {
					response.setRequestResult("SUCCESS");
					response.setAcsResponse(aceResp);
					response.setRawData(xml);

				} else {
					// 验签失败
					response.setRequestResult("FAIL");
					response.setRequestMsg("\u9a8c\u7b7e\u5931\u8d25\uff01");
				}
			} else {
				// 解析异常响应对象
				AcsError acsError = converyToJavaBean(xml, AcsError.class);
				response.setRawData(xml);
				if (null != acsError) {
					response.setAcsError(acsError);
					response.setRequestResult("FAIL");
					// 返回的异常错误信息
					response.setRequestMsg(acsError.getErrorMsg());
				} else {
					// 解析异常的情况
					response.setAcsError(acsError);
					response.setRequestResult("FAIL");
					// 返回的异常错误信息
					response.setRequestMsg("\u8bf7\u6c42\u7ed3\u679c\u89e3\u6790\u5f02\u5e38\uff01");
				}
			}
		} catch (Exception e) {
			// Any exception, including a network error from HttpUtil, becomes a FAIL response with
			// a fixed message.
			response.setRequestResult("FAIL");
			// 返回的异常情况
			response.setRequestMsg("\u8bf7\u6c42\u5f02\u5e38\uff01");
		}

		return response;
	}

	/**
	 * 返回结果解析成key-value对象 target 解析的bean
	 */
	public static <T> T converyToJavaBean(String xml, Class<T> c) {
		// Builds a new JAXB context for the class on each call. Any parsing exception is swallowed
		// and null is returned, and post and d0Post use that null to choose between AcsResponse
		// and AcsError.
		T t = null;
		try {
			JAXBContext context = JAXBContext.newInstance(c);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Unchecked cast: the result is assumed to be of class c because the context was built
			// for it.
			t = (T) unmarshaller.unmarshal(new StringReader(xml));
		} catch (Exception e) {
		}
		return t;
	}

	public String getPostURL() {
		return postURL;
	}

	public void setPostURL(String postURL) {
		// Changes the endpoint for every later send made by this instance.
		this.postURL = postURL;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		// Changes the signing and verifying secret for every later request and reply on this
		// instance.
		this.key = key;
	}

}

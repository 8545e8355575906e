/*
 * Sends text messages, verification codes, e-mail and order notices. SMS sending first resolves a
 * gateway name, then hands the configured address, user and password, together with the phone and
 * text, to SendSmsOperationJudge. Pairs of public static methods near the end build one gateway's
 * request through the shared get and post helpers and judge its reply, several of them through
 * isOne. Verification codes live in the HTTP session: sendValidateCode stores the code, validate
 * compares against it, and romoveValidateCode removes it. WeChat and APP order notices share one
 * title and text builder.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.EncryptUtil;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.MailUtils;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.operation.enums.SendSmsOperationEnum;
import com.bravetor.opac.operation.judge.SendSmsOperationJudge;
import com.bravetor.opac.service.PhoneValidateService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.tools.jpush.JPushTokenClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 手机验证码、短信、邮件、微信与 APP 消息的发送。
 * <p>
 * 短信经系统参数 messageInterfaceType 选定的网关发出（SMS0…SMS7，见 SendSmsOperationEnum，默认 SMS1），
 * 网关地址、账号、口令取系统参数 messageInterfaceURL、messageInterfaceUser、messageInterfacePassword。
 * 各网关的请求与应答判断是本类的静态方法。
 */
@Service
public class PhoneValidateServiceImpl implements PhoneValidateService {

	private static final Logger log = LoggerFactory.getLogger(PhoneValidateServiceImpl.class);

	/** 会话中存放手机验证码的属性名 */
	public static final String PHONE_VALIDATE_CODE = "phoneValidateCode";

	/**
	 * Used when neither typeFlag nor the messageInterfaceType option names a gateway constant.
	 */
	private static final String DEFAULT_SMS_OPERATION = "SMS1";

	/**
	 * One shared SecureRandom serves both the validation codes and the serial numbers of
	 * sendsmsByLianTongYunTongXin.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private SendSmsOperationJudge sendSmsOperationJudge;

	@Autowired
	private SmtpServerDAO smtpServerDAO;

	/**
	 * Optional bean: when it is absent, sendWXmessage reports code 1003 instead of failing.
	 */
	@Autowired(required = false)
	private WeixinReaderService weixinReaderService;

	/**
	 * 6 位数字验证码
	 */
	@Override
	public String createValidateCode() {
		// nextInt gives 0 to 999999 and %06d pads it, so 4217 becomes "004217"; every code has
		// exactly six digits.
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/**
	 * 把内容作为短信发出；发出返回 "send"，否则 "noneSend"
	 */
	@Override
	public String sendValidateCode(String phone, String content) {
		// This overload stores nothing in the session, so validate cannot check what it sends.
		return sendSMS(phone, content) ? "send" : "noneSend";
	}

	/**
	 * 发送验证码短信并把验证码存入会话（phoneValidateCode，以及 title 所给的属性名）。
	 * 没有给出验证码时新生成一个；内容中有 {code} 时以验证码替换，否则验证码接在内容后，内容为空时为“验证码：xxxxxx”。
	 *
	 * @return 发出返回 "send"，否则 "noneSend"
	 */
	@Override
	public String sendValidateCode(String phone, String content, String title, String validatecode, HttpSession session) {
		String code = StringUtils.isBlank(validatecode) ? createValidateCode() : validatecode;
		// The code is stored before sending, so it stays in the session even when the SMS fails
		// and "noneSend" is returned; a later call replaces it.
		session.setAttribute(PHONE_VALIDATE_CODE, code);
		if (StringUtils.isNotBlank(title)) {
			session.setAttribute(title, code);
		}
		String text;
		if (StringUtils.isBlank(content)) {
			text = "验证码：" + code;
		} else if (content.contains("{code}")) {
			// Every {code} in the content is replaced, so "{code} is valid, enter {code}" contains
			// the code twice.
			text = content.replace("{code}", code);
		} else {
			text = content + code;
		}
		return sendSMS(phone, text) ? "send" : "noneSend";
	}

	@Override
	public String getValidateCode(HttpSession session) {
		return (String) session.getAttribute(PHONE_VALIDATE_CODE);
	}

	@Override
	public Boolean validate(String smsId, HttpSession session) {
		String code = getValidateCode(session);
		// Only the submitted value is trimmed and the comparison is exact. The code is not removed
		// on success, so the same code keeps passing until romoveValidateCode is called or the
		// session ends.
		return code != null && smsId != null && code.equals(smsId.trim());
	}

	@Override
	public void romoveValidateCode(HttpSession session) {
		// Removes only phoneValidateCode; a copy stored under a title attribute stays in the
		// session.
		session.removeAttribute(PHONE_VALIDATE_CODE);
	}

	@Override
	public boolean sendSMS(String phone, String content) {
		return sendPhoneMsg(phone, content, null);
	}

	/**
	 * @param typeFlag 网关（SMS0…SMS7）；为空或不是网关名时用系统参数 messageInterfaceType
	 */
	@Override
	public boolean sendPhoneMsg(String phoneNo, String content, String typeFlag) {
		if (StringUtils.isBlank(phoneNo)) {
			return false;
		}
		// A typeFlag naming a gateway constant wins. Otherwise the messageInterfaceType option is
		// used, where a bare number such as 3 becomes SMS3, and SMS1 is the last resort. Names
		// match case-sensitively, so "sms3" falls through.
		String operation = StringUtils.trimToEmpty(typeFlag);
		if (!isOperation(operation)) {
			operation = StringUtils.trimToEmpty(systemOptionService.getOptionValue("messageInterfaceType"));
			if (!operation.startsWith("SMS")) {
				operation = "SMS" + operation;
			}
			if (!isOperation(operation)) {
				operation = DEFAULT_SMS_OPERATION;
			}
		}
		try {
			// All gateway settings are trimmed, blank ones become empty strings, and the last
			// argument is always null here.
			boolean sent = sendSmsOperationJudge.judge(operation,
					StringUtils.trimToEmpty(systemOptionService.getOptionValue("messageInterfaceURL")),
					StringUtils.trimToEmpty(systemOptionService.getOptionValue("messageInterfaceUser")),
					StringUtils.trimToEmpty(systemOptionService.getOptionValue("messageInterfacePassword")), phoneNo,
					content, null);
			log.info("短信发送{}：{} 网关 {}", sent ? "成功" : "失败", phoneNo, operation);
			return sent;
		} catch (RuntimeException e) {
			log.error("短信发送失败：{}", phoneNo, e);
			return false;
		}
	}

	private static boolean isOperation(String name) {
		for (SendSmsOperationEnum op : SendSmsOperationEnum.values()) {
			if (op.name().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean sendEmail(String email, String content) {
		// The subject is fixed, the SMTP settings are read anew on each call, and the boolean is
		// MailUtils' result.
		return MailUtils.sendBooksIntro(email, "图书馆通知", content, smtpServerDAO.getSmtpServer());
	}

	/**
	 * 向下单读者的微信（订单上的 openid）发送订单消息
	 *
	 * @param openidFlag 消息类别：pstz 配送通知，fktz 付款通知，其他为订单状态通知
	 * @return code 为 1000 表示发出，其余为失败，message 为说明
	 */
	@Override
	public Map<String, String> sendWXmessage(Order order, String openidFlag) {
		Map<String, String> result = new HashMap<String, String>();
		// The order id goes into every result, success or failure.
		result.put("orderid", order.getId());
		String openid = order.getWechatOpenid();
		// Without an openid or a WeixinReaderService, no send is attempted and code 1003 is
		// returned.
		if (StringUtils.isBlank(openid) || weixinReaderService == null) {
			result.put("code", "1003");
			result.put("message", "读者未绑定微信");
			return result;
		}
		try {
			String resp = weixinReaderService.sendWechatMessage(openid, orderMessage(order, openidFlag), order.getLibcode(),
					openidFlag);
			JSONObject json = StringUtils.isBlank(resp) ? new JSONObject() : new JSONObject(resp);
			// Success requires errcode 0 in the JSON reply. A blank reply becomes an empty object
			// whose missing errcode reads as -1, and a non-JSON reply throws and ends up as code
			// 1002 below.
			if (json.optInt("errcode", -1) == 0) {
				result.put("code", "1000");
				result.put("message", "发送成功");
			} else {
				result.put("code", "1002");
				result.put("message", "微信消息发送失败：" + resp);
			}
		} catch (Exception e) {
			log.error("微信消息发送失败，订单 {}", order.getId(), e);
			result.put("code", "1002");
			result.put("message", "微信消息发送失败：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 向读者的图书馆 APP 推送订单消息（推送中心地址取系统参数 appPushUrl）
	 *
	 * @return code 为 1000 表示推送中心已接收
	 */
	@Override
	public Map<String, String> sendAPPmessage(Order order, String openidFlag) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("orderid", order.getId());
		// A blank appPushUrl option stops the push with code 1003 before any request is made.
		String url = StringUtils.trimToEmpty(systemOptionService.getOptionValue("appPushUrl"));
		if (url.isEmpty()) {
			result.put("code", "1003");
			result.put("message", "没有设置APP推送地址");
			return result;
		}
		try {
			// The insertion-ordered map keeps the form fields in this order, and a new request
			// token is generated for each push.
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("globalLibraryCode", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
			form.put("rdid", order.getRdid());
			form.put("msgTitle", messageTitle(openidFlag));
			form.put("content", orderMessage(order, openidFlag));
			form.put("token", JPushTokenClient.generateRequestToken());
			String resp = HttpUtils.doPost(url, null, null, form);
			// Only a reply that is exactly "1" after trimming counts as accepted; anything else,
			// including an empty reply, gives code 1002 with the reply in the message.
			boolean ok = "1".equals(StringUtils.trim(resp));
			result.put("code", ok ? "1000" : "1002");
			result.put("message", ok ? "推送成功" : "推送失败：" + resp);
		} catch (Exception e) {
			log.error("APP消息推送失败，订单 {}", order.getId(), e);
			result.put("code", "1002");
			result.put("message", "推送失败：" + e.getMessage());
		}
		return result;
	}

	private static String messageTitle(String flag) {
		// Any flag other than pstz and fktz, null included, gets the generic status title.
		if ("pstz".equals(flag)) {
			return "图书配送通知";
		}
		if ("fktz".equals(flag)) {
			return "付款成功通知";
		}
		return "订单状态通知";
	}

	private static String orderMessage(Order order, String flag) {
		StringBuilder sb = new StringBuilder(messageTitle(flag)).append("：");
		// A missing reader name becomes empty text rather than "null".
		sb.append(StringUtils.defaultString(order.getRdname())).append("，您的图书订单（").append(order.getId()).append("）");
		if ("pstz".equals(flag)) {
			sb.append("已交快递配送");
			// The waybill number is added only when it is not blank.
			if (StringUtils.isNotBlank(order.getExpress_no())) {
				sb.append("，运单号 ").append(order.getExpress_no());
			}
			sb.append("，请注意查收。");
		} else if ("fktz".equals(flag)) {
			sb.append("已付款");
			if (order.getFee() != null) {
				// The fee is printed with two decimals, so 12.5 becomes "12.50 元".
				sb.append(" ").append(String.format("%.2f", order.getFee())).append(" 元");
			}
			sb.append("，我们将尽快为您配送。");
		} else {
			sb.append("状态已更新。");
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 各短信网关

	private static String enc(String s, Charset charset) {
		// Null becomes an empty parameter value rather than the text "null"; spaces are encoded as
		// "+".
		return URLEncoder.encode(s == null ? "" : s, charset);
	}

	private static String get(String url) {
		try {
			return HttpUtils.doGet(url, null, null);
		} catch (IOException e) {
			// Values of password, pwd and smsPassword parameters are masked in the log regardless
			// of case, so "&password=abc" is logged as "&password=***".
			log.error("短信网关请求失败：{}", url.replaceAll("(?i)(password|pwd|smsPassword)=[^&]*", "$1=***"), e);
			return null;
		}
	}

	private static String post(String url, Map<String, String> headers, String body) {
		try {
			return HttpUtils.doPost(url, headers, null, body);
		} catch (IOException e) {
			log.error("短信网关请求失败：{}", url, e);
			// Each verify method in this class reads a null reply as not sent.
			return null;
		}
	}

	/** Tcsoft 短信接口：GET /web/SendSms?libcode&password&mobile&content */
	public static String sendsmsByTcsoft(String url, String libcode, String password, String phone, String content) {
		// The path and ? are appended directly, so the base URL must not already carry a query
		// string; the same holds for the other path-based gateways.
		return get(url + "/web/SendSms?libcode=" + enc(libcode, StandardCharsets.UTF_8) + "&password="
				+ enc(password, StandardCharsets.UTF_8) + "&mobile=" + enc(phone, StandardCharsets.UTF_8) + "&content="
				+ enc(content, StandardCharsets.UTF_8));
	}

	/** Tcsoft 应答：1 或 state/code 为 1 的 JSON，或 &lt;return&gt;1&lt;/return&gt; */
	public static boolean sendsmsByTcsoftVertify(String msgResp) {
		return isOne(msgResp);
	}

	/** SmsService 短信接口：GET /sms/SendSms?smsUser&smsPassword&phone&content，应答 &lt;return&gt;1&lt;/return&gt; */
	public static String sendsmsBySmsService(String url, String user, String password, String phone, String content) {
		return get(url + "/sms/SendSms?smsUser=" + enc(user, StandardCharsets.UTF_8) + "&smsPassword="
				+ enc(password, StandardCharsets.UTF_8) + "&phone=" + enc(phone, StandardCharsets.UTF_8) + "&content="
				+ enc(content, StandardCharsets.UTF_8));
	}

	public static boolean sendsmsBySmsServiceVertify(String msgResp) {
		return isOne(msgResp);
	}

	/** 短信云接口：GET /SendSms?smsUser&phone&content&sn，sn 为 MD5(用户+口令+手机号+内容)，应答 JSON state 为 1 */
	public static String sendsmsByCloudInterface(String url, String user, String password, String phone, String content) {
		// The signature covers the raw, unencoded values and the password itself is never sent; sn
		// goes into the URL unencoded.
		String sn = MD5Utils.encode(user + password + phone + content);
		return get(url + "/SendSms?smsUser=" + enc(user, StandardCharsets.UTF_8) + "&phone=" + enc(phone, StandardCharsets.UTF_8)
				+ "&content=" + enc(content, StandardCharsets.UTF_8) + "&sn=" + sn);
	}

	public static boolean sendsmsByCloudInterfaceVertify(String msgResp) {
		return isOne(msgResp);
	}

	/**
	 * 亿美软通（sdkproxy）：GET /sdkproxy/sendsms.action?cdkey&password&phone&message&addserial&seqid&smspriority，
	 * 应答 XML 转为 JSON 返回
	 */
	public static JSONObject sendsmsByEmaySoftcom(String url, String user, String password, String phone, String content,
			String addserial, String seqid, String smspriority) {
		// addserial, seqid and smspriority are always sent, as empty values when null.
		String resp = get(url + "/sdkproxy/sendsms.action?cdkey=" + enc(user, StandardCharsets.UTF_8) + "&password="
				+ enc(password, StandardCharsets.UTF_8) + "&phone=" + enc(phone, StandardCharsets.UTF_8) + "&message="
				+ enc(content, StandardCharsets.UTF_8) + "&addserial=" + enc(addserial, StandardCharsets.UTF_8) + "&seqid="
				+ enc(seqid, StandardCharsets.UTF_8) + "&smspriority=" + enc(smspriority, StandardCharsets.UTF_8));
		if (StringUtils.isBlank(resp)) {
			return null;
		}
		try {
			// XML.toJSONObject turns numeric text into numbers, which is why
			// sendsmsByEmaySoftcomVertify compares through String.valueOf.
			return XML.toJSONObject(resp.trim());
		} catch (Exception e) {
			log.error("亿美短信应答无法解析：{}", resp);
			return null;
		}
	}

	/** 亿美应答 &lt;response&gt;&lt;error&gt;0&lt;/error&gt;…&lt;/response&gt; 为成功 */
	public static boolean sendsmsByEmaySoftcomVertify(JSONObject jsonObject) {
		if (jsonObject == null) {
			return false;
		}
		JSONObject response = jsonObject.optJSONObject("response");
		// For example, <response><error>0</error></response> becomes {"response":{"error":0}}, and
		// String.valueOf(0) is "0", so it passes; a missing response element fails.
		return response != null && "0".equals(String.valueOf(response.opt("error")));
	}

	/** 消息中心：POST JSON 到接口地址，请求头带 appId、accessToken */
	public static String sendsmsByCsmzMessageCenter(String url, String appId, String accessToken, String content) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json;charset=UTF-8");
		// There is no phone argument, so the recipient must be inside the body, which is posted as
		// given.
		headers.put("appId", appId);
		headers.put("accessToken", accessToken);
		return post(url, headers, content);
	}

	/** 消息中心应答 JSON 的 code 为 0 或 200（或 success 为 true）为成功 */
	public static boolean sendsmsByCsmzMessageCenterVertify(String msgResp) {
		JSONObject json = json(msgResp);
		if (json == null) {
			return false;
		}
		// String.valueOf lets both 200 and "200" match; a missing code reads as "null", and then
		// only success true can pass.
		String code = String.valueOf(json.opt("code"));
		return "0".equals(code) || "200".equals(code) || json.optBoolean("success", false);
	}

	/**
	 * 联通云通信：GET 接口地址?SpCode&LoginName&Password&MessageContent&UserNumber&SerialNumber&ScheduleTime&f=1（GBK），
	 * 应答 result=0&description=… 为成功
	 */
	public static String sendsmsByLianTongYunTongXin(String url, String spCode, String user, String password, String phone,
			String content) {
		Charset gbk = Charset.forName("GBK");
		// The serial number is the 17-digit time to the millisecond plus three random digits, 20
		// digits in all.
		String serial = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%03d", RANDOM.nextInt(1000));
		// The separator follows the configured URL, so an address that already has a query gets &.
		// Every value is GBK-encoded, and ScheduleTime is sent empty.
		return get(url + (url.contains("?") ? "&" : "?") + "SpCode=" + enc(spCode, gbk) + "&LoginName=" + enc(user, gbk)
				+ "&Password=" + enc(password, gbk) + "&MessageContent=" + enc(content, gbk) + "&UserNumber=" + enc(phone, gbk)
				+ "&SerialNumber=" + serial + "&ScheduleTime=&f=1");
	}

	public static boolean sendsmsByLianTongYunTongXinVertify(String msgResp) {
		if (msgResp == null) {
			return false;
		}
		// The first result= pair decides: "result=0&description=ok" passes,
		// "result=1&description=x" fails, and a reply without result fails.
		for (String pair : msgResp.trim().split("&")) {
			if (pair.startsWith("result=")) {
				return "0".equals(pair.substring("result=".length()).trim());
			}
		}
		return false;
	}

	/**
	 * Tcsoft JM 接口：POST /SendJMSms?smsUser&phone&content&sn&sendFirst=1，手机号以口令 DES 加密，
	 * 内容两次 URL 编码，sn 为 MD5(用户+口令+手机号+内容)，应答 JSON state 为 1
	 */
	public static String sendsmsByTcsoftJM(String url, String libcode, String password, String phone, String content) {
		try {
			// Encryption errors are caught together with the rest and return null, which
			// sendsmsByTcsoftJMVertify reads as not sent.
			String encryptedPhone = enc(EncryptUtil.encrypt(phone, password), StandardCharsets.UTF_8);
			// With double encoding, "a b" becomes "a+b" after the first pass and "a%2Bb" after the
			// second.
			String doubleEncoded = enc(enc(content, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			// The signature is over the raw phone and content, not the encrypted or encoded forms.
			String sn = MD5Utils.encode(libcode + password + phone + content);
			// Everything travels in the query string; the POST body is empty.
			return post(url + "/SendJMSms?smsUser=" + enc(libcode, StandardCharsets.UTF_8) + "&phone=" + encryptedPhone
					+ "&content=" + doubleEncoded + "&sn=" + sn + "&sendFirst=1", null, "");
		} catch (Exception e) {
			log.error("Tcsoft JM 短信请求失败", e);
			return null;
		}
	}

	public static boolean sendsmsByTcsoftJMVertify(String msgResp) {
		return isOne(msgResp);
	}

	/**
	 * 亿美（simpleinter）：GET /simpleinter/sendSMS?appId&timestamp&sign&mobiles&content，
	 * sign 为 MD5(appId+secretKey+timestamp)，应答 JSON 返回
	 */
	public static JSONObject sendSmsByEasyMeiSoftTwo(String url, String appId, String secretKey, String phone, String content) {
		// The timestamp has one-second resolution and is part of the signature, so the value
		// signed is the value sent; the secret key itself is never sent.
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String sign = MD5Utils.encode(appId + secretKey + timestamp);
		return json(get(url + "/simpleinter/sendSMS?appId=" + enc(appId, StandardCharsets.UTF_8) + "&timestamp=" + timestamp
				+ "&sign=" + sign + "&mobiles=" + enc(phone, StandardCharsets.UTF_8) + "&content="
				+ enc(content, StandardCharsets.UTF_8)));
	}

	/** 亿美 simpleinter 应答 code 为 SUCCESS 为成功 */
	public static boolean sendSmsByEasyMeiSoftVerifyTwo(JSONObject jsonObject) {
		// The comparison ignores case, so "success" also passes; a missing or unparsable reply
		// arrives as null and fails.
		return jsonObject != null && "SUCCESS".equalsIgnoreCase(jsonObject.optString("code"));
	}

	private static JSONObject json(String s) {
		if (StringUtils.isBlank(s)) {
			return null;
		}
		try {
			// Only JSON objects parse; arrays, plain text and malformed replies give null.
			return new JSONObject(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 应答为 1，或 JSON 的 state/code 为 1，或 XML &lt;return&gt;1&lt;/return&gt; */
	private static boolean isOne(String resp) {
		if (StringUtils.isBlank(resp)) {
			return false;
		}
		String s = resp.trim();
		// Checks run from plain text to JSON to XML: " 1 " passes after trimming, {"state":1} and
		// {"code":"1"} pass, and <return>1</return> passes in the XML step.
		if ("1".equals(s)) {
			return true;
		}
		JSONObject json = json(s);
		// A reply that parses as JSON is decided here and is never tried as XML.
		if (json != null) {
			return "1".equals(String.valueOf(json.opt("state"))) || "1".equals(String.valueOf(json.opt("code")));
		}
		try {
			JSONObject xml = XML.toJSONObject(s);
			return "1".equals(String.valueOf(xml.opt("return")));
		} catch (Exception e) {
			return false;
		}
	}
}

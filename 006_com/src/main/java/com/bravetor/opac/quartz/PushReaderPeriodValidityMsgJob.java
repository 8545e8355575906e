/*
 * Hourly scheduled job that finds readers whose cards are close to expiry, sends them a reminder,
 * and records each outcome. doJob checks two gates, then calls pushReaderExpirationdate, which
 * takes one of two paths. For one configured library code, sendCsmzMsg posts one message-center
 * HTTP request per reader. For every other library, each WeChat account config is checked in Send,
 * readers already logged as reminded are dropped, and the rest get template messages in batches of
 * 50 via generateReqJson and pushMsg. Both paths skip readers for whom
 * weixinReaderService.isSendSuc reports a success, and they write success or failure records
 * through insertWxMsgLog.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.enums.SendMsgEnum;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 读者有效期提醒定时器
 */
@Component
public class PushReaderPeriodValidityMsgJob {
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	public ReaderService readerService;

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public ReservationService reservationService;

	@Autowired
	public LibcodeDAO libcodeDao;

	@Autowired
	public SmtpServerDAO smtpServerDao;

	@Autowired
	public LoanService loanService;

	@Autowired
	public WeixinReaderService weixinReaderService;

	@Autowired
	public PublicNoticeDAO publicNoticeDao;

	@Autowired
	public LoanDAO loanDao;

	@Autowired
	public AlipayAPIClientFactory alipayAPIClientFactory;

	@Autowired
	private AlipayReaderService alipayReaderService;

	@Autowired
	private GlobalConfig globalConfig;

	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

	@Autowired
	public CacheManager cacheManager;

	/**
	 * Fires at second 0, minute 0 of every hour. Send compares the current hour with each
	 * account's sendHour list, so firing hourly gives each configured hour one run.
	 */
	@Scheduled(cron = "0 0 */1 * * ?")
	public void doJob() {
		// 判断是否是唯一启动的opac服务
		if (!globalConfig.lastStartup()) {
			// When lastStartup reports false, this instance does nothing for this run and leaves
			// sending to another instance.
			log.info("PushReaderPeriodValidityMsgJob \u68c0\u6d4b\u5230\u6709\u591a\u4e2aopac\u542f\u52a8");
			return;
		}
		// 判断是否打开定时器
		if ("1".equals(systemOptionService.getOptionValue("pushReaderPeriodValidityMsgJob"))) {
			log.info("===============\u3010\u5bf9\u4e34\u8fc7\u671f\u7684\u8bfb\u8005\u8fdb\u63d0\u9192\u3011\u5b9a\u65f6\u4efb\u52a1\u5f00\u59cb=================");
			// 推送微信提醒
			pushReaderExpirationdate();
		}
	}

	/**
	 * 消息中心微信推送
	 * 
	 * @param readerExpirationdates
	 * @param msgTypeEnum
	 */
	private void sendCsmzMsg(List<Map<String, Object>> readerExpirationdates, MsgTypeEnum msgTypeEnum) {
		// A null or empty list returns before any configuration is read.
		if (readerExpirationdates == null || readerExpirationdates.size() == 0) {
			return;
		}
		log.info("Wechat messagging start...");
		String url = systemOptionService.getOptionValue("messageInterfaceURL");
		String appId = systemOptionService.getOptionValue("messageInterfaceUser");
		String accessToken = systemOptionService.getOptionValue("messageInterfacePassword");
		String messageType = systemOptionService.getOptionValue("messageType");
		// This path runs only when messageType is "4"; otherwise nothing is sent and no reader
		// gets a log record.
		if (!"4".equals(messageType)) {
			log.info("\u6ca1\u6709\u914d\u7f6e\u597d\u76f8\u5e94\u7684\u6d88\u606f\u4e2d\u5fc3\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e");
			return;
		}
		for (Map<String, Object> readerExpiration : readerExpirationdates) {
			String rdid = (String) readerExpiration.get("RDID");
			MessageInfo message = new MessageInfo();
			// RDID fills both openid and rdid; Send's filter sets only openid when it asks
			// isSendSuc.
			message.setOpenid((String) readerExpiration.get("RDID"));
			message.setRdid((String) readerExpiration.get("RDID"));
			message.setType(msgTypeEnum.getVal() + "");

			// 看看有没发过了
			if (weixinReaderService.isSendSuc(message)) {
				log.info("Wechat PushReaderPeriodValidityMsgJob message had already been sent to reader:" + rdid);
				continue;
			}

			// 发送APP消息中心提醒
			Reader reader = readerService.getReaderByRdid(rdid);
			String content = null;
			// RDENDDATE must be a java.sql.Timestamp or the cast throws; it is rendered with a
			// second-precision pattern and embedded with the reader's name and id.
			String format = String.format(
					"\u6821\u5185\u670d\u52a1\u300a\u5c0a\u656c\u7684%s\u60a8\u597d\uff0c\u4f60\u7684\u8bfb\u8005\u8bc1%s\u5373\u5c06\u4e8e%s\u8fc7\u671f\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7ee7\u7eed\u4f7f\u7528\u6211\u9986\u76f8\u5173\u4e1a\u52a1\uff0c\u8bf7\u60a8\u53ca\u65f6\u5ef6\u671f\uff0c\u8c22\u8c22\uff01\u300b",
					reader.getRdName(), reader.getRdid(), DateFormatUtils
							.format(((Timestamp) readerExpiration.get("RDENDDATE")).getTime(), "yyyy-MM-dd HH:mm:ss"));
			content = (format);
			message.setRemark(content);

			Map<String, Object> receiver = new HashMap<String, Object>();
			receiver.put("userId", reader.getRdid());
			receiver.put("mobile", reader.getRdLoginId());
			receiver.put("email", reader.getRdEmail());

			Map<String, Object> body = new HashMap<String, Object>();
			body.put("schoolCode", "43038");// 学校编码，固定值
			// The signature is the lowercase hex MD5 of accessToken, the fixed school code and
			// rdid concatenated with no separators.
			body.put("sign", DigestUtils.md5Hex(accessToken + "43038" + rdid));// 签名=md5(accessToken+学校代码+登录帐号),固定值
			body.put("appId", appId);// 调用接口的应用标识
			body.put("subject", msgTypeEnum.getMsg());// 信息标题
			body.put("content", format);// 信息内容
			body.put("sendType", 245);// 发送渠道
			body.put("wxSendType", "text");// 发送类型为文本(text)或者卡片(news)
			body.put("sendNow", 1);
			body.put("tagId", 1012);
			// The receiver list holds only this reader, so each reader costs one HTTP request.
			List<Map<String, Object>> receivers = new ArrayList<Map<String, Object>>();
			receivers.add(receiver);
			body.put("receivers", receivers);

			try {

				// An IOException from serializing the body or from the HTTP call is caught below,
				// and then no log record is written for that reader.
				String content2 = new ObjectMapper().writeValueAsString(body);
				String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url, appId, accessToken,
						content2);
				// When the response fails verification, the raw response is prefixed to the remark
				// and the type is switched to the failure type. The stored record then no longer
				// matches the success type that isSendSuc is asked about.
				if (!PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp)) {
					log.error("PushReaderPeriodValidityMsgJob Wechat had been sent to reader[" + reader.getRdid()
							+ "] with request:\n" + content2 + " \nresponse:\n" + msgResp);
					message.setRemark(msgResp + "<-" + message.getRemark());
					message.setType(MsgTypeEnum.PUSH_READER_EXPIRATIONDATE_DEFEAT.getVal() + "");
				} else {
					log.info("PushReaderPeriodValidityMsgJob Wechat had been sent to reader:[" + rdid + "] ");
					log.info("PushReaderPeriodValidityMsgJob response\uff1a" + msgResp);
				}
				// A record is written for both outcomes, and the type field tells them apart.
				weixinReaderService.insertWxMsgLog(message);
			} catch (IOException e) {
				log.error("", e);
			}
		}
	}

	/**
	 * 推送读者证过期提醒
	 * 
	 * @return
	 */
	public JSONObject pushReaderExpirationdate() {
		// For this library code the settings are fixed rather than read from an account: days
		// ["3"] as strings, no reader-type filter, and ["1"] as the third criterion. This path
		// returns null instead of a JSON result.
		if ("U2HNX0731094".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			String periodValidityDays = "3";
			List<String> rdTypes = null;
			String periodValidityTypes = "1";
			List<Map<String, Object>> readerExpirationdates = readerService.getReadersAndTypeInfo(
					Arrays.asList(periodValidityDays.split(",")), rdTypes,
					Arrays.asList(periodValidityTypes.split(",")), null);
			sendCsmzMsg(readerExpirationdates, MsgTypeEnum.PUSH_READER_EXPIRATIONDATE_MAG);
			return null;
		}
		// 1.查询微信配置信息
		List<WxAccount> wxList = weixinAutoReplyRuleService.queryWxConfigList();
		// With no WeChat account configured, a failure object is returned and no reader is
		// queried.
		if (wxList == null || wxList.size() == 0) {
			return new JSONObject().fluentPut("message", "No wechat account config found.").fluentPut("success", false);
		}
		JSONArray result = new JSONArray();
		for (WxAccount wxAccount : wxList) {
			// A SendMsgException from any check in Send becomes an entry with code, errmsg and
			// date, so one misconfigured account does not stop the others. Other exceptions, such
			// as NumberFormatException, are not caught here.
			try {
				// 2.请求消息中心发送消息模板
				JSONObject send = Send(wxAccount);
				result.add(send);
			} catch (SendMsgException e) {
				JSONObject jsonObject = new JSONObject().fluentPut("code", e.getCode())
						.fluentPut("errmsg", e.getMessage()).fluentPut("date", e.getData());
				result.add(jsonObject);
			}

		}

		// success is true even when every account failed; the per-account outcomes are in
		// wxAccountReq.
		return new JSONObject().fluentPut("success", true).fluentPut("wxAccountReq", result);
	}

	/**
	 * 过期天数，多个由英文逗号分隔
	 * 
	 * @param periodValidityDays
	 * @return
	 */
	private List<Integer> expirationDaysConfigVerify(String periodValidityDays) {
		// trimToEmpty turns null into "", so the blank check also covers a missing setting.
		String days = StringUtils.trimToEmpty(periodValidityDays);
		if (StringUtils.isBlank(days)) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u8bfb\u8005\u7c7b\u578b\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_EXPIRATION_DAYS_NOT_FOUND, days);
		}
		// Each piece is trimmed and parsed, so "3, 7" gives [3, 7]. A non-numeric piece such as
		// "3,a" throws NumberFormatException.
		List<Integer> dayList = Arrays.asList(days.split(",")).stream().map(s -> Integer.parseInt(s.trim()))
				.collect(Collectors.toList());
		// Reachable for input made only of commas: ",," splits to an empty array because split
		// drops trailing empty strings.
		if (dayList.size() == 0) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u8bfb\u8005\u7c7b\u578b\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_EXPIRATION_DAYS_NOT_FOUND, days);
		}
		return dayList;
	}

	/**
	 * 读者类型，多个由中英文逗号分隔
	 * 
	 * @param periodValidityTypes
	 * @return
	 */
	private List<String> expirationRdtypesConfigVerify(String periodValidityTypes) {
		String rdTypes = StringUtils.trimToEmpty(periodValidityTypes);
		if (StringUtils.isBlank(rdTypes)) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u8bfb\u8005\u7c7b\u578b\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_EXPIRATION_RDTYPES_NOT_FOUND, rdTypes);
		}
		// Splits on an ASCII or a full-width comma. The pieces are not trimmed, so "A, B" yields
		// "A" and " B".
		List<String> rdTypeList = Arrays.asList(rdTypes.split(",|\uff0c"));
		if (rdTypeList.size() == 0) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u8bfb\u8005\u7c7b\u578b\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_EXPIRATION_RDTYPES_NOT_FOUND, rdTypes);
		}
		return rdTypeList;
	}

	/**
	 * 允许发送提醒的小时，多个由中英文逗号分隔
	 * 
	 * @param sendHour
	 * @return
	 */
	private List<String> wxSendHourConfigVerify(String sendHour) {
		String sendHours = StringUtils.trimToEmpty(sendHour);
		if (StringUtils.isBlank(sendHours)) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u5c0f\u65f6\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_WECHAT_HOURS_NOT_FOUND, sendHours);
		}
		// Pieces are not trimmed, so "8, 20" yields "8" and " 20", and the second never equals an
		// hour string in isInSendTimeVerify.
		List<String> hours = Arrays.asList(sendHours.split(",|\uff0c"));
		if (hours.size() == 0) {
			log.info("\u6ca1\u6709\u8bbe\u7f6e\u63d0\u9192\u7684\u5c0f\u65f6\uff0c\u8df3\u8fc7\u63d0\u9192");
			throw new SendMsgException(SendMsgEnum.CONFIG_WECHAT_HOURS_NOT_FOUND, sendHours);
		}
		return hours;
	}

	/**
	 * Throws for a null or blank token; Send ignores the returned value and uses it only as a
	 * check.
	 */
	private String wxTokenConfigVerify(String token) {
		if (StringUtils.isBlank(token)) {
			log.info("\u5fae\u4fe1\u914d\u7f6e token \u4e3a\u7a7a");
			throw new SendMsgException(SendMsgEnum.CONFIG_WECHAT_TOKEN_NOT_FOUND, token);
		}
		return token;
	}

	/**
	 * 微信模板id
	 * 
	 * @param templateid
	 * @return
	 */
	private String expirationTemplateConfigVerify(String templateid) {
		if (StringUtils.isBlank(templateid)) {
			log.info("\u5fae\u4fe1\u914d\u7f6e periodValidityTemplate \u4e3a\u7a7a");
			throw new SendMsgException(SendMsgEnum.CONFIG_EXPIRATION_TEMPLATE_NOT_FOUND, templateid);
		}
		return templateid;
	}

	// 判断小时是否在发送消息提醒配置范围内
	private int isInSendTimeVerify(List<String> sendHours) {
		// The hour comes from the default time zone, 0 to 23, and is compared as an unpadded
		// string. A configured "9" matches 9 o'clock, but "09" never matches.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (!sendHours.contains(String.valueOf(hour))) {
			log.error("\u4e0d\u5728\u63a8\u9001\u7684\u65f6\u95f4\u8bbe\u7f6e\u8303\u56f4\u5185");
			throw new SendMsgException(SendMsgEnum.NOT_IN_SEND_TIME_CONFIG, String.valueOf(hour));
		}
		return hour;
	}

	/**
	 * The checks run in a fixed order before any reader query, and the first failure ends the
	 * account with its specific code. Configuration errors are therefore reported even outside the
	 * send hours, and the hour check comes last.
	 */
	private JSONObject Send(WxAccount account) {
		// 设置的提醒期限
		List<Integer> dayList = expirationDaysConfigVerify(account.getPeriodValidityDays());
		// 设置的提醒的读者类型
		List<String> rdTypeList = expirationRdtypesConfigVerify(account.getPeriodValidityTypes());
		// token 判断
		wxTokenConfigVerify(account.getToken());
		// 判断模板id
		expirationTemplateConfigVerify(account.getPeriodValidityTemplate());
		// 发送消息的时间
		List<String> sendHours = wxSendHourConfigVerify(account.getSendHour());
		// 判断是否在可提醒时间内
		isInSendTimeVerify(sendHours);

		// Readers are selected by the account's day offsets and reader types, with the third
		// criterion fixed at "1".
		List<Map<String, Object>> readerExpirationdates = readerService.getReadersAndTypeInfo(dayList, rdTypeList,
				Arrays.asList("1".split(",")), null);
		// 过滤没发送过提醒的
		ArrayList<Map<String, Object>> list = new ArrayList<>();
		// Readers that isSendSuc reports as already reminded under the success type are dropped.
		// The check uses openid alone, which holds the RDID.
		for (Map<String, Object> item : readerExpirationdates) {
			MessageInfo mes = new MessageInfo();
			mes.setOpenid((String) item.get("RDID"));
			mes.setType(MsgTypeEnum.PUSH_READER_EXPIRATIONDATE_MAG.getVal() + "");
			if (weixinReaderService.isSendSuc(mes)) {
				continue;
			} else {
				list.add(item);
			}
		}
		// 分批次
		List<List<Map<String, Object>>> readerExpirationdatesList = Lists.partition(list, 50);
		for (List<Map<String, Object>> oneReq : readerExpirationdatesList) {
			pushMsg(oneReq,account);
		}
		return new JSONObject().fluentPut("success", true);
	}

	/**
	 * @param readerExpirationdates
	 * @param account
	 */
	private void pushMsg(List<Map<String, Object>> readerExpirationdates, WxAccount account) {
		// Indexes the batch rows by RDID so response items can be matched back. If an RDID appears
		// twice, the later row is kept.
		Map<String, Object> maps = readerExpirationdates.stream()
				.collect(Collectors.toMap(x -> x.get("RDID").toString(), Function.identity(), (key1, key2) -> key2));
		JSONObject reqJson = generateReqJson(readerExpirationdates, account);
		String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(),
				reqJson.toJSONString());
		log.info("PushReaderPeriodValidityMsgJob sendWechatMessage result : " + result);
		JSONArray resultDataList = new JSONArray();
		try {
			// 接口返回参数不统一
			JSONObject resultJson = JSONObject.parseObject(result);
			if (resultJson != null && Integer.valueOf(200).equals(resultJson.getInteger("code"))) {
				resultDataList = resultJson.getJSONArray("data");
			} else {
				log.error("response\uff1a" + result);
			}
		} catch (Exception parseError) {
			resultDataList = JSONArray.parseArray(result);
		}
		for (int i = 0; i < resultDataList.size(); i++) {
			JSONObject item = resultDataList.getJSONObject(i);
			// 返回参数不统一
			// {'status':0,'wxStatus':{'errcode':43134,'errmsg':'template
			// warn!','msgid':''}}
			// {'rdid':'xxx','status':0,'wxStatus':'false'}
			Integer returnStatus = item.getInteger("status");
			// errcode is -1 when wxStatus is absent or is a string; otherwise it is read from the
			// wxStatus object. For the first sample format, errcode 43134 leads to failure.
			Integer errcode = !item.containsKey("wxStatus")
					? -1
					: item.get("wxStatus") instanceof String ? -1 : item.getJSONObject("wxStatus").getInteger("errcode");
			// The reader id is read from "rdid", or from "rdir" when "rdid" is absent.
			String rdid = item.containsKey("rdid") ? item.getString("rdid") : item.getString("rdir");
			Boolean sent = false;
			@SuppressWarnings("unchecked")
			Map<String, Object> message = (Map<String, Object>) maps.get(rdid);
			// An item whose id does not match a row in this batch is logged and gets no record.
			if (message == null) {
				log.error("PushReaderPeriodValidityMsgJob response\uff1a" + item.toJSONString());
				continue;
			}
			MessageInfo mesLog = new MessageInfo();
			mesLog.setOpenid(rdid);
			mesLog.setRdid(rdid);
			String rdenddate = DateFormatUtils.format(((Timestamp) message.get("RDENDDATE")).getTime(),
					"yyyy-MM-dd HH:mm:ss");
			mesLog.setRemark("\u8fc7\u671f\u65e5\u671f\uff1a" + rdenddate);

			// Counts as sent when status is 1 or errcode is 0. For the second sample format
			// (status 0, wxStatus "false"), status is 0 and errcode is -1, so it counts as failed.
			if ((null != returnStatus && 1 == returnStatus) || 0 == errcode) {
				sent = true;
				log.info("PushReaderPeriodValidityMsgJob Wechat had been sent to reader:" + rdid);
				mesLog.setType(MsgTypeEnum.PUSH_READER_EXPIRATIONDATE_MAG.getVal() + "");
			} else {
				log.error("PushReaderPeriodValidityMsgJob Wechat could not be sent to reader[" + rdid + "] ");
				log.error("PushReaderPeriodValidityMsgJob response\uff1a" + item.toJSONString());
				mesLog.setRemark(item + "<-" + mesLog.getRemark());
			}
			// Failed items are stored with the failure type, so the next run's filter in Send does
			// not treat them as reminded.
			if (!sent) {
				mesLog.setType(MsgTypeEnum.PUSH_READER_EXPIRATIONDATE_DEFEAT.getVal() + "");
			}
			weixinReaderService.insertWxMsgLog(mesLog);
		}
	}

	/**
	 * 组装请求消息中心参数模版
	 * 
	 * @param readerExpirationdates
	 * @param account
	 * @return
	 */
	private JSONObject generateReqJson(List<Map<String, Object>> readerExpirationdates, WxAccount account) {

		JSONArray datalist = new JSONArray();
		for (Map<String, Object> readerExpirationdate : readerExpirationdates) {
			// Every reader gets the same fixed opening text; the per-reader data goes into the
			// keyword fields.
			String title = new String(
					"\u5c0a\u656c\u7684\u8bfb\u8005\u60a8\u597d\uff0c\u4f60\u7684\u8bfb\u8005\u8bc1\u5373\u5c06\u8fc7\u671f\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7ee7\u7eed\u4f7f\u7528\u6211\u9986\u76f8\u5173\u4e1a\u52a1\uff0c\u8bf7\u60a8\u53ca\u65f6\u5ef6\u671f\uff0c\u8c22\u8c22\uff01");
			String rdenddate = DateFormatUtils
					.format(((Timestamp) readerExpirationdate.get("RDENDDATE")).getTime(), "yyyy-MM-dd HH:mm:ss");
			// The keyword fields carry RDID, RDNAME, RDTYPE and the formatted end date. The rdid
			// field on each entry is what pushMsg matches the response items against.
			JSONObject keyValArr = new JSONObject().fluentPut("first", title)
					.fluentPut("keyword1", readerExpirationdate.get("RDID"))
					.fluentPut("keyword2", readerExpirationdate.get("RDNAME"))
					.fluentPut("keyword3", readerExpirationdate.get("RDTYPE")).fluentPut("keyword4", rdenddate);
			datalist.add(new JSONObject().fluentPut("rdid", readerExpirationdate.get("RDID"))
					.fluentPut("keyValArr", keyValArr).fluentPut("url", ""));
		}
		// One request carries the whole batch under datalist, with the account's
		// periodValidityTemplate as template_id, which Send has already checked is not blank.
		JSONObject reqJson = new JSONObject().fluentPut("datalist", datalist).fluentPut("template_id",
				account.getPeriodValidityTemplate());
		return reqJson;
	}
}

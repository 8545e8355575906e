/*
 * Binds WeChat readers to library records and sends them WeChat messages. Storage and queries pass
 * straight to WeixinReaderDAO, with row counts turned into booleans. All outgoing messages end up
 * in sendWechatMessage, whose fourth argument picks the path. A JSON object holding "datalist"
 * becomes a batch of template messages to every openid bound to each listed reader; anything else
 * becomes a customer-service text sent through sendCustomMessage. The official account comes from
 * wxAccount, and each send fetches a new access token through getAccessToken; the weixinApiUrl
 * option is read again on every call.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.dao.WeixinReaderDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * WeChat reader bindings over WeixinReaderDAO. The boolean flag the callers pass is the DAO's isbranch
 * flag. Access tokens, the notice jobs' template messages and the customer-service text/news messages
 * go to the WeChat API at the system option weixinApiUrl (nothing is sent while it is empty), with the
 * official account of weixin_config; the Shenzhen library service is not contacted, so those calls
 * report "nothing found".
 */
@Service
public class WeixinReaderServiceImpl implements WeixinReaderService {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private WeixinReaderDAO weixinReaderDAO;

	/**
	 * Supplies the weixinApiUrl option, which is looked up on each call, so a changed value
	 * applies to the next send.
	 */
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * Source of the official account records (WxAccount): by account name, by libcode, or the
	 * central library's.
	 */
	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

	/**
	 * One client, shared by every token, text and template request this service makes.
	 */
	private final HttpClient http = HttpClient.newHttpClient();

	/** Base address of the WeChat API (https://api.weixin.qq.com in production), or null when not set. */
	private String weixinApi() {
		// trimToNull makes a missing, empty or blank option null, and every sender treats null as
		// "send nothing".
		return StringUtils.trimToNull(systemOptionService.getOptionValue("weixinApiUrl"));
	}

	private String call(HttpRequest.Builder request) throws Exception {
		// Returns the response body whatever the HTTP status; callers parse it as JSON themselves,
		// and network failures surface as exceptions that each caller catches.
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	@Override
	public boolean insert(WeixinReader weixinReader, boolean useCache) {
		// The DAO returns the number of rows written, so any count above zero means success.
		return weixinReaderDAO.insert(weixinReader, useCache) > 0;
	}

	@Override
	public boolean delete(String readerId) {
		return weixinReaderDAO.delete(readerId) > 0;
	}

	@Override
	public boolean update(WeixinReader wxReaderMsg, boolean useCache) {
		return weixinReaderDAO.update(wxReaderMsg, useCache) > 0;
	}

	@Override
	public boolean isExist(String openid, boolean useCache, String readerId, String libcode) {
		// True when at least one binding matches the openid, reader and libcode.
		return weixinReaderDAO.isExist(openid, useCache, readerId, libcode) > 0;
	}

	@Override
	public boolean isExist(String openid, boolean useCache, String readerId) {
		return weixinReaderDAO.isExist(openid, useCache, readerId) > 0;
	}

	@Override
	public WeixinReader find(String openid, boolean useCache, String readerId) {
		return weixinReaderDAO.find(openid, useCache, readerId);
	}

	@Override
	public List<String> getOpenIDsByRdid(String openid, boolean useCache, String libcode) {
		return weixinReaderDAO.getOpenIDsByRdid(openid, useCache, libcode);
	}

	@Override
	public Map<String, Object> getBandingInfo() {
		return weixinReaderDAO.getBandingInfo();
	}

	@Override
	public boolean validate() {
		// whether the official account is certified can only be asked of WeChat, which is not contacted
		return false;
	}

	@Override
	public boolean subscribe(String openid, Date subscribe_time, String subscribe_scene, String subscribe_qrscene,
			boolean useCache) {
		return weixinReaderDAO.subscribe(openid, subscribe_time, subscribe_scene, subscribe_qrscene, useCache);
	}

	@Override
	public boolean update(String openid, Date ut, int cModeInt, String s, String qrs, boolean useCache) {
		return weixinReaderDAO.update(openid, ut, cModeInt, s, qrs, useCache);
	}

	@Override
	public int update(Date ut, int num, String subscribe_scene, String subscribe_qrscene, boolean useCache,
			List<String> cModeInt) {
		return weixinReaderDAO.update(ut, num, subscribe_scene, subscribe_qrscene, useCache, cModeInt);
	}

	@Override
	public Map<String, Object> get(String openid, String scene_str, boolean useCache) {
		return weixinReaderDAO.get(openid, scene_str, useCache);
	}

	@Override
	public String getAccessToken(String clientId, String clientSecret, String libcode) {
		String api = weixinApi();
		if (api == null) {
			// Returning null here gives the caller the same result as a failed token request.
			log.info("WeChat access token not requested (option weixinApiUrl not set), appid=" + clientId);
			return null;
		}
		try {
			// Uses the client_credential grant with the appid and secret URL-encoded; a null
			// secret is sent as empty, while a null appid makes encode throw, and the catch below
			// turns that into null.
			String reply = call(HttpRequest.newBuilder(URI.create(api + "/cgi-bin/token?grant_type=client_credential&appid="
					+ URLEncoder.encode(clientId, "UTF-8") + "&secret=" + URLEncoder.encode(StringUtils.trimToEmpty(clientSecret), "UTF-8"))));
			// getString yields null when the reply has no access_token field; a body that is not
			// JSON throws and is caught below.
			return JSON.parseObject(reply).getString("access_token");
		} catch (Exception e) {
			log.error("WeChat access token request failed, appid=" + clientId, e);
			return null;
		}
	}

	@Override
	public String getUWeiToken(String appId, String libcode) {
		// No secret is passed, so the token request goes out with an empty secret.
		return getAccessToken(appId, null, libcode);
	}

	@Override
	public String getTicket(String access_token, String scene_str, String str) {
		return null;
	}

	/** The callers pass (reader's openid, text, official account (weixin_config.account)). */
	@Override
	public String sendMsg(String accessToken, String msg, String openid) {
		// The first argument is the recipient's openid and the third names the account; "text" is
		// not a JSON object with datalist, so sendWechatMessage takes its text branch.
		return sendWechatMessage(accessToken, msg, openid, "text");
	}

	/** The callers pass (title, picture url, description, reader's openid, link); sent with the central library's account. */
	@Override
	public String sendArticle(String openid, String title, String url, String description, String content) {
		// Fields follow the callers' argument order, not the parameter names: the first argument
		// is the title, the second the picture url, the third the description and the fifth the
		// link, while the fourth is the recipient.
		JSONObject article = new JSONObject().fluentPut("title", openid).fluentPut("description", url)
				.fluentPut("url", content).fluentPut("picurl", title);
		// A news message with a single article, always sent through the central library's account.
		return sendCustomMessage(weixinAutoReplyRuleService.getCentralLibraryAccount(), new JSONObject().fluentPut("touser", description)
				.fluentPut("msgtype", "news").fluentPut("news", new JSONObject().fluentPut("articles", new JSONArray().fluentAdd(article))));
	}

	/** The official account named by account or libcode, else the central library's. */
	private WxAccount wxAccount(String accountOrLibcode) {
		// A null argument skips both lookups and goes straight to the central library's account.
		WxAccount account = accountOrLibcode == null ? null : weixinAutoReplyRuleService.getWxAccountByAccount(accountOrLibcode);
		if (account == null && accountOrLibcode != null) {
			// A value that matches no account name is tried as a libcode, then the central account
			// is used; for example, a libcode string first misses the account lookup and then
			// matches here.
			account = weixinAutoReplyRuleService.getWxAccountBylibcode(accountOrLibcode);
		}
		return account != null ? account : weixinAutoReplyRuleService.getCentralLibraryAccount();
	}

	/** Customer-service message (/cgi-bin/message/custom/send) with the account's token; returns WeChat's answer or null. */
	private String sendCustomMessage(WxAccount account, JSONObject message) {
		if (weixinApi() == null || account == null) {
			log.info("WeChat message not sent (option weixinApiUrl or the official account (weixin_config) not set)");
			return null;
		}
		// A new token is requested for every message; nothing is cached between sends.
		String accessToken = getAccessToken(account.getAppId(), account.getPasswd(), account.getLibcode());
		try {
			// POSTs the message JSON and returns WeChat's answer as raw text for the caller to
			// inspect.
			return call(HttpRequest.newBuilder(URI.create(weixinApi() + "/cgi-bin/message/custom/send?access_token=" + accessToken))
					.POST(HttpRequest.BodyPublishers.ofString(message.toJSONString(), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			log.error("WeChat message to " + message.getString("touser") + " failed", e);
			return null;
		}
	}

	@Override
	public String subscribeCount(String libcode) {
		return null;
	}

	@Override
	public boolean insertWxMsgLog(MessageInfo messageInfo) {
		return weixinReaderDAO.insertWxMsgLog(messageInfo);
	}

	@Override
	public boolean isSendSuc(MessageInfo messageInfo) {
		return weixinReaderDAO.isSendSuc(messageInfo);
	}

	@Override
	public Map<String, Object> queryMsgSendInfo(boolean useCache, Paginator paginator, String keyword,
			String startDate, String endDate, String status) {
		return weixinReaderDAO.queryMsgSendInfo(useCache, paginator, keyword, startDate, endDate, status);
	}

	@Override
	public List<Score> querySignUpIntegralLog(Paginator paginator2, String keyword, String keyword2, String openid) {
		return weixinReaderDAO.querySignUpIntegralLog(paginator2, keyword, keyword2, openid);
	}

	@Override
	public List<String> queryRdidsSignUp() {
		return weixinReaderDAO.queryRdidsSignUp();
	}

	@Override
	public int querySucSendForSignUpNum() {
		return weixinReaderDAO.querySucSendForSignUpNum();
	}

	/** Whether WeChat's answer reports success (errcode 0). */
	private static boolean wxOk(String reply) {
		try {
			// Success means errcode 0. fastjson's getIntValue also gives 0 when the field is
			// absent, so such a reply counts as success. A non-JSON reply throws and an empty one
			// parses to null; both land in the catch and give false.
			return reply != null && JSON.parseObject(reply).getIntValue("errcode") == 0;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void dosendMsgForSignUp(String readerId, String libcode, String openid, String topic) {
		// The arguments follow sendWechatMessage's order (openid, content, libcode, type). "3" is
		// not an object holding datalist, so the topic goes out as a text message through the
		// libcode's account.
		String result = sendWechatMessage(openid, topic, libcode, "3");
		// The log row is written only after a successful send, so the sign-up count includes
		// delivered reminders only.
		if (wxOk(result)) {
			// type 3 marks a sign-up reminder (querySucSendForSignUpNum counts them)
			MessageInfo info = new MessageInfo();
			info.setRdid(readerId);
			info.setOpenid(openid);
			info.setType("3");
			info.setRemark(topic);
			weixinReaderDAO.insertWxMsgLog(info);
		}
	}

	@Override
	public int currentSignUpNum() {
		return weixinReaderDAO.currentSignUpNum();
	}

	@Override
	public boolean isSignUpToday(String readerId) {
		return weixinReaderDAO.isSignUpToday(readerId);
	}

	@Override
	public List<String> forBidRemindSignUp() {
		return weixinReaderDAO.forBidRemindSignUp();
	}

	/**
	 * A queued circulation notice (CirculationNoticeJob): the reader's loans (type 30001) or returns (30002) as the
	 * loan template of the library's official account, sent with the package's appid, secret and token.
	 */
	@Override
	public void sendTemplateMsgJob(TemplateMessagePackage templateMessagePackage) {
		// The account can only be null when the central library's account is also missing, because
		// wxAccount falls back to it.
		WxAccount account = wxAccount(templateMessagePackage.getLibcode());
		if (account == null || StringUtils.isBlank(account.getLoanTemplate())) {
			log.info("WeChat template message for reader " + templateMessagePackage.getRdid() + " not sent: no loan template");
			return;
		}
		// Any type other than 30001 is treated as a return notice.
		boolean borrow = "30001".equals(templateMessagePackage.getType());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<String> titles = new ArrayList<String>();
		List<String> dates = new ArrayList<String>();
		for (Loan loan : templateMessagePackage.getLoan()) {
			// Uses the book's title when a bibliographic record with a title exists, otherwise the
			// barcode, wrapped in 《》.
			titles.add("《" + (loan.getBiblios() != null && loan.getBiblios().getTitle() != null ? loan.getBiblios().getTitle() : loan.getBarcode()) + "》");
			// Loans show their due date and returns show their registration time.
			Date date = borrow ? loan.getReturnDate() : loan.getRegTime();
			// Dates are deduplicated by formatted day: three loans, two of them due on the same
			// day, give two dates.
			if (date != null && !dates.contains(day.format(date))) {
				dates.add(day.format(date));
			}
		}
		// Each key becomes a template data field; sendWechatMessage wraps every value as {"value":
		// ...} before sending.
		JSONObject keyValArr = new JSONObject().fluentPut("first", borrow ? "成功借书提醒" : "成功归还图书提醒")
				.fluentPut("keyword1", StringUtils.join(titles, "、")).fluentPut("keyword2", StringUtils.join(dates, ","))
				.fluentPut("remark", borrow ? account.getBorrowRemark() : account.getBookRemark());
		JSONObject item = new JSONObject().fluentPut("rdid", templateMessagePackage.getRdid()).fluentPut("keyValArr", keyValArr)
				.fluentPut("url", borrow ? account.getBorrowUrl() : account.getBookUrl());
		JSONObject request = new JSONObject().fluentPut("template_id", account.getLoanTemplate())
				.fluentPut("datalist", new JSONArray().fluentAdd(item));
		// The package's appid, secret and token fill the openid, content and libcode slots, and
		// the JSON with datalist selects the template branch; getAccessToken ignores the libcode
		// argument, so the token is not used to pick the account.
		String result = sendWechatMessage(templateMessagePackage.getUid(), templateMessagePackage.getUpwd(),
				templateMessagePackage.getToken(), request.toJSONString());
		log.info("WeChat template message for reader " + templateMessagePackage.getRdid() + ": " + result);
	}

	@Override
	public WeixinReader getSTWxReaderByRdid(String readerId) {
		// The reader id is passed in the DAO's openid slot to find bound openids, and only the
		// first one found is used to load the binding.
		List<String> openids = weixinReaderDAO.getOpenIDsByRdid(readerId, false, null);
		return openids.isEmpty() ? null : weixinReaderDAO.find(openids.get(0), false, null);
	}

	@Override
	public Map<String, List<Map<String, Object>>> getSZpickLocals(String bookstore_id, String libcode) {
		// pick-up locations come from the Shenzhen library service, which is not contacted
		return null;
	}

	@Override
	public boolean doSZPrelend(String readerId, String bookrecno, String bookstore_id, String prelendId,
			List<String> dateList) {
		return false;
	}

	@Override
	public List<Prelend> getSZCurrentPrelendList(String readerId, Paginator paginator) {
		// An empty list rather than null, so callers can iterate over it without a check.
		return new ArrayList<Prelend>();
	}

	@Override
	public Map<String, List<PublicNotice>> getSZOverdueNotice(String readerId) {
		return null;
	}

	@Override
	public String sendWechatMessage(String openid, String content, String libcode, String messageType) {
		// The notice jobs pass (appid, secret, account token, {"template_id", "datalist": [{rdid, url, keyValArr}]}):
		// each reader's bound openids get the template message; the reply lists per reader its status and WeChat's answer.
		JSONObject request = null;
		try {
			// Input that is not a JSON object, such as "text", throws and leaves request null.
			request = JSON.parseObject(messageType);
		} catch (Exception notJson) {
			// a plain message type
		}
		// A JSON object without datalist is also sent as plain text.
		if (request == null || !request.containsKey("datalist")) {
			// (openid, text, libcode or official account, message type): a text message to the reader
			return sendCustomMessage(wxAccount(libcode), new JSONObject().fluentPut("touser", openid).fluentPut("msgtype", "text")
					.fluentPut("text", new JSONObject().fluentPut("content", content)));
		}
		if (weixinApi() == null) {
			log.info("WeChat template message not sent (option weixinApiUrl not set)");
			return null;
		}
		// In this branch openid and content carry the appid and secret, and one token serves the
		// whole batch.
		String accessToken = getAccessToken(openid, content, libcode);
		JSONArray results = new JSONArray();
		for (Object o : request.getJSONArray("datalist")) {
			JSONObject item = (JSONObject) o;
			String rdid = item.getString("rdid");
			// The default status 0 and "Readers not found" stay in place when the reader has no
			// bound openid.
			JSONObject result = new JSONObject().fluentPut("rdid", rdid).fluentPut("status", 0).fluentPut("wxStatus", "Readers not found");
			// Each openid bound to the reader gets its own copy of the template message.
			for (String touser : weixinReaderDAO.getOpenIDsByRdid(rdid, false, null)) {
				JSONObject data = new JSONObject();
				// Example: keyValArr {"first": "x"} becomes data {"first": {"value": "x"}}.
				item.getJSONObject("keyValArr").forEach((k, v) -> data.put(k, new JSONObject().fluentPut("value", v)));
				JSONObject message = new JSONObject().fluentPut("touser", touser).fluentPut("template_id", request.getString("template_id"))
						.fluentPut("url", item.getString("url")).fluentPut("data", data);
				try {
					JSONObject wx = JSON.parseObject(call(HttpRequest.newBuilder(URI.create(weixinApi() + "/cgi-bin/message/template/send?access_token=" + accessToken))
							.POST(HttpRequest.BodyPublishers.ofString(message.toJSONString(), StandardCharsets.UTF_8))));
					// Overwritten for each openid, so the reader's entry keeps WeChat's last
					// answer.
					result.put("wxStatus", wx);
					if (wx.getIntValue("errcode") == 0) {
						// Once any openid succeeds, status stays 1 even if a later send to the
						// same reader fails.
						result.put("status", 1);
					}
				} catch (Exception e) {
					log.error("WeChat template message to reader " + rdid + " failed", e);
					// String.valueOf turns a null exception message into the text "null".
					result.put("wxStatus", String.valueOf(e.getMessage()));
				}
			}
			results.add(result);
		}
		// The envelope always reports code 200 and status true; per-reader outcomes are only in
		// data.
		return new JSONObject().fluentPut("code", 200).fluentPut("status", true).fluentPut("data", results).toJSONString();
	}
}

/*
 * Sends borrow and return notices to readers on a two-minute schedule, and picks the channel from
 * the configured library code. doJob acts only when openCirculateNotice is "1" or "2". For two
 * library codes it calls getSendMsgMap to group recent circulation entries by reader into a borrow
 * map (logType 30001) and a return map (30002), then passes each map to sendCsmzMsg or
 * sendZhiJiangMsg. Any other code is handed to PushCirculationNoticeService. Both send methods
 * check each loan with WeixinReaderService.isSendSuc before sending, and after a successful send
 * they record the loans with insertWxMsgLog. The queue path, sendMsg and addMsgSendQueue, instead
 * puts one package per reader onto the static queue of TemplateMessageSendRunnable.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.TemplateMessageSendRunnable;
import com.bravetor.opac.common.zhijiang.OaMsgDto;
import com.bravetor.opac.common.zhijiang.ZhiJiangOaMsgUtil;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PushCirculationNoticeService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CirculationNoticeJob {
	/**
	 * Every configuration value in this class is read through this service at the moment it is
	 * needed; none is kept in a field.
	 */
	@Autowired
	public SystemOptionService systemOptionService;
	
	@Autowired
	public WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	
	@Autowired
	public LoanService loanService;
	
	/**
	 * Used in two roles: isSendSuc with type "8" filters readers when openCirculateNotice is "2",
	 * and isSendSuc with insertWxMsgLog read and write the per-loan send records.
	 */
	@Autowired
	public WeixinReaderService weixinReaderService;
	
	/**
	 * lastStartup() on this config decides whether the two library-specific branches run at all on
	 * a given tick.
	 */
	@Autowired
	public GlobalConfig globalConfig;
	
	@Autowired
	public ReaderService readerService;
	
	/**
	 * Passed to ZhiJiangOaMsgUtil.sendMsg for the OA requests; the other channel sends through
	 * PhoneValidateServiceImpl instead.
	 */
	@Autowired
	public HttpClient httpClient;
	
	@Autowired
	public PushCirculationNoticeService pushCirculationNoticeService;

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Cron fields are seconds, minutes, hours, day of month, month and day of week, so this fires
	 * at second 0 of every even minute, e.g. 10:00:00, then 10:02:00.
	 */
	@Scheduled(cron="0 */2 * * * ?")
	public void doJob() {
		String noticeType = systemOptionService.getOptionValue("openCirculateNotice");
		// Any other value, including null when the option is absent, makes the run do nothing.
		if ("1".equals(noticeType)|| "2".equals(noticeType)) {
			logger.info("================CirculationNoticeJob " + noticeType + "====================");
			
			// 两个系统是使用自己的消息中心发送的
			if ("U2HNX0731094".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				// When lastStartup() returns false the run ends here without collecting or
				// sending, and it does not fall through to pushMessage.
				if (!globalConfig.lastStartup()) return;
				
				// Both maps are local to one run and are filled in place by getSendMsgMap, so the
				// only thing carried between runs is what the send methods record.
				Map<String, List<Loan>> borrowMap = new HashMap<String, List<Loan>>();
				Map<String, List<Loan>> bookMap = new HashMap<String, List<Loan>>();
				
				// 获取需要发送的图书
				getSendMsgMap(borrowMap, bookMap);
				
				// 进行发送
				sendCsmzMsg(borrowMap, MsgTypeEnum.PUSH_6);
				// PUSH_7 marks return notices and PUSH_6 marks borrow notices; the enum value
				// becomes the MessageInfo type of each lookup and record, so the two kinds are
				// tracked separately for the same loan.
				sendCsmzMsg(bookMap, MsgTypeEnum.PUSH_7);
				
				return;
			} else if ("EZJ0571158".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				if (!globalConfig.lastStartup()) return;
				
				Map<String, List<Loan>> borrowMap = new HashMap<String, List<Loan>>();
				Map<String, List<Loan>> bookMap = new HashMap<String, List<Loan>>();
				
				// 获取需要发送的图书
				getSendMsgMap(borrowMap, bookMap);
				
				// 进行发送
				sendZhiJiangMsg(borrowMap, MsgTypeEnum.PUSH_6);
				sendZhiJiangMsg(bookMap, MsgTypeEnum.PUSH_7);
				
				return;
			}
			
			// Every other library code is handled entirely by PushCirculationNoticeService; this
			// class does no grouping or recording for it.
			pushCirculationNoticeService.pushMessage();
		}
	}

	/**
	 * 
	 * @param uid
	 * 			来源与公众号
	 * @param upwd
	 * 			来源与公众号
  	 * @param token
  	 * 			来源与公众号
	 */
	@Deprecated
	private void sendMsg(String uid, String upwd, String token, String libcode) {
		// The argument is 2 here and 4 in getSendMsgMap; the grouping is the same, but the results
		// go to the template queue instead of a send method.
		List<Loan> loanList = loanService.getHistoryLoanListByMin(2);
		logger.info("================Library[" + libcode + "] Circulation count: " + (loanList == null ? 0 : loanList.size()) + " =================");

		if (loanList != null && loanList.size() > 0) {
			// 统计  key:rdid, value:loan
			Map<String, List<Loan>> borrowMap = new HashMap<String, List<Loan>>();
			Map<String, List<Loan>> bookMap = new HashMap<String, List<Loan>>();

			String noticeType = systemOptionService.getOptionValue("openCirculateNotice");
			for (Loan loan : loanList) {
				MessageInfo msg = new MessageInfo();
				msg.setType("8");
				msg.setRdid(loan.getRdid());
				if ("2".equals(noticeType)) {					
					if (!weixinReaderService.isSendSuc(msg)) {
						logger.info("Reader[" + loan.getRdid() + "] haven't turned on WeChat notice service.");
						continue;
					}
				}
				try {
					if ("30001".equals(loan.getLogType())) {	// logType				<==> 30001: 借书, 30002: 还书
						List<Loan> singleLoanList = borrowMap.get(loan.getRdid());
						if (singleLoanList == null) { singleLoanList = new ArrayList<Loan>(); }
						singleLoanList.add(loan);
						// The list is put only when it has just been created. A reader's first
						// loan makes a new list of size 1, which is stored. A second loan is
						// appended to that stored list (size 2), so no put is needed. Three 30001
						// entries for one reader end as one list of three.
						if (singleLoanList.size() < 2) {
							borrowMap.put(loan.getRdid(), singleLoanList);
						}
					} else if ("30002".equals(loan.getLogType())) {
						List<Loan> singleLoanList = bookMap.get(loan.getRdid());
						if (singleLoanList == null) {
							singleLoanList = new ArrayList<Loan>();
						}
						singleLoanList.add(loan);
						if (singleLoanList.size() < 2) {
							bookMap.put(loan.getRdid(), singleLoanList);
						}
					}
				} catch (Exception e) {
					logger.error("quarz circulation loanList list error, msg:", e);
				}
			}

			// 批量发送消息
			logger.info("Circulation count of type 30001 is " + (borrowMap == null ? 0 : borrowMap.size()));
			if (borrowMap != null && borrowMap.size() > 0) {
				// logtype is carried into each package, so borrow and return packages keep their
				// own type in the shared queue.
				addMsgSendQueue(borrowMap, token, uid, upwd, libcode, "30001");
			}
			logger.info("Circulation count of type 30002 is " + (bookMap == null ? 0 : bookMap.size()));
			if (bookMap != null && bookMap.size() > 0) {
				addMsgSendQueue(bookMap, token, uid, upwd, libcode, "30002");
			}
		}
	}

	/**
	 * 
	 * @param bookMap
	 * @param token 从不同的公众号信息过来
	 * @param uid 从不同的公众号信息过来
	 * @param upwd 从不同的公众号信息过来
	 * @param libcode
	 * @param logtype 30001: 借书, 30002: 还书
	 */
	public void addMsgSendQueue(Map<String, List<Loan>> bookMap, String  token, String uid, String upwd, String libcode, String logtype) {
		// An empty map queues nothing; otherwise there is exactly one package per reader id.
		for (String rdid : bookMap.keySet()) {
			TemplateMessagePackage msgPackage = new TemplateMessagePackage();
			msgPackage.setRdid(rdid);
			// All of the reader's loans go into one package, however many books there are.
			msgPackage.getLoan().addAll(bookMap.get(rdid));
			msgPackage.setLibcode(libcode);
			msgPackage.setType(logtype);
			msgPackage.setUid(uid);
			msgPackage.setUpwd(upwd);
			msgPackage.setToken(token);
			// 消息入微信队列
			TemplateMessageSendRunnable.queue.add(msgPackage);
			logger.info("WeChat message for reader[" + rdid + "] is added to queue.");
		}
	}
				
	/**
	 * @summary 根据规则获取需要发送的消息
	 * @param borrowMap
	 * @param bookMap
	 */
	private void getSendMsgMap(Map<String, List<Loan>> borrowMap, Map<String, List<Loan>> bookMap) {
		// No filtering across runs happens here; a loan that this lookup returns in more than one
		// run is filtered later by isSendSuc in the send methods. A null or empty result leaves
		// both maps untouched.
		List<Loan> loanList = loanService.getHistoryLoanListByMin(4);
		logger.info("================Library Circulation count: " 
				+ (loanList == null ? 0 : loanList.size()) + " =================");

		if (loanList != null && loanList.size() != 0) {
			String noticeType = systemOptionService.getOptionValue("openCirculateNotice");
			for (Loan loan : loanList) {
				MessageInfo msg = new MessageInfo();
				msg.setType("8");
				msg.setRdid(loan.getRdid());
				
				// With "2", a reader for whom isSendSuc returns false on a type "8" MessageInfo is
				// dropped for this run. With "1" the check is skipped and every reader is kept.
				// The check repeats for each of the reader's loans.
				if ("2".equals(noticeType)) {
					if (!weixinReaderService.isSendSuc(msg)) {
						logger.info("Reader[" + loan.getRdid() + "] haven't turned on WeChat notice service.");
						continue;
					}
				}
				// An exception on one loan is logged and the loop goes on to the next. Entries
				// whose logType is neither 30001 nor 30002 are ignored.
				try {
					if ("30001".equals(loan.getLogType())) {	// 30001: 借书, 30002: 还书
						List<Loan> singleLoanList = borrowMap.get(loan.getRdid());
						if (singleLoanList == null) { singleLoanList = new ArrayList<Loan>(); }
						singleLoanList.add(loan);
						// This is the same put-on-create grouping as in sendMsg: only a newly
						// created list needs storing, and later loans are appended to the stored
						// list.
						if (singleLoanList.size() < 2) {
							borrowMap.put(loan.getRdid(), singleLoanList);
						}
					} else if ("30002".equals(loan.getLogType())) {
						List<Loan> singleLoanList = bookMap.get(loan.getRdid());
						if (singleLoanList == null) {
							singleLoanList = new ArrayList<Loan>();
						}
						singleLoanList.add(loan);
						if (singleLoanList.size() < 2) {
							bookMap.put(loan.getRdid(), singleLoanList);
						}
					}
				} catch (Exception e) {
					logger.error("quarz circulation loanList list error, msg:", e);
				}
			}
		}
	}
	
	/**
	 * 通过消息中心发送借还书提醒
	 * @param msgMap
	 * @param msgTypeEnum
	 */
	private void sendCsmzMsg(Map<String, List<Loan>> msgMap, MsgTypeEnum msgTypeEnum) {
		// The password option serves as the access token; it goes into the request and into the
		// sign below.
		String url = systemOptionService.getOptionValue("messageInterfaceURL");
		String appId = systemOptionService.getOptionValue("messageInterfaceUser");
		String accessToken = systemOptionService.getOptionValue("messageInterfacePassword");
		
		String messageType = systemOptionService.getOptionValue("messageType");
		// Only message type "4" selects this message center. Otherwise nothing is sent or recorded
		// for any reader in the map.
		if (!"4".equals(messageType)) {
			logger.info("没有配置好相应的消息中心，请检查配置");
			return;
		}
		
		for (Map.Entry<String, List<Loan>> item : msgMap.entrySet()) {
			// 对消息进行判断，如果消息已经发送过，不要进行消息的发送，否者会出录发送次数过多的情况
			boolean needSend = false;
			// Sets merge equal titles and dates, so two copies of one book appear once. They are
			// joined separately and HashSet order is not fixed, so the n-th title need not match
			// the n-th date.
			Set<String> returnDateSF = new HashSet<String>();	// 时间
			Set<String> titleSF = new HashSet<String>();		// 图书名称
			if (item.getValue() != null || item.getValue().size() != 0) {
				for (Loan loan : item.getValue()) {
					MessageInfo info = new MessageInfo();
					info.setBarcode(loan.getHolding().getBarcode());
					info.setRdid(loan.getRdid());
					info.setBookrecno(loan.getBiblios().getBookrecno() + "");
					info.setRemark(loan.getBiblios().getTitle());
					info.setTrainId(loan.getRowid());	// 这个唯一标示
					info.setType(msgTypeEnum.getVal().toString());
					// 如果没有重复的，才需要发送消息
					if (!weixinReaderService.isSendSuc(info)) {
						needSend = true;
						
						// Only loans that pass the check add text: a reader with one new loan and
						// one already recorded gets a message naming just the new book.
						titleSF.add("《" + loan.getBiblios().getTitle() + "》");
						returnDateSF.add(loan.getReturnDateInStr());
					}
				}
				
				// 进行发送
				if (needSend) {
					Reader reader = readerService.getReaderByRdid(item.getKey());
					
					Map<String, Object> receiver = new HashMap<String, Object>();
					receiver.put("userId", reader.getRdid());
					receiver.put("mobile", reader.getRdLoginId());
					receiver.put("email", reader.getRdEmail());
					
					Map<String, Object> body = new HashMap<String, Object>();
					body.put("schoolCode", "43038");
					// The sign is the MD5 hex of the token, the fixed code and the reader id;
					// token "T" with rdid "R1" gives md5Hex("T43038R1"). It is computed per reader
					// because the rdid is part of it.
					String clearText = accessToken + "43038" + item.getKey();
					body.put("sign", org.apache.commons.codec.digest.DigestUtils.md5Hex(clearText));
					body.put("appId", appId);
					body.put("subject", msgTypeEnum.getMsg());	// 消息标题
					// Example: titles A and B with one shared return date d produce
					// 校内服务：《《A》、《B》,时间:d》.
					body.put("content", String.format("校内服务：《%s,时间:%s》", 
							StringUtils.join(titleSF, "、"), StringUtils.join(returnDateSF, "、")));
					body.put("sendType", 245);	// 消息类型
					body.put("wxSendType", "text");
					body.put("sendNow", 1); 	// 立即发送
					body.put("tagId", 1012);
					List<Map<String, Object>> receivers = new ArrayList<Map<String,Object>>();
					receivers.add(receiver);
					body.put("receivers", receivers);
					
					try {
						// Jackson turns the map into JSON, with receivers as an array holding one
						// object.
						String content = new ObjectMapper().writeValueAsString(body);
						String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url, appId, accessToken, content);
						
						if (!PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp)) {
							logger.info("Wechat could not be sent to reader[" + reader.getRdid() 
									+ "] with request:\n" + content + " \nresponse:\n" + msgResp);
							// On a rejected response no insertWxMsgLog call is made, so a later
							// run that returns these loans checks them against unchanged records.
							continue;
						} else {
							logger.info("Wechat had been sent to reader with request:\n" + msgResp);
							
							// 进行消息记录，便于后期判断消息是否发送过
							for (Loan loan : item.getValue()) {
								MessageInfo info = new MessageInfo();
								info.setBarcode(loan.getHolding().getBarcode());
								info.setRdid(loan.getRdid());
								info.setBookrecno(loan.getBiblios().getBookrecno() + "");
								info.setRemark(loan.getBiblios().getTitle());
								info.setTrainId(loan.getRowid());	// 这个唯一标示
								info.setType(msgTypeEnum.getVal().toString());
								boolean logFlag = weixinReaderService.insertWxMsgLog(info);
								if (!logFlag) {
									logger.info("Logging failure for WeChat message pushing  reader[" + info.getRdid()
											+ "] barcode[" + info.getBarcode() + "].");
								}
							}
							
						}
					} catch (IOException e) {
						// Only IOException from serialization or sending is caught; the loop goes
						// on to the next reader without recording these loans.
						logger.error("", e);
					}
				} else {
					logger.info("WeChat notice had already been sent to reader:" + item.getKey());
				}
			}
		}
	}
	
	/**
	 * 通过 OA 消息接口发送借还书提醒
	 * @param msgMap
	 * @param msgTypeEnum
	 */
	private void sendZhiJiangMsg(Map<String, List<Loan>> msgMap, MsgTypeEnum msgTypeEnum) {
		String url = systemOptionService.getOptionValue("zj_msg_server_url");
		String agentId = systemOptionService.getOptionValue("zj_msg_server_agentId");
		String corpId = systemOptionService.getOptionValue("zj_msg_server_corpId");
		
		// One dto is shared by all readers. Title, url, agentId and corpId are set once here;
		// templateId, code, name, time, userId and targetUrl are overwritten for each reader
		// before sending.
		OaMsgDto dto = new OaMsgDto();
		String title = "借书成功提醒";
		// A notice type whose value is 7 gets the return title and any other gets the borrow
		// title; that title later selects the target page and the second template.
		if (msgTypeEnum.getVal().intValue() == 7) {
			title = "还书成功提醒";
		}
		dto.setTitle(title);
		dto.setUrl(url);
		dto.setAgentId(agentId);
		dto.setCorpId(corpId);
		
		for (Map.Entry<String, List<Loan>> item : msgMap.entrySet()) {
			// 对消息进行判断，如果消息已经发送过，不要进行消息的发送，否者会出录发送次数过多的情况
			boolean needSend = false;
			Set<String> returnDateSF = new HashSet<String>();	// 时间
			Set<String> titleSF = new HashSet<String>();		// 图书名称
			if (item.getValue() == null && item.getValue().size() == 0) { continue; }
			for (Loan loan : item.getValue()) {
				MessageInfo info = new MessageInfo();
				info.setBarcode(loan.getHolding().getBarcode());
				info.setRdid(loan.getRdid());
				info.setBookrecno(loan.getBiblios().getBookrecno() + "");
				info.setRemark(loan.getBiblios().getTitle());
				info.setTrainId(loan.getRowid());	// 这个唯一标示
				info.setType(msgTypeEnum.getVal().toString());
				// appid "oa" is set both for the lookup and for the records written below, while
				// sendCsmzMsg leaves appid unset.
				info.setAppid("oa");
				// 如果没有重复的，才需要发送消息
				if (!weixinReaderService.isSendSuc(info)) {
					needSend = true;
					
					titleSF.add("《" + loan.getBiblios().getTitle() + "》");
					returnDateSF.add(loan.getReturnDateInStr());
				}
			}
			
			// 进行发送
			if (needSend) {
				Reader reader = readerService.getReaderByRdid(item.getKey());
				String name = StringUtils.join(titleSF, "、");
				// time is today's date in yyyy-MM-dd form, not the loan's return date.
				String time = DateFormatUtils.ISO_DATE_FORMAT.format(new Date());
				// Set again for every reader because a line after the first send changes
				// templateId on the shared dto.
				dto.setTemplateId("ZJTSG-TC1001");
				dto.setCode(reader.getRdid());
				dto.setName(name);
				dto.setTime(time);
				dto.setUserId(reader.getRdid());
				
				// Borrow notices link to the current loan list and return notices to the loan
				// history, both through special/toOpac under GLOBAL_OPAC_BASEURL.
				String targetUrl = dto.getTitle().contains("借书")
						? systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL") + "/special/toOpac?targetUrl=/opac/m/loan/currentLoanList"
						: systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL") + "/special/toOpac?targetUrl=/opac/m/loan/historyLoanList";
				dto.setTargetUrl(targetUrl);
				
				boolean sent = ZhiJiangOaMsgUtil.sendMsg(dto, httpClient);
				
				// Only templateId changes, so the follow-up carries the same title, name, time and
				// link: TC1002 for borrow, TC1003 for return.
				dto.setTemplateId(dto.getTitle().contains("借书") ? "ZJTSG-TC1002" : "ZJTSG-TC1003");
				
				// The second template is tried only when the first send succeeded. The loans are
				// logged once the first send succeeds, so the first notice is not sent again.
				if (sent && !ZhiJiangOaMsgUtil.sendMsg(dto, httpClient)) {
					logger.info("Follow-up msg could not be sent to reader[" + reader.getRdid() + "]");
				}
				
				if (sent) {
					logger.info("Msg had been sent to reader " + reader.getRdid());
					
					// 进行消息记录，便于后期判断消息是否发送过
					for (Loan loan : item.getValue()) {
						MessageInfo info = new MessageInfo();
						info.setBarcode(loan.getHolding().getBarcode());
						info.setRdid(loan.getRdid());
						info.setBookrecno(loan.getBiblios().getBookrecno() + "");
						info.setRemark(loan.getBiblios().getTitle());
						info.setTrainId(loan.getRowid());	// 这个唯一标示
						info.setType(msgTypeEnum.getVal().toString());
						info.setAppid("oa");
						
						// As in sendCsmzMsg, every loan in the group is recorded, and a failed
						// insert is only logged.
						boolean logFlag = weixinReaderService.insertWxMsgLog(info);
						if (!logFlag) {
							logger.info("Logging failure for WeChat message pushing  reader[" + info.getRdid()
									+ "] barcode[" + info.getBarcode() + "].");
						}
					}
				} else {
					logger.info("Msg could not be sent to reader[" + reader.getRdid() + "]");
				}
			} else {
				logger.info("Msg notice had already been sent to reader:" + item.getKey());
			}
		}
	}

}

/*
 * Sends reminders to library readers whose loans fall due soon, through WeChat template messages,
 * a message-center HTTP interface and Alipay template messages. The hourly doJob reads system
 * options to pick a route, loads due-soon PublicNotice rows through publicNoticeDao or
 * weixinReaderService, groups them by reader id and hands each group to a sender. Each sender
 * builds a JSON payload with a title list, the return date and a login link carrying the reader id
 * and library code encrypted with Des. It then records the outcome through
 * weixinReaderService.insertWxMsgLog. The senders consult isSendSuc before sending so readers
 * already logged are skipped, and they share the sdf date formatter held on the bean.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayClient;
import com.alipay.api.request.AlipayMobilePublicMessageSingleSendRequest;
import com.alipay.api.response.AlipayMobilePublicMessageSingleSendResponse;
import com.google.common.collect.Lists;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Operator;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SmtpServer;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PushBookBeforedueService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.mail.SimpleEmail;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Spring component holding the scheduled job. All collaborators are field-injected. The one piece
 * of instance state that changes at run time is the sdf formatter, which batchSendMsg and sendMsg
 * may replace.
 */
@Component
public class PushBookBeforeDueMsgWeiXinJob {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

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

    @Autowired
    public ReaderService readerService;

    @Autowired
    private LogMapper logMapper;

    @Autowired
    public OperatorDAO operatorDAO;

    @Autowired
    PushBookBeforedueService pushBookBeforedueService;

    /**
     * Return-date formatter shared by the WeChat and Alipay senders. It starts as yyyy-MM-dd, but
     * once batchSendMsg or sendMsg runs with a libcodeMatcher hit, it is replaced by yyyyMMdd and
     * stays that way for every later call on this bean, the Alipay sender included.
     * SimpleDateFormat keeps internal parsing state, so it must not be used from two threads at
     * once.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sends content as a plain-text UTF-8 mail through the SMTP server stored by smtpServerDao,
     * logging in with its user id and password and using that id as the sender address. Returns
     * false without contacting the server when the address is null or empty. Also returns false,
     * after logging, when building or sending throws. Returns true only after send() returns.
     */
    private boolean sendEmail(String email, String content) {
        if(StringUtils.isEmpty(email)) {
            return false;
        }
        SmtpServer smtpServer = this.smtpServerDao.getSmtpServer();
        try {
            SimpleEmail simpleEmail = new SimpleEmail();
            simpleEmail.setHostName(smtpServer.getSmtpServer());// 设置邮件服务器，如果不设置，将无法发送邮件
            simpleEmail.setAuthentication(smtpServer.getUserid(), smtpServer.getPassword());// 帐号验证
            simpleEmail.addTo(email);// 设置收件人
            simpleEmail.setFrom(smtpServer.getUserid(), "系统邮箱");// 设置发送人
            simpleEmail.setSubject("超期代还订单");
            simpleEmail.setCharset("UTF-8");
            simpleEmail.setMsg(content);// 要发送的消息内容
            simpleEmail.send();
            return true;
        } catch (Exception e) {
            log.error("pushBookBeforeDueMsgWeiXinJob send validation code email error. msg:",e.getMessage());
        }
        log.info("send Email fail, rdEmail: " + email);
        return false;
    }

    /**
     * Parses a comma-separated list of day offsets into a set, skipping entries that do not parse.
     * Falls back to {3} when the string is blank or no entry parses; day changes only on a
     * successful parse, so in that fallback it is still 3. Examples: "2, x ,5" gives {2, 5}, "x"
     * gives {3}, and null gives {3}. Repeated values collapse because the result is a HashSet.
     */
    private Set<Integer> getDayByConfig(String daysStr) {
        int day = 3;
        Set<Integer> days = new HashSet();
        if(StringUtils.isNotBlank(daysStr)){
            String[] dayStrings = daysStr.split(",");
            for(String dayStr:dayStrings){
                try {
                    // trim lets spaces around the commas through, so " 5" parses as 5.
                    day = Integer.parseInt(dayStr.trim());
                    days.add(day);
                } catch (Exception e) {
                    log.info(e.getMessage());
                }
            }
            if(days.size()==0){
                days.add(day);
            }
        }else {
            days.add(day);
        }
        return  days;
    }

    /**
     * Sends one reminder per reader through the message-center interface configured in the
     * messageInterface options. Notices are grouped by reader id, the group's titles are joined,
     * and a signed JSON body is posted via PhoneValidateServiceImpl. Every reader that reaches the
     * send step gets a log row, with its type switched to PUSH_CIRCULATION_DEFEAT when the
     * response is rejected. Does nothing for a null or empty list.
     */
    private void sendCsmzMsg(List<PublicNotice> dataList, MsgTypeEnum msgTypeEnum) {
        if(dataList == null || dataList.size() == 0) {
            return;
        }

        // Groups notices by reader id. The merge function appends to the first list, so two loans
        // of reader R become one entry R -> [n1, n2] in stream order. Each value starts as a new
        // ArrayList because a bare Arrays.asList list cannot be appended to.
        Map<String, List<PublicNotice>> msgMap = dataList
                .stream()
                .collect(Collectors.toMap(PublicNotice::getRdid, e ->
                        new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
        log.info("Wechat messagging start...");
        String url = systemOptionService.getOptionValue("messageInterfaceURL");
        String appId = systemOptionService.getOptionValue("messageInterfaceUser");
        String accessToken = systemOptionService.getOptionValue("messageInterfacePassword");
        String messageType = systemOptionService.getOptionValue("messageType");
        // Only messageType 4 selects this interface; for any other value the method logs and
        // returns before any reader is looked at.
        if(!"4".equals(messageType)){
            log.info("没有配置好相应的消息中心，请检查配置");
            return;
        }
        for(Map.Entry<String, List<PublicNotice>> item : msgMap.entrySet()) {
            MessageInfo message = new MessageInfo();
            message.setType(msgTypeEnum.getVal().toString());
            message.setRdid(item.getKey());
            // At this point the message carries only type and reader id, because the title remark
            // is set further down. A reader is skipped based on what isSendSuc returns for those
            // two fields.
            if(this.weixinReaderService.isSendSuc(message)) {
                log.info("Wechat message had already been sent to reader:" + item.getKey());
                continue;
            }
            List<PublicNotice> notices = item.getValue();
            // The date shown is the first notice's return date as yyyy-MM-dd. Other loans of the
            // same reader may fall due on another of the configured days.
            String returntime = DateFormatUtils.ISO_DATE_FORMAT.format(notices.get(0).getLoan().getReturnDate());
            // A HashSet drops repeated titles, so two copies of one book appear once. Its
            // iteration order, not notice order, decides the order in the joined text.
            Set<String> titles = new HashSet<>(16);
            for(int i = 0; i < notices.size(); i ++) {
                PublicNotice n = notices.get(i);
                if(n.getHolding() != null && n.getHolding().getBiblios() != null) {
                    titles.add("《" + n.getHolding().getBiblios().getTitle() + "》");
                }
            }
            message.setRemark(StringUtils.join(titles, "、"));
            Reader reader = readerService.getReaderByRdid(item.getKey());
            Map<String, Object> receiver = new HashMap<>();
            // Receiver fields come from the reader record, with rdLoginId sent in the mobile
            // field.
            receiver.put("userId", reader.getRdid());
            receiver.put("mobile", reader.getRdLoginId());
            receiver.put("email", reader.getRdEmail());

            Map<String, Object> body = new HashMap<>();
            body.put("schoolCode", "43038");
            // The signature is the hex MD5 of the token, the school code and the reader id
            // concatenated in that order. schoolCode and the signature use the same literal, so
            // changing one without the other makes them disagree.
            body.put("sign", DigestUtils.md5Hex(accessToken + "43038" + item.getKey()));
            body.put("appId", appId);
            body.put("subject",msgTypeEnum.getMsg());
            body.put("content",String.format("校内服务《好，您在我馆借阅的图书即将到期，请准时归还或办理续借。" +
                    "如果您已经还了图书，请忽略该信息。图书名称：%s。到期时间：%s。》",StringUtils.join(titles, "、"),returntime));
            body.put("sendType",245);
            body.put("wxSendType","text");
            body.put("sendNow",1);
            body.put("tagId",1012);
            // receiver--多个
            ArrayList<Map<String, Object>> receivers = new ArrayList<>();
            receivers.add(receiver);
            body.put("receivers",receivers);
            try {
                String content = new ObjectMapper().writeValueAsString(body);
                String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url, appId, accessToken, content);
                // The log row is written for both outcomes. A rejection changes its type to
                // PUSH_CIRCULATION_DEFEAT and prefixes the raw response to the titles, e.g.
                // resp<-《A》、《B》.
                if(!PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp)) {
                    log.info("Wechat could not be sent to reader[" + reader.getRdid() + "] with request:\n" + content + " \nresponse:\n" + msgResp);
                    message.setType(MsgTypeEnum.PUSH_CIRCULATION_DEFEAT.getVal().toString());
                    message.setRemark(msgResp + "<-" + message.getRemark());
                } else {
                    log.info("Wechat had been sent to reader:" + reader.getRdid());
                }
                weixinReaderService.insertWxMsgLog(message);
            } catch (IOException e) {
                log.error("",e);
            }
        }
    }

    /**
     * Runs at minute 0 of every hour. The WeChat part runs when option pushBookBeforeDuejob is 1,
     * and the Alipay part when pushBookBeforeDuejobAlipay is 1. An exception or early return in
     * the WeChat part also skips the Alipay part. The WeChat part takes one of three routes by
     * GLOBAL_LIBRARY_CODE: the message-center route for one fixed code, the per-account template
     * route when libcodeMatcher maps the code, and pushBookBeforedueService.pushMessage()
     * otherwise.
     */
    @Scheduled(cron = "0 0 */1 * * ?")//每小时执行
    public void doJob(){
        if("1".equals(systemOptionService.getOptionValue("pushBookBeforeDuejob"))){
            log.info("===============WeChat pushing for overdue books=================");
            // Both maps live for one run only and are shared by every account in the loop below.
            // They are filled on first need and then reused.
            Map<String, List<PublicNotice>> noticeMap = new HashMap<>();
            Map<String, List<PublicNotice>> map = new HashMap<>();
            // glc is read once and decides the route through libcodeMatcher; it is read again
            // inside the senders.
            String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

            String pushBookBeforeDays = systemOptionService.getOptionValue("pushBookBeforeDays");
            // A blank day list aborts the whole run with SendMsgException, before the Alipay part
            // is reached.
            if(StringUtils.isBlank(pushBookBeforeDays)){
                throw new SendMsgException(400,"没有配置图书到期提前通知的天数" ,null);
            }
            // Unlike getDayByConfig, a non-numeric entry here throws NumberFormatException out of
            // doJob. distinct keeps first-seen order, so "3, 1, 3" becomes [3, 1], and days.get(0)
            // is then 3.
            List<Integer> days = Arrays
                    .stream(pushBookBeforeDays.split(","))
                    .map(String::trim)
                    .map(Integer::parseInt)
                    .distinct()
                    .collect(Collectors.toList());
            log.info("-------------------pushBookBeforeDays:{}",days);
            // Message-center route: notices come from two DAO queries and go through sendCsmzMsg,
            // then the method returns. Neither the template route nor the Alipay part runs for
            // this code in the same call.
            if("U2HNX0731094".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                // When lastStartup() is false, this instance does not send, as the log line
                // reports several OPAC instances running. The same guard protects the template
                // route.
                if(!globalConfig.lastStartup()) {
                    log.info("PushBookBeforeDueMsgWeiXinJob 检测到有多个opac启动");
                    return;
                }
                // The fragment compares whole calendar days between the return date and today.
                // Days [1, 3] are joined into in ('1','3'), so loans due tomorrow or in three days
                // match. Days are parsed integers, so only digits reach the SQL text.
                List<PublicNotice> noticeList = publicNoticeDao.getBookBeforedueList(false, new Paginator(), true,
                        String.format(" (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD')  - to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) in ('%s')",StringUtils.join(days,"','")));
                log.info((noticeList == null ? 0 : noticeList.size()) + " overdue notices found.");
                sendCsmzMsg(noticeList, MsgTypeEnum.PUSH_BOOKBEFOREDUE_WX_Msg);
                // A second pass queries getSpecBookBeforedueList with the same day window, this
                // time with a fragment starting with and. Those notices go out as PUSH_5 instead
                // of PUSH_BOOKBEFOREDUE_WX_Msg.
                noticeList = publicNoticeDao.getSpecBookBeforedueList(false, new Paginator(), true,
                        String.format(" and (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD')  - to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) in ('%s')",StringUtils.join(days,"','")));
                sendCsmzMsg(noticeList, MsgTypeEnum.PUSH_5);
                return;
            } else if(null != libcodeMatcher(glc)) {
                if(!globalConfig.lastStartup()) {
                    log.info("PushBookBeforeDueMsgWeiXinJob 检测到有多个opac启动");
                    return;
                }

                // Template route: each configured account sends the reminders with its own app id,
                // secret, token and before-due template.
                log.info("-------------------查询微信模板信息-----------------");
                //查询微信模板信息列表
                List<WxAccount> wxList = this.weixinAutoReplyRuleService.queryWxConfigList();
                if(wxList == null || wxList.size() == 0) {
                    log.info("No wechat account config found.");
                }
                log.info("------------微信模板信息--------:{}",wxList);
                if(wxList != null && wxList.size() > 0){
                    for (WxAccount account : wxList) {
                        String token = StringUtils.trimToEmpty(account.getToken());
                        String templdateId = StringUtils.trimToEmpty(account.getBuforeDueTemplate());
                        // Accounts missing a token or a before-due template id are logged and
                        // skipped.
                        if("".equals(token)||"".equals(templdateId)){
                            log.info("The acount["+account.getAccount()+"] with token["+token+"] and template["+templdateId+"].");
                            continue;
                        }
                        log.info("--------对应模板数据开始:{}------------",account.getLibcode());
                        //根据当前小时做判断，如符合配置条件，才发送消息
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        String sendHour = StringUtils.trimToEmpty(account.getSendHour());
                        List<String> hourLimits = Arrays.asList(sendHour.split(","));
                        log.info("--------hourLimits---------:{}",hourLimits);
                        if(hourLimits == null || hourLimits.size() == 0) {
                            log.info("The acount["+account.getAccount()+"] with no sendding hour setting.");
                            continue;
                        }
                        if(!hourLimits.contains(hour+"")) {
                            continue;
                        }
                        //分馆判断
                        String szLibcode = libcodeMatcher(glc);
                        boolean szFlag = (null != szLibcode);
                        // Notices are loaded only while noticeMap is null or empty. The first
                        // account that passes the hour check loads them, and every later account
                        // in this run sends that same map under its own credentials.
                        if(noticeMap == null || noticeMap.size() == 0){
                            log.info("--------szFlag------------:{}",szFlag);
                            if(szFlag){
                                // A per-day, per-account flag in refreshTokenCache stops repeat
                                // loading. The key is the current date as yyyyMMdd followed by the
                                // account name. Once the flag is true, the account is skipped on
                                // every later hourly run until the date part of the key changes.
                                Cache overdueCache = cacheManager.getCache("refreshTokenCache");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                String key = sdf.format(new Date()) + account.getAccount();
                                Cache.ValueWrapper vw = overdueCache.get(key);
                                boolean loaded = false;
                                if(vw != null) {
                                    loaded = (boolean) vw.get();
                                }
                                if(loaded) {
                                    continue;
                                }
                                log.info("--------深圳图书馆获取催还数据------------");
                                // getSZOverdueNotice returns notices already grouped by reader. A
                                // null result stores false, so a later account or run can try
                                // again. Any non-null result, even an empty map, stores true and
                                // ends loading for this account for the day.
                                noticeMap =this.weixinReaderService.getSZOverdueNotice(szLibcode);
                                if (noticeMap == null) {
                                    overdueCache.put(key, false);
                                } else {
                                    overdueCache.put(key, true);
                                }
                            }else{
                                log.info("--------开始获取当天对应的即将到期数据------------");
                                String startDate = DateUtils.getDate(days.get(0));
                                String endDate = DateUtils.getDate(days.get(0)+1);
                                long noticeListStartTime = System.currentTimeMillis();
                                List<PublicNotice> noticeList
                                        = this.publicNoticeDao.getBookBeforedueListByLibcode(
                                        String.format("returndate >= to_date('%s','yyyy-mm-dd hh24:mi:ss')  and returndate < to_date('%s','yyyy-mm-dd hh24:mi:ss')",startDate,endDate), account.getLibcode());
                                long noticeListEndTime = System.currentTimeMillis();
                                log.info("获取催还数据所用时间:{}",noticeListEndTime-noticeListStartTime);
                                log.info((noticeList == null ? 0 : noticeList.size()) + " overdue notices found.");
                                if(noticeList != null && noticeList.size() > 0){
                                    for (PublicNotice notice : noticeList) {
                                        try {
                                            List<PublicNotice> list = noticeMap.get(notice.getRdid());
                                            if(list == null){
                                                list = new ArrayList<PublicNotice>();
                                                noticeMap.put(notice.getRdid(), list);
                                            }
                                            list.add(notice);
                                        } catch (Exception e) {
                                            log.error(e.getMessage());
                                        }
                                    }
                                }

                            }

                        }
                        // Sends the loaded reminders as msgType 2 in batches. This also runs for
                        // accounts that loaded nothing themselves but found noticeMap already
                        // filled.
                        if(noticeMap != null && noticeMap.size() > 0){
                            log.info("Wechat messagging start...");
                            batchSendMsg(account.getAppId(), account.getPasswd(), noticeMap, token, account.getAccount(), templdateId, account.getLibname(), "2", account.getToken());
                        }
                        if (!szFlag &&map.size() == 0) {
                            List<PublicNotice> noticeSpecList = this.publicNoticeDao.getSpecBookBeforedueList(false, new Paginator(), true, String.format(" and to_char(returndate,'YYYYMMDD') = to_char(sysdate+%s,'YYYYMMDD')", days.get(0)));
                            if (noticeSpecList != null && noticeSpecList.size() > 0) {
                                for (PublicNotice notice : noticeSpecList) {
                                    try {
                                        List<PublicNotice> list = map.get(notice.getRdid());
                                        if (list == null) {
                                            list = new ArrayList<PublicNotice>();
                                            map.put(notice.getRdid(), list);
                                        }
                                        list.add(notice);
                                    } catch (Exception e) {
                                        log.error(e.getMessage());
                                    }
                                }
                            }
                        }
                        if(map != null && map.size() > 0){
                            log.info("Wechat messagging start...");
                            batchSendMsg(account.getAppId(), account.getPasswd(), map, token, account.getAccount(), templdateId, account.getLibname(), "5", account.getToken());
                        }
                    } 
                }
            } else {
                // Libraries with neither the fixed code nor a libcodeMatcher mapping leave the
                // work to the service's own push logic.
                pushBookBeforedueService.pushMessage();
            }
        }
        if("1".equals(systemOptionService.getOptionValue("pushBookBeforeDuejobAlipay"))){
            log.info("===============Alipay pushing for overdue books=================");
            try {
                // The Alipay part reparses pushBookBeforeDays leniently, falling back to 3 days.
                // Days {1, 3} produce the unquoted fragment in (1,3).
                Set<Integer> alipayDays = getDayByConfig(systemOptionService.getOptionValue("pushBookBeforeDays"));
                List<PublicNotice> noticeList = publicNoticeDao.getBookBeforedueList(false,
                        new Paginator(),
                        true,
                        " (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD')  - to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) in (" + StringUtils.join(alipayDays, ",") + ")");

                if(noticeList != null && noticeList.size() > 0){
                    // Same grouping as the template route: each reader id maps to its notices in
                    // query order.
                    Map<String, List<PublicNotice>> map = new HashMap<String, List<PublicNotice>>();
                    for (PublicNotice notice : noticeList) {
                        try {
                            List<PublicNotice> list = map.get(notice.getRdid());
                            if(list == null){
                                list = new ArrayList<PublicNotice>();
                                map.put(notice.getRdid(), list);
                            }
                            list.add(notice);
                        } catch (Exception e) {
                            log.error(e.getMessage());
                        }
                    }

                    List<WxAccount> wxList = this.weixinAutoReplyRuleService.queryWxConfigList();
                    if(wxList != null && wxList.size() > 0){
                        for (WxAccount account : wxList) {
                            // An account whose flag is 1 counts as not a branch. Any other flag,
                            // null included, passes isbranch true to the OpenID lookup.
                            boolean isbranch = !("1".equals(account.getFlag())? true: false);
                            // Every account receives the whole reader map. Which readers actually
                            // get messages depends on the OpenIDs found for that account.
                            sendMsgByAlipay(account.getAppId(), account.getPasswd(), map, isbranch, account.getAccount(), account.getBuforeDueTemplateAlipay(), account.getLibname());
                        }
                    }
                }
            } catch (Exception e) {
                log.error("pushBookBeforeDuejobAlipay error, msg:", e);
            }
        }
    }

    //过滤出当前服务公众号配置的馆的催还图书
    public List<PublicNotice> filterByLibcode(List<PublicNotice> noticeList, WxAccount account) {
        // Keeps a notice unless the circulation log shows the loan was issued by an operator whose
        // library code differs from the account's. The log is searched by the loan's due time as
        // yyyy-MM-dd HH:mm:ss, the reader id and the barcode, and only the first entry's user id
        // counts. Notices with no log entry or no user id are kept.
        return noticeList
                .stream()
                .filter(item -> {

                    List<LogCir> loanWorkLogCir = logMapper.getLoanWorkLogCir(DateFormatUtils.format(item.getLoan().getDueTime(), "yyyy-MM-dd HH:mm:ss"), item.getRdid(), item.getLoan().getBarcode());

                    if (CollectionUtils.isEmpty(loanWorkLogCir)) {
                        return true;
                    }

                    String userId = loanWorkLogCir.get(0).getUserid();
                    if (StringUtils.isEmpty(userId)) {
                        return true;
                    }
                    Operator operator = operatorDAO.getOperatorByLoginId(userId);
                    // StringUtils.equals treats two nulls as equal, so an operator and an account
                    // that both lack a library code pass the filter.
                    if (!StringUtils.equals(operator.getLibcode(), account.getLibcode())) {
                        log.info("催还消息：读者：{}，条码号：{}，借阅图书时操作员所属馆为：{}，与当前推送消息的微信公众号所属馆：{}不符合，跳过消息推送",
                                item.getRdid(), item.getLoan().getBarcode(), operator.getLibcode(), account.getLibcode());
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
    }

    /**
     * Sends one template message per reader through weixinReaderService.sendWechatMessage, while
     * batchSendMsg packs up to 50 readers per request. For each reader it builds the titles, skips
     * readers isSendSuc reports as sent, encrypts the id and library code for the link, posts the
     * JSON and logs the outcome. Every reader not skipped gets exactly one log row: msgType on
     * success, or type 10 on rejection or exception.
     */
    public void sendMsg(String appid, String secret, Map<String, List<PublicNotice>> noticeMap,String token,
                        String wxaccount,String template_id,String libname,String msgType,String uToken){
        String GLOBAL_OPAC_BASEURL = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
        String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        boolean szFlag = (null != libcodeMatcher(globalCode));
        String detailUrl = "/m/loan/renewList";
        String remark = libname;
        if(szFlag){
            // This assigns the shared sdf field, not a local variable, so the yyyyMMdd pattern
            // outlives this call.
            sdf = new SimpleDateFormat("yyyyMMdd");
            detailUrl = "/weixin/account/service/currentLoanList/0";
            //去掉分馆名
            remark = "";
        }
        String uWeiUrl = systemOptionService.getOptionValue("uWeiUrl");
        try {

            int count = 0;
            if(noticeMap.size() == 0){
                log.info("No notices found.");
            }
            // map is reused across readers, but datalist and template_id are overwritten each
            // time, so every request carries exactly one reader.
            Map<String, Object> map = new HashMap<String, Object>();
            for (String rdid : noticeMap.keySet()) {
                count ++;
                // Every 100th reader, the loop pauses 5 seconds before sending. With 250 readers
                // it sleeps before the 100th and the 200th, 10 seconds in all. An interrupted
                // sleep is ignored.
                if(count % 100 == 0){
                    try {
                        Thread.sleep(5000);//每100条暂停等待5秒钟
                    } catch (Exception e2) {
                    }
                }
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                try {
                    MessageInfo message = new MessageInfo();
                    boolean sent = false;
                    try {
                        StringBuffer title = new StringBuffer();
                        int index = 1;
                        int size = noticeMap.get(rdid).size();
                        // Titles are numbered only in the libcodeMatcher case, and only when the
                        // reader has more than one notice: two books give 1.《A》2.《B》, and one
                        // gives 《A》. Otherwise titles are joined with 、, e.g. 《A》、《B》.
                        for (PublicNotice n : noticeMap.get(rdid)) {
                            if(n.getHolding() != null && n.getHolding().getBiblios() != null) {
                                String bookTitle = "《" + n.getHolding().getBiblios().getTitle() + "》";
                                if(szFlag){
                                    title.append((size > 1 ? index + "." : "") + bookTitle);

                                }else{
                                    title.append(bookTitle + (index == size ? "" : "、"));
                                }
                                index ++;
                            }
                        }
                        message.setType(msgType);
                        message.setRdid(rdid);
                        message.setRemark(title.toString());
                        //判断该消息是否已经发送
                        if(this.weixinReaderService.isSendSuc(message)){
                            log.info("Wechat message had already been sent to reader:" + rdid);
                            continue;
                        }
                        String returntime = "";
                        try {
                            // If the return date cannot be read, it stays empty rather than the
                            // reader being skipped.
                            returntime = sdf.format(noticeMap.get(rdid).get(0).getLoan().getReturnDate());
                        } catch (Exception e) {
                        }
                        // 微信公众号模本跳转url带入参数
                        String libcode = globalCode;
                        // Default DES key: the library code padded with zeros and cut to 8
                        // characters, then doubled. For a code AB this is AB000000, then
                        // AB000000AB000000. A non-blank pushLinkDesKey replaces this key and also
                        // the fixed key used for libcode.
                        String glc = libcode + "00000000";
                        if (glc.length() > 8) {
                            glc = glc.substring(0, 8);
                        }
                        String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
                        glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
                        try {
                            // rdid now becomes the encrypted, hex-encoded form, so the plain id
                            // must be taken from message.getRdid(), as the template fields do. If
                            // encryption throws, rdid keeps whatever value it had reached.
                            rdid = new Des().encrypt(rdid, glc);
                            rdid = Des.byteArrayToHexString(rdid.getBytes());
                            libcode = new Des().encrypt(libcode, StringUtils.defaultIfBlank(linkKey, "376B4A409E5789CE"));
                            libcode = Des.byteArrayToHexString(libcode.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 封装微信公众号模本参数
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        Map<String, String> keyValArr = new HashMap<String, String>();
                        // The libcodeMatcher case uses three keywords (reader id, name, titles)
                        // with the date in first. The other case puts the titles in keyword1 and
                        // the date in keyword2.
                        if (szFlag) {
                            String rdname = "";
                            if(noticeMap.get(message.getRdid()).get(0).getReader()!=null){
                                rdname = noticeMap.get(message.getRdid()).get(0).getReader().getRdName();
                            }
                            keyValArr.put("first", "尊敬的读者，您借阅的以下书刊将于"+returntime+"到期，所有借阅情况可点击详情，请及时归还！");
                            keyValArr.put("keyword1", message.getRdid());
                            keyValArr.put("keyword2", rdname);
                            keyValArr.put("keyword3", title.toString());
                        } else {
                            keyValArr.put("first", "您好，您在我馆借阅的图书即将到期，请准时归还或办理续借。如果您已经还了图书，请忽略该信息。");
                            keyValArr.put("keyword1", title.toString());
                            keyValArr.put("keyword2", returntime);
                        }
                        //分馆备注特殊设置
                        if("P2ZJ0575118".equals(globalCode)){
                            keyValArr.put("remark", "凡是从嵊州书城‘你选书，我买单’荐购的图书统一归还到图书馆一楼人工服务台");
                        }else {
                            keyValArr.put("remark", remark);
                        }
                        dataMap.put("rdid", message.getRdid());
                        dataMap.put("keyValArr", keyValArr);
                        // 图书即将超期提醒模板跳转地址
                        dataMap.put("url", GLOBAL_OPAC_BASEURL + "/m/reader/doLogin?rdid=" + rdid + "&libcode=" + libcode + "&returnUrl="+detailUrl);
                        // 非默认渠道时使用书单url
                        if(!uWeiUrl.contains("203.0.113.10") && !uWeiUrl.contains("u.opac.example")){
                            dataMap.put("url", "https://b.booklist.example/#/booklist/" + token + "?id=2");
                        }
                        if("5".equals(msgType)){//代还情况还没到期只包含代还图书，url跳转到代还情况列表
                            dataMap.put("url", GLOBAL_OPAC_BASEURL + "/m/reader/doLogin?rdid=" + rdid + "&libcode=" + libcode + "&returnUrl=/m/loan/currentSpecLoanList");
                        }
                        dataList.add(dataMap);
                        map.put("datalist", dataList);
                        map.put("template_id", template_id);

                        ObjectMapper mapper = new ObjectMapper();
                        StringWriter sw = new StringWriter();
                        // Serialised with the Jackson 1 generator. The request body is {datalist:
                        // [one item], template_id}.
                        JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
                        mapper.writeValue(gen, map);
                        gen.close();
                        String content = sw.toString();
                        // 消息发送
                        String result = this.weixinReaderService.sendWechatMessage(appid, secret, token, content);

                        result = StringUtils.trimToEmpty(result);
                        // Success has three tests: errcode 0 written as a number or a string
                        // anywhere in the response text, or status 1 in the first element of the
                        // data array. A response that is not JSON leaves return_status at 0.
                        Integer return_status = 0;
                        if(StringUtils.isNotBlank(result)){
                            try {
                                Map<String, Object> resultMap = mapper.readValue(result, Map.class);
                                if(resultMap != null && resultMap.get("data") != null) {
                                    List<Map> datalist = (List) resultMap.get("data");
                                    return_status = (Integer)datalist.get(0).get("status");
                                }
                            } catch (Exception e) {
                                log.error("Could not parse response data:\n" + result);
                            }
                        }
                        if (result.contains("\"errcode\":0") || result.contains("\"errcode\":\"0\"") || return_status.equals(1)) {
                            log.info("Wechat had been sent to reader:" + message.getRdid());
                            sent = true;
                            weixinReaderService.insertWxMsgLog(message);
                        } else {
                            log.error("Wechat could not be sent to reader[" + message.getRdid() + "] with request:" + content + " \nresponse:" + result);
                            message.setRemark(result + "<-" + message.getRemark());
                        }
                    } catch (Exception e) {
                        log.error("WeChat message sending error:", e);
                        // The exception message is prefixed, with error<-, to the titles before
                        // the type-10 row is written.
                        message.setRemark(e.getMessage() + "error<-" + message.getRemark());
                    }
                    // Any path that did not reach sent = true, whether a rejection or an
                    // exception, writes the row here as type 10.
                    if(!sent){
                        message.setType("10");
                        weixinReaderService.insertWxMsgLog(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("Pushing Wechat message before book overdue->" + e.getMessage());
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Pushing Wechat message before book overdue->" + e.getMessage());
        }
    }

    /**
     * 微信公众号拼接单个公众号发送消息的dataList
     */
    public Map<String, Object> splicePersonalWeChatMsg(String rdid, List<PublicNotice> notices, boolean szFlag,
                                                       String msgType, String remark, String detailUrl, String globalCode,
                                                       String uWeiUrl, String GLOBAL_OPAC_BASEURL, String token, MessageInfo message) {
        // Builds one datalist entry for batchSendMsg and fills the caller's MessageInfo with type,
        // reader id and titles, so the caller can log the outcome once the batch response arrives.
        // Returns null when isSendSuc reports the message as sent; the MessageInfo is filled even
        // then.
        Map<String, Object> dataMap = new HashMap<>();
        StringBuffer title = new StringBuffer();
        int index = 1;
        for(int i = 0; i < notices.size(); i ++) {
            PublicNotice n = notices.get(i);
            if(n.getHolding() != null && n.getHolding().getBiblios() != null) {
                String bookTitle = "《" + n.getHolding().getBiblios().getTitle() + "》";
                // Same title rules as sendMsg in one format call. In the libcodeMatcher case
                // titles are numbered when the list has more than one notice; otherwise every
                // notice after the first gets a leading 、.
                title.append(String.format("%s《%s》", (szFlag ? (notices.size() > 1 ? (index + ".") : "") : (i == 0 ? "" : "、")), n.getHolding().getBiblios().getTitle()));
                index ++;
            }
        }
        message.setType(msgType);
        message.setRdid(rdid);
        message.setRemark(title.toString());
        //判断该消息是否已经发送
        if(this.weixinReaderService.isSendSuc(message)){
            log.info("Wechat message had already been sent to reader:" + rdid);
            // 直接结束当前方法， 继续下一个循环
            return null;
        }
        String returntime = "";
        try {
            // Uses the shared sdf, so the date pattern depends on whether a sender has already
            // swapped it.
            returntime = sdf.format(notices.get(0).getLoan().getReturnDate());
        } catch (Exception e) {
        }
        // 微信公众号模本跳转url带入参数
        String libcode = globalCode;
        String glc = libcode + "00000000";
        if (glc.length() > 8) {
            glc = glc.substring(0, 8);
        }
        String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
        glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
        try {
            // Only the local copy of rdid is encrypted. message keeps the plain id for the log and
            // the keyword fields.
            rdid = new Des().encrypt(rdid, glc);
            rdid = Des.byteArrayToHexString(rdid.getBytes());
            libcode = new Des().encrypt(libcode, StringUtils.defaultIfBlank(linkKey, "376B4A409E5789CE"));
            libcode = Des.byteArrayToHexString(libcode.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 封装微信公众号模本参数
        Map<String, String> keyValArr = new HashMap<>();
        if (szFlag) {
            String rdname = "";
            if(notices.get(0).getReader()!=null){
                rdname = notices.get(0).getReader().getRdName();
            }
            keyValArr.put("first", "尊敬的读者，您借阅的以下书刊将于"+returntime+"到期，所有借阅情况可点击详情，请及时归还！");
            keyValArr.put("keyword1", message.getRdid());
            keyValArr.put("keyword2", rdname);
            keyValArr.put("keyword3", title.toString());
        } else {
            keyValArr.put("first", "您好，您在我馆借阅的图书即将到期，请准时归还或办理续借。如果您已经还了图书，请忽略该信息。");
            keyValArr.put("keyword1", title.toString());
            keyValArr.put("keyword2", returntime);
        }
        //分馆备注特殊设置
        if("P2ZJ0575118".equals(globalCode)){
            keyValArr.put("remark", "凡是从嵊州书城‘你选书，我买单’荐购的图书统一归还到图书馆一楼人工服务台");
        }else {
            keyValArr.put("remark", remark);
        }
        // The entry's rdid is the plain id, while the URL carries the encrypted one. batchSendMsg
        // matches response items back to their MessageInfo by the plain id.
        dataMap.put("rdid", message.getRdid());
        dataMap.put("keyValArr", keyValArr);

        // 微信公众号模本跳转url、 图书即将超期提醒模板跳转地址
        dataMap.put("url", GLOBAL_OPAC_BASEURL + "/m/reader/doLogin?rdid=" + rdid + "&libcode=" + libcode + "&returnUrl="+detailUrl);
        // 非默认渠道时使用书单url
        if(!uWeiUrl.contains("203.0.113.10") && !uWeiUrl.contains("u.opac.example")){
            dataMap.put("url", "https://b.booklist.example/#/booklist/" + token + "?id=2");
        }
        if("5".equals(msgType)){//代还情况还没到期只包含代还图书，url跳转到代还情况列表
            dataMap.put("url", GLOBAL_OPAC_BASEURL + "/m/reader/doLogin?rdid=" + rdid + "&libcode=" + libcode + "&returnUrl=/m/loan/currentSpecLoanList");
        }

        return dataMap;
    }

    /**
     * 微信公众号批量推送
     */
    public void batchSendMsg(String appid, String secret, Map<String, List<PublicNotice>> noticeMap,String token,
                        String wxaccount,String template_id,String libname,String msgType,String uToken){
        // Sends template messages in requests of at most 50 readers each. For each chunk it asks
        // splicePersonalWeChatMsg for one entry per reader, posts {datalist, template_id} once,
        // then walks the response data array to log each reader: msgType on success, type 10 on
        // failure. A chunk whose request or parse throws is logged, and the next chunk still runs.
        String GLOBAL_OPAC_BASEURL = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
        String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        boolean szFlag = (null != libcodeMatcher(globalCode));
        String detailUrl = "/m/loan/renewList";
        String remark = libname;
        if(szFlag){
            // Replaces the shared sdf field for the rest of the bean's life.
            // splicePersonalWeChatMsg reads it, so this runs before any entry is built.
            sdf = new SimpleDateFormat("yyyyMMdd");
            detailUrl = "/weixin/account/service/currentLoanList/0";
            //去掉分馆名
            remark = "";
        }
        String uWeiUrl = systemOptionService.getOptionValue("uWeiUrl");
        try {
            if(noticeMap.size() == 0){
                log.info("No notices found.");
            }
            List<String> noticeKeySet = new ArrayList<>(noticeMap.keySet());
            // Lists.partition gives views of 50 keys each, so 120 readers become chunks of 50, 50
            // and 20. Readers already sent are left out of datalist but still get a MessageInfo in
            // msgInfoMap.
            List<List<String>> notices = Lists.partition(noticeKeySet,50);
            for (List<String> notice : notices) {
                try {
                    JSONObject reqMap = new JSONObject();
                    List<Map<String, Object>> dataList = new ArrayList<>();
                    HashMap<String, MessageInfo> msgInfoMap = new HashMap<>();

                    for (String rdid : notice) {
                        MessageInfo msgInfo = new MessageInfo();
                        Map<String, Object> dataListItem = splicePersonalWeChatMsg(rdid, noticeMap.get(rdid),
                                szFlag, msgType, remark, detailUrl,
                                globalCode, uWeiUrl, GLOBAL_OPAC_BASEURL, token, msgInfo);
                        msgInfoMap.put(rdid, msgInfo);
                        if (dataListItem != null) {
                            dataList.add(dataListItem);
                        }
                    }

                    reqMap.put("datalist", dataList);
                    reqMap.put("template_id", template_id);
                    log.info("weixinReaderService request : " + reqMap.toJSONString());
                    // 消息发送
                    String result = this.weixinReaderService.sendWechatMessage(appid, secret, token, reqMap.toJSONString());
                    log.info("sendWechatMessage result : " + result);
                    JSONArray resultDataList = new JSONArray();
                    try {
                        JSONObject resultJson = JSONObject.parseObject(result);
                        // Only a JSON object with code 200 yields results. For any other code the
                        // array stays empty, so no reader of that chunk gets a log row. If parsing
                        // as an object throws, the text is parsed as a bare array instead; if that
                        // also throws, the chunk's catch handles it.
                        if (resultJson != null && Integer.valueOf(200).equals(resultJson.getInteger("code"))) {
                            resultDataList = resultJson.getJSONArray("data");
                        }else {
                            log.error("Wechat could not be sent to reader[" + StringUtils.join(notice,",") + "] ");
                            log.error("req：" + reqMap.toJSONString());
                            log.error("response：" + result);
                        }

                    }catch (Exception parseError) {
                        resultDataList = JSONArray.parseArray(result);
                    }

                    for (int i = 0; i < resultDataList.size(); i++) {
                        JSONObject item = resultDataList.getJSONObject(i);

                        Integer returnStatus = item.getInteger("status");
                        // errcode is -1 when wxStatus is absent or a string, otherwise it is
                        // wxStatus.errcode. A reader counts as sent when status is 1 or errcode is
                        // 0. For example, status 0 with wxStatus {errcode:0} succeeds, while
                        // status 0 with wxStatus "fail" does not.
                        Integer errcode = !item.containsKey("wxStatus") ? -1 : (item.get("wxStatus") instanceof String) ? -1 : item.getJSONObject("wxStatus").getInteger("errcode");
                        // The id is read from rdid, or from rdir when rdid is missing, and is
                        // looked up in msgInfoMap to find the MessageInfo that
                        // splicePersonalWeChatMsg filled.
                        String rdid = item.containsKey("rdid") ? item.getString("rdid") : item.getString("rdir");

                        boolean sent = false;
                        MessageInfo message = msgInfoMap.get(rdid);
                        if ((null != returnStatus && 1 == returnStatus) || 0 == errcode) {
                            sent = true;
                            // 记录消息发送记录
                            log.info("Wechat had been sent to reader:" + rdid);
                            weixinReaderService.insertWxMsgLog(message);
                        } else {
                            log.error("Wechat could not be sent to reader[" + rdid + "] ");
                            log.error("response：" + item.toJSONString());
                            // On failure the response item is prefixed to the titles, and the row
                            // is then written as type 10, so each reader in the response gets one
                            // row.
                            message.setRemark(item + "<-" + message.getRemark());
                        }
                        // 发送失败时写入发送失败消息
                        if(!sent){
                            message.setType("10");
                            weixinReaderService.insertWxMsgLog(message);
                        }
                    }
                } catch (Exception e) {
                    log.error("Pushing Wechat message before book overdue->", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Pushing Wechat message before book overdue->", e);
        }
    }

    /**
     * 支付宝推送
     */
    public void sendMsgByAlipay(String appid, String secret, Map<String, List<PublicNotice>> noticeMap,
                                boolean isbranch,String account,String template_id,String libname){
        // Sends one Alipay template message per OpenID bound to each reader, using
        // AlipayMobilePublicMessageSingleSendRequest. isSendSuc is asked with type 13, OpenID,
        // reader id and titles before each send. Each attempt is logged as type 13, or as type 10
        // when the client returns null or an unsuccessful response. An exception for one reader is
        // logged and the loop moves on.
        try {
            int count = 0;
            for (String rdid : noticeMap.keySet()) {
                count ++;
                try {
                    // OpenIDs depend on reader id, branch flag and account. A reader with none
                    // gets no message and no log row.
                    List<String> openIds = this.alipayReaderService.getOpenIDsByRdid(rdid, isbranch, account);
                    if(openIds != null && openIds.size() > 0) {
                        for (String openId : openIds) {
                            MessageInfo message = new MessageInfo();
                            StringBuffer title = new StringBuffer();
                            for (PublicNotice n : noticeMap.get(rdid)) {
                                if(n.getHolding() != null && n.getHolding().getBiblios() != null) {
                                    // Each title is followed by 、 and the last character is cut
                                    // off below, so two books give 《A》、《B》.
                                    title.append("《" + n.getHolding().getBiblios().getTitle() + "》、");
                                }
                            }
                            message.setType("13");
                            message.setOpenid(openId);
                            message.setRdid(rdid);
                            message.setRemark(title.substring(0, title.length() - 1));
                            //判断该消息是否已经发送
                            if(this.weixinReaderService.isSendSuc(message)){
                                continue;
                            }

                            String returntime = "";
                            try {
                                // The return date comes from the reader's first notice and is
                                // formatted with the shared sdf.
                                returntime = sdf.format(noticeMap.get(rdid).get(0).getLoan().getReturnDate());
                            } catch (Exception e) {
                            }
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("toUserId", openId);

                            Map<String, Object> contentMap = new HashMap<String, Object>();
                            contentMap.put("templateId", template_id);

                            Map<String, Object> dataMap = new HashMap<String, Object>();
                            dataMap.put("headColor", "#85be53");
                            // Key derivation matches sendMsg: the code is padded or cut to 8
                            // characters and doubled, unless pushLinkDesKey is set.
                            String libcode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
                            String glc = libcode + "00000000";
                            if (glc.length() > 8) {
                                glc = glc.substring(0, 8);
                            }
                            String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
                            glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
                            // 加密后的读者号只用于跳转链接，原读者号供后续openId继续使用
                            String encryptedRdid = rdid;
                            try {
                                encryptedRdid = new Des().encrypt(rdid, glc);
                                encryptedRdid = Des.byteArrayToHexString(encryptedRdid.getBytes());
                                libcode = new Des().encrypt(libcode, StringUtils.defaultIfBlank(linkKey, "376B4A409E5789CE"));
                                libcode = Des.byteArrayToHexString(libcode.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The link base comes from ALIPAY_OPAC_BASEURL and always returns to
                            // the current loan list.
                            dataMap.put("url", systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+
                                    "/m/reader/doLogin?rdid=" + encryptedRdid+ "&libcode=" + libcode + "&returnUrl=/m/loan/currentLoanList");
                            dataMap.put("actionName", "查看详情");

                            Map<String, String> firstMap = new HashMap<String, String>();
                            firstMap.put("value", "您好，您在我馆借阅的图书即将到期，请准时归还或办理续借\n");
                            firstMap.put("color", "#173177");
                            dataMap.put("first", firstMap);

                            Map<String, String> keyword1Map = new HashMap<String, String>();
                            keyword1Map.put("value", title.substring(0, title.length() - 1) + "\n");
                            keyword1Map.put("color", "#173177");
                            dataMap.put("keyword1", keyword1Map);

                            Map<String, String> keyword2Map = new HashMap<String, String>();
                            keyword2Map.put("value", returntime + "\n");
                            keyword2Map.put("color", "#173177");
                            dataMap.put("keyword2", keyword2Map);

                            Map<String, String> remarkMap = new HashMap<String, String>();
                            remarkMap.put("value", libname);
                            remarkMap.put("color", "#173177");
                            dataMap.put("remark", remarkMap);

                            contentMap.put("context", dataMap);
                            map.put("template", contentMap);

                            // The biz content is {toUserId, template: {templateId, context}}. Each
                            // field is a value/color pair, with a newline after first, keyword1
                            // and keyword2.
                            ObjectMapper mapper = new ObjectMapper();
                            StringWriter sw = new StringWriter();
                            JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
                            mapper.writeValue(gen, map);
                            gen.close();
                            String content = sw.toString();
                            AlipayClient alipayClient = this.alipayAPIClientFactory.getAlipayClient();
                            AlipayMobilePublicMessageSingleSendRequest request = new AlipayMobilePublicMessageSingleSendRequest();
                            request.setBizContent(content);
                            AlipayMobilePublicMessageSingleSendResponse resposne =  alipayClient.execute(request);
                            if(resposne != null) {
                                // When a response exists, its sub-message replaces the title list
                                // as the logged remark.
                                message.setRemark(resposne.getSubMsg());
                            }
                            if(resposne == null || !resposne.isSuccess()) {
                                message.setType("10");
                            }
                            weixinReaderService.insertWxMsgLog(message);
                        }
                    }
                } catch (Exception e) {
                    log.error("PushReservationMsgWeiXin->" + e.getMessage());
                }
            } 
        } catch (Exception e) {
            log.error("PushReservationMsgWeiXinJob->" + e.getMessage());
        }
    }

    /**
     * Maps seven specific GLOBAL_LIBRARY_CODE values to six-digit codes and returns null for every
     * other value, null included. A non-null result selects the per-account template route in
     * doJob. In the senders it selects the three-keyword template, yyyyMMdd dates, the alternative
     * detail link and an empty remark.
     */
    private String libcodeMatcher(String glc) {
        if("P2GD0755019".equals(glc)) {
            return "044005";
        } else if ("P3GD0755006".equals(glc)) {
            return "044007";
        } else if ("P3GD0755009".equals(glc)) {
            return "044132";
        } else if ("P3GD0755001".equals(glc)) {
            return "044006";
        } else if ("P3GD0755004".equals(glc)) {
            return "044008";
        } else if ("P3GD0755005".equals(glc)) {
            return "044009";
        } else if ("P3GD0755007".equals(glc)) {
            return "044010";
        }
        // 其它所有图书馆
        return null;
    }
}

/*
 * Sends WeChat template reminders to readers whose borrowed books are more than a configured
 * number of days past their return date. doJob checks the guards first, and each one ends the run
 * by throwing SendMsgException. It then reads overdue notices 50 at a time and groups each page by
 * reader. For every usable WeChat account, it builds one log record per reader, skips readers the
 * log already shows within the configured period, and sends all remaining readers in one batch
 * request. dealwithWechatResp matches the per-reader results back to those records by rdid and
 * inserts each record, so the mtc_wxmsg_logcir table both stores outcomes and drives the skip
 * check on later runs.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.CirFinMapper;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 图书逾期（失信）提醒的微信推送任务
 */
@Component
public class PushBookOverdueReminderJob {
    private static final Logger log = LoggerFactory.getLogger(PushBookOverdueReminderJob.class);

    /**
     * Supplies lastStartup(), which doJob uses to refuse to run unless this instance passes that
     * check.
     */
    @Autowired
    private GlobalConfig globalConfig;

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

    @Autowired
    public PublicNoticeDAO publicNoticeDao;

    @Autowired
    public MtcWxmsgLogcirService mtcWxmsgLogcirService;

    @Autowired
    public CirFinMapper cirFinMapper;

    @Autowired
    public WeixinReaderService weixinReaderService;

    // 每天8-20点，每小时的第30分钟执行一次
    @Scheduled(cron = "0 30/30 8-20 * * ?")
    public void doJob() {

        // 判断是多个多个OPAC同时进行
        if (!globalConfig.lastStartup()) {
            // Throwing here ends the run before any query or send; every guard below exits the
            // same way.
            throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
        }

        // 总开关 pushBookOverdueReminder，有这个表示推送
        String pushBookOverdueReminder = systemOptionService.getOptionValue("pushBookOverdueReminder");
        // Only the exact string "1" enables pushing; null or any other value stops the job.
        if (!"1".equals(pushBookOverdueReminder)) {
            throw new SendMsgException(400, "pushBookOverdueReminder 未开启推送功能", pushBookOverdueReminder);
        }

        // 进行中的公众号
        List<WxAccount> wxList = weixinAutoReplyRuleService.queryWxConfigList();
        // A null or empty account list stops the job, since there would be nobody to send through.
        if (wxList == null || wxList.size() == 0) {
            throw new SendMsgException(400, "No wechat account config found", null);
        }

        // 再List中找出那些图书已经逾期，并且是没发过微信信息的人

        int pushBookOverdueDays = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverdueDays"));//获得公共图书提醒的默认天数
        // The option is parsed with Integer.parseInt, so a missing or non-numeric value throws
        // before this check. With 3 days, the filter "> 3" compares whole days: a return date 4
        // days back is selected, 3 days back is not.
        if(pushBookOverdueDays<=0){
            throw new SendMsgException(400, "超期催还的天数不能小于0（0表示图书单天到期，还没有逾期）", null);
        }

        // page is post-incremented while building each Paginator. For a result of 3 pages, pages
        // 1, 2 and 3 are read, and page then holds 4, which ends the loop test against getPages().
        int page = 1;
        Paginator paginator = null;
        do {
            // Each page holds at most 50 notices, so each account sends one request per page of
            // readers.
            paginator = new Paginator(page++, 50);
            //获得公共图书的预提醒信息
            List<PublicNotice> overdueReminderList = publicNoticeDao.getBookBeforedueList(true, paginator,
                                                        true, " (trunc(sysdate) - trunc(returndate)) > " + pushBookOverdueDays);//true表示提醒：已经逾期的

            // An empty page ends the whole job by throwing, and this includes a first page with no
            // overdue loans.
            if (overdueReminderList.size() == 0) {
                throw new SendMsgException(400, "没有图书逾期数据", null);
            }
            //将公共图书的预提醒信息，根据读者分组
            Map<String, List<PublicNotice>> overdueReminderMapByRdid = overdueReminderList.stream()
                    .collect(Collectors.groupingBy(x -> x.getRdid()));

            // 逐个公众号进行提醒
            for (WxAccount account : wxList) {
                // trimToEmpty turns a null token or template id into "", so the blank check below
                // covers null too.
                String token = StringUtils.trimToEmpty(account.getToken());
                String templdateId = StringUtils.trimToEmpty(account.getBookOverdueReminderTemplate());
                // An account missing either value is skipped with a warning, and the other
                // accounts are still processed.
                if (StringUtils.isBlank(token) || StringUtils.isBlank(templdateId)) {
                    log.warn("token：{}，templdateId：{}", token, templdateId);
                    log.warn("{}没有相关的推送配置,跳过当前公众号的推送", account.getLibname());
                    continue;
                }

                // reqMap, dataList and msgInfoMap are rebuilt for each account on each page, so
                // one batch never mixes accounts.
                JSONObject reqMap = new JSONObject();
                List<Map<String, Object>> dataList = new ArrayList<>();

                // Keyed by rdid so that dealwithWechatResp can find the record for each reader
                // named in the response.
                HashMap<String, MtcWxmsgLogcir> msgInfoMap = new HashMap<>();

                //遍历 逐个读者有过期图书的信息，生成MtcWxmsgLogcir的微信推送消息
                for (Map.Entry<String, List<PublicNotice>> entry : overdueReminderMapByRdid.entrySet()) {
                    String rdid = entry.getKey();
                    List<PublicNotice> publicNotices = entry.getValue();
                    // The record is built before the skip check because the period lookup takes
                    // this record as its query input.
                    MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices, account);
                    // A false result means a matching log entry already exists within the period,
                    // so this reader gets no message through this account.
                    if (!filterBookOverdueReminder(wxmsgLogcir)) {
                        continue;
                    }

                    Map<String, Object> dataListItem = splicePersonalWeChatMsg(account, publicNotices, wxmsgLogcir);
                    // Grouping gives each rdid once per page, so entries are not overwritten
                    // within one batch.
                    msgInfoMap.put(rdid, wxmsgLogcir);
                    if (dataListItem != null) {
                        dataList.add(dataListItem);
                    }
                }
                // The request body has only "datalist" and "template_id", and it is sent even when
                // every reader was skipped.
                reqMap.put("datalist", dataList);
                reqMap.put("template_id", templdateId);

                log.info("weixinReaderService request : " + reqMap.toJSONString());
                // One call carries every remaining reader for this account and page, using the
                // account's app id, password and token.
                String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(),
                        account.getToken(), reqMap.toJSONString());
                log.info("sendWechatMessage result : " + result);

                // Results are recorded before the next account is processed.
                dealwithWechatResp(msgInfoMap, result);
            }
        } while (paginator.getPages() >= page);
    }

    /**
     * Accepts two response shapes. One is an object with code 200 and status true whose "data"
     * array holds per-reader items; the other is a bare array. Each item is marked as success or
     * failure on its log record and then inserted.
     */
    public void dealwithWechatResp(HashMap<String, MtcWxmsgLogcir> msgInfoMap, String result) {
        JSONArray resultDataList = new JSONArray();

        // 返回值可能是带code/status的对象，也可能直接是数组
        try {
            // Parsing array text as a JSONObject throws in fastjson, which sends a bare-array
            // response to the catch branch. A well-formed object without code 200 and status true
            // leaves the list empty, so no records are inserted.
            JSONObject resultJson = JSONObject.parseObject(result);
            if (resultJson != null && Integer.valueOf(200).equals(resultJson.getInteger("code")) && Boolean.TRUE.equals(resultJson.getBoolean("status"))) {
                resultDataList = resultJson.getJSONArray("data");
            } else {
                log.error("response：" + result);
            }
        }  catch (Exception parseError) {
            // If this parse also fails, the exception leaves dealwithWechatResp and ends doJob.
            resultDataList = JSONArray.parseArray(result);
        }

        for (int i = 0; i < resultDataList.size(); i++) {
            JSONObject item = resultDataList.getJSONObject(i);

            // 发送状态
            Integer returnStatus = item.getInteger("status");
            // errcode is -1 when "wxStatus" is missing or holds a string; otherwise it comes from
            // the nested object's "errcode".
            Integer errcode = !item.containsKey("wxStatus") ? -1
                    : (item.get("wxStatus") instanceof String) ? -1
                    : item.getJSONObject("wxStatus").getInteger("errcode");
            // 读者证
            String rdid = item.containsKey("rdid") ? item.getString("rdid") : item.getString("rdir");
            MtcWxmsgLogcir message = msgInfoMap.get(rdid);

            // Either signal counts as success. For example, status 0 with wxStatus {"errcode":0}
            // is still a success.
            if ((null != returnStatus && 1 == returnStatus)
                    || (0 == errcode)) {
                log.info("Wechat had been sent to reader:" + rdid);
                //发送成功，状态设为PUSH_BOOK_OVERDUE_REMINDER_MSG
                message.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_MSG.getVal().toString());
                log.info("读者：{}的图书逾期失信消息推送成功，状态置为：{}", rdid, MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_MSG.getVal().toString());
            } else {
                log.error("Wechat could not be sent to reader[" + rdid + "] ");
                //发送失败，状态设为PUSH_BOOK_OVERDUE_REMINDER_DEFEAT
                log.error("response：" + item.toJSONString());
                // On failure, the type switches to the defeat value and the raw item is prefixed
                // to the remark, giving "item<-《titles》".
                message.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DEFEAT.getVal().toString());
                message.setRemark(item + "<-" + message.getRemark());
                log.info("读者：{}的图书逾期失信消息推送失败，状态置为：{}", rdid, MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DEFEAT.getVal().toString());
            }

            //将成功与否的信息，放到mtc_wxmsg_logcir表中
            mtcWxmsgLogcirService.insertSelective(message);
        }
    }

    /**
     * 为每个读者拼的微信信息
     */
    public Map<String, Object> splicePersonalWeChatMsg(WxAccount account, List<PublicNotice> publicNotices, MtcWxmsgLogcir wxmsgLogcir) {
        // Builds one datalist entry: the reader id, an empty url, and the template fields under
        // keyValArr.
        Map<String, Object> dataMap = new HashMap<>();

        String returntime = "";
        try {
            // Only the first notice's return date is shown. Any exception, such as a null loan or
            // date, leaves the field as "".
            returntime = DateFormatUtils.ISO_DATE_FORMAT.format(publicNotices.get(0).getLoan().getReturnDate());
        } catch (Exception e) {

        }

        Map<String, String> keyValArr = new HashMap<>();

        // The template keys are first, keyword1–3 and remark. keyword1 reuses the joined titles
        // already stored in the log record's remark.
        keyValArr.put("first", "您好，你在我馆借阅的图书已经超期,可能产生欠费，请及时到馆还书！");
        keyValArr.put("keyword1", wxmsgLogcir.getRemark());
        // Barcodes are joined with "、", and notices with a null holding or barcode are left out.
        // For example, barcodes A1 and B2 give "A1、B2".
        keyValArr.put("keyword2", String.format("%s", publicNotices.stream().map(PublicNotice::getHolding)
                .filter(Objects::nonNull)
                .map(Holding::getBarcode).filter(Objects::nonNull).collect(Collectors.joining("、"))));
        keyValArr.put("keyword3", returntime);
        keyValArr.put("remark", account.getLibname());

        dataMap.put("rdid", wxmsgLogcir.getRdid());
        dataMap.put("url", "");
        dataMap.put("keyValArr", keyValArr);

        return dataMap;
    }

    /**
     * 生成图书逾期的MtcWxmsgLogcir微信推送信息
     */
    public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice> publicNotice, WxAccount account) {
        // The record starts with the success type, and dealwithWechatResp switches it to the
        // defeat type if sending fails. Titles A and B give the remark "《A》、《B》"; if no title is
        // found, the remark is "《》".
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        // 公共图书失信（逾期）提醒
        message.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_MSG.getVal().toString());
        //拼接书名，如《测试》、《测试2》
        message.setRemark(String.format("《%s》", publicNotice.stream().map(PublicNotice::getHolding)
                .filter(Objects::nonNull)
                .map(Holding::getBiblios).filter(Objects::nonNull).map(Biblios::getTitle)
                .filter(Objects::nonNull).collect(Collectors.joining("》、《"))));
        // The record stores the sending account's app id, alongside the reader id and type.
        message.setAppid(account.getAppId());
        return message;
    }

    /**
     * 检查在配置的周期天数内是否已推送过
     */
    public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
        //默认需要过滤
        boolean flg = false;
        // periodeDay stays 0 when the option is missing or not numeric; the error is logged and
        // the lookup below still runs with 0.
        int periodeDay = 0;
        try {
            periodeDay = Integer.parseInt(
                    systemOptionService.getOptionValue("pushBookOverduePeriodeDay"));
        } catch (Exception e) {
            log.error("", e);
        }


        // Returns true, meaning send, only when the lookup finds no log entries for this record
        // within periodeDay days.
        if (0 == mtcWxmsgLogcirService.getMsgByMtcWxmsgLogcirByPeriodeDay(message, periodeDay).size()) {
            flg = true;
        }
        return flg;
    }

}

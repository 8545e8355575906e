/*
 * Once a day, for one configured library code, finds loans at least pushBookOverdueDays whole days
 * past their return date and groups them by reader id. Each reader gets an overdue notice through
 * ZhiJiangOaMsgUtil, sent with two message templates in turn. Before sending, a log record is
 * built for the reader, and the reader is skipped if filterBookOverdueReminder finds a matching
 * record within the configured period. After the send attempt, the record is saved through
 * mtcWxmsgLogcirService, marked as the failure type when either template failed.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.zhijiang.OaMsgDto;
import com.bravetor.opac.common.zhijiang.ZhiJiangOaMsgUtil;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.CirFinMapper;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushBookOverdueReminderByZhiJiangJob {

    private static final Logger log = LoggerFactory.getLogger(PushBookOverdueReminderByZhiJiangJob.class);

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
    @Autowired
    public ReaderService readerService;
    @Autowired
    public HttpClient httpClient;

    //每天早上9点推一次
    @Scheduled(cron = "0 0 9 * * ?")
    public void doJob() {
        // Any other library code ends the run quietly with only a log line, while the checks below
        // end it by throwing SendMsgException.
        if (!"EZJ0571158".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            log.info("not lakeside");
            return;
        }
        // When globalConfig.lastStartup() is false, the run stops by throwing before any data is
        // read; per the exception text, this targets several started instances.
        if (!globalConfig.lastStartup()) {
            throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
        }

        // A non-numeric option makes parseInt throw and ends the run. Zero or negative values are
        // rejected next, so the day count is at least 1.
        int pushBookOverdueDays = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverdueDays"));
        if (pushBookOverdueDays <= 0) {
            throw new SendMsgException(400, "超期催还的天数不能小于0（0表示图书单天到期，还没有逾期）", null);
        }
        // The query below keeps loans whose whole days since the return date are at least
        // pushBookOverdueDays; with 3, a book due on the 1st first qualifies on the 4th, since 4 -
        // 1 = 3.
        log.info("------湖滨图书超期提醒------");

        // 可提醒逾期书籍列表
        List<PublicNotice> overdueReminderList = publicNoticeDao.getBookBeforedueList(false,
                new Paginator(), true, " (trunc(sysdate) - trunc(returndate)) >= " + pushBookOverdueDays);
        // An empty result ends the run by throwing, not by returning normally.
        if (overdueReminderList.size() == 0) {
            throw new SendMsgException(400, "没有图书逾期数据", null);
        }
        // Grouping by reader id yields one message and one log record per reader, covering all of
        // that reader's overdue books.
        Map<String, List<PublicNotice>> overdueReminderMapByRdid = overdueReminderList.stream()
                .collect(Collectors.groupingBy(x -> x.getRdid()));

        String url = systemOptionService.getOptionValue("zj_msg_server_url");
        String agentId = systemOptionService.getOptionValue("zj_msg_server_agentId");
        String corpId = systemOptionService.getOptionValue("zj_msg_server_corpId");
        // One dto is shared by the whole loop. Title, url, agent id and corp id are set once here,
        // and every reader-specific field is overwritten on each iteration before sending.
        OaMsgDto dto = new OaMsgDto();
        String title = "图书超期提醒";
        dto.setTitle(title);
        dto.setUrl(url);
        dto.setAgentId(agentId);
        dto.setCorpId(corpId);
        // 遍历发送逾期推送消息
        for (Map.Entry<String, List<PublicNotice>> entry : overdueReminderMapByRdid.entrySet()) {
            String rdid = entry.getKey();
            List<PublicNotice> publicNotices = entry.getValue();
            MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);
            // Readers already reminded within the configured period are skipped, and nothing is
            // saved for them.
            if (!filterBookOverdueReminder(wxmsgLogcir)) {
                continue;
            }

            readerService.getReaderByRdid(rdid);
            // Titles are joined with no separator, so two books give 《A》《B》.
            StringBuffer buf = new StringBuffer("");
            publicNotices.stream().forEach(x ->
                    buf.append(String.format("《%s》", x.getHolding().getBiblios().getTitle())));
            String name = buf.toString();
            // Only the first notice's return date goes into the message, even when the reader has
            // several books.
            String returnTime = DateFormatUtils.ISO_DATE_FORMAT.format(publicNotices.get(0).getLoan().getReturnDate());

            // The reader id serves as both the code and the recipient user id.
            dto.setTemplateId("ZJTSG-TC1001");
            dto.setCode(rdid);
            dto.setName(name);
            dto.setTime(returnTime);
            dto.setUserId(rdid);
            dto.setTargetUrl(systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")
                    + "/special/toOpac?targetUrl=/opac/m/loan/currentLoanList");
            boolean sent = ZhiJiangOaMsgUtil.sendMsg(dto, httpClient);
            // Only the template id changes, so the second message carries the same content as the
            // first.
            dto.setTemplateId("ZJTSG-TC1005");
            // The second template is sent only if the first one succeeded, so sent is true only
            // when both sends succeeded.
            sent = sent && ZhiJiangOaMsgUtil.sendMsg(dto, httpClient);

            // 保存消息信息到数据库
            if (sent) {
                // The outcome prefix goes in front of the title list, giving e.g. 接口调用成功<-《A》.
                wxmsgLogcir.setRemark("接口调用成功<-" + wxmsgLogcir.getRemark());
            } else {
                // A failed send switches the record from the normal message type to the failure
                // type before it is saved.
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_OA_ZJ_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用失败:<-" + wxmsgLogcir.getRemark());
            }
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }
    }

    /**
     * Builds the unsaved log record for one reader, with the message type, appid oa and a remark
     * of titles joined as 《A》、《B》. Notices missing a holding, bibliographic record or title are
     * left out of the remark.
     */
    public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice> publicNotice) {
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        message.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_ZJ_MSG.getVal().toString());
        // 备注：逾期书名列表
        message.setRemark(String.format("《%s》", publicNotice.stream().map(PublicNotice::getHolding)
                .filter(Objects::nonNull)
                .map(Holding::getBiblios).filter(Objects::nonNull)
                .map(Biblios::getTitle).filter(Objects::nonNull)
                .collect(Collectors.joining("》、《"))));
        message.setAppid("oa");
        return message;
    }

    /**
     * Returns true when the service finds no log rows matching this record within
     * pushBookOverduePeriodeDay days. If that option cannot be parsed, the error is logged and a
     * period of 0 is passed instead.
     */
    public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
        boolean flg = false;
        int periodeDay = 0;
        try {
            periodeDay = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverduePeriodeDay"));
        } catch (Exception e) {
            log.error("", e);
        }
        if (0 == mtcWxmsgLogcirService.getMsgByMtcWxmsgLogcirByPeriodeDay(message, periodeDay).size()) {
            flg = true;
        }
        return flg;
    }
}

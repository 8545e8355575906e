/*
 * For one configured library code with pushBookOverdueReminder set to 1, finds loans more than
 * pushBookOverdueDays days past their return date and groups them by reader id. For each reader,
 * getBookOverdueReminderMtcWxmsgLogcir builds a log record, and filterBookOverdueReminder decides
 * whether the reader was already reminded within the configured period. splicePersonalDingDingMsg
 * then builds a bilingual request, which goes out through HttpApiClientyungu_service. The log
 * record is saved after every attempt, with its type switched to the failure type on any error, so
 * one reader's failure does not stop the others.
 */
package com.bravetor.opac.quartz;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.HttpApiClientyungu_service;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.YunguApiReq;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.CirFinMapper;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.math.BigDecimal;
import java.util.ArrayList;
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

@Component
public class PushBookOverdueReminderDingDingJob {

    private static final Logger log = LoggerFactory.getLogger(PushBookOverdueReminderDingDingJob.class);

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
    public ReaderService readerService;
    @Autowired
    public WeixinReaderService weixinReaderService;

    /**
     * Minutes 30/30 means start at 30 in steps of 30, which within an hour gives only minute 30,
     * so the job runs once an hour from 8:30 through 20:30.
     */
    @Scheduled(cron = "0 30/30 8-20 * * ?")
    public void doJob() {
        // Every precondition failure in this method ends the run by throwing SendMsgException
        // rather than returning.
        if (!globalConfig.lastStartup()) {
            throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
        }

        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!StringUtils.equals("MZJ0571117", globalLibraryCode)) {
            throw new SendMsgException(400, "非山景学校,不进行催还消息钉钉推送", null);
        }
        String pushBookOverdueReminder = systemOptionService.getOptionValue("pushBookOverdueReminder");
        // Only the exact string 1 enables pushing. A missing or any other value stops the run and
        // is passed into the exception.
        if (!"1".equals(pushBookOverdueReminder)) {
            throw new SendMsgException(400, "pushBookOverdueReminder 未开启推送功能", pushBookOverdueReminder);
        }

        // A non-numeric option makes parseInt throw and ends the run. After the next check the day
        // count is at least 1.
        int pushBookOverdueDays = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverdueDays"));
        if (pushBookOverdueDays <= 0) {
            throw new SendMsgException(400, "超期催还的天数不能小于0（0表示图书单天到期，还没有逾期）", null);
        }

        // The query below uses a strict comparison: with pushBookOverdueDays 30, a loan qualifies
        // only once 31 whole days have passed since its truncated return date.
        log.info("图书超期天数{}", pushBookOverdueDays);

        // 可提醒逾期书籍列表
        List<PublicNotice> overdueReminderList = publicNoticeDao.getBookBeforedueList(false,
                new Paginator(), true, " (trunc(sysdate) - trunc(returndate)) > " + pushBookOverdueDays);
        // The full overdue list is serialized and logged before the empty check, so a run with no
        // data still logs the empty array.
        String reminderList = JSON.toJSONString(overdueReminderList);
        log.info("<逾期的书籍>{}",reminderList);
        if (overdueReminderList.size() == 0) {
            throw new SendMsgException(400, "没有图书逾期数据", null);
        }
        Map<String, List<PublicNotice>> overdueReminderMapByRdid = overdueReminderList.stream()
                .collect(Collectors.groupingBy(x -> x.getRdid()));

        List<YunguApiReq> reqMsgList = new ArrayList<>();
        // The shared client singleton is initialised once per run, before the loop, with default
        // builder parameters.
        HttpApiClientyungu_service.getInstance().init(new HttpClientBuilderParams());
        // 遍历发送逾期推送消息
        for (Map.Entry<String, List<PublicNotice>> entry : overdueReminderMapByRdid.entrySet()) {
            // The list is reused and cleared for each reader, so each call sends a JSON array
            // holding exactly one request.
            reqMsgList.clear();
            String rdid = entry.getKey();
            List<PublicNotice> publicNotices = entry.getValue();
            MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);
            // Readers already reminded within the period are skipped without any call or saved
            // record.
            if (!filterBookOverdueReminder(wxmsgLogcir)) {
                continue;
            }
            // 拼接消息
            YunguApiReq reqMsg = splicePersonalDingDingMsg(publicNotices, wxmsgLogcir);
            reqMsgList.add(reqMsg);
            try {
                log.info("tuChuangDingpushSyncMode parm:{}", JSONArray.toJSONString(reqMsgList));
                ApiResponse apiResponse = HttpApiClientyungu_service.getInstance().tuChuangDingpushSyncMode(JSONArray.toJSONString(reqMsgList));
                // The body is decoded with the SDK's encoding constant before it is logged and
                // parsed.
                String body = new String(apiResponse.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                log.info("tuChuangDingpushSyncMode code:{}  resp:{} ", apiResponse.getCode(), body);
                // Success needs both HTTP 200 and a JSON body whose code field is 1001. Anything
                // else saves the record as the failure type with the cause prefixed, e.g.
                // 接口调用失败，状态码：500<-《A》.
                if (apiResponse.getCode() == 200) {
                    // 返回码不是1001时记为推送失败
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    if (jsonObject.getInteger("code") != 1001) {
                        wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
                        wxmsgLogcir.setRemark(body + "<-" + wxmsgLogcir.getRemark());
                    }
                } else {
                    wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
                    wxmsgLogcir.setRemark("接口调用失败，状态码：" + apiResponse.getCode() + "<-" + wxmsgLogcir.getRemark());
                }
            } catch (Exception e) {
                // Any exception, including a body that cannot be parsed as JSON, is recorded as a
                // failure instead of ending the loop, so the remaining readers are still
                // processed.
                log.error("接口调用异常", e);
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用异常<-" + wxmsgLogcir.getRemark());
            }
            // The record is saved for every reader that passed the filter, whether the push
            // succeeded or failed.
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }
    }

    //学生消息推送
    public YunguApiReq splicePersonalDingDingMsg(List<PublicNotice> publicNotices, MtcWxmsgLogcir wxmsgLogcir) {
        // Builds one request for a reader. The student number comes from the log record's reader
        // id and the recipient type from the reader type. The message has English text, then
        // Chinese text, then one block per book.
        YunguApiReq yunguApiReq = new YunguApiReq();
        yunguApiReq.setStudentNo(wxmsgLogcir.getRdid());
        // The reader is looked up by id, and its type and name feed the request below.
        Reader reader = readerService.getReaderByRdid(wxmsgLogcir.getRdid());
        // The student test is checked first, so a reader type such as parent_student contains
        // student and gets 1, not 3.
        yunguApiReq.setType(2);
        // 学生类读者为1，家长为3，其余为2
        if (StringUtils.containsIgnoreCase(reader.getRdType(), "student") ||
                StringUtils.containsIgnoreCase(reader.getRdType(), "VIP") ||
                StringUtils.equalsIgnoreCase(reader.getRdType(), "yg_summer") ||
                StringUtils.equalsIgnoreCase(reader.getRdType(), "yu_test")) {
            yunguApiReq.setType(1);
        } else if (StringUtils.containsIgnoreCase(reader.getRdType(), "parent")) {
            yunguApiReq.setType(3);
        }
        
        // 欠费合计
        BigDecimal overdueFee = cirFinMapper.getCirFinByRdidAndBarcodes(wxmsgLogcir.getRdid(),
                publicNotices.stream().map(PublicNotice::getHolding).
                filter(Objects::nonNull).map(Holding::getBarcode).
                filter(Objects::nonNull).collect(Collectors.toSet())).stream()
                .map(x -> x.getFee()).filter(x -> x != null).reduce(BigDecimal.ZERO, BigDecimal::add);
        StringBuffer buf = new StringBuffer();
        buf.append(String.format("Dear reader %s /parent, \n\n", reader.getRdName()));
        // The count is publicNotices.size(), so three notices give "the following 3 book（s）" here
        // and 以下 3 册 in the Chinese paragraph.
        buf.append(String.format("According to our record, the following %s book（s）that you/your child borrowed from the Learning Center has/have been overdue for more than one month and no return record is/are found. In this case, the said item(s) will be treated as lost and the borrower is responsible for the replacement fee. Please click the link below to enter the appropriate compensation process. \n\n", publicNotices.size()));
        buf.append("If you have any questions, please send an email to library@hillview.example or contact your kid's library teacher.\n\n");
        buf.append("Thank you for your cooperation.\n\n");
        buf.append(String.format("亲爱的读者或家长，\n\n"));
        buf.append(String.format("根据学习中心借阅系统记录，您/您的孩子早前在本馆借阅的以下 %s 册图书已经愈期超过1个月仍未归还，系统默认该书已经丢失，借书人需要按规则赔偿。请点击以下链接进入赔款流程。[点击访问](https://forms.example/s/book-compensation?ddtab=true#)" +
                "如有任何疑问，请发送邮件至library@hillview.example或与孩子的图书馆老师联系。多谢合作！\n\n", publicNotices.size()));
        //详细信息
        publicNotices.stream().forEach(x -> {
            //条码
            buf.append(String.format("条码号：%s\n\n",
                    StringUtils.trimToEmpty(x.getHolding().getBarcode())));

            // 题名
            buf.append(String.format("题名：%s\n\n",
                    StringUtils.trimToEmpty(x.getHolding().getBiblios().getTitle())));

            // isbn
            buf.append(String.format("ISBN：%s\n\n",
                    StringUtils.trimToEmpty(x.getHolding().getBiblios().getIsbn())));

            // 借书时间
            buf.append(String.format("借书时间：%s\n\n",
                    DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getLoanDate())));

            //到期日期
            buf.append(String.format("到期日期：%s\n\n",
                    DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getReturnDate())));
        });

        // Before this, each book appended barcode, title, ISBN, loan date and due date lines. Null
        // text fields become empty strings through trimToEmpty, and dates use the yyyy-MM-dd
        // pattern.
        yunguApiReq.setMsg(buf.toString());

        return yunguApiReq;
    }

    /**
     * Builds the unsaved log record for one reader, with type
     * PUSH_BOOK_OVERDUE_REMINDER_DINGDING_MSG, appid dingding and a remark of titles joined as
     * 《A》、《B》. Notices missing a holding, bibliographic record or title are left out of the
     * remark.
     */
    public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice> publicNotice) {
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        message.setType(MsgTypeEnum.PUSH_BOOK_OVERDUE_REMINDER_DINGDING_MSG.getVal().toString());
        // 备注：逾期书名列表
        message.setRemark(String.format("《%s》", publicNotice.stream().map(PublicNotice::getHolding)
                .filter(Objects::nonNull)
                .map(Holding::getBiblios).filter(Objects::nonNull)
                .map(Biblios::getTitle).filter(Objects::nonNull)
                .collect(Collectors.joining("》、《"))));
        message.setAppid("dingding");
        return message;
    }

    /**
     * Returns true only when the service finds no log rows matching this record within
     * pushBookOverduePeriodeDay days. An unparseable option is logged and 0 is used. Both the
     * probe record and the matches are logged as JSON.
     */
    public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
        boolean flg = false;
        int periodeDay = 0;
        try {
            periodeDay = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverduePeriodeDay"));
        } catch (Exception e) {
            log.error("", e);
        }
        log.info("屏蔽参数{}", JSONObject.toJSONString(message));
        List<MtcWxmsgLogcir> byPeriodeDay = mtcWxmsgLogcirService.getMsgByMtcWxmsgLogcirByPeriodeDay(message, periodeDay);
        log.info("<<过滤信息>>{}", JSONArray.toJSONString(byPeriodeDay));
        if (byPeriodeDay.isEmpty())
            flg = true;
        return flg;
    }
}

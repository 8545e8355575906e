/*
 * Scheduled job that finds loans due in a configured number of days and groups them by reader. For
 * each reader it sends one DingDing message to the tutor number held in that reader's record. Per
 * reader, it builds a log record and skips the reader when a matching record already exists for
 * today. Otherwise it formats a bilingual message, posts it through the shared Yungu API client,
 * and stores the record, marking it as failed when the call fails. The client is initialized once
 * before the loop, and one request list is reused and emptied for every reader.
 */
package com.bravetor.opac.quartz;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.HttpApiClientyungu_service;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.YunguApiReq;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 图书归还提醒 发送导师的
 */
@Component
public class PushBookBeforeTutorDueMsgDingDingJob {
    private static final Logger log = LoggerFactory.getLogger(PushBookBeforeTutorDueMsgDingDingJob.class);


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
    private GlobalConfig globalConfig;
    @Autowired
    public CacheManager cacheManager;
    /**
     * Supplies each reader's rdPostCode, used as the tutor number, and the reader's name. A sent
     * message fetches the same reader twice, once in doJob and once in splicePersonalDingDingMsg.
     */
    @Autowired
    public ReaderService readerService;

    /**
     * Serves both the today's-record lookup for the duplicate check and the insert of one record
     * per attempted send.
     */
    @Autowired
    public MtcWxmsgLogcirService mtcWxmsgLogcirService;

    /**
     * 钉钉消息推送：向导师推送导生借阅图书即将到期的提醒
     *
     * 每天 8 点到 20 点之间，每小时的第 30 分钟执行，查询距到期还有配置天数的图书
     */
    @Scheduled(cron = "0 30/30 8-20 * * ?")
    public void doJob() {

        // A false result ends the run before any query or send. Each check below likewise throws
        // SendMsgException with code 400 instead of returning, so nothing is sent when an option
        // is missing or off.
        if (!globalConfig.lastStartup()) {
            throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
        }

        String pushBookBeforeDuejob = systemOptionService.getOptionValue("pushBookBeforeDuejob");
        // Only the exact string "1" enables sending; blank, null or any other value stops the run.
        if (!StringUtils.equals("1", pushBookBeforeDuejob)) {
            throw new SendMsgException(400, "没有启动图书催还推送，pushBookBeforeDuejob：" + pushBookBeforeDuejob, null);
        }

        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!StringUtils.equals("MZJ0571117", globalLibraryCode)) {
            throw new SendMsgException(400, "非示例书院,不进行催还消息钉钉推送", null);
        }

        // The value is a comma-separated list of day offsets. For example "3, 1,3" is trimmed,
        // parsed and deduplicated to [3, 1], giving the condition (trunc(returndate) -
        // trunc(sysdate)) in ('3','1'). An empty or non-numeric entry, as in "3,,1", makes
        // Integer.parseInt throw and aborts the run.
        String pushBookBeforeDays = systemOptionService.getOptionValue("pushBookBeforeDays");
        if (StringUtils.isBlank(pushBookBeforeDays)) {
            throw new SendMsgException(400, "没有配置图书到期提前通知的天数", null);
        }

        // 将提前N天【提醒】的，N提取出来，然后装进List，再进行去重，最后把去重后的数据重新拼接成我们要的SQL条件
        List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(","))
                .map(s -> Integer.parseInt(s.trim())).distinct().collect(Collectors.toList());

        // 根据N找到相应的图书
        List<PublicNotice> beforedueList = publicNoticeDao.getBookBeforedueList(false, new Paginator(), true,
                String.format(" (trunc(returndate) - trunc(sysdate)) in ('%s') ", StringUtils.join(beforeDays, "','")));


        // With no loans at any configured offset the run ends here by throwing.
        if (CollectionUtils.isEmpty(beforedueList)) {
            throw new SendMsgException(400, "没有即将到期的图书数据", null);
        }

        //到期图书按读者id 分组
        Map<String, List<PublicNotice>> beforedueMapByRdid = beforedueList.stream().collect(
                Collectors.groupingBy(PublicNotice::getRdid));

        // api接口调用请求参数
        List<YunguApiReq> reqMsgList = new ArrayList<>();

        // The singleton client is initialized with default builder params once per run, before any
        // tuChuangDingpushSyncMode call in the loop.
        HttpApiClientyungu_service.getInstance().init(new HttpClientBuilderParams());
        for (Map.Entry<String, List<PublicNotice>> entry : beforedueMapByRdid.entrySet()) {
            // The list is shared across readers and emptied here, so each API call sends a JSON
            // array holding only this reader's request.
            reqMsgList.clear();

            String rdid = entry.getKey();

            List<PublicNotice> publicNotices = entry.getValue();

            //读者的 rdPostCode 中存放导师编号
            String tutor = readerService.getReaderByRdid(rdid).getRdPostCode();
            // A reader without a tutor number gets no message and no log record.
            if (StringUtils.isBlank(tutor)) {
                log.warn("读者 {} 未配置导师编号，跳过", rdid);
                continue;
            }

            // 生成推送记录，推送失败时类型改为 MsgTypeEnum.PUSH_BOOK_BEFORE_TUTOR_MSG_DEFEAT
            MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(tutor, publicNotices);

            //今天已给该导师发送过相同的提醒则跳过
            if (!filterBookOverdueReminder(wxmsgLogcir)) {
                // A skipped reader gets no new record. Once a matching record is stored today, the
                // later runs of the same day do not resend to that tutor.
                continue;
            }

            //拼装钉钉消息
            YunguApiReq YunguApiReq = splicePersonalDingDingMsg(publicNotices, wxmsgLogcir, rdid);

            reqMsgList.add(YunguApiReq);
            try {
                log.info("tuChuangDingpushSyncMode parm:{}", JSONArray.toJSONString(reqMsgList));
                ApiResponse apiResponse = HttpApiClientyungu_service.getInstance().tuChuangDingpushSyncMode(JSONArray.toJSONString(reqMsgList));
                String body = new String(apiResponse.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                log.info("tuChuangDingpushSyncMode code:{}  resp:{} ", apiResponse.getCode(), body);


                // Success needs both HTTP 200 and a body whose code field is 1001. Any other code
                // marks the record as failed and prefixes the response body to the remark, as in
                // "{...}<-《A》".
                if (apiResponse.getCode() == 200) {
                    JSONObject jsonObject = JSONObject.parseObject(body);

                    // If the body has no code field, getInteger yields null and the unboxing in
                    // this comparison throws, so the catch block records it as a call exception.
                    if (jsonObject.getInteger("code") != 1001) {
                        wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFORE_TUTOR_MSG_DEFEAT.getVal().toString());
                        wxmsgLogcir.setRemark(body + "<-" + wxmsgLogcir.getRemark());
                    }

                } else {
                    // A non-200 status is recorded as a failure with the status prepended, e.g.
                    // "接口调用失败，状态码：500<-《A》".
                    wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFORE_TUTOR_MSG_DEFEAT.getVal().toString());
                    wxmsgLogcir.setRemark("接口调用失败，状态码：" + apiResponse.getCode() + "<-" + wxmsgLogcir.getRemark());
                }
            } catch (Exception e) {
                // Any exception, including a body that is not JSON, is logged and recorded as a
                // failure, and the loop goes on to the remaining readers.
                log.error("接口调用异常", e);
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFORE_TUTOR_MSG_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用异常" + "<-" + wxmsgLogcir.getRemark());
            }

            // 记录推送钉钉信息
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }
    }


    /**
     * The record is keyed by the number passed in, and doJob passes the tutor number here, not the
     * reader id. It starts with the normal push type and app id "dingding", and its remark lists
     * titles: titles A and B give "《A》、《B》". Notices whose holding, biblios or title is null are
     * left out, so an empty result gives "《》".
     */
    public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice> publicNotice) {
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        message.setType(MsgTypeEnum.PUSH_BOOK_BEFORE_TUTOR_MSG.getVal().toString());
        message.setRemark(String.format("《%s》", publicNotice.stream().map(PublicNotice::getHolding).filter(Objects::nonNull)
                .map(Holding::getBiblios).filter(Objects::nonNull).map(Biblios::getTitle).filter(Objects::nonNull)
                .collect(Collectors.joining("》、《"))));
        message.setAppid("dingding");
        return message;
    }

    /**
     * Returns true only when the service finds no record for today matching the given one. Which
     * fields of the record the lookup compares is decided by the service.
     */
    public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
        boolean flg = false;
        if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
            flg = true;
        }
        return flg;
    }

    /**
     * studentNo comes from the trimmed rdid of the log record, which doJob fills with the tutor
     * number. The rdid parameter is used only to fetch the reader's name for the text. The message
     * gives the book count, then for each book its barcode, title, ISBN, loan date and due date in
     * Chinese and then English, with dates as yyyy-MM-dd.
     */
    public YunguApiReq splicePersonalDingDingMsg(List<PublicNotice> publicNotices, MtcWxmsgLogcir wxmsgLogcir, String rdid) {
        YunguApiReq YunguApiReq = new YunguApiReq();
        YunguApiReq.setStudentNo(wxmsgLogcir.getRdid().trim());

        // 根据读者id查出读者信息
        Reader reader = readerService.getReaderByRdid(rdid);

        YunguApiReq.setType(2);
        StringBuffer buf = new StringBuffer();

        buf.append(String.format("亲爱的导师，\n\n"));
        // The count is publicNotices.size(), so three due loans read "以下 3 册" here and "following
        // 3 item(s)" below.
        buf.append(String.format("您的导生 %s 在本馆借阅的以下 %s 册图书即将到期，烦请您提醒学生尽快归还。\n\n",reader.getRdName(),publicNotices.size()));
        buf.append(String.format("逾期超过1个月的书会被视作丢失，需要按本馆规则赔偿。如果学生已交还所有书籍，请忽略此通知。如有疑问，请发送邮件至library@school.example.\n\n"));
        buf.append(String.format("感谢您的理解与支持！\n\n"));

        buf.append(String.format("Dear Mentor,\n\n"));
        buf.append(String.format("This is a friendly reminder to your mentee %s that the following %s item(s) is/are coming due. Please help remind the student to return book(s) as soon as possible.\n\n",reader.getRdName(),publicNotices.size()));
        buf.append(String.format("Any item overdue more than 1 month will be regarded as lost which needs to be compensated according to our rule.\n\n"));
        buf.append(String.format("Please ignore this message if your mentee has already returned the item(s). For enquiry, please contact any library staff through email to library@school.example.\n\n"));
        buf.append(String.format("Thank you for your understanding and support\n\n"));

        // 拼接图书信息
        publicNotices.stream().forEach(x -> {
            buf.append(String.format("条码号：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBarcode())));
            buf.append(String.format("题名：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getTitle())));
            buf.append(String.format("ISBN：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getIsbn())));
            buf.append(String.format("借书时间：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getLoanDate())));
            buf.append(String.format("到期日期：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getReturnDate())));

            buf.append(String.format("Barcode：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBarcode())));
            buf.append(String.format("Book title：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getTitle())));
            buf.append(String.format("ISBN：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getIsbn())));
            buf.append(String.format("Borrowing time：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getLoanDate())));
            buf.append(String.format("Due return time：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getReturnDate())));
        });

        YunguApiReq.setMsg(buf.toString());
        return YunguApiReq;
    }

    /**
     * Returns midnight on June 30 of the current year in the JVM default time zone. It builds this
     * by formatting the current year, appending "-6-30" and parsing the result with yyyy-MM-dd.
     * Both the year string and the parsed date are printed to standard output, and a parse failure
     * surfaces as ParseException.
     */
    public java.util.Date yearlyJunMonth() throws ParseException {
        //获取当前年
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date();
        String format = sdf.format(date);
        System.out.println(format);
        // 设置成每年的6月30号
        format=format+"-6-30";
        Date junMonth = sdf2.parse(format);
        System.out.println(junMonth);
        return junMonth;
    }

}

/*
 * Sends book-arrival reminders for recent reservations to a push API through
 * HttpApiClientyungu_service. Every failed precondition throws SendMsgException instead of
 * returning: a duplicate instance, the option not "1", another library code, or no reservations.
 * Reservations are filtered by reader library, then grouped by reader. Each reader gets one log
 * record listing the titles and is skipped if a matching record already exists today. Otherwise a
 * per-reservation text is built and sent as a one-element JSON array. The log record is marked as
 * failed on a non-200 status, a response code other than 1001, or an exception, and is inserted in
 * every case.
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
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.dto.YunguApiReq;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.operation.judge.SendSmsOperationJudge;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 发送图书到馆提醒消息到钉钉
 */
@Component
public class PushReservationMsgDingDingJob {
    private static final Logger log = LoggerFactory.getLogger(PushReservationMsgDingDingJob.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public ReservationService reservationService;

    @Autowired
    public LibcodeDAO libcodeDao;

    @Autowired
    public WeixinReaderService weixinReaderService;

    @Autowired
    private AlipayReaderService alipayReaderService;

    @Autowired
    private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

    @Autowired
    public AlipayAPIClientFactory alipayAPIClientFactory;

    @Autowired
    public HoldingDAO holdingDAO;

    @Autowired
    public LocalDAO localDAO;

    @Autowired
    public ReaderService readerService;

    @Autowired
    private GlobalConfig globalConfig;

    @Autowired
    private SendSmsOperationJudge sendSmsOperationJudge;

    @Autowired
    public MtcWxmsgLogcirService mtcWxmsgLogcirService;


    /**
     * Fires at minutes 0 and 30 of hours 8 through 22, so the last run each day is at 22:30.
     */
    @Scheduled(cron = "0 0/30 8-22 * * ?")
    public void doJob() {
        if (!globalConfig.lastStartup()) {
            // Throwing means every skipped run reaches the scheduler as an exception rather than
            // ending quietly.
            throw new SendMsgException(400, "PushReservationMsgDingDingJob 检测到有多个opac启动", null);
        }

        String pushBookBeforeDuejob = systemOptionService.getOptionValue("pushBookBeforeDuejob");
        if (!StringUtils.equals("1", pushBookBeforeDuejob)) {
            throw new SendMsgException(400, "没有启动图书预约到馆推送，pushReservationjob：" + pushBookBeforeDuejob, null);
        }

        // 仅对指定馆代码发送
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // Only the one library code in this literal passes; every other installation stops here.
        if (!StringUtils.equals("MZJ0571117", globalLibraryCode)) {
            throw new SendMsgException(400, "非示例书院,不进行催还消息钉钉推送", null);
        }

        List<Reservation> reservatonList = reservationService.getReservationListByMin(30, false);
        if (CollectionUtils.isEmpty(reservatonList)) {
            throw new SendMsgException(400,  "没有预约到馆的数据", null);
        }

        // 过滤只给特定校区发送
        reservatonList = filterReservationsByLibcodes(reservatonList, systemOptionService.getOptionValue("configPushReservationLibcodes"));

        // 将申请资料按读者进行分组
        Map<String, List<Reservation>> reservatonMapByRdid = reservatonList.stream()
                .collect(Collectors.groupingBy(Reservation::getRdid));

        // The list is reused and cleared for each reader, so each API call carries exactly one
        // request.
        List<YunguApiReq> reqMsgList = new ArrayList<>();
        // The client is initialised once per run, before the loop makes any call.
        HttpApiClientyungu_service.getInstance().init(new HttpClientBuilderParams());

        for (Map.Entry<String, List<Reservation>> entry : reservatonMapByRdid.entrySet()) {
            reqMsgList.clear();
            String rdid = entry.getKey();
            List<Reservation> reservations = entry.getValue();
            // The record starts with the message type; the failure branches below overwrite it, so
            // the stored type shows the outcome.
            MtcWxmsgLogcir wxmsgLogcir = getBookReservationMtcWxmsgLogcir(rdid, reservations);

            // Proceeds only when getTodaymsgByMtcWxmsgLogcir returns no record matching this one
            // for today.
            if(!this.filterBookReservationReminder(wxmsgLogcir)) {
                continue;
            }

            Reader reader = readerService.getReaderByRdid(rdid);
            if (reader == null) {
                log.info("读者【{}】不存在，跳过图书到馆提醒", rdid);
                continue;
            }

            YunguApiReq YunguApiReq = splicePersonalDingDingMsg(reservations, wxmsgLogcir, reader);

            reqMsgList.add(YunguApiReq);

            try {
                log.info( "tuChuangDingpushSyncMode parm:{}", JSONArray.toJSONString(reqMsgList));
                ApiResponse apiResponse = HttpApiClientyungu_service.getInstance().tuChuangDingpushSyncMode(JSONArray.toJSONString(reqMsgList));
                String body = new String(apiResponse.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                log.info("tuChuangDingpushSyncMode code:{}  resp:{} ", apiResponse.getCode(), body);
                // HTTP 200 alone is not success: the body's "code" must also equal 1001. If "code"
                // is absent, getInteger returns null and the comparison throws. The catch below
                // then records the push as an exception.
                if(apiResponse.getCode() == 200){
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    if(jsonObject.getInteger("code") != 1001){
                        wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_RESERVATION_DINGDING_DEFEAT.getVal().toString());
                        // The response body is prepended to the title list with "<-", so the
                        // stored remark shows both the reason and the books.
                        wxmsgLogcir.setRemark(body + "<-" + wxmsgLogcir.getRemark());
                    }
                }else{
                    wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_RESERVATION_DINGDING_DEFEAT.getVal().toString());
                    wxmsgLogcir.setRemark("接口调用失败，状态码："+ apiResponse.getCode() + "<-" + wxmsgLogcir.getRemark());
                }
            } catch (Exception e) {
                log.error("接口调用异常", e);
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_RESERVATION_DINGDING_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用异常" + "<-" + wxmsgLogcir.getRemark());
            }

            // Inserted after success and after each failure branch; this record is what the next
            // run's daily check finds.
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }
    }

    /**
     * 过滤符合条件的推送
     */
    public List<Reservation> filterReservationsByLibcodes(List<Reservation> reservatonList, String libcodes) {
        // A blank or whitespace-only option disables filtering, and the full list is returned.
        if(StringUtils.isBlank(StringUtils.trimToEmpty(libcodes))) {
            return reservatonList;
        }
        String[] libcodeList = StringUtils.split(libcodes, ", ");
        List<Reservation> res = new ArrayList<>();
        for(Reservation item : reservatonList) {
            // One reader lookup per reservation; doJob looks the same reader up again for each
            // group it processes.
            Reader reader = readerService.getReaderByRdid(item.getRdid());
            // The option is split on commas and spaces, and the reader library must equal one entry.
            // With "L01,L02", reader library "L01" passes and "L0" does not. Reservations whose
            // reader is not found are dropped.
            if(reader != null && ArrayUtils.contains(libcodeList, reader.getRdLib())) {
                res.add(item);
            }else {
                log.info("filterReservationsByLibcodes 读者【{}】不在推送范围【{}】，跳过图书到馆提醒", item.getRdid(), libcodes);
            }
        }
        return res;
    }

    /**
     * Titles are wrapped and joined. Titles "A" and "B" give "《A》、《B》"; null biblios or titles are
     * dropped, and an empty list gives "《》".
     */
    public MtcWxmsgLogcir getBookReservationMtcWxmsgLogcir(String rdid, List<Reservation> reservation) {
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        message.setType(MsgTypeEnum.PUSH_BOOK_RESERVATION_DINGDING_MSG.getVal().toString());
        message.setRemark(String.format("《%s》", reservation.stream().map(Reservation::getBiblios)
                .filter(Objects::nonNull).map(Biblios::getTitle).filter(Objects::nonNull).collect(Collectors.joining("》、《"))));
        message.setAppid("dingding");
        return message;
    }

    /**
     * True means no matching message was logged today, so the reader should be notified now.
     */
    public boolean filterBookReservationReminder(MtcWxmsgLogcir message) {
        boolean flg = false;
        if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
            flg = true;
        }
        return flg;
    }


    /**
     * 拼装个人钉钉消息
     */
    public YunguApiReq splicePersonalDingDingMsg(List<Reservation> reservations, MtcWxmsgLogcir wxmsgLogcir, Reader reader) {
        // Type defaults to 2. It becomes 1 when the reader type contains "student" or "VIP", or
        // equals "yg_summer" or "yu_test", ignoring case. Otherwise it becomes 3 when the type
        // contains "parent". The student test comes first, so a type containing both "student" and
        // "parent" gets 1.
        YunguApiReq YunguApiReq = new YunguApiReq();
        YunguApiReq.setStudentNo(wxmsgLogcir.getRdid());
        YunguApiReq.setType(2);
        if(StringUtils.containsIgnoreCase(reader.getRdType(), "student") ||
                StringUtils.containsIgnoreCase(reader.getRdType(), "VIP") ||
                StringUtils.equalsIgnoreCase(reader.getRdType(), "yg_summer") ||
                StringUtils.equalsIgnoreCase(reader.getRdType(), "yu_test")){
            YunguApiReq.setType(1);
        }else if(StringUtils.containsIgnoreCase(reader.getRdType(), "parent")){
            YunguApiReq.setType(3);
        }
        // One text block per reservation is appended in list order, each line ending with a blank
        // line.
        StringBuffer buf = new StringBuffer();
        reservations.stream().forEach(x -> {
            String curlocal = "";
            try {
                // A missing holding or a failed lookup is logged and leaves curlocal empty. A code
                // missing from the location map yields null, which String.format renders as
                // "null".
                Holding holding = holdingDAO.getHoldingByBarcode(x.getBarcode());
                curlocal = (String) localDAO.getLocalMapWithCache().get(holding.getCurlocal());
            }catch (Exception e) {
                log.error("get curlocal error : ", e);
            }

            buf.append(
                    String.format("This is a friendly reminder that the item %s reserved at %s has arrived, \n\n", reader.getRdName(), DateFormatUtils.ISO_DATE_FORMAT.format(x.getResDate())));
            buf.append(String.format("please come to %s to pick up the said item " +
                    "on or before %s .\n\n", curlocal, DateFormatUtils.ISO_DATE_FORMAT.format(x.getCancelDate())));
            buf.append(String.format("阁下 %s 在 %s 预约的书已到馆，请在取书截止日期 %s 前到 %s 领取.\n\n",
                    reader.getRdName(), DateFormatUtils.ISO_DATE_FORMAT.format(x.getResDate()),
                    DateFormatUtils.ISO_DATE_FORMAT.format(x.getCancelDate()), curlocal));

            buf.append(String.format("条码号：%s\n\n", StringUtils.trimToEmpty(x.getBarcode())));
            Biblios biblios = x.getBiblios();
            // A reservation without biblios gets empty title, ISBN, author and price values
            // instead of failing.
            buf.append(String.format("题名：%s\n\n", StringUtils.trimToEmpty(biblios == null ? null : biblios.getTitle())));
            buf.append(String.format("ISBN：%s\n\n", StringUtils.trimToEmpty(biblios == null ? null : biblios.getIsbn())));
            buf.append(String.format("著者：%s\n\n", StringUtils.trimToEmpty(biblios == null ? null : biblios.getAuthor())));
            buf.append(String.format("价格：%s\n\n", StringUtils.trimToEmpty(biblios == null ? null : biblios.getPrice())));
        });

        YunguApiReq.setMsg(buf.toString());
        return YunguApiReq;
    }

}

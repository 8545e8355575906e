/*
 * Sends pre-borrow ("prelend") status notices as template messages through weixinReaderService,
 * once for each configured WeChat account. doJob checks that this is the last started instance and
 * that pushPrelendMsg is "1", then loads prelends in states 0 to 5. It then walks the account list
 * and skips any account without a prelend template. For each remaining account, fittlePrelend
 * removes prelends already logged today for that account's appId. Each remaining prelend gets a
 * request built by cslggenerateReqJson or generateReqJson, chosen by GLOBAL_LIBRARY_CODE, and
 * sendMsgAndDealRes writes one log row per entry in the service's response. The fields
 * fittlePrelend checks on are the same ones sendMsgAndDealRes stores, and that shared key keeps
 * repeated runs on the same day from resending.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.operation.judge.SendSmsOperationJudge;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushPrelendMsgJob {

    private static final Logger log = LoggerFactory.getLogger(PushPrelendMsgJob.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public ReservationService reservationService;

    @Autowired
    public LibcodeDAO libcodeDao;

    @Autowired
    public WeixinReaderService weixinReaderService;

    @Autowired
    public MtcWxmsgLogcirService mtcWxmsgLogcirService;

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
    private PrelendService prelendService;

    /**
     * The cron fires at second 0 of minutes 0 and 30, hours 8 through 22, every day.
     */
    @Scheduled(cron = "0 0,30 8-22 * * ?")
    public void doJob() {

        // Both guards log and then throw, so a disabled or non-last instance ends the run with
        // SendMsgException before any query.
        if(!globalConfig.lastStartup()) {
            log.info("PushPrelendMsgJob 检测到有多个opac启动");
            throw new SendMsgException(400, "PushPrelendMsgJob 检测到有多个opac启动",null);
        }
        // The library code is read once here and is used only to choose the request builder for
        // every prelend in this run.
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        String pushPrelendMsg = systemOptionService.getOptionValue("pushPrelendMsg");
        if (!"1".equals(pushPrelendMsg)) {
            log.info("PushPrelendMsg 未开启推送功能");
            throw new SendMsgException(400, "PushPrelendMsg 未开启推送功能",null);
        }
        log.info("start push prelend book messages before 30 mins ago to center server.");

            // All six states 0 to 5 are fetched, and both builders give each of them its own text.
            Integer[] states = new Integer[]{0,1,2,3,4,5};
            List<Prelend> prelendList = prelendService.getPrelendListByMin(30, Arrays.asList(states));
            log.info("prelend book size:" + prelendList.size());

                // The dedupe key includes the account's appId, so the same prelend can be sent
                // once per account on the same day.
                List<WxAccount> wxList = weixinAutoReplyRuleService.queryWxConfigList();
                for (WxAccount account : wxList) {
                    if (StringUtils.isBlank(account.getPrelendTemplate())) {
                        log.info("PushPrelendMsgJob {} 没有配置推送模板，跳过该分馆的消息推送", account.getLibname());
                        continue;
                    }
                    // The filter runs against the log as it stands before this account's sends,
                    // which means one query per prelend per account.
                    List<Prelend> prelends = fittlePrelend(prelendList, account);

                    for (Prelend item : prelends) {

                        JSONObject reqJson;
                        // Only this one fixed library code gets the short template with the
                        // const6, thing8 and thing3 keys. Every other code gets the long template.
                        if ("U1HNX0731021".equals(glc)) {
	                        reqJson = cslggenerateReqJson(item, account);
                        } else {
	                        reqJson = generateReqJson(item, account);
                        }
                        sendMsgAndDealRes(reqJson, item, account);
                    }
                }

    }

    /**
     * Builds a single-entry datalist for the prelend's reader, with an empty url, plus the
     * account's prelend template id.
     */
    private JSONObject cslggenerateReqJson(Prelend prelend, WxAccount account) {

        // 请求微信服务的请求参数，格式固定
        JSONArray datalist = new JSONArray();

        // 模板参数
        String msg = "";
        readerService.getReaderByRdid(prelend.getRdid());

        // A state outside 0 to 5 leaves msg as an empty string, and the message is still built.
        switch (prelend.getState()) {
            case 0:
                msg = "预借图书取消成功";
                break;
            case 1:
                msg = "预借图书登记成功";
                break;
            case 2:
                msg = "预借分配成功，请前往图书馆进行预借";
                break;
            case 3:
                msg = "预借图书成功取书";
                break;
            case 4:

                msg = "预借图书超时未取，图书已取消";
                break;
            case 5:
                msg = "预借书籍不在馆";
                break;
            default:
                break;
        }
        // The title is cut by replaceMessage, and the library name comes from the
        // GLOBAL_LIBRARY_NAME option.
        JSONObject keyValArr = new JSONObject()
                .fluentPut("const6", msg)
                .fluentPut("thing8", replaceMessage(prelend.getTitle()))
                .fluentPut("thing3", systemOptionService.getOptionValue("GLOBAL_LIBRARY_NAME"));
        // 数据拼接
        datalist.add(
                new JSONObject()
                        .fluentPut("rdid", prelend.getRdid())
                        .fluentPut("keyValArr", keyValArr)
                        .fluentPut("url", "")
        );
        JSONObject reqJson = new JSONObject()
                .fluentPut("datalist", datalist)
                .fluentPut("template_id", account.getPrelendTemplate());
        log.info("示例大学定制报文:" + reqJson.toString());
        return reqJson;
    }

    /**
     * @description: 书名超过17个字符时截取前17个字符并加省略号
     * @param message
     * @return java.lang.String
     */
    public static String replaceMessage(String message) {
        // For example, a 20-character title becomes its first 17 characters plus "...", which is
        // 20 characters again. A title of exactly 17 characters is returned unchanged.
        if (message.length() > 17) {
            // 截取前17个字符
            return message.substring(0, 17) + "...";
        }
        return message;
    }

    /**
     * Builds a probe record for each prelend, with rdid, type PUSH_PRELEND_MSG, barcode, title as
     * remark, bookrecno and the account appId. A prelend is kept only if today's lookup with that
     * probe returns zero rows.
     */
    public List<Prelend> fittlePrelend(List<Prelend> prelendList, WxAccount account) {
        List<Prelend> prelendFittleList = new ArrayList<>();
        for (Prelend prelend : prelendList) {
            MtcWxmsgLogcir message = new MtcWxmsgLogcir();
            message.setRdid(prelend.getRdid());
            message.setType(MsgTypeEnum.PUSH_PRELEND_MSG.getVal().toString());
            message.setBarcode(prelend.getBarcode());
            message.setRemark(prelend.getTitle());
            message.setBookrecno(prelend.getBookrecno().toString());
            message.setAppid(account.getAppId());


            if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
                prelendFittleList.add(prelend);
            }
        }
        return prelendFittleList;
    }

    /**
     * Fills the long template: a greeting from the reader's name, then title, author, publisher,
     * barcode and handle date as keyword1 to keyword5, then a remark chosen by state.
     */
    private JSONObject generateReqJson(Prelend prelend, WxAccount account){
        
        // 请求微信服务的请求参数，格式固定
        JSONArray datalist = new JSONArray();

        // 模板参数
        String remark = "";

        Reader reader = readerService.getReaderByRdid(prelend.getRdid());

        // As in the short builder, a state outside 0 to 5 leaves the remark empty.
        switch (prelend.getState()) {
            case 0:
                remark = "*取消预借成功，如有疑问请到馆咨询。";
                break;
            case 1:
                remark = "*预借图书登记成功，等待图书馆分配中。如有疑问请到馆咨询。";
                break;
            case 2:
                remark = "*您已成功预借此书，请前往预借取书地点借阅。如有疑问请到馆咨询。";
                break;
            case 3:
                remark = "*您已成功借取预借图书，请及时阅读按时归还。如有疑问请到馆咨询。";
                break;
            case 4:
                remark = "*您预借的图书超期未取，已自动取消预借。如有疑问请到馆咨询。";
                break;
            case 5:
                remark = "*非常抱歉，您预借的图书不在书架上，请借阅其他图书。如有疑问请到馆咨询。";
                break;
            default:
                break;
        }
        String title = String.format("尊敬的%s读者：", reader.getRdName());
        // keyword5 uses commons-lang3 ISO_DATE_FORMAT, a year-month-day pattern of the form
        // yyyy-MM-dd.
        JSONObject keyValArr = new JSONObject()
                .fluentPut("first", title)
                .fluentPut("keyword1", prelend.getTitle())
                .fluentPut("keyword2", prelend.getAuthor())
                .fluentPut("keyword3", prelend.getPublisher())
                .fluentPut("keyword4", prelend.getBarcode())
                .fluentPut("keyword5", DateFormatUtils.ISO_DATE_FORMAT.format(prelend.getHandleDate()))
                .fluentPut("remark", remark);

        // 数据拼接
        datalist.add(
                new JSONObject()
                        .fluentPut("rdid", prelend.getRdid())
                        .fluentPut("keyValArr", keyValArr)
                        .fluentPut("url", "")
        );
        JSONObject reqJson = new JSONObject()
                .fluentPut("datalist", datalist)
                .fluentPut("template_id", account.getPrelendTemplate());
        return reqJson;
    }

    /**
     * Sends the request with the account's appId, passwd and token, then turns the reply into one
     * log row per returned entry.
     */
    private void sendMsgAndDealRes(JSONObject reqJson, Prelend prelend, WxAccount account) {
        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(), reqJson.toJSONString());
        log.info("PushReaderPeriodValidityMsgJob sendWechatMessage result : " + result);

        JSONArray resultDataList = new JSONArray();
        // Two reply shapes are accepted. The first is an object whose code is 200, and its data
        // array is used. The second is a bare array: parsing it as an object throws, and the catch
        // then parses it as an array. Any other object leaves the list empty, so nothing is logged
        // for this prelend.
        try {
            JSONObject resultJson = JSONObject.parseObject(result);
            if (resultJson != null && Integer.valueOf(200).equals(resultJson.getInteger("code"))) {
                resultDataList = resultJson.getJSONArray("data");
            }
        } catch (Exception parseError) {
            resultDataList = JSONArray.parseArray(result);
        }
        for (int i = 0; i < resultDataList.size(); i++) {
            JSONObject item = resultDataList.getJSONObject(i);
            Integer returnStatus = item.getInteger("status");
            // errcode is -1 when wxStatus is missing or is a String. Otherwise it is the errcode
            // nested inside the wxStatus object.
            Integer errcode = !item.containsKey("wxStatus") ? -1 :
                    item.get("wxStatus") instanceof String ? -1 : item.getJSONObject("wxStatus").getInteger("errcode").intValue();

            // Uses the "rdid" key if it is present and "rdir" otherwise. This value is used only
            // in log lines.
            String rdid = item.containsKey("rdid") ? item.getString("rdid") : item.getString("rdir");

            // 是否发送OK
            boolean sent = false;

            // The stored record takes its rdid and other fields from the prelend, not from the
            // response entry, so it matches the key fittlePrelend checks.
            MtcWxmsgLogcir message = new MtcWxmsgLogcir();
            message.setRdid(prelend.getRdid());
            message.setType(MsgTypeEnum.PUSH_PRELEND_MSG.getVal().toString());
            message.setBarcode(prelend.getBarcode());
            message.setRemark(prelend.getTitle());
            message.setBookrecno(prelend.getBookrecno().toString());
            message.setAppid(account.getAppId());
            // && binds tighter than ||, so an entry counts as sent when status is 1 or when
            // errcode is 0. For example, status 0 with a wxStatus errcode of 0 counts as sent.
            if (null != returnStatus && 1 == returnStatus || 0 == errcode) {
                sent = true;
                log.info("PushPrelendMsgJob Wechat had been sent to reader:" + rdid);
                message.setType(MsgTypeEnum.PUSH_PRELEND_MSG.getVal().toString());
            } else {
                log.error("PushPrelendMsgJob Wechat could not be sent to reader[" + rdid + "] ");
                log.error("PushPrelendMsgJob response：" + item.toJSONString());
                // On failure the entry's JSON is put in front of the title in the remark, and the
                // type becomes PUSH_PRELEND_DEFEAT.
                message.setRemark(item + "<-" + message.getRemark());
                message.setType(MsgTypeEnum.PUSH_PRELEND_DEFEAT.getVal().toString());
            }
            // One row is inserted per response entry, whether or not that entry was sent.
            mtcWxmsgLogcirService.insertSelective(message);
        }
    }

}

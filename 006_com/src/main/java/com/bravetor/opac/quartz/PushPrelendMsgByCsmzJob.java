/*
 * Pushes pre-borrow ("prelend") status reminders through an HTTP message center, one message per
 * reader, on a fixed schedule. doJob first runs a chain of guards, and each one throws
 * SendMsgException instead of returning. It then loads prelends in states 1 to 4. For each prelend
 * it builds a log record, and that record does two jobs: it is the key for the same-day check in
 * filterPrelendReminder, and it is the row stored afterwards. When a send is attempted, the body
 * comes from splicePersonalCsmzMsg, and the same record is saved with its type switched to the
 * defeat value if sending failed.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushPrelendMsgByCsmzJob {
    private static final Logger log = LoggerFactory.getLogger(PushPrelendMsgByCsmzJob.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public MtcWxmsgLogcirService mtcWxmsgLogcirService;

    @Autowired
    public ReaderService readerService;

    @Autowired
    private GlobalConfig globalConfig;

    @Autowired
    private PrelendService prelendService;

    /**
     * The cron fires at second 0 of minutes 0 and 30, hours 8 through 22, every day, which gives
     * 15 hours × 2 = 30 runs.
     */
    @Scheduled(cron = "0 0,30 8-22 * * ?")
    public void doJob() {
        // None of these guards returns quietly. A non-last instance, a different
        // GLOBAL_LIBRARY_CODE, a pushPrelendMsg value other than "1", or a messageType other than
        // "4" each ends the run with an exception before any prelend is read.
        if (!globalConfig.lastStartup()) {
            throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动",null);
        }
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!StringUtils.equals("U2HNX0731094",globalLibraryCode)) {
            throw new SendMsgException(400, "非示范高校,不进行示范高校APP消息推送", globalLibraryCode);
        }
        String pushPrelendMsg = systemOptionService.getOptionValue("pushPrelendMsg");
        if (!"1".equals(pushPrelendMsg)) {
            throw new SendMsgException(400, "pushPrelendMsg 未开启推送功能", pushPrelendMsg);
        }
        String url = systemOptionService.getOptionValue("messageInterfaceURL");
        String appId = systemOptionService.getOptionValue("messageInterfaceUser");
        String accessToken = systemOptionService.getOptionValue("messageInterfacePassword");
        String messageType = systemOptionService.getOptionValue("messageType");
        if (!"4".equals(messageType)) {
            throw new SendMsgException(400, "示范高校没有配置好相应的消息中心，请检查配置", messageType);
        }

        // Only states 1 to 4 are fetched, which matches the four states that splicePersonalCsmzMsg
        // names in words.
        Integer[] states = new Integer[]{1,2,3,4};
        List<Prelend> prelendList = prelendService.getPrelendListByMin(60, Arrays.asList(states));
        log.info("prelend book size:" + prelendList.size());

        for (Prelend prelend : prelendList) {
            // The record is built with type PUSH_PRELEND_MSG before sending, so the same-day
            // lookup and the stored row share rdid, type, remark, barcode and appid.
            MtcWxmsgLogcir wxmsgLogcir = getPushPrelendMtcWxmsgLogcir(prelend.getRdid(),prelend);
            //当天没有推送过该预借提醒的才推送
            if (!filterPrelendReminder(wxmsgLogcir)){
                continue;
            }
            JSONObject body = splicePersonalCsmzMsg(prelend, wxmsgLogcir);
            try {
                // A fastjson JSONObject is a Map, so Jackson writes it as a plain JSON object.
                String content = new ObjectMapper().writeValueAsString(body);
                String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url, appId, accessToken,content);
                // On a rejected response the type becomes PUSH_PRELEND_DEFEAT and the raw response
                // is put in front of the remark. For example, "《T》，状态：2" becomes
                // "<response><-《T》，状态：2".
                if (!PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp)) {
                    wxmsgLogcir.setType(MsgTypeEnum.PUSH_PRELEND_DEFEAT.getVal().toString());
                    wxmsgLogcir.setRemark(msgResp + "<-" + wxmsgLogcir.getRemark());
                }
            } catch (IOException e) {
                log.error("", e);
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_PRELEND_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用异常" + "<-" + wxmsgLogcir.getRemark());
            }
            // The insert runs after both success and failure, so each prelend that passes the
            // filter leaves one row for today.
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }
    }

    /**
     * 拼接消息中心消息 信息
     * @param prelend
     * @param wxmsgLogcir
     * @return
     */
    public JSONObject splicePersonalCsmzMsg(Prelend prelend, MtcWxmsgLogcir wxmsgLogcir) {
        systemOptionService.getOptionValue("messageInterfaceURL");
        String appId = systemOptionService.getOptionValue("messageInterfaceUser");
        String accessToken = systemOptionService.getOptionValue("messageInterfacePassword");
        systemOptionService.getOptionValue("messageType");

        // The reader's rdid feeds the signature and userId, and its login id and email fill the
        // receiver entry.
        Reader reader = readerService.getReaderByRdid(prelend.getRdid());

        JSONObject body = new JSONObject();
        body.put("schoolCode", "43038");
        // The signature is the lowercase hex MD5 of accessToken, then the fixed school code, then
        // rdid, joined with no separator.
        body.put("sign", DigestUtils.md5Hex(accessToken+"43038"+reader.getRdid()));
        body.put("appId", appId);
        //消息主题
        body.put("subject", "预借图书提醒");
        //消息内容

        body.put("content", String.format("校内服务《你好，你预借得图书，馆内已进行处理，请查看\r\n\r\n题名：%s\r\n\r\n条码号：%s\r\n\r\n预借状态：%s \r\n\r\n如有问题请致电88880000》",
                prelend.getTitle(),
                prelend.getBarcode(),
                (prelend.getState().intValue() == 2 ? "预借完成" :
                        prelend.getState().intValue() == 3 ? "成功取书" :
                                prelend.getState().intValue() == 4 ? "超期未取" :
                                        prelend.getState().intValue() == 1 ? "登记状态" : String.valueOf(prelend.getState()))));
        body.put("sendType", 245);
        body.put("wxSendType", "text");
        //立即发送
        body.put("sendNow", 1);
        body.put("tagId", 1012);
        // The receivers array holds exactly one entry, the reader whose prelend this is.
        body.put("receivers", new JSONArray().fluentAdd(
                new JSONObject()
                        .fluentPut("userId", reader.getRdid())
                        .fluentPut("mobile", reader.getRdLoginId())
                        .fluentPut("email", reader.getRdEmail())
        ));
        return body;
    }


    /**
     * For example, title "Java" and state 2 give the remark "《Java》，状态：2". The appid is always
     * "csmz", which keeps these rows apart from other senders in the same-day lookup.
     */
    public MtcWxmsgLogcir getPushPrelendMtcWxmsgLogcir(String rdid,Prelend prelend) {
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        message.setType(MsgTypeEnum.PUSH_PRELEND_MSG.getVal().toString());
        message.setRemark(String.format("《%s》，状态：%s", prelend.getTitle(), prelend.getState()));
        message.setBarcode(prelend.getBarcode());
        message.setAppid("csmz");
        return message;
    }

    /**
     * Returns true only when mtcWxmsgLogcirService finds zero rows for today matching this record,
     * meaning nothing has been logged for it yet today.
     */
    public boolean filterPrelendReminder(MtcWxmsgLogcir message) {
        boolean flg = false;
        if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
            flg = true;
        }
        return flg;
    }

}

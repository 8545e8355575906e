/*
 * Sends message-center notices to readers about how their book purchase recommendations from the
 * last seven days were handled. doJob runs a chain of guards that each throw SendMsgException: the
 * startup check, one fixed library code, the pushCommendMsg switch, and message type "4". It then
 * merges two recommendation histories. For each recommendation, it builds a log record, skips it
 * if the log already holds a match within 7 days, builds the JSON body, and posts it through
 * PhoneValidateServiceImpl's static helpers. A rejected or failed call switches the record to the
 * defeat type, and the record is inserted either way. Unlike the overdue job, each request carries
 * a single reader.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.RecommendedBookMapper;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 图书荐购处理结果的站内信推送任务
 */
@Component
public class PushCommendMsgByCsmzJob {
    private static final Logger log = LoggerFactory.getLogger(PushCommendMsgByCsmzJob.class);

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

    @Resource
    private RecommendedBookMapper recommendedBookMapper;

    //每天8-22点，每30分钟执行一次
    @Scheduled(cron = "0 0,30 8-22 * * ?")
    public void doJob() {
        //判断是多个多个OPAC同时进行
        if (!globalConfig.lastStartup()) {
            // Throwing ends the run; every guard below exits the same way.
            throw new SendMsgException(400, "PushCommendMsgByCsmzJob 检测到有多个opac启动", null);
        }
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        //仅对图书馆代码为U2HNX0731094的馆进行推送
        if(!StringUtils.equals("U2HNX0731094",globalLibraryCode)){
            // StringUtils.equals is null-safe, so a missing library code option also ends the job
            // here instead of throwing a NullPointerException.
            throw new SendMsgException(400, "非样例大学,不进行样例大学APP消息推送",globalLibraryCode);
        }

        //总开关 pushCommendMsg 为推荐图书推送
        String pushPrelendMsg = systemOptionService.getOptionValue("pushCommendMsg");
        // Only the exact string "1" enables pushing.
        if (!"1".equals(pushPrelendMsg)) {
            throw new SendMsgException(400," 未开启推送功能", pushPrelendMsg);
        }

        //消息中心的链接、账号、密码
        String url = systemOptionService.getOptionValue("messageInterfaceURL");
        // appId and accessToken are passed to the sender here and are read again in
        // splicePersonalCsmzMsg to build the body and the sign.
        String appId = systemOptionService.getOptionValue("messageInterfaceUser");
        String accessToken =  systemOptionService.getOptionValue("messageInterfacePassword");
        //消息类型，此处只支持4
        String messageType = systemOptionService.getOptionValue("messageType");
        // Any message type other than the exact string "4", including null, stops the job.
        if(!"4".equals(messageType)){
            throw new SendMsgException(400, "样例大学没有配置好相应的消息中心，请检查配置", messageType);
        }

        //查询在过去的七天的，推荐图书详情列表，我购名单信息和荐购信息
        List<CommendExtend> currentCustomHistory = recommendedBookMapper.getRecommendCurrentCustomHistory(7,"");
        // Both queries take a 7-day window and "". addAll is called on the first result, so that
        // list has to be non-null and modifiable.
        List<CommendExtend> venderBookHistory = recommendedBookMapper.getRecommendVenderBookHistory(7,"");
        // A null or empty second list is simply not merged.
        if(CollectionUtils.isNotEmpty(venderBookHistory)){
            currentCustomHistory.addAll(venderBookHistory);
        }
        log.info("PushCommendMsgByCsmzJob currentCustomHistory size:"+currentCustomHistory.size());
        // Each recommendation is handled and logged on its own, so a reader with several
        // recommendations can receive several messages.
        for(CommendExtend commend :currentCustomHistory){
            MtcWxmsgLogcir wxmsgLogcir = getPushPrelendMtcWxmsgLogcir(commend.getRdid(),commend);
            // Skips recommendations whose log record already has a match within the 7-day window.
            if (!filterPrelendReminder(wxmsgLogcir)) {
                continue;
            }
            JSONObject body = splicePersonalCsmzMsg(commend,wxmsgLogcir);
            try{
                // Jackson's ObjectMapper serialises the fastjson JSONObject as a map. Its
                // IOException is handled by the catch below.
                String content = new ObjectMapper().writeValueAsString(body);
                //获得返回信息
                String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url,appId,accessToken,content);
                //校验是否成功发送
                if(!PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp)){
                    // When the response fails verification, the raw response is prefixed to the
                    // remark, giving "response<-original remark".
                    wxmsgLogcir.setType(MsgTypeEnum.PUSH_COMMEND_CSMZ_DEFEAT.getVal().toString());
                    wxmsgLogcir.setRemark(msgResp + "<-" + wxmsgLogcir.getRemark());
                }
            }catch (IOException  e){
                // An IOException from serialising or sending marks the record as failed. Runtime
                // exceptions are not caught here and end the job.
                log.error("",e);
                //发送消息没有成功
                wxmsgLogcir.setType(MsgTypeEnum.PUSH_COMMEND_CSMZ_DEFEAT.getVal().toString());
                wxmsgLogcir.setRemark("接口调用异常" + "<-" + wxmsgLogcir.getRemark());
            }

            // The record is inserted on success too, with its type left as PUSH_COMMEND_CSMZ.
            mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
        }

    }

    /**
     * 拼接站内信消息体
     */
    public JSONObject splicePersonalCsmzMsg(CommendExtend commend, MtcWxmsgLogcir wxmsgLogcir){
        //消息中心的链接、账号、密码
        systemOptionService.getOptionValue("messageInterfaceURL");
        // Reads the user and password options again, so a changed configuration takes effect here
        // without going through doJob.
        String appId = systemOptionService.getOptionValue("messageInterfaceUser");
        String accessToken =  systemOptionService.getOptionValue("messageInterfacePassword");
        //消息类型
        systemOptionService.getOptionValue("messageType");

        //接收人信息
        Reader reader = readerService.getReaderByRdid(commend.getRdid());

        // The receiver is looked up by rdid and then dereferenced, so the reader must exist. sign
        // is the MD5 hex of accessToken + "43038" + rdid, using the same school code that is put
        // in schoolCode.
        JSONObject body = new JSONObject();
        //学校的固定编码
        body.put("schoolCode","43038");
        //签名校验
        body.put("sign", DigestUtils.md5Hex(accessToken + "43038" + reader.getRdid()));
        //消息中心的appId
        body.put("appId", appId);
        //标题
        body.put("subject","图书荐购提醒");
        //内容
        body.put("content",String.format("" +
                "校内服务《" +
                "你好，你荐购得图书，" +
                "馆内已进行处理，请查看\r\n" +
                "\r\n" +
                "题名：%s\r\n" +
                "\r\n" +
                "ISBN号：%s\r\n" +
                "\r\n" +
                "处理状态：%s \r\n" +
                "\r\n" +
                "如有问题请致电馆内》",commend.getTitle(),commend.getIsbn(),commend.getStateDisplayName()));
        //发送渠道
        body.put("sendType",245);
        //消息发送类型(text：文本模式，html：html模式)
        body.put("wxSendType","text");
        //是否立即发送(0：否，1：是)
        body.put("sendNow",1);
        //站内信标签
        body.put("tagId",1012);
        //收件人列表
        body.put("receivers", new JSONArray().fluentAdd(
                new JSONObject()
                        .fluentPut("userId",reader.getRdid())
                        .fluentPut("mobile",reader.getRdLoginId())
                        .fluentPut("email",reader.getRdEmail())
        ));

        // The body carries the subject, the plain-text content, the channel, tag and send-now
        // flags, and one receiver with id, mobile and email.
        return body;
    }

    /**
     * 生成MtcWxmsgLogcir微信推送信息
     * @param rdid  人
     * @param commend  图书
     */
    public MtcWxmsgLogcir getPushPrelendMtcWxmsgLogcir(String rdid,CommendExtend commend) {
        // The record starts with the PUSH_COMMEND_CSMZ type, which doJob switches to the defeat
        // value on failure.
        MtcWxmsgLogcir message = new MtcWxmsgLogcir();
        message.setRdid(rdid);
        // 推荐荐购
        message.setType(MsgTypeEnum.PUSH_COMMEND_CSMZ.getVal().toString());

        // If formatting the registration date throws, regdate stays null and String.format writes
        // "null" into the remark.
        String regdate = null;

        // For title T, date D and state S, the remark becomes "《T》，推荐时间：D，状态：S".
        try{
            regdate = DateFormatUtils.ISO_DATE_FORMAT.format(commend.getRegDate());
        }catch (Exception e){

        }
        //拼接语句,如 《再见》，推荐时间：2018-10-03，状态：采购状态
        message.setRemark(String.format("《%s》，推荐时间：%s，状态：%s",
                commend.getTitle(),
                regdate,
                commend.getStateDisplayName()
        ));
        //消息中心的推送记录标识
        message.setAppid("csmz");
        // The fixed appid "csmz" sets these records apart from the WeChat records, which store an
        // account app id.
        return message;
    }

    /**
     * 检查7天内是否已推送过
     */
    public boolean filterPrelendReminder(MtcWxmsgLogcir message) {
        //默认需要过滤
        boolean flg = false;

        // The window is fixed at 7 days, the same span the history queries cover, instead of
        // reading a period option.
        if (0 == mtcWxmsgLogcirService.getMsgByMtcWxmsgLogcirByPeriodeDay(message, 7).size()) {
            flg = true;
        }
        return flg;
    }
}

/*
 * Scheduled job that, only when the configured library code matches and the push option is on,
 * finds loans more than 30 days past their return date and sends each affected reader one message
 * through a cloud API client. doJob groups the overdue notices by reader id and builds a log
 * record for each reader with getBookOverdueReminderMtcWxmsgLogcir. Readers that
 * filterBookOverdueReminder finds were already messaged within the configured period are skipped.
 * For the rest, splicePersonalDingDingMsg builds the request text and doJob sends it. The log
 * record is saved after each send attempt, with its type switched to the failure value when the
 * call or its reply is not a success.
 */
package com.bravetor.opac.quartz;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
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
 public class PushBookFinesReminderDingDingJob {

     private static final Logger log = LoggerFactory
             .getLogger(PushBookFinesReminderDingDingJob.class);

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

     //每天8点到20点，每小时第30分钟执行
     @Scheduled(cron = "0 30/30 8-20 * * ?")
     public void doJob() {
         // Each guard ends the run by throwing instead of returning, so lastStartup() returning
         // false aborts before any query or push.
         if (!globalConfig.lastStartup()) {
             throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
         }
         String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
         // Pushing is limited to the single library code compared here, and any other configured
         // value ends the run.
         if (!StringUtils.equals("MZJ0571117", globalLibraryCode)) {
             throw new SendMsgException(400, "非示例单位,不进行催还消息钉钉推送", null);
         }
         String pushBookOverdueReminder = systemOptionService
                 .getOptionValue("pushBookOverdueReminder");
         // Only the exact string "1" enables pushing, so null, empty or any other value throws.
         if (!"1".equals(pushBookOverdueReminder)) {
             throw new SendMsgException(400, "pushBookOverdueReminder 未开启推送功能", pushBookOverdueReminder);
         }
         //获取在借图书逾期信息
         List<PublicNotice> overdueReminderList = publicNoticeDao.getBookBeforedueList(false, new Paginator(),
                 true, " (trunc(sysdate) - trunc(returndate)) > 30");

         // The query above keeps loans whose return date lies more than 30 whole days before
         // today: a loan due 31 days ago gives 31 and qualifies, while one due exactly 30 days ago
         // does not. An empty result throws rather than returning quietly.
         if (overdueReminderList.size() == 0) {
             throw new SendMsgException(400, "没有图书逾期数据", null);
         }

         //按照读者分组
         Map<String, List<PublicNotice>> overdueReminderMapByRdid = overdueReminderList.stream().collect(Collectors.groupingBy(x -> x.getRdid()));

         List<YunguApiReq> reqMsgList = new ArrayList<>();

         //初始化钉钉接口
         HttpApiClientyungu_service.getInstance().init(new HttpClientBuilderParams());

         //遍历推送的信息
         for (Map.Entry<String, List<PublicNotice>> entry : overdueReminderMapByRdid.entrySet()) {
             // The list is cleared for each reader so every call carries only this reader's
             // message and never resends earlier ones.
             reqMsgList.clear();
             String rdid = entry.getKey();
             List<PublicNotice> publicNotices = entry.getValue();
             //获取到需要保存的信息
             MtcWxmsgLogcir wxmsgLogcir = this.getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);
             //过滤配置天数内已经推送过的推送对象和内容
             if (!this.filterBookOverdueReminder(wxmsgLogcir)) {
                 // Readers already messaged within the period get neither a push nor a new log
                 // record.
                 continue;
             }
             //拼接钉钉推送的信息
             YunguApiReq reqMsg = this.splicePersonalDingDingMsg(publicNotices, wxmsgLogcir);

             reqMsgList.add(reqMsg);

             try {
                 log.info("tuChuangDingpushSyncMode parm:{}", JSONArray.toJSONString(reqMsgList));
                 ApiResponse apiResponse = HttpApiClientyungu_service.getInstance().tuChuangDingpushSyncMode(JSONArray.toJSONString(reqMsgList));
                 // The body bytes are decoded with the SDK's own charset constant before logging
                 // and parsing.
                 String body = new String(apiResponse.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                 log.info("tuChuangDingpushSyncMode code:{}  resp:{} ", apiResponse.getCode(), body);

                 // Success needs both HTTP 200 and a JSON code of 1001. A 200 with any other code
                 // still counts as failure, and the reply body is prepended to the title remark,
                 // e.g. body<-《A》.
                 if (apiResponse.getCode() == 200) {
                     JSONObject jsonObject = JSONObject.parseObject(body);
                     if (!(jsonObject.getInteger("code") == 1001)) {
                         wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_FINES_DINGDING_DEFEAT.getVal().toString());
                         wxmsgLogcir.setRemark(body + "<-" + wxmsgLogcir.getRemark());
                     }
                 } else {
                     // A non-200 status records the status code in the remark instead of the body.
                     wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_FINES_DINGDING_DEFEAT.getVal().toString());
                     wxmsgLogcir.setRemark("接口调用失败，状态码：" + apiResponse.getCode() + "<-" + wxmsgLogcir.getRemark());
                 }
             } catch (Exception e) {
                 // Any exception during serialization, the call, decoding or parsing is caught
                 // here, so one reader's failure does not stop the loop and the record is still
                 // saved.
                 log.error("接口调用异常", e);
                 wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_FINES_DINGDING_DEFEAT.getVal().toString());
                 wxmsgLogcir.setRemark("接口调用异常<-"+wxmsgLogcir.getRemark());
             }

             //保存记录到MtcWxmsgLogcir表
             mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
         }
     }

     /**
      * Builds one reader's request from three parts: the student number from the trimmed reader
      * id, the recipient type from the reader type, and text with English and Chinese notices
      * followed by one block per overdue item. It also sums the fees of the fine rows for the
      * reader's distinct barcodes, skipping null fees, so 12.50, null and 3.00 give 15.50, and the
      * sum is zero when no rows match.
      */
     public YunguApiReq splicePersonalDingDingMsg(List<PublicNotice> publicNotices, MtcWxmsgLogcir wxmsgLogcir) {

         YunguApiReq yunguApiReq = new YunguApiReq();
         yunguApiReq.setStudentNo(wxmsgLogcir.getRdid().trim());
         //按读者类型判断推送对象类型
         Reader reader = readerService.getReaderByRdid(wxmsgLogcir.getRdid());
         // Type defaults to 2 and the checks run in order. A reader type containing both "student"
         // and "parent" gets 1, and only a type failing every student-side test but containing
         // "parent" gets 3.
         yunguApiReq.setType(2);
         if(StringUtils.containsIgnoreCase(reader.getRdType(), "student")
                 ||StringUtils.containsIgnoreCase(reader.getRdType(), "VIP")
                 ||StringUtils.equalsIgnoreCase(reader.getRdType(), "yg_summer")
                 ||StringUtils.equalsIgnoreCase(reader.getRdType(), "yu_test")
         ){
             yunguApiReq.setType(1);
         } else if(StringUtils.containsIgnoreCase(reader.getRdType(), "parent")){
             yunguApiReq.setType(3);
         }

         //获取罚款金额
         BigDecimal overdueFee = cirFinMapper.getCirFinByRdidAndBarcodes(wxmsgLogcir.getRdid(),
                 publicNotices
                         .stream()
                         .map(PublicNotice::getHolding)
                         .filter(Objects::nonNull)
                         .map(Holding::getBarcode)
                         .filter(Objects::nonNull)
                         .collect(Collectors.toSet()))
                 .stream()
                 .map(x -> x.getFee())
                 .filter(x -> x != null)
                 .reduce(BigDecimal.ZERO, BigDecimal::add);
         // Both greetings take the reader's name and the notice count, which counts notices rather
         // than distinct barcodes.
         StringBuffer buf = new StringBuffer();
         //拼接语言模板
         //英文
         buf.append(String.format("This is a friendly reminder to %s that the following %s item(s) is/are overdue more than 1 month which has/have been regarded as lost and needs to be compensated according to our rule (for payee account details please refer to Chinese version).\n\n",
                 reader.getRdName(), publicNotices.size()));
         buf.append("Please enter the following YIDA link. For enquiry, please contact any library staff through email to library@school.example.\n\n");
         //中文
         buf.append(String.format("阁下 %s 在本馆借阅的以下 %s 册图书已经超期超过1个月,已被视作丢失，需要按本馆规则赔偿。请点击以下链接进入宜搭赔款流程。\n\n",
                 reader.getRdName(), publicNotices.size()));
         // The link is fixed text and carries nothing specific to the reader.
         buf.append("[点击访问](https://www.aliwork.com/alibaba/web/APP_ID_PLACEHOLDER/inst/instStart.html?processCode=PROCESS_CODE_PLACEHOLDER&formUuid=FORM_UUID_PLACEHOLDER&corpid=CORP_ID_PLACEHOLDER&dd_addcookie=true&ddtab=true)"
                 + "如有疑问，请发送邮件至library@school.example.\n\n");

         //遍历每个图书
         publicNotices.stream().forEach(x -> {
             // Each field is trimmed to empty so a null value prints as a blank, and every line
             // ends with a blank line for spacing in the rendered message.
             buf.append(String.format("条码号：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBarcode())));
             buf.append(String.format("题名：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getTitle())));
             buf.append(String.format("ISBN：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getIsbn())));
             buf.append(String.format("著者：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getAuthor())));
             buf.append(String.format("索书号：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getCallno())));
             buf.append(String.format("价格：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getPrice())));
             // Loan and due dates print as ISO yyyy-MM-dd through the commons-lang formatter.
             buf.append(String.format("借书时间：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getLoanDate())));
             buf.append(String.format("到期日期：%s\n\n", DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getReturnDate())));
         });

         yunguApiReq.setMsg(buf.toString());
         return yunguApiReq;
     }

     /*
      * 功能描述: 拼接推送钉钉消息要保存的记录
      * @param: [rdid, publicNotice]
      * @return: com.bravetor.opac.domain.MtcWxmsgLogcir
      */
     public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid,
             List<PublicNotice> publicNotice) {
         // The record starts with the success type, and doJob overwrites it with the failure type
         // if sending fails.
         MtcWxmsgLogcir message = new MtcWxmsgLogcir();
         message.setRdid(rdid);
         message.setType(MsgTypeEnum.PUSH_BOOK_FINES_DINGDING_MSG.getVal().toString());
         // The remark lists titles, skipping notices without a holding, biblios or title: titles A
         // and B give 《A》、《B》, and no titles at all give 《》.
         message.setRemark(String.format("《%s》", publicNotice
                 .stream()
                 .map(PublicNotice::getHolding)
                 .filter(Objects::nonNull)
                 .map(Holding::getBiblios)
                 .filter(Objects::nonNull)
                 .map(Biblios::getTitle)
                 .filter(Objects::nonNull)
                 .collect(Collectors.joining("》、《"))));

         // This fixed app id is stored with every record this job creates.
         message.setAppid("dingding");
         return message;
     }

     /**
      * 功能描述: 过滤配置天数内已经推送过的推送对象和内容
      *
      * @return: 未推送过时返回true
      */
     public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {

         // The flag stays false unless the lookup below finds nothing.
         boolean flg = false;
         int periodeDay = 0;
         // A missing or non-numeric option is logged and leaves the period at 0, which is then
         // passed to the lookup as it is.
         try {
             periodeDay = Integer.parseInt(systemOptionService.getOptionValue("pushBookOverduePeriodeDay"));
         } catch (Exception e) {
             log.error("", e);
         }

         // Any existing record within the period, as the service matches it against this message,
         // blocks the push, so true means send.
         if (0 == mtcWxmsgLogcirService.getMsgByMtcWxmsgLogcirByPeriodeDay(message, periodeDay).size()) {
             flg = true;
         }
         return flg;
     }

 }

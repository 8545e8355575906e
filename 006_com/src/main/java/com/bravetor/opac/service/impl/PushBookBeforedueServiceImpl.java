/*
 * Sends WeChat reminders for library loans near their due date (or for a second job type), and
 * serves paged, full and single-record queries over the reminder rows. The pushMessage entry
 * selects recent rows that are pending or left in processing, groups them per reader and job type,
 * and picks the WeChat accounts allowed to send for each group. It then claims the rows through
 * getSycn and sends through dealCir, which builds the payload with splicePersonalWeChatMsg and
 * writes a message log. Finally it writes the outcome back as STATUS 3 (sent), 2 (not sendable) or
 * 0 (retry). Every status write increments VERSION, which getSycn matches on as an optimistic
 * lock.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.PushBookBeforedue;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.dto.PushBookBeforedueQueryDto;
import com.bravetor.opac.domain.vo.PushBookBeforedueVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.PushBookBeforedueMapper;
import com.bravetor.opac.quartz.MsgTypeEnum;
import com.bravetor.opac.service.PushBookBeforedueService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>
 * 图书到期前催还推送的服务实现类
 * </p>
 *
 */
@Service
public class PushBookBeforedueServiceImpl extends ServiceImpl<PushBookBeforedueMapper, PushBookBeforedue> implements PushBookBeforedueService {
    private static final Logger logger = LoggerFactory.getLogger(PushBookBeforedueServiceImpl.class);

    @Autowired
    public WeixinAutoReplyRuleService weixinAutoReplyRuleService;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private WeixinReaderService weixinReaderService;
    /**
     * Used only by getSycn, which opens its own REQUIRES_NEW transaction so the claim commits on
     * its own.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;
    @Autowired
    private ReaderService readerService;


    @Override
    public Page<PushBookBeforedueVo> pageList(PushBookBeforedueQueryDto dto) {
        // The filter is built from the DTO plus the raw parameters of the current HTTP request, so
        // this needs a request bound to the calling thread.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        QueryWrapper<PushBookBeforedue> queryWrapper = QueryGenerator.initQueryWrapper(dto, request.getParameterMap());

        Page<PushBookBeforedue> list = baseMapper.selectPage(new Page(dto.getPage(),dto.getLimit()), queryWrapper);

        // The page number, size and total are carried over unchanged; only the record type
        // changes.
        Page<PushBookBeforedueVo> rtnPage = new Page<>(list.getCurrent(),list.getSize(),list.getTotal());
        rtnPage.setRecords(list.getRecords().stream().map(res -> {
            PushBookBeforedueVo vo = new PushBookBeforedueVo();
            BeanUtils.copyProperties(res, vo);
            return vo;
        }).collect(Collectors.toList()));
        return rtnPage;
    }

    @Override
    public List<PushBookBeforedueVo> allList(PushBookBeforedueQueryDto dto) {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        QueryWrapper<PushBookBeforedue> queryWrapper = QueryGenerator.initQueryWrapper(dto, request.getParameterMap());

        List<PushBookBeforedue> list = baseMapper.selectList(queryWrapper);
        return list.stream().map(res -> {
            PushBookBeforedueVo vo = new PushBookBeforedueVo();
            BeanUtils.copyProperties(res, vo);
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * Loads a row by id and throws BusinessErrorException with NOT_DATA and the id when none
     * exists; no other check is made.
     */
    private PushBookBeforedue checkPermission(Long id) {
        PushBookBeforedue entity = getById(id);
        if(entity == null){
            throw new BusinessErrorException(ResultCode.NOT_DATA, String.valueOf(id));
        }
        return entity;
    }

    @Override
    public PushBookBeforedueVo getDetail(Long id) {
        PushBookBeforedue entity = checkPermission(id);
        PushBookBeforedueVo vo = new PushBookBeforedueVo();
        BeanUtils.copyProperties(entity, vo);
        return vo;
    }


    @Override
    public void  pushMessage(){
        // A row qualifies if it was registered within the last 24 hours and is either pending
        // (STATUS 0) or was claimed (STATUS 1) at least ten minutes ago; sysdate-10/(24*60)
        // subtracts ten minutes as a fraction of a day. For example, a claimed row with OP_TIME 15
        // minutes old is picked up again, but one 5 minutes old is not.
        List<PushBookBeforedue> list  = baseMapper.selectList(
                new QueryWrapper<PushBookBeforedue>()
                        .ge("REGTIME", DateUtils.addHours(new Date(), -24))
                        .and(w -> {
                                    w.eq("STATUS", 0)
                                            .or(w1 -> w1.eq("STATUS", 1)
                                                    .apply("OP_TIME<=sysdate-10/(24*60)"));
                                }
                        )
        );

        // The key is rdid and job type joined by "&&", so a reader with three books under the same
        // job type gets one message listing all three titles.
        Map<Object, List<PushBookBeforedue>> map = list.stream().collect(Collectors.groupingBy(x -> {return x.getRdid()+"&&"+x.getJobType();}));
        if (!map.isEmpty()) {
            // Groups run on a parallel stream; each group claims and updates only its own row ids.
            map.entrySet().stream().parallel().forEach(entry -> {
                logger.info("处理{}的催还推送",entry.getKey());
                List<PushBookBeforedue> value = entry.getValue();
                //获取可用的微信公众号配置
                List<WxAccount> wxList = weixinAutoReplyRuleService.queryWxConfigList()
                        .stream()
                        .filter(x->StringUtils.isNotBlank(x.getToken())
                                && StringUtils.isNotBlank(x.getBuforeDueTemplate())).collect(Collectors.toList());
                //获取当前催还应该推送的微信配置
                List<WxAccount> wxconfig = this.getPushWxconfig(value,wxList);
                // With no eligible account, the group is marked 2 straight away, without being
                // claimed or sent.
                if (CollectionUtils.isEmpty(wxconfig)) {
                    this.update(
                            new UpdateWrapper<PushBookBeforedue>()
                                    .set("STATUS",2)
                                    .set("REMARK","未配置微信推送模板或没有限定范围内的微信推送配置（操作发生馆/读者所属馆）")
                                    .set("OP_TIME",new Date())
                                    .setSql("VERSION=VERSION+1")
                                    .in("ID",value.stream().map(PushBookBeforedue::getId).collect(Collectors.toList()))
                    );
                }else if(this.getSycn(value)){
                    //根据配置进行推送
                    Set<String> resList = wxconfig.stream().map(x->this.dealCir(value, x)).collect(Collectors.toSet());
                    //结果判断
                    List<Boolean> resBoolean = resList.stream().map(x ->
                            x.contains("\"errcode\":0") || x.contains("\"errcode\":\"0\"") || x.contains("\"status\":1")
                    ).collect(Collectors.toList());
                    // A success reported by any single account marks the whole group as sent.
                    if(resBoolean.stream().anyMatch(x->x)){
                        this.update(new UpdateWrapper<PushBookBeforedue>()
                                .set("STATUS",3)
                                .set("REMARK","推送成功")
                                .set("OP_TIME",new Date())
                                .setSql("VERSION=VERSION+1")
                                .in("ID",value.stream().map(PushBookBeforedue::getId).collect(Collectors.toList()))
                        );
                    }else{
                        // The group goes to 2 only when every response reports an unbound reader.
                        // Otherwise it returns to 0, so a later run within the 24-hour window
                        // selects it again.
                        boolean bingdingFlg = resList.stream().allMatch(x->x.contains("未在微信进行绑定")||x.contains("Readers not found"));
                        this.update(new UpdateWrapper<PushBookBeforedue>()
                                .set("STATUS",bingdingFlg ? 2 : 0)
                                .set("REMARK",bingdingFlg ? "读者未绑定微信" : "推送失败")
                                .set("OP_TIME",new Date())
                                .setSql("VERSION=VERSION+1")
                                .in("ID",value.stream().map(PushBookBeforedue::getId).collect(Collectors.toList()))
                        );
                    }
                }
            });

        }

    }

    @Override
    public void getPushBook() {
        baseMapper.getPushBook();
    }


    /**
     * 在独立事务中按版本号乐观锁将记录置为处理中，全部成功才返回true
     */
    public boolean getSycn(List<PushBookBeforedue> notices) {
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus status = transactionManager.getTransaction(def);
        try {
            for (PushBookBeforedue notice : notices) {
                boolean flg = this.update(
                        new UpdateWrapper<PushBookBeforedue>()
                                .set("STATUS",1)
                                .set("OP_TIME",new Date())
                                .setSql("VERSION=VERSION+1")
                                .eq("ID",notice.getId())
                                .eq("STATUS",notice.getStatus())
                                .eq(notice.getOpTime()!=null,"OP_TIME",notice.getOpTime())
                                .eq("VERSION",notice.getVersion())
                );
                if(!flg){
                    throw new RuntimeException("获取锁失败");
                }
            }
            transactionManager.commit(status);
            return true;
        } catch (Exception e) {
            transactionManager.rollback(status);
            return false;
        }
    }


    /**
     * Builds the reminder request for one group and one account, and sends it only within the
     * account's allowed hours. It then parses the response, records a message log entry, and
     * returns the response text for pushMessage to classify.
     */
    public String dealCir(List<PushBookBeforedue> notices, WxAccount account){
        boolean sendFlag = false;
        String GLOBAL_OPAC_BASEURL = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
        String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        String detailUrl = "/m/loan/renewList";
        String libname = account.getLibname();
        String uWeiUrl = systemOptionService.getOptionValue("uWeiUrl");
        JSONObject reqMap = new JSONObject();
        List<Map<String,Object>> dataList = new ArrayList<>();
        // The message type is "2" when the first row's job type is "图书催还" and "5" otherwise; the
        // account's library name is passed through as the template remark.
        Map<String, Object> dataListItem = splicePersonalWeChatMsg(notices.get(NumberUtils.INTEGER_ZERO).getRdid(), notices, StringUtils.equals("图书催还",notices.get(NumberUtils.INTEGER_ZERO).getJobType())?"2":"5", account.getLibname(), detailUrl, globalCode,uWeiUrl,GLOBAL_OPAC_BASEURL,account);
        dataList.add(dataListItem);
        reqMap.put("datalist",dataList);
        reqMap.put("template_id",account.getBuforeDueTemplate());
        logger.info("weixinReaderService request : " + reqMap.toJSONString() );
        String result = null;
        // sendHour is a comma list of hours: "8,18" sends at hour 18 but not at hour 10. A blank
        // value matches no hour, so no call is made. A skipped send yields a canned response with
        // status false, so it is treated as a failure.
        if(!Arrays.asList(StringUtils.trimToEmpty(account.getSendHour()).split(",")).contains(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))){
            result = "{\"code\":200,\"message\":\"当前时间非 微信图书催还推送时间设置，取消推送接口调用!\",\"status\":false}";
        }else{
            result = weixinReaderService.sendWechatMessage(account.getAppId(),account.getPasswd(),account.getToken(),reqMap.toJSONString());
        }

        try{
            // The service may return a JSON string literal wrapping the real JSON; parsing it as
            // String unwraps it. When parsing fails, the raw text is kept.
            result = (String) JSON.parseObject(result,String.class);
        }catch (Exception e){}
        result = StringUtils.trimToEmpty(result);
        logger.info("sendWechatMessage result : " + result );

        JSONArray resultDataList = new JSONArray();
        // Two response shapes are read: an object with code 200 and a data array, or, when the
        // text is not an object, a bare array. An object without data leaves the list empty, so
        // nothing counts as success.
        try{
            JSONObject resultJson = JSONObject.parseObject(result);
            if(resultJson != null && Integer.valueOf(200).equals(resultJson.getInteger("code")) && resultJson.containsKey("data")){
                resultDataList = resultJson.getJSONArray("data");
            }
        }catch (Exception parseError){
            resultDataList = JSONArray.parseArray(result);
        }
        for (int i = 0;i<resultDataList.size();i++){
            JSONObject item = resultDataList.getJSONObject(i);
            Integer returnStatus = item.getInteger("status");
            // errcode is -1 when wxStatus is absent or is a plain string; otherwise it is taken
            // from the nested object. An item succeeds when its status is 1 or errcode is 0.
            Integer errcode = !item.containsKey("wxStatus")?-1:
                    (item.get("wxStatus") instanceof String)?
                            -1:
                            item.getJSONObject("wxStatus").getInteger("errcode");
            String rdid = !item.containsKey("rdid")?item.getString("rdir"): item.getString("rdid");
            if((null != returnStatus && 1 == returnStatus) || 0 == errcode){
                sendFlag = true;
            }
        }


        //保存日志
        MessageInfo info = new MessageInfo();
        // This first type value is replaced below in both branches; the remark lists the distinct
        // titles, e.g. 《A》、《B》.
        info.setType(StringUtils.equals("图书催还",notices.get(NumberUtils.INTEGER_ZERO).getJobType()) ? "2" : "5");
        info.setRdid(notices.get(NumberUtils.INTEGER_ZERO).getRdid());
        info.setRemark(notices.stream().map(x ->String.format("《%s》", x.getTitle())).distinct().collect(Collectors.joining("、")));
        info.setAppid(account.getAppId());
        if(sendFlag){
            info.setType(StringUtils.equals("图书催还",notices.get(NumberUtils.INTEGER_ZERO).getJobType()) ? MsgTypeEnum.PUSH_BOOKBEFOREDUE_WX_Msg.getVal().toString(): MsgTypeEnum.PUSH_5.getVal().toString());
        }else{
            info.setType(MsgTypeEnum.PUSH_CIRCULATION_DEFEAT.getVal().toString());
            // On failure, the remark is prefixed with the response text, or with a fixed
            // unbound-reader note when the response says "Readers not found".
            info.setRemark((result.contains("Readers not found")?"未绑定微信公众号读者证":result) + "<-" + info.getRemark());
        }
        boolean logFlag = weixinReaderService.insertWxMsgLog(info);
        // A failed log insert is only logged and does not change the returned result.
        if (!logFlag) {
            logger.info("Logging failure for WeChat message pushing by: library[" + account.getLibcode() + "] reader[" + info.getRdid() + "] barcode[" + info.getBarcode() + "].");
        }

        return result;
    }

    /**
     * Builds the single data item for the send request: the reader id, the template field values
     * and a jump URL carrying the encrypted reader id and library code.
     */
    public Map<String, Object> splicePersonalWeChatMsg( String rdid,List<PushBookBeforedue> notices, String msgType, String remark, String detailUrl,String globalCode, String uWeiUrl,String GLOBAL_OPAC_BASEURL,WxAccount account) {

        Map<String,Object> dataMap = new HashMap<>();

        String title = notices.stream().map(x ->String.format("《%s》", x.getTitle())).distinct().collect(Collectors.joining("、"));
        // Uses the earliest return time among the rows, formatted as an ISO date, so the reminder
        // shows the first book due.
        String returntime = DateFormatUtils.ISO_DATE_FORMAT.format(notices.stream().map(PushBookBeforedue::getReturnTime).min(Date::compareTo).get());

        String libcode = globalCode;
        // The default key pads the library code with zeros, cuts it to 8 characters and doubles
        // it. For example, "ABC" gives "ABC00000ABC00000". A non-blank pushLinkDesKey option
        // replaces it.
        String glc= libcode+ "00000000";
        if(glc.length()>8) glc = glc.substring(0, 8);
        String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
        glc = StringUtils.defaultIfBlank(linkKey, glc+glc);
        try {
            // The ciphertext strings are hex-encoded before being placed in the URL. Any exception
            // is swallowed, leaving each value at the last step it reached.
            rdid = new Des().encrypt(rdid,glc );
            rdid = Des.byteArrayToHexString(rdid.getBytes());
            libcode = new Des().encrypt(libcode, StringUtils.defaultIfBlank(linkKey, "376B4A409E5789CE"));
            libcode = Des.byteArrayToHexString(libcode.getBytes());
        } catch (Exception e) {}

        Map<String,String> keyValArr=new HashMap<>();
        // Template style "2" fills the newer field names, with title and date cut by
        // replaceMessage. Any other style fills first/keyword/remark, where one specific global
        // library code gets a fixed returning note instead of the library name.
        if("2".equals(account.getSelectBeforeDueTemplate())){
            String rdid1 = notices.get(NumberUtils.INTEGER_ZERO).getRdid();
            keyValArr.put("character_string2", rdid1);
            keyValArr.put("thing3", readerService.getReaderByRdid(rdid1).getRdName());
            keyValArr.put("thing4", replaceMessage(title.toString()));
            keyValArr.put("time5", replaceMessage(returntime));
        }else {
            keyValArr.put("first", "您好，您在我馆借阅的图书即将到期，请准时归还或办理续借。如果您已经还了图书，请忽略该信息。");
            keyValArr.put("keyword1", title.toString());
            keyValArr.put("keyword2", returntime);
            if("P2ZJ0575118".equals(globalCode)){
                keyValArr.put("remark", "凡是从嵊州书城‘你选书，我买单’荐购的图书统一归还到图书馆一楼人工服务台");
            }else{
                keyValArr.put("remark", remark);
            }
        }

        dataMap.put("rdid",notices.get(NumberUtils.INTEGER_ZERO).getRdid());
        dataMap.put("keyValArr",keyValArr);
        // The URL is assigned in order and the last write wins. The OPAC login link to the renew
        // list is the default. A book-list link built from the account token replaces it when
        // uWeiUrl contains neither of two fixed host markers. Type "5" always ends with a login
        // link to the current special loan list.
        dataMap.put("url",GLOBAL_OPAC_BASEURL+"/m/reader/doLogin?rdid="+rdid+"&libcode="+libcode+"&returnUrl="+detailUrl);
        if(!uWeiUrl.contains("203.0.113.10") && !uWeiUrl.contains("u.wechat-gateway.example")){
            dataMap.put("url","https://b.booklist-service.example/#/booklist/"+account.getToken()+"?id=2");
        }
        if ("5".equals(msgType)) {
            dataMap.put("url",GLOBAL_OPAC_BASEURL+"/m/reader/doLogin?rdid="+rdid+"&libcode="+libcode+"&returnUrl="+"/m/loan/currentSpecLoanList");
        }


        return dataMap;
    }

    /**
     * Picks the accounts that may send for one group. For one global library code, an account's
     * libcode must match a row's userlib. For another, it may match userlib or rdlib, or the
     * account's flag may be "1". For every other code, all accounts are returned.
     */
    public List<WxAccount> getPushWxconfig(List<PushBookBeforedue> circulation,List<WxAccount> wxList){
        //获取配置
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if(StringUtils.equals("P2GD020003",globalLibraryCode)){
            List<String> userlibs = circulation.stream().map(PushBookBeforedue::getUserlib).distinct().collect(Collectors.toList());
            return wxList.stream().filter(x->userlibs.contains(x.getLibcode())).collect(Collectors.toList());
        }
        else if(StringUtils.equals("P2GD0769005",globalLibraryCode)){
            List<String> userlibs = circulation.stream().map(PushBookBeforedue::getUserlib).distinct().collect(Collectors.toList());
            List<String> rdlibs = circulation.stream().map(PushBookBeforedue::getRdlib).distinct().collect(Collectors.toList());
            return wxList.stream().filter(x->
                    userlibs.contains(x.getLibcode()) || rdlibs.contains(x.getLibcode()) || "1".equals(x.getFlag())
            ).collect(Collectors.toList());
        }else{
            return wxList;
        }
    }


    /**
     * Text over 17 characters becomes its first 17 plus "..."; a 20-character title therefore
     * comes back 20 long, and text of 17 or fewer is returned unchanged.
     */
    public static String replaceMessage(String message){
        if(message.length()>17){
            return message.substring(0,17)+"...";
        }
        return message;
    }
}

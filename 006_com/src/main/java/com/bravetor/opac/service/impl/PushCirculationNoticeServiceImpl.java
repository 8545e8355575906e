/*
 * Serves queries over circulation push notices and runs the scheduled WeChat push for them.
 * pageList, allList and getDetail read rows and copy them into view objects. pushMessage selects
 * recent pending rows and groups them by log type and reader. For each group it picks WeChat
 * accounts with getPushWxconfig, claims the rows with getSycn, and sends through dealCir. It then
 * writes a final STATUS, REMARK, OP_TIME and VERSION+1 back to the same rows. STATUS and VERSION
 * are shared with other nodes running the same job, and the conditional updates use them to keep
 * one node per group.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.PushCirculationNotice;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.dto.PushCirculationNoticeQueryDto;
import com.bravetor.opac.domain.vo.PushCirculationNoticeVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.PushCirculationNoticeMapper;
import com.bravetor.opac.quartz.MsgTypeEnum;
import com.bravetor.opac.service.PushCirculationNoticeService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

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
 * 推送 service
 *
 */
@Service
public class PushCirculationNoticeServiceImpl extends ServiceImpl<PushCirculationNoticeMapper, PushCirculationNotice> implements PushCirculationNoticeService {

    private static final Logger log = LoggerFactory.getLogger(PushCirculationNoticeServiceImpl.class);

    @Autowired
    public WeixinAutoReplyRuleService weixinAutoReplyRuleService;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private WeixinReaderService weixinReaderService;

    /**
     * Used only by getSycn, to run the claim updates in a transaction of their own.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;

    @Override
    public Page<PushCirculationNoticeVo> pageList(PushCirculationNoticeQueryDto pushCirculationNoticeQueryDto) {
        // Filters come from the DTO and the current HTTP request's parameter map, so this must run
        // on a thread bound to a web request; otherwise getRequestAttributes returns null and the
        // cast chain throws.
        QueryWrapper<PushCirculationNotice> queryWrapper = QueryGenerator.initQueryWrapper(pushCirculationNoticeQueryDto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
        Page<PushCirculationNotice> list = baseMapper.selectPage(new Page<>(pushCirculationNoticeQueryDto.getPage(), pushCirculationNoticeQueryDto.getLimit()), queryWrapper);
        // Builds a new page with the same current, size and total because the record type changes
        // from entity to view object.
        Page<PushCirculationNoticeVo> rtnPage = new Page<>(list.getCurrent(), list.getSize(), list.getTotal());
        rtnPage.setRecords(list.getRecords().stream().map(res -> {
            PushCirculationNoticeVo data = new PushCirculationNoticeVo();
            BeanUtils.copyProperties(res, data);
            return data;
        }).collect(Collectors.toList()));
        return rtnPage;
    }

    @Override
    public List<PushCirculationNoticeVo> allList(PushCirculationNoticeQueryDto pushCirculationNoticeQueryDto) {
        // Uses the same filter building as pageList, but returns every matching row without
        // paging.
        QueryWrapper<PushCirculationNotice> queryWrapper = QueryGenerator.initQueryWrapper(pushCirculationNoticeQueryDto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
        List<PushCirculationNotice> list = baseMapper.selectList(queryWrapper);
        return list.stream().map(res -> {
            PushCirculationNoticeVo data = new PushCirculationNoticeVo();
            BeanUtils.copyProperties(res, data);
            return data;
        }).collect(Collectors.toList());
    }

    /**
     * Only checks that the row exists. A missing id throws BusinessErrorException with NOT_DATA
     * and the id as text.
     */
    private PushCirculationNotice checkPermission(Long pk) {
        PushCirculationNotice item = this.getById(pk);
        if (item == null) {
            throw new BusinessErrorException(ResultCode.NOT_DATA, String.valueOf(pk));
        }
        return item;
    }

    @Override
    public PushCirculationNoticeVo getDetail(Long id) {
        PushCirculationNotice item = this.checkPermission(id);
        PushCirculationNoticeVo res = new PushCirculationNoticeVo();
        BeanUtils.copyProperties(item, res);
        return res;
    }

    /**
     * Returns the JDBC product name in lower case, or null when the metadata call fails; the
     * exception is printed, not rethrown.
     */
    public static String getDatabaseType(Connection connection) {
        String databaseType = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            databaseType = metaData.getDatabaseProductName().toLowerCase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return databaseType;
    }

    @Override
    public void pushMessage() {
        //查询符合条件的可推送的messagetrain数据

        //数据源
        DataSource dataSource = WebApplicationManager.getBean(DataSource.class);
        String databaseType = null;
        // The connection is opened only to read the product name and is closed by
        // try-with-resources. If this fails, databaseType stays null and the else branch below
        // throws.
        try (Connection connection = dataSource.getConnection()) {
            databaseType = getDatabaseType(connection);
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        String addition;
        // Builds the dialect-specific condition "OP_TIME at least 10 minutes ago". In Oracle, 10 /
        // (24 * 60) days equals 10 minutes.
        if ("mysql".equalsIgnoreCase(databaseType)) {
            // MySQL 10 分钟前
            addition = "OP_TIME <= NOW() - INTERVAL 10 MINUTE";
        } else if ("oracle".equalsIgnoreCase(databaseType)) {
            // Oracle 10 分钟前
            addition = "OP_TIME <= SYSDATE - (10 / (24 * 60))";
        } else {
            throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        }
        // Selects rows registered in the last 24 hours with VERSION ≤ 10 and either STATUS 0, or
        // STATUS 1 with an OP_TIME older than 10 minutes. Rows claimed but never finished are
        // therefore picked up again. A full attempt adds 2 to VERSION (claim +1, result +1), so
        // retries stop once VERSION passes 10.
        List<PushCirculationNotice> list = this.baseMapper.selectList(new QueryWrapper<PushCirculationNotice>()
                .ge("REGTIME", DateUtils.addHours(new Date(), -24))
                .le("VERSION", 10)
                .and(targetStatusChef -> targetStatusChef
                        .eq("STATUS", 0)
                        .or(orStatusChef -> orStatusChef
                                .eq("STATUS", 1)
                                .apply(addition)))
        );

        //wechat配置
        List<WxAccount> wxconfig = weixinAutoReplyRuleService.queryWxConfigList();
        // 根据日志类型和读者号进行分组
        list.stream().collect(Collectors.groupingBy(x -> x.getLogtype() + "&&" + x.getRdid()))
                .entrySet().stream().parallel()
                .forEach(om -> {

                    // Groups use the key logtype + "&&" + rdid, so all of one reader's rows of one
                    // log type go into a single message. Groups run in a parallel stream and share
                    // no mutable state except the database.
                    log.info("处理{}的推送", om.getKey());

                    //获取本次处理的数据
                    List<PushCirculationNotice> value = om.getValue();

                    //微信配置
                    List<WxAccount> wxList = wxconfig.stream().filter(x -> StringUtils.isNotBlank(x.getToken()) && StringUtils.isNotBlank(x.getLoanTemplate())).collect(Collectors.toList());
                    //根据全馆还是独立分馆进行配置筛选
                    List<WxAccount> wxconfigList = this.getPushWxconfig(value, wxList);
                    // With no usable account, the group gets STATUS 2. STATUS 2 is outside the
                    // selection above, so these rows are not tried again.
                    if (CollectionUtils.isEmpty(wxconfigList)) {
                        //未配置微信推送模板或没有限定范围内的微信推送配置（操作发生馆/读者所属馆）
                        //不推送消息，当版本号到达10 不在进行推送
                        this.update(new UpdateWrapper<PushCirculationNotice>()
                                .set("STATUS", 2)
                                .set("REMARK", "未配置微信推送模板或没有限定范围内的微信推送配置（操作发生馆/读者所属馆）")
                                .set("OP_TIME", new Date())
                                .setSql("VERSION=VERSION+1")
                                .in("ID", value.stream().map(PushCirculationNotice::getId).collect(Collectors.toList()))
                        );
                        return;
                    }


                    //同步锁定本次数据，锁定失败说明已被其他节点处理，不进行推送
                    if (!this.getSycn(value)) {
                        return;
                    }

                    //参数处理
                    Set<String> resList = wxconfigList.stream()
                            .map(x -> this.dealCir(value, x))
                            .collect(Collectors.toSet());
                    // Uses the same text test as dealCir: errcode 0 as a number or a string, or
                    // status 1.
                    List<Boolean> resBoolean = resList.stream()
                            .map(x -> x.contains("\"errcode\":0") || x.contains("\"errcode\":\"0\"") || x.contains("\"status\":1"))
                            .collect(Collectors.toList());

                    // One successful account is enough to mark every row of the group as STATUS 3.
                    if (resBoolean.stream().anyMatch(x -> x)) {
                        //任一配置推送成功 批量修改为成功

                        this.update(new UpdateWrapper<PushCirculationNotice>()
                                .set("STATUS", 3)
                                .set("REMARK", "推送成功")
                                .set("OP_TIME", new Date())
                                .setSql("VERSION=VERSION+1")
                                .in("ID", value.stream().map(PushCirculationNotice::getId).collect(Collectors.toList()))
                        );
                    } else {


                        //全部因读者未绑定微信而失败时不再推送
                        boolean bingdingFlg = resList.stream().allMatch(x -> x.contains("未在微信进行绑定") || x.contains("Readers not found"));


                        // If every response reports an unbound reader, the rows get STATUS 2 and
                        // stop. Any other failure puts them back to STATUS 0, and they are
                        // selected again while VERSION ≤ 10.
                        this.update(new UpdateWrapper<PushCirculationNotice>()
                                .set("STATUS", bingdingFlg ? 2 : 0)
                                .set("REMARK", bingdingFlg ? "读者未绑定微信" : "推送失败")
                                .set("OP_TIME", new Date())
                                .setSql("VERSION=VERSION+1")
                                .in("ID", value.stream().map(PushCirculationNotice::getId).collect(Collectors.toList()))
                        );

                    }

                });


    }


    /**
     * 同步更新 其他节点的相同请求不在处理
     */
    public boolean getSycn(List<PushCirculationNotice> circulation) {
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        // REQUIRES_NEW makes the claim commit or roll back independently of any transaction around
        // the caller.
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus status = transactionManager.getTransaction(def);

        try {

            for (PushCirculationNotice cir : circulation) {
                // Compare-and-set update: it matches id, STATUS, VERSION and OP_TIME (OP_TIME only
                // when it is non-null) from the snapshot read in pushMessage, and moves the row to
                // STATUS 1.
                boolean flg = this.update(new UpdateWrapper<PushCirculationNotice>()
                        .set("STATUS", 1)
                        .set("OP_TIME", new Date())
                        .setSql("VERSION=VERSION+1")
                        .eq("ID", cir.getId())
                        .eq("STATUS", cir.getStatus())
                        .eq(cir.getOpTime() != null, "OP_TIME", cir.getOpTime())
                        .eq("VERSION", cir.getVersion())
                );

                // Zero updated rows means the row changed. Throwing here rolls back the rows of
                // the group that were already claimed.
                if (!flg) {
                    throw new RuntimeException("获取锁失败");
                }
            }

            transactionManager.commit(status);
        } catch (Exception e) {
            transactionManager.rollback(status);
            // Any exception, including a lock failure, is reported as false with nothing
            // committed.
            return false;
        }
        return true;
    }

    /**
     * 获取微信配置
     *
     * @param circulation 合并后的数据
     * @param wxList      有效的配置信息
     * @return 获取到微信配置集合
     */

    public List<WxAccount> getPushWxconfig(List<PushCirculationNotice> circulation, List<WxAccount> wxList) {

        //查询全局馆代码
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // For this global library code, only accounts whose libcode matches a library where an
        // operation in the group took place are used.
        if (StringUtils.equals("P2GD020003", globalLibraryCode)) {

            //操作发生馆的微信模板
            List<String> userlibs = circulation.stream().map(PushCirculationNotice::getUserlib).distinct().collect(Collectors.toList());


            return wxList.stream()
                    .filter(x -> userlibs.contains(x.getLibcode()))
                    .collect(Collectors.toList());

        } else if (StringUtils.equals("P2GD0769005", globalLibraryCode)) {


            //操作发生馆的微信模板
            List<String> userlibs = circulation.stream().map(PushCirculationNotice::getUserlib).distinct().collect(Collectors.toList());

            //读者所属馆的微信模板
            List<String> rdlibs = circulation.stream().map(PushCirculationNotice::getRdlib).distinct().collect(Collectors.toList());

            // For this code, an account also qualifies by the reader's library or by flag "1". Any
            // other code returns every valid account unchanged.
            return wxList.stream()
                    .filter(x -> {
                        return userlibs.contains(x.getLibcode()) || rdlibs.contains(x.getLibcode()) || "1".equals(x.getFlag());
                    }).collect(Collectors.toList());
        }

        return wxList;
    }


    /**
     * 发送微信消息
     */

    public String dealCir(List<PushCirculationNotice> circulation, WxAccount account) {

        boolean sendFlag = false;

        // The payload sent as JSON is {template_id, datalist: [{rdid, keyValArr, url}]}, with one
        // entry for the group's reader.
        Map<String, Object> map = new HashMap<String, Object>();
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, String> keyValArr = new HashMap<String, String>();

        //自定义模版
        if ("2".equals(account.getSelectLoanTemplate()) && StringUtils.isNotBlank(account.getBookReturnTemplate())) {

            String libraryName = systemOptionService.getOptionValue("GLOBAL_LIBRARY_NAME");

            // For log type 30001 the fields are reader id, distinct loan dates, library name,
            // truncated titles and truncated return dates, sent with the loan template.
            if ("30001".equals(circulation.get(0).getLogtype())) {

                keyValArr.put("character_string1", circulation.get(NumberUtils.INTEGER_ZERO).getRdid());
                keyValArr.put("time2", circulation.stream().map(x -> DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoanTime())).distinct().collect(Collectors.joining(",")));
                keyValArr.put("thing3", libraryName);
                // Titles are wrapped in 《》, de-duplicated, joined with 、, and then cut by
                // replaceMessage to 17 characters plus "...".
                keyValArr.put("thing4", replaceMessage(circulation.stream().map(x -> String.format("《%s》", x.getTitle())).distinct().collect(Collectors.joining("、"))));
                keyValArr.put("time5", replaceMessage(circulation.stream().map(x -> DateFormatUtils.ISO_DATE_FORMAT.format(x.getReturnTime())).distinct().collect(Collectors.joining(","))));
                map.put("template_id", account.getLoanTemplate());
            } else if (StringUtils.equals("30002", circulation.get(0).getLogtype())) {

                keyValArr.put("character_string1", circulation.get(NumberUtils.INTEGER_ZERO).getRdid());
                keyValArr.put("time2", replaceMessage(circulation.stream().map(x -> DateFormatUtils.ISO_DATE_FORMAT.format(x.getRegtime())).distinct().collect(Collectors.joining(","))));
                keyValArr.put("thing3", libraryName);
                keyValArr.put("character_string4", String.valueOf(circulation.size()));
                keyValArr.put("thing5", replaceMessage(circulation.stream().map(x -> String.format("《%s》", x.getTitle())).distinct().collect(Collectors.joining("、"))));
                map.put("template_id", account.getBookReturnTemplate());
            }
            dataMap.put("rdid", circulation.get(NumberUtils.INTEGER_ZERO).getRdid());
            dataMap.put("keyValArr", keyValArr);
            dataMap.put("url", StringUtils.equals("30001", circulation.get(0).getLogtype()) ? account.getBorrowUrl() : account.getBookUrl());
            dataList.add(dataMap);
            map.put("datalist", dataList);
        } else {

            // In this branch both log types are sent with the loan template. Only the heading,
            // remark and url differ.
            keyValArr.put("first", StringUtils.equals("30001", circulation.get(NumberUtils.INTEGER_ZERO).getLogtype()) ? "成功借书提醒" : "成功归还图书提醒");
            keyValArr.put("keyword1", circulation.stream().map(x -> String.format("《%s》", x.getTitle())).distinct().collect(Collectors.joining("、")));
            keyValArr.put("keyword2", circulation.stream().map(x -> DateFormatUtils.ISO_DATE_FORMAT.format(x.getReturnTime())).distinct().collect(Collectors.joining(",")));
            keyValArr.put("remark", StringUtils.equals("30001", circulation.get(0).getLogtype()) ? account.getBorrowRemark() : account.getBookRemark());
            dataMap.put("rdid", circulation.get(NumberUtils.INTEGER_ZERO).getRdid());
            dataMap.put("keyValArr", keyValArr);
            dataMap.put("url", StringUtils.equals("30001", circulation.get(0).getLogtype()) ? account.getBorrowUrl() : account.getBookUrl());
            dataList.add(dataMap);
            map.put("datalist", dataList);

            map.put("template_id", account.getLoanTemplate());
        }

        //推送消息
        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(), JSON.toJSONString(map));

        // Tries to unwrap a response given as a JSON string. Any parse failure leaves the raw text
        // unchanged.
        try {
            result = JSON.parseObject(result, String.class);
        } catch (Exception ignored) {
        }
        // A null response becomes "", which fails every success test below.
        result = StringUtils.trimToEmpty(result);

        Integer returnStatus = 0;
        //进行解析
        try {
            // Reads status from the first element of the "data" array. A missing or oddly shaped
            // value is logged, and returnStatus stays 0.
            Map<String, Object> resultMap = JSON.parseObject(result, Map.class);
            if (resultMap != null && resultMap.get("data") != null) {
                List<Map> datalist = (List<Map>) resultMap.get("data");
                returnStatus = (Integer) datalist.get(0).get("status");
            }
        } catch (Exception e) {
            log.error("Could not parse response data:\n" + result);
        }
        if (result.contains("\"errcode\":0") || result.contains("\"errcode\":\"0\"") || NumberUtils.INTEGER_ONE.equals(returnStatus)) {
            sendFlag = true;
        }
        // Writes one message log per record of the group, with the same success or failure outcome
        // for all of them.
        for (PushCirculationNotice cir : circulation) {

            MessageInfo info = new MessageInfo();
            info.setBarcode(cir.getBarcode());
            info.setRdid(cir.getRdid());
            info.setBookrecno(cir.getBookrecno() + "");//冗余图书关联id
            info.setRemark(cir.getTitle());//备注
            info.setTrainId(cir.getId() + "");//关联消息队列id
            info.setAppid(account.getAppId());//记录appid
            if (sendFlag) {
                //记录成功
                info.setType(StringUtils.equals("30001", cir.getLogtype()) ? MsgTypeEnum.PUSH_6.getVal().toString() : MsgTypeEnum.PUSH_7.getVal().toString());
                info.setRemark(cir.getTitle());
            } else {
                //记录失败
                info.setType(StringUtils.equals("30001", cir.getLogtype()) ? MsgTypeEnum.PUSH_CIRCULATION_BORROW_BOOK_DEFEAT.getVal().toString() : MsgTypeEnum.PUSH_CIRCULATION_RETURN_BOOK_DEFEAT.getVal().toString());
                // The failure remark is the raw response, or a fixed unbound-reader text when the
                // response says "Readers not found", followed by "<-" and the title.
                info.setRemark((result.contains("Readers not found") ? ("未绑定微信公众号读者证") : result) + "<-" + cir.getTitle());
            }

            boolean logFlag = weixinReaderService.insertWxMsgLog(info);

            // A failed log insert is only written to the application log. It does not change the
            // push result.
            if (!logFlag) {
                log.info("Logging failure for WeChat message pushing by: library[" + account.getLibcode() + "] reader[" + info.getRdid() + "] barcode[" + info.getBarcode() + "].");
            }
        }

        // Returns the normalized response text, which pushMessage classifies again.
        return result;
    }


    //截断过长字符串
    public static String replaceMessage(String message) {
        // Cuts at 17 UTF-16 units. For example, a 25-character string becomes its first 17
        // characters plus "...", 20 in all. A null message throws NullPointerException.
        if (message.length() > 17) {
            return message.substring(0, 17) + "...";
        } else {
            return message;
        }
    }

}

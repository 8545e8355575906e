/*
 * Every two minutes, looks up unpaid registrations from a recent time window and asks OrderService
 * for each order's payment status. For each order reported paid, it marks the registration paid,
 * creates or updates the reader from the registration, and then syncs the paid order. It does
 * nothing unless the job is enabled in configuration and GLOBAL_LIBRARY_CODE equals one fixed
 * code. A failed status update is only logged and does not stop the reader step.
 */
package com.bravetor.opac.thirdservice.xmapp;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.RegisterInfoService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;
import com.bravetor.opac.thirdservice.xmapp.service.ReaderXMService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时检索支付情况。
 */

@Component
public class OrderCheckedJobXM {
    private static final Logger log = LoggerFactory.getLogger(OrderCheckedJobXM.class);

    @Autowired
    private SystemOptionService systemOptionService;

    @Resource
    RegisterInfoService registerInfoService;

    @Resource
    ReaderXMService readerXMService;

    @Resource
    OrderService orderService;

    /**
     * Minutes to look back, kept as a string and negated by prefixing "-".
     */
    @Value("${opac.xmapp.job.interval:10}") //  当自定义项没有配置，使用默认值。xxx.xxx:DefaultValue
    private String check_interval;

    @Value("${opac.xmapp.job.enabled:false}")
    private boolean enabled;

    @Scheduled(cron = "0 */2 * * * ?") // 每两分钟一次
    public void doJob(){
        if(!enabled){
            return;
        }
        if (!systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2FJ0592021")){
            return;
        }
        log.info("厦门市民卡app定时检查订单支付情况。");

        Calendar calendar = Calendar.getInstance();

        // The default "10" parses as -10, so the window starts ten minutes before now. A
        // configured value that already carries a sign, such as "-5", becomes "--5" and throws
        // NumberFormatException before any query.
        int interval = Integer.parseInt("-"+ check_interval); // 字符串转int
        calendar.add(Calendar.MINUTE, interval);
        Date time = calendar.getTime();

        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setHaspay((short) 0); // 未支付
        // The window start is formatted as yyyy-MM-dd HH:mm:ss in the server's default time zone,
        // and haspay 0 limits the lookup to unpaid registrations.
        List<RegisterInfo> registerInfoList = registerInfoService.getRegisterInfoListByFindtime(
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time), registerInfo);

        // Each order's check catches its own exception, so one failing order does not stop the
        // scan of the remaining orders.
        try {
            log.info("扫描到{}个未支付订单",registerInfoList.size());
            for(RegisterInfo info : registerInfoList){
                String orderNo =  info.getOrderno();
                try {
                // 查询支付状态
                JSONObject rsObj = JSONObject.fromObject(orderService.orderQuery(orderNo));
                //{"respCode":"0000","message":"succ","data":{"status":"1","desc":"支付成功"}}
                if("0000".equals(rsObj.getString("respCode"))){
                    // Reached only when respCode is "0000"; any other respCode leaves the order
                    // untouched and unlogged.
                    if(1 == rsObj.getJSONObject("data").getInt("status")){
                        log.info("定时任务扫描到已支付但是未正常执行更改支付状态和注册的订单: {}", orderNo);
                        boolean isUpdateSuc = registerInfoService.updateRegisterPayStatus((short) 1, orderNo);
                        if(false == isUpdateSuc) {
                            log.error("获取支付信息--更新支付状态失败!");
                        }else {
                            log.info("获取支付信息--更新支付状态成功!");
                        }
                        // Passing a null request leaves the reader's host IP unset. An exception
                        // here or in addOrUpdateReaderXMapp skips the sync call and is logged by
                        // the per-order catch.
                        Reader reader = XMAppUtil.wrapReader(info, null);
                        readerXMService.addOrUpdateReaderXMapp(reader,orderNo);
                        try {
                            // Sync errors are printed and swallowed, and the registration stays
                            // marked paid.
                            registerInfoService.doSynPayOrderInfo(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        log.info("订单{}目前还未支付",orderNo);
                    }
                }
                } catch (Exception e) {
                    log.error("订单{}检查支付情况失败", orderNo, e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

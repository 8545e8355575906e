/*
 * Provides two JSON endpoints that change deposit data for reader types through FinanceService.
 * Each request passes a fixed sequence of gates: an interface licence check, then an MD5 signature
 * built from the request values, the static key option and the time, then required-field and
 * existence checks, and finally the service update. Every outcome is a MessageBean where code 1
 * means the update succeeded and code 0 means it did not, with msg giving the reason. Exceptions
 * raised after the licence check are caught and reported in msg.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JsonPRctypeController {
    @Autowired
    public FinanceService financeService; // 财务服务

    @Autowired
    public SystemOptionService systemOptionService; // 系统参数服务

    @Autowired
    public ReaderService readerService;

    private static Logger logger = LoggerFactory.getLogger(JsonPRctypeController.class);

    @RequestMapping("/prctype/updateDepositByRdtype/json")
    @ResponseBody
    public MessageBean updateDepositByRdtype(String rdtype, double deposit, String sn, @RequestParam String time,
            HttpServletRequest request) {

        // Starts as a failure with an empty message, so every early return below reports code 0.
        MessageBean messageBean = new MessageBean();
        messageBean.setCode(0);
        messageBean.setMsg("");

        // The licence check runs before anything else; a RuntimeException from it means the
        // interface is not licensed, and the request stops there.
        try {
            // 验证授权信息
            ServiceLicenseUtil.validInterface("infcode053");
        } catch (RuntimeException e) {
            messageBean.setMsg("没相应接口授权：infcode053");
            return messageBean;
        }

        try {

            // Only the exact value "1" opens this endpoint; a missing or other value returns the
            // "not open" message.
            String isEnableUpdateRctypeDeposity = this.systemOptionService.getOptionValue("isEnableUpdateRctypeDeposity");
            // 是否开启可以调用更新读者类型押金接口
            if (!"1".equals(isEnableUpdateRctypeDeposity)) {
                messageBean.setMsg("该接口不开放调用，需由管理员开通");
                return messageBean;
            }

            // 静态密码
            String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
            // sn验证
            // 加密规则 = rdtype + 静态密码 + 时间（yyyyMMddHH 开头，与服务器相差不超过1小时）
            String md5 = MD5Utils.encode(rdtype + staticKey + time);
            // Rejects a missing sn, a blank static key, a signature mismatch or a time outside the
            // accepted window. sn is lowercased before comparison, so uppercase hex is accepted.
            // Only the first ten characters of time (the yyyyMMddHH hour) go to the window check,
            // although the full time string is part of the signature.
            if (sn == null || StringUtils.isBlank(staticKey) || !md5.equals(sn.toLowerCase()) || !JsonCommonReaderLogin.isTimeRight(StringUtils.left(time, 10))) {
                messageBean.setMsg("密钥不正确：" + sn);
                return messageBean;
            }

            // 验证读者类型
            if (StringUtils.isBlank(rdtype)) {
                messageBean.setMsg("rdtype读者类型不能为空");
                return messageBean;
            }
            // The reader type must already exist in the reader-type pricing data before its
            // deposit can be changed.
            boolean hasRdtypeInPRctype = financeService.hasRdtypeInPRctype(rdtype);

            if (!hasRdtypeInPRctype) {
                messageBean.setMsg("找不到该读者类型：" + rdtype);
                return messageBean;
            }

            // Code becomes 1 only when the service reports success; a false result returns code 0
            // with the empty message.
            boolean result = this.financeService.updateDepositByRdtype(rdtype, deposit);
            if (result) {
                messageBean.setCode(1);
                messageBean.setMsg("修改成功");
            }

        } catch (Exception e) {
            // Any failure during option lookup, signing or the update ends here with code 0 and
            // the exception text in msg.
            messageBean.setMsg("有异常：" + e.getMessage());
            logger.info(e.getMessage());
            e.printStackTrace();
        }

        return messageBean;

    }

    /**
     * Changes one reader's type and adds to their deposit. This endpoint reads no enable option,
     * so only the licence and the signature gate it. The signature covers rdid and newRdtype but
     * not the amount or order number.
     */
    @RequestMapping("/prctype/updateReaderRdtypeAndAddDepositByRdid/json")
    @ResponseBody
    public MessageBean updateReaderDepositByRdtype(String rdid, String newRdtype, double addDeposit, String sn,
            @RequestParam String orderno, @RequestParam String time, String regman, String reglib, HttpServletRequest request) {

        MessageBean messageBean = new MessageBean();
        messageBean.setCode(0);
        messageBean.setMsg("");

        try {
            // 验证授权信息
            ServiceLicenseUtil.validInterface("infcode054");
        } catch (RuntimeException e) {
            messageBean.setMsg("没相应接口授权：infcode054");
            return messageBean;
        }

        try {

            // 静态密码
            String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
            // sn验证
            // 加密规则 = rdid + newRdtype + 静态密码 + 时间（yyyyMMddHH 开头，与服务器相差不超过1小时）
            String md5 = MD5Utils.encode(rdid + newRdtype + staticKey + time);
            // Same signature rule as the deposit endpoint, with rdid and newRdtype placed before
            // the static key.
            if (sn == null || StringUtils.isBlank(staticKey) || !md5.equals(sn.toLowerCase()) || !JsonCommonReaderLogin.isTimeRight(StringUtils.left(time, 10))) {
                messageBean.setMsg("密钥不正确：" + sn);
                return messageBean;
            }

            // Required fields are checked only after the signature passes, in this order, and only
            // the first blank one is reported.
            if (StringUtils.isBlank(rdid)) {
                messageBean.setMsg("rdid读不能为空");
                return messageBean;
            }
            if (StringUtils.isBlank(newRdtype)) {
                messageBean.setMsg("newRdtype不能为空");
                return messageBean;
            }
            if (StringUtils.isBlank(reglib)) {
                messageBean.setMsg("reglib不能为空");
                return messageBean;
            }
            if (StringUtils.isBlank(regman)) {
                messageBean.setMsg("regman不能为空");
                return messageBean;
            }
            if (StringUtils.isBlank(orderno)) {
                messageBean.setMsg("orderno不能为空");
                return messageBean;
            }

            // The reader must exist before their type is changed; an unknown rdid stops the
            // request with code 0.
            Reader reader = this.readerService.getReaderByRdid(rdid);
            if (reader == null) {
                messageBean.setMsg("找不到该rdid:" + rdid);
                return messageBean;
            }

            // The target type must exist in the reader-type pricing data, as in the deposit
            // endpoint.
            boolean hasRdtypeInPRctype = financeService.hasRdtypeInPRctype(newRdtype);

            if (!hasRdtypeInPRctype) {
                messageBean.setMsg("找不到该newRdtype：" + newRdtype);
                return messageBean;
            }

            // A fixed memo, the caller's remote address and the order number are passed to the
            // service along with the change.
            String memo = "调用opac接口更新";
            boolean result = this.financeService.updateReaderRdtypeAndAddDepositByRdid(rdid, newRdtype, addDeposit, regman, reglib,
                    request.getRemoteAddr(), memo, orderno);
            if (result) {
                messageBean.setCode(1);
                messageBean.setMsg("修改成功");
            }

        } catch (Exception e) {
            messageBean.setMsg("有异常：" + e.getMessage());
            logger.info(e.getMessage());
            e.printStackTrace();
        }

        return messageBean;

    }

    /**
     * Response body for both endpoints, written to JSON through its getters as code and msg. It is
     * a non-static inner class, so each instance is created through a controller instance.
     */
    public class MessageBean {
        private int code;

        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

}

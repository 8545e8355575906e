/*
 * Mutable bean holding one account's settings as plain strings: login credentials, library code
 * and name, message template ids, payment keys and reminder settings. Lombok's @Data generates
 * accessors, equals, hashCode and toString, while @NoArgsConstructor lets callers create an empty
 * instance and fill it through setters.
 */
package com.bravetor.opac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 公众号配置
 *
 */
@Data
@NoArgsConstructor
public class WxAccount {

    private String account;
    private String appId;
    private String passwd;
    private String libcode;
    private String libname;
    private String reservationTemplate;
    private String selectReservationTemplate;
    private String buforeDueTemplate;
    private String selectBeforeDueTemplate;
    private String selectLoanTemplate;
    private String loanTemplate; //借阅通知
    private String bookReturnTemplate; //还书通知
    private String consulttemplate; //资源推荐
    private String flag; //单馆单用户 免密 单馆多用户 密码登录
    private String paykey; //密钥
    private String mchid; //商家号
    private String reservationTemplateAlipay;
    private String buforeDueTemplateAlipay;
    private String sendHour; //消息时间
    private String token;
    private String uid; //单馆单账号 指集团管理员账号id
    private String uPwd; // 自助机认证 获取token密码
    private String borrowUrl;
    private String bookUrl;
    private String borrowRemark;
    private String bookRemark;
    private String regman;
    private String periodValidityTemplate; // 证件有效期提醒模板
    private String periodValidityDays; // 证件有效期提醒天数 多个用逗号分割
    private String periodValidityTypes; // 证件发送类型 空表示所有读者
    private String prelendTemplate; //  预约通知模板Id
    private String bookOverdueReminderTemplate; //图书逾期提醒模板

    /**
     * The hand-written accessors keep the lowercase-u names setuPwd and getuPwd. Lombok skips
     * generating an accessor when a method of the same name, ignoring case, already exists, so no
     * setUPwd or getUPwd is added.
     */
    public void setuPwd(String uPwd) {
        this.uPwd = uPwd;
    }

    public String getuPwd() {
        return uPwd;
    }
}

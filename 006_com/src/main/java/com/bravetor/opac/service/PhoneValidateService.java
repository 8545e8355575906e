package com.bravetor.opac.service;

import com.bravetor.opac.domain.Order;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Validation codes are tied to an HttpSession, which is passed to each get, validate and remove
 * call.
 */
public interface PhoneValidateService {
    /**
     * 创建验证码
     *
     * @return
     */
    public String createValidateCode();

    /**
     * This overload has no session argument. The five-argument form below receives the
     * validatecode and the session that holds it.
     */
    String sendValidateCode(String phone, String content);
    String sendValidateCode(String phone, String content , String title , String validatecode , HttpSession session);
    /**
     * 取得验证码
     *
     * @return String
     */
    public String getValidateCode(HttpSession session);

    /**
     * 验证验证码
     *
     * @param smsId
     * @return Boolean
     */
    public Boolean validate(String smsId, HttpSession session);

    /**
     * 删除Session里的验证码
     */
    public void romoveValidateCode(HttpSession session);

    /**
     * 发送短信
     *
     * @param phone
     * @param content
     */
    public boolean sendSMS(String phone, String content);
    /**
     * Reports its outcome as a boolean like sendSMS, with an added typeFlag.
     */
    public boolean sendPhoneMsg(String phoneNo, String content, String typeFlag);


    /**
     * 发送邮件
     *
     * @param email
     * @param content
     */
    public boolean sendEmail(String email, String content);



    /**
     * 微信订阅号发送消息
     *
     * @param order
     * @param openidFlag
     * @return
     */
    Map<String,String> sendWXmessage(Order order, String openidFlag);

    /**
     * 研学预约通知-微信消息推送: 预约成功
     * @param order
     * @param openidFlag 哪方的微信openId
     * @return
     */
    Map<String, String> sendAPPmessage(Order order, String openidFlag);

}

/*
 * Lists the outcomes of expiry and reservation reminder sending as codes "004001" through
 * "004012", each with a message. They cover missing reminder settings (days, reader types, token,
 * template, hours, WeChat), being outside the send window, having no reservation data, SMS
 * reminders being off or failing, and failed reader lookups or mobile checks.
 */
package com.bravetor.opac.enums;

public enum SendMsgEnum {

    CONFIG_EXPIRATION_DAYS_NOT_FOUND("004001", "没有设置提醒的天数"),

    CONFIG_EXPIRATION_RDTYPES_NOT_FOUND("004002", "没有设置提醒的读者类型"),

    CONFIG_WECHAT_TOKEN_NOT_FOUND("004003", "没有设置提醒的TOKEN"),

    CONFIG_EXPIRATION_TEMPLATE_NOT_FOUND("004004", "没有设置提醒的periodValidityTemplate"),

    CONFIG_WECHAT_HOURS_NOT_FOUND("004005", "没有设置提醒的小时"),

    NOT_IN_SEND_TIME_CONFIG("004006", "不在推送的时间设置范围内"),

    RESERVATION_DATA_IS_EMPTY("004007", "没有预约到馆信息"),

    RESERVATION_MESSAGE_NOTIFIES_NOT_OPEN("004008", "没有开通短信消息提醒"),

    RESERVATION_MESSAGE_SEND_FAILURE("004009", "短信消息提醒发送失败"),

    READER_NOT_FOUND("004010", "查询不到相关的读者信息"),

    READER_MOBILE_VERIFY_FAILURE("004011", "读者手机号验证失败"),


    CONFIG_WECHAT_NOT_FOUND("004012", "没有设置微信推送配置");


    private String val;
    private String msg;

    public String getVal() {
        return val;
    }


    public String getMsg() {
        return msg;
    }

    SendMsgEnum(String val, String msg) {
        this.val = val;
        this.msg = msg;
    }
}

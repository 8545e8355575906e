/*
 * Holds shared constants for the trade code: status code strings, bill type and bank type strings,
 * and a lookup table from integer bank card verification result codes to Chinese description text.
 * The private constructor blocks instantiation, so every member is read statically.
 */
package com.alipay.inf.trade.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 常量
 * Description: Constants
 */
public class Constants 
{

    /**
     * Private and empty, so no instance can be created from outside the class.
     */
    private Constants() {
    }

    /**
     * 支付接口返回的成功/等待状态码
     */
    public static final String SUCCESS = "10000";

    public static final String PAYING = "10003";

    public static final String FAILED = "40004";

    public static final String ERROR = "20000";
    
    public static final String BILL_TYPE_TRADE = "trade";
    
    public static final String BILL_TYPE_SIGNCUSTOMER = "signcustomer";
    
    public static final String BANK_TYPE_ALL = "";
    
    public static final String BANK_TYPE_EXCLUDE_DC = "DC";
    
    public static final String BANK_TYPE_EXCLUDE_CC = "CC";
    
	/**
	 * Built as an anonymous HashMap subclass whose instance initializer runs the puts once, when
	 * the class is loaded. Each key appears once, so a code maps to one message, and get on a code
	 * not listed, such as 80009, returns null.
	 */
	public static final Map<Integer, String> bankCardStatus = new HashMap<Integer, String>() {
		{
			put(0, "认证通过");
			put(80001, "缺少参数,或参数不正确");
			put(80002, "手机号码不合法");
			put(80003, "姓名格式不正确");
			put(80004, "身份证号码错误");
			put(80005, "不支持信用卡验证(当传递cardtype=DC)有效");
			put(80006, "不支持借记卡验证(当传递cardtype=DD)有效");
			put(80007, "银行卡格式错误");
			put(80008, "银行维护，请稍后重试");
			put(80010, "交易失败，请稍后重试");
			put(80011, "不支持此类银行卡校验");
			put(80012, "交易失败，请联系发卡行");
			put(80013, "证件类型不正确");
			put(80014, "您选择了证件类型,但是未传递证件号");
			put(90020, "无效卡号");
			put(90021, "此卡被没收，请于发卡方联系");
			put(90022, "持卡人认证失败");
			put(90023, "此卡无对应发卡方");
			put(90024, "该卡未初始化或睡眠卡");
			put(90025, "作弊卡，吞卡");
			put(90026, "发卡方不支持的交易");
			put(90027, "此卡已经挂失");
			put(90028, "此卡被没收");
			put(90029, "该卡已过期");
			put(90030, "发卡方不允许此交易");
			put(90031, "受限制的卡");
			put(90032, "密码错误次数超限");
			put(90033, "无效身份证号码");
			put(90034, "不支持的银行卡");
			put(90035, "非银联银行卡");
			put(90036, "未开通无卡支付");
			put(90037, "数据校验不通过");
			put(90038, "未知银行卡");
			put(90039, "用户未开通认证支付");
			put(90040, "该银行卡认证错误次数超过6次，请次日再试");
			put(90084, "姓名与身份证号不匹配(部分银行)");
			put(90085, "手机号码与卡号不匹配(部分银行)");
			put(90086, "姓名与卡号不匹配(部分银行)");
			put(90099, "认证不通过");
		}
	};
    
}

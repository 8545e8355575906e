/*
 * Gives each service outcome a string code and a message, read through val() and msg(). The codes
 * are not unique: "0" is shared by six VALIDATION_USER constants, "200" and "400" each appear
 * twice, so a code string alone does not always identify one constant.
 */
package com.bravetor.opac.controller.json.domain;

/**
 * 服务返回码
 */
public enum ResultCode {

	 NORMAL("1","正常"),
	 
	 SUCCESS("200","成功"),

	 PARAMS_NULL("203","参数为空"),

	FAIL("205","操作失败"),
	
	SUCCESS_IS_HAVE("208","数据已存在"),

	PARAMS_LACK("400","缺少参数"),
	 
	EXCEPTION("401","发生异常"),
	
	EXCEPTION_NullPointer("4015","空指针异常"),

	SYS_ERROR("402","系统错误"),
	
	PARAMS_ERROR("403","参数错误"),
	
	NOT_METHOD("404","未设置方法"),

	NOT_IPALLOW("406","IP访问受限制"),
	
	PARAMS_LIMIT("407","存在限制"),

	SERVICE_TIME_OUT("408","服务调用超时"),

	NOT_SUPPORTED("410","不支持或已经废弃"),

	INVALID_AUTHCODE("444","无效的AuthCode"),
	 
	TOO_FREQUENT("445","太频繁的调用"),

	INVALID_TOKEN("446","无效的Token"),
	
	UNKNOWN_ERROR("499","未知错误"),

	NOT_LOGIN("600","没有登录"),
	
	LOGIN_FAILURE("601","登录失败"),

	NOT_DATA("911","没有结果"),

	FILE_NOT_EXIST("1300","本地文件不存在"),

	FILE_IS_EXIST("1301","云端文件已经存在"),

	READER_NOT_EXIST("1401","读者不存在"),

	READER_STATE_NOT_NORMAL("1402","读者非正常状态"),

	/**
	 * These six reader-validation outcomes all carry code "0" and differ only by message, so only
	 * the constant itself tells them apart.
	 */
	VALIDATION_USER_PARAMS_NULL("0","参数为空"),

	VALIDATION_USER_NOTFOUND("0","找不到对应的读者"),

	VALIDATION_USER_PASSWORD_INVALID("0","读者密码异常"),

	VALIDATION_USER_SN_ERROR("0","校验码错误"),

	VALIDATION_USER_STATE_EXCEPTION("0","读者状态异常"),

	VALIDATION_USER_EFFECTIVEDATE_EXPIRED("0","读者有效时间过期"),

	/**
	 * A negative code, unlike every other constant here.
	 */
	VALIDATION_USER_NUMBER_EXCEED_LIMIT("-5","读者账号超过限制"),

	/**
	 * Reuses "200" from SUCCESS; likewise PASSWORD_STRENGTH_CHECK_EXCEPTION reuses "400" from
	 * PARAMS_LACK.
	 */
	PASSWORD_STRENGTH_CHECK_SUCCESS("200","密码强度校验成功"),

	PASSWORD_STRENGTH_CHECK_EXCEPTION("400","密码强度校验异常"),

	PASSWORD_STRENGTH_CHECK_NO_OPEN("411","未开启密码强度校验功能"),

	PASSWORD_STRENGTH_CHECK_NO_CHOOSE("412","未选择密码强度校验选项"),

	PASSWORD_CHANGE_RECORD_NOTFOUND("413","找不到密码修改记录"),

	;

	/**
	 * Set once by the constructor and never changed, since no setters exist.
	 */
	private String val;
	private String msg;

	ResultCode(String val, String msg) {
		this.val = val;
		this.msg = msg;
	}

	public String val() {
		return this.val;
	}

	public String msg() {
		return this.msg;
	}
}

/*
 * Defines the message-push kinds, each with an integer code and a Chinese label. Other code stores
 * the code as text: the job below writes getVal().toString() into a log record's type. Most
 * notification kinds come in pairs, a sent record and the next number for its failure record, such
 * as 23 and 24. The codes 4, 12, 14, 44 and 45 are not assigned here, and no two constants share a
 * code.
 */
package com.bravetor.opac.quartz;

public enum MsgTypeEnum {
	PUSH_RESERVATION_MSG(1, "预约到馆提醒"),
	PUSH_BOOKBEFOREDUE_WX_Msg(2, "微信图书催还通知"),
	PUSH_3(3, "微信签到提醒"),
	PUSH_5(5, "专项借还提醒"),
	PUSH_6(6, "读者借书提醒"),
	PUSH_7(7, "读者还书提醒"),
	PUSH_CIRCULATION_NOTICE_MSG(8, "图书借还开通提醒"),
	PUSH_9(9, ""),
	PUSH_CIRCULATION_DEFEAT(10, "图书催还提醒失败记录"),
	PUSH_11(11, "图书到馆提醒失败记录"),
	PUSH_BOOKBEFOREDUE_ALI_MSG(13, "支付宝图书催还通知"),
	PUSH_READER_EXPIRATIONDATE_MAG(15, "读者有效时间到期日提醒"),
	PUSH_READER_EXPIRATIONDATE_DEFEAT(16, "读者有效时间到期日提醒失败记录"),
	PUSH_RESERVATION_SMS_MSG(17, "预约图书到馆短信提醒"),
	PUSH_RESERVATION_SMS_DEFEAT(18, "预约图书到馆短信提醒失败记录"),
	PUSH_PRELEND_MSG(19, "预借图书微信提醒"),
	PUSH_PRELEND_DEFEAT(20, "预借图书微信提醒失败记录"),

	PUSH_BOOK_OVERDUE_REMINDER_MSG(21, "图书逾期失信通知"),
	PUSH_BOOK_OVERDUE_REMINDER_DEFEAT(22,"图书逾期失信通知失败记录"),

	PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_MSG(23, "钉钉图书催还通知"),
	PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_DEFEAT(24,"钉钉图书催还通知失败记录"),

	PUSH_BOOK_BEFOREDUE_REMINDER_OA_MSG(25, "示例传媒OA图书催还通知"),
	PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT(26,"示例传媒OA图书催还通知失败记录"),

	PUSH_BOOK_OVERDUE_REMINDER_DINGDING_MSG(27, "图书逾期失信钉钉通知"),
	PUSH_BOOK_OVERDUE_REMINDER_DINGDING_DEFEAT(28,"图书逾期失信通知失败钉钉记录"),

	PUSH_BOOK_RESERVATION_DINGDING_MSG(29, "图书预约到馆钉钉通知"),
	PUSH_BOOK_RESERVATION_DINGDING_DEFEAT(30,"图书预约到馆通知失败钉钉记录"),

	PUSH_COMMEND_CSMZ(31, "示例学院荐购图书推送记录"),
	PUSH_COMMEND_CSMZ_DEFEAT(32, "示例学院荐购图书推送失败记录"),

	PUSH_BOOK_FINES_DINGDING_MSG(33, "图书罚款钉钉推送记录"),
	PUSH_BOOK_FINES_DINGDING_DEFEAT(34, "图书罚款钉钉推送失败记录"),

	PUSH_BOOK_BEFOREDUE_REMINDER_OA_ZJ_MSG(35, "示例研究院OA图书催还"),
	PUSH_BOOK_BEFOREDUE_REMINDER_OA_ZJ_DEFEAT(36,"示例研究院OA图书催还通知失败记录"),

	PUSH_BOOK_OVERDUE_REMINDER_ZJ_MSG(37, "示例研究院图书超期通知"),

	PUSH_BOOK_OVERDUE_REMINDER_OA_ZJ_MSG(38, "示例研究院OA图书超期通知"),
	PUSH_BOOK_OVERDUE_REMINDER_OA_ZJ_DEFEAT(39,"示例研究院OA图书超期通知失败记录"),

	PUSH_BOOK_BEFORE_TUTOR_MSG(40, "提醒导师钉钉催还"),
	PUSH_BOOK_BEFORE_TUTOR_MSG_DEFEAT(41, "提醒导师钉钉催还失败记录"),

	PUSH_BOOKBEFOREDUE_QYWX_Msg(42, "企业微信图书催还通知"),
	PUSH_BOOKBEFOREDUE_QYWX_DEFEAT(43, "企业微信图书催还通知失败记录"),

	PUSH_CIRCULATION_BORROW_BOOK_DEFEAT(46, "读者借书提醒失败记录"),
	PUSH_CIRCULATION_RETURN_BOOK_DEFEAT(47, "读者还书提醒失败记录");

	/**
	 * The code that is persisted as a record's type. The label in msg is descriptive text only.
	 */
	private Integer val;
	private String msg;

	MsgTypeEnum(Integer val, String msg) {
		this.val = val;
		this.msg = msg;
	}

	public Integer getVal() {
		return val;
	}

	/**
	 * Enum constants are single shared instances, so calling this changes the code every caller in
	 * the JVM sees for this constant until restart. Records written before and after the change
	 * would then carry different codes.
	 */
	public void setVal(Integer val) {
		this.val = val;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Like setVal, this mutates the shared constant's label for the whole JVM.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}

/*
 * Rejects a non-empty field value that is neither 15 digits nor 17 digits followed by a digit or
 * X/x. Only length and characters are checked.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.IDCardNo;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * 身份证号验证：15 位数字，或 17 位数字加一位数字或 X
 */
public class IDCardNoVerification implements VerificationFieldIF {

	/**
	 * The anchors and alternation require the whole string to match, so 16 or 18 plain digits with
	 * a trailing letter other than X fail.
	 */
	private static final Pattern IDCARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		IDCardNo idCardNo = (IDCardNo) anotation;
		// 空值不校验
		if (value != null && !"".equals(value) && !IDCARD.matcher(String.valueOf(value)).matches()) {
			// The error text is the Java field name followed by the annotation's msg.
			throw new SysException(field.getName() + idCardNo.msg());
		}
	}
}

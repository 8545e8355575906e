/*
 * Checks that a non-empty field value is an 11-digit number starting with 1, and throws
 * SysException with the annotation's message otherwise; null and empty values pass.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Mobile;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号验证
 */
public class MobileVerification implements VerificationFieldIF {

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		Mobile mobile = (Mobile) anotation;
		//简单校验：以1开头的11位数字
		String regExp = "^1[0123456789]\\d{9}$";
		Pattern p = Pattern.compile(regExp);
		// String.valueOf turns null into the text null, which fails the pattern, so it is the null
		// check below that lets null through.
		Matcher m = p.matcher(String.valueOf(value));
		// For example, 13800000000 passes, while 1380000000 (ten digits) throws.
		if (value != null && !"".equals(value) && !m.find()) {
			throw new SysException(field.getName() + mobile.msg());
		}
	}

	// 测试
	public static void main(String[] args) {
		Object value = "15324";
		String regExp = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		p.matcher(String.valueOf(value));
	}
}

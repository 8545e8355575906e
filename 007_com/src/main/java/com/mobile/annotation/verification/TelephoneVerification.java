/*
 * Validates a phone number by its length: values longer than nine characters must match the
 * area-code pattern and shorter ones the local pattern. Null and empty values pass.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Telephone;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码
 */
public class TelephoneVerification implements VerificationFieldIF {

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		Telephone telephone = (Telephone) anotation;
		Matcher m = null;
		
		// 超过9位按带区号的号码校验，否则按不带区号的号码校验
		Pattern p1 = Pattern.compile("^[0]([0-9]{2,3}|[0-9]{2,4})[0-9]{8}$");
		Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
		String phone = String.valueOf(value);
		// For example, 01012345678 (eleven characters) goes to p1 as 0, 10, then eight digits,
		// while 12345678 goes to p2.
		if(phone.length() > 9) {
			m = p1.matcher(phone);
		} else {
			m = p2.matcher(phone);
		}
		
		// Null becomes the text null, which p2 rejects, so this guard is what lets null pass.
		if (value != null && !"".equals(value) && !m.find()) {
			throw new SysException(field.getName() + telephone.msg());
		}
	}
}

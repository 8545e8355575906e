/*
 * Checks a field value against the minimum and maximum lengths of its Length annotation. It throws
 * SysException naming the field when the value is not a String or its length falls outside that
 * range.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Length;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Length验证
 */
public class LengthVerification implements VerificationFieldIF {

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		Length lengt = (Length) anotation;
		int minlength = lengt.minlength();
		int maxlength = lengt.maxlength();
		// Null and non-String values are rejected outright, so Length also works as a required
		// check.
		if (value == null || !(value instanceof String)) {
			throw new SysException(field.getName() + " 必须是一个字符");
		}
		String strValue = String.valueOf(value);
		strValue = strValue == null ? "" : strValue;
		int strLength = strValue.length();
		// Both bounds are inclusive: with the defaults 0 and 200, lengths 0 through 200 pass and
		// 201 throws.
		if (strLength < minlength) {
			throw new SysException(field.getName() + " 长度小于 " + minlength);
		}
		if (strLength > maxlength) {
			throw new SysException(field.getName() + " 长度大于 " + maxlength);
		}
	}
}

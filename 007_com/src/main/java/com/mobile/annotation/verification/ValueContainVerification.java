/*
 * Requires a non-null field value to equal one of the annotation's allowed strings exactly,
 * including case; null passes.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.ValueContain;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 取值范围验证
 */
public class ValueContainVerification implements VerificationFieldIF {

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		if (value != null) {
			ValueContain valueContain = (ValueContain) anotation;
			// The value must be a String; any other type throws ClassCastException here instead of
			// SysException.
			String targetValue = (String) value;
			String[] values = valueContain.values();
			boolean allowed = false;
			for (String valuestr : values) {
				if (valuestr.equals(targetValue)) {
					allowed = true;
					break;
				}
			}
			if (!allowed) {
				// The message starts with valueMark instead of the field name and lists the
				// allowed set, e.g. [A, B]. With an empty values array, every non-null value
				// fails.
				throw new SysException(valueContain.valueMark() + "不在范围" + Arrays.toString(values) + "之内");
			}
		}
	}
}

/*
 * Rejects a non-empty field value that does not look like an e-mail address; null and empty values
 * pass without checks.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Email;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * 邮箱验证
 */
public class EmailVerification implements VerificationFieldIF {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		Email email = (Email) anotation;
		// 空值不校验
		if (value != null && !"".equals(value) && !EMAIL.matcher(String.valueOf(value)).matches()) {
			// Unlike DateVerification, the message always uses the Java field name, not an
			// annotation label.
			throw new SysException(field.getName() + email.msg());
		}
	}
}

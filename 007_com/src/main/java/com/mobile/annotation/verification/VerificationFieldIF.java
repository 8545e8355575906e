package com.mobile.annotation.verification;

import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 字段验证接口
 */
public interface VerificationFieldIF {

	/**
	 * 验证字段属性
	 * @param value
	 * @param field
	 * @param anotation
	 * @throws SysException 
	 */
	public void verification(Object value, Field field, Annotation anotation) throws SysException;
}

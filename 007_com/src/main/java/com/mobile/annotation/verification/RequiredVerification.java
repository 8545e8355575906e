/*
 * Rejects a null field value, a blank String, an empty Collection or an empty Map by throwing
 * SysException with the field name. Any other non-null value passes.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Required;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 必填验证
 */
public class RequiredVerification implements VerificationFieldIF {

    @Override
    public void verification(Object value, Field field, Annotation anotation) throws SysException {
        Required required = (Required) anotation;
        if (null == value) {
            // Null gets a fixed message rather than the annotation's msg, so a custom msg appears
            // only for the empty cases.
            throw new SysException(field.getName() + " 不能为空");
        }
        if (value instanceof String) {
            String strValue = (String) value;
            // isBlank also treats whitespace-only text such as two spaces as blank, so that fails
            // too.
            if (StringUtils.isBlank(strValue)) {
                throw new SysException(field.getName() + required.msg());
            }
        } else if (value instanceof Collection<?>) {
            Collection<?> collValue = (Collection<?>) value;
            if (collValue.isEmpty()) {
                throw new SysException(field.getName() + required.msg());
            }
        } else if (value instanceof Map<?, ?>) {
            Map<?, ?> mapValue = (Map<?, ?>) value;
            if (mapValue.isEmpty()) {
                throw new SysException(field.getName() + required.msg());
            }
        }
    }
}

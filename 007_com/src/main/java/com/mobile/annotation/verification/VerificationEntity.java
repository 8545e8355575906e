/*
 * Validates an object by walking every field that ClassHelper.getAllField collects, reading each
 * value by reflection and running the checker registered for each of the field's annotations. A
 * field value whose package name contains com.mobile is validated recursively before the field's
 * own checks, so nested beans are checked depth-first. The first failing check throws SysException
 * and ends the walk.
 */
package com.mobile.annotation.verification;

import com.mobile.annotation.Date;
import com.mobile.annotation.Email;
import com.mobile.annotation.IDCardNo;
import com.mobile.annotation.Length;
import com.mobile.annotation.Mobile;
import com.mobile.annotation.Required;
import com.mobile.annotation.Telephone;
import com.mobile.annotation.ValueContain;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体字段验证
 */
public class VerificationEntity {

    /**
     * Keyed by annotation type; annotations with no entry, such as MapClass or QQ, are ignored.
     * Each checker instance is shared by all calls.
     */
    static Map<Class<?>, VerificationFieldIF> verificationMap = new HashMap<>();

    static {
        verificationMap.put(Required.class, new RequiredVerification());
        verificationMap.put(Length.class, new LengthVerification());
        verificationMap.put(Email.class, new EmailVerification());
        verificationMap.put(Mobile.class, new MobileVerification());
        verificationMap.put(Date.class, new DateVerification());
        verificationMap.put(Telephone.class, new TelephoneVerification());
        verificationMap.put(IDCardNo.class, new IDCardNoVerification());
        verificationMap.put(ValueContain.class, new ValueContainVerification());
        verificationMap.put(com.mobile.annotation.Number.class, new NumberVerification());
    }

    /**
     * 验证字段属性
     *
     * @param object
     *
     * @throws SysException
     */
    public static void verificationField(Object object) throws SysException {
        List<Field> fieldList = new ArrayList<>();
        ClassHelper.getAllField(object.getClass(), fieldList);
        for (Field fieldTemp : fieldList) {
            // This lets private fields be read.
            fieldTemp.setAccessible(true);
            Object value = null;
            try {
                value = fieldTemp.get(object);
                // Only com.mobile values recurse, so Strings, collections and other library types
                // are checked only through their own annotations, and collection elements are not
                // visited.
                if (value != null && value.getClass().getPackage().getName().contains("com.mobile")) {
                    verificationField(value);
                }
            } catch (IllegalArgumentException e) {
                // A read failure is only printed; value stays null, so the checkers below see
                // null, and Required then throws.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Annotation[] fieldAnnotations = fieldTemp.getAnnotations();
            for (Annotation annotation : fieldAnnotations) {
                VerificationFieldIF checker = verificationMap.get(annotation.annotationType());
                if (null != checker) {
                    // Checkers run in the order getAnnotations returns them, and the first one
                    // that throws stops the rest.
                    checker.verification(value, fieldTemp, annotation);
                }
            }
        }
    }
}

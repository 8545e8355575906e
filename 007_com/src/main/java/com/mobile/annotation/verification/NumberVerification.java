/*
 * Parses the text form of the field value as a double and checks it against the Number
 * annotation's min and max. The mineq and maxeq flags make each bound inclusive or exclusive, and
 * every failure, including null or unparsable text, surfaces as a SysException naming the field.
 */
package com.mobile.annotation.verification;

import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Number验证
 */
public class NumberVerification implements VerificationFieldIF {

    @Override
    public void verification(Object value, Field field, Annotation anotation) throws SysException {
        com.mobile.annotation.Number number = (com.mobile.annotation.Number) anotation;

        if (value == null) {
            throw new SysException(field.getName() + " 必须是一个数字");
        }
        String strValue = String.valueOf(value);
        try {
            // Any value whose text parses is accepted, e.g. Integer 5 or the string 5.0; text such
            // as abc throws NumberFormatException, which is mapped below.
            double douValue = Double.valueOf(strValue);
            double minvalue = number.min();
            boolean mineq = number.mineq();

            double maxvalue = number.max();
            boolean maxeq = number.maxeq();
            // With min 0 and mineq true, 0 passes; with mineq false, 0 throws and 0.01 passes.
            if (mineq) {
                if (douValue < minvalue) {
                    throw new SysException(field.getName() + " 为空或小于最小值："+minvalue);
                }
            } else {
                if (douValue <= minvalue) {
                    throw new SysException(field.getName() + " 为空或小于或等于最小值："+minvalue);
                }
            }

            // The default max is Long.MAX_VALUE widened to a double.
            if (maxeq) {
                if (douValue > maxvalue) {
                    throw new SysException(field.getName() + " 大于最大值："+maxvalue);
                }
            } else {
                if (douValue >= maxvalue) {
                    throw new SysException(field.getName() + " 大于或等于最大值："+maxvalue);
                }
            }

        } catch (SysException e) {
            // Range errors are caught here first and rethrown with the same message, so the
            // generic handler below never wraps them.
            throw new SysException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new SysException(field.getName() + " 必须是一个数字");
        } catch (Exception e) {
            throw new SysException(e);
        }
    }
}

/*
 * Names the two form-token actions: creating a token or validating one.
 */
package com.bravetor.opac.spring.annotation;

public enum TokenActionType {
    /** 表单Token创建 **/
    CREATE,
    /** 表单Token验证 **/
    VALIDATE
}

/*
 * Names four verification-code kinds, each with a key and a description.
 */
package com.bravetor.opac.enums;

public enum ValidateCodeEnum {
    ADMINLOGINCODE("adminLoginCode", "opac后台管理员登录验证码"),
    LOGINVALIDATECODE("loginValidateCode", "opac读者登录验证码"),
    VERIFIESCODE("verifiesCode", "访问频繁验证码"),
    RETRIEVEPASSWORD("retrievePassword", "找回密码验证码");

    private String val;
    private String msg;

    public String getVal() {
        return val;
    }


    public String getMsg() {
        return msg;
    }

    ValidateCodeEnum(String val, String msg){
        this.val=val;
        this.msg=msg;
    }

    /**
     * Matches by constant name after upper-casing, so "adminLoginCode" gives ADMINLOGINCODE. Any
     * unknown name yields LOGINVALIDATECODE, but a null val throws NullPointerException, which is
     * not caught.
     */
    public static ValidateCodeEnum safeValueOf(String val) {
        try {
            return valueOf(val.toUpperCase());
        } catch (IllegalArgumentException e) {
            return LOGINVALIDATECODE;
        }
    }


}

/*
 * Serializable holder for a verification date string and a token string, each read and written
 * through a plain getter and setter with no checks.
 */
package com.dorralin.http.auth.dto;

import java.io.Serializable;

public class UnivResPhone implements Serializable {
    private static final long serialVersionUID = 1L;
    private String verdate; //验证码有效期的格式化时间
    private String vertoken;

    public String getVerdate() {
        return verdate;
    }

    public void setVerdate(String verdate) {
        this.verdate = verdate;
    }

    public String getVertoken() {
        return vertoken;
    }

    public void setVertoken(String vertoken) {
        this.vertoken = vertoken;
    }
}

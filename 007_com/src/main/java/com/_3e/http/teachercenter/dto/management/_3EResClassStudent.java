/*
 * Response bean describing one class member: a numeric student id, name fields, a recognize code
 * and a flag marking the class delegate.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;

public class _3EResClassStudent implements Serializable {

    private static final long serialVersionUID = 7133252064648349277L;

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long studentid;

    private String truename;
    private String nickname;
    private String recognizecode;
    private boolean isdelegate;

    public long getStudentid() {
        return studentid;
    }

    public void setStudentid(long studentid) {
        this.studentid = studentid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRecognizecode() {
        return recognizecode;
    }

    public void setRecognizecode(String recognizecode) {
        this.recognizecode = recognizecode;
    }

    /**
     * Named isIsdelegate because the field is isdelegate; under JavaBeans naming, this getter
     * exposes the property as "isdelegate".
     */
    public boolean isIsdelegate() {
        return isdelegate;
    }

    public void setIsdelegate(boolean isdelegate) {
        this.isdelegate = isdelegate;
    }

}

/*
 * Request bean naming one class by id, with an optional reason string and a toString that prints
 * both fields.
 */
package com._3e.http.teachercenter.dto.management;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqClassInfo implements Serializable {

    private static final long serialVersionUID = -9212736984054760159L;

    /** 获取此id的班级信息（必填）**/
    @Required
    @com.mobile.annotation.Number
    private String classesid;
    /**
     * The reason field has no annotation, so it may be null.
     */
    private String reason;

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * With classesid "42" and no reason set, this yields "_3EReqClassInfo [classesid=42,
     * reason=null]".
     */
    @Override
    public String toString() {
        return "_3EReqClassInfo [classesid=" + classesid + ", reason="
                + reason + "]";
    }

}

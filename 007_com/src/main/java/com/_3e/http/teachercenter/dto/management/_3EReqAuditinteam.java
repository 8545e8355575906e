/*
 * Request bean carrying the class id and student id for a member review. Both are strings
 * annotated @Required and @Number, and the plain accessors do no checking of their own, so any
 * value set is stored unchanged.
 */
package com._3e.http.teachercenter.dto.management;

import com.mobile.annotation.Required;

import java.io.Serializable;

/**
 * 审核成员
 */
public class _3EReqAuditinteam implements Serializable {

    private static final long serialVersionUID = 6402089424659587755L;

    /**
     * 班级id
     */
    @Required
    @com.mobile.annotation.Number
    private String classesid;


    /**
     * 学生id
     */
    @Required
    @com.mobile.annotation.Number
    private String studentid;


    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }
}

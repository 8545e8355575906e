/*
 * Holds a request about the members of one class: a class id, student ids packed into a single
 * string, and an int status.
 */
package com._3e.http.teachercenter.dto.manageclass;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqClassMember implements Serializable{
    private static final long serialVersionUID = 1927854810041465105L;
    @com.mobile.annotation.Number
    @Required
    private String classesid;
    
    private String studentIds;
    
    /**
     * Being a primitive int, status reads as 0 when never set, never null.
     */
    private int status;

    public String getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(String studentIds) {
        this.studentIds = studentIds;
    }

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Request bean pairing a student id with a class id, both kept as strings.
 */
package com._3e.http.teachercenter.dto.management;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqAssignDelegate implements Serializable {

    private static final long serialVersionUID = 794536614846990098L;

    private String studentid;

    @Required
    @com.mobile.annotation.Number
    private String classesid;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }


}

/*
 * Requests exam details for one class within a time window. It carries a class id, an exam type, a
 * start time and an end time, and all four are annotated @Required.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqAssignedExamDetail  implements Serializable{
    /**
     * This number matches the one in the assigned-exam and terminate requests. Java serialization
     * also records the class name, so the shared number alone does not confuse them.
     */
    private static final long serialVersionUID = 2502714029322265668L;
    
    @Required
    @com.mobile.annotation.Number
    private String classesid;
    
    /**
     * examtype lists the values "S" and "O", labelled mock and formal exam. The assigned-exam
     * request leaves this field unannotated.
     */
    @Required
    @ValueContain(valueMark = "考试类型[模拟考(S)、正式考(O)]", values = {"S", "O"})
    private String examtype;
    
    @Required
    @Date(name="开始时间")
    private String starttime;
    
    @Required
    @Date(name="结束时间", greaterthan="starttime")
    public String endtime;
    
    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public String getExamtype() {
        return examtype;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }

    public String getStarttime() {
        return starttime;
    }
    
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    
    public String getEndtime() {
        return endtime;
    }
    
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}

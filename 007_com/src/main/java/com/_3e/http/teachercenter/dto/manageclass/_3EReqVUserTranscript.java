/*
 * Holds a request for one user's transcript over a period. It carries the user id, start and end
 * times as strings, and a study-type code, each with a getter and setter.
 */
package com._3e.http.teachercenter.dto.manageclass;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqVUserTranscript implements Serializable{
    private static final long serialVersionUID = -8327328047636915103L;
    @Required
    @com.mobile.annotation.Number
    private String uid;
    
    @Required
    @Date(name="开始时间")
    private String starttime;
    
    /**
     * As in the grade-curve request, greaterthan points at the starttime field by its name.
     */
    @Required
    @Date(name="结束时间", greaterthan="starttime")
    private String endtime;
    
    /**
     * The permitted codes are exactly the four strings in values. The label reads all (0), word
     * study (3), passage reading aloud (5) and passage retelling (7), so a code such as "4" is not
     * among them.
     */
    @Required
    @ValueContain(valueMark = "学习类型[所有(0)、单词学习(3)、 短文朗读(5)、 短文复诵(7)]", values = {"0", "3", "5", "7"})
    private String pointcasetype;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getPointcasetype() {
        return pointcasetype;
    }

    public void setPointcasetype(String pointcasetype) {
        this.pointcasetype = pointcasetype;
    }
}

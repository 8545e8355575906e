/*
 * Holds a request for one class's grade curve over a time span. It carries a class id, start and
 * end times as strings, and an optional grade type, each reached through a plain getter and setter
 * pair.
 */
package com._3e.http.teachercenter.dto.manageclass;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqClassGradeCurve implements Serializable{
    /**
     * Fixed id for Java serialization. Changing it makes instances serialized before the change
     * unreadable.
     */
    private static final long serialVersionUID = -8016126626146348669L;
    
    @Required
    @com.mobile.annotation.Number
    private String classesid;
    
    @Required
    @Date(name="开始时间")
    private String starttime;
    
    /**
     * The greaterthan attribute names the starttime field as a string, so renaming starttime means
     * editing this text too.
     */
    @Required
    @Date(name="结束时间", greaterthan="starttime")
    private String endtime;
    
    private String gradetype;

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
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

    public String getGradetype() {
        return gradetype;
    }

    public void setGradetype(String gradetype) {
        this.gradetype = gradetype;
    }
}

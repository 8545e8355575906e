/*
 * Filters the assigned exams of one class. The class id is the only field marked @Required; exam
 * type and the start and end times are optional, and two int flags default to 1.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqAssignedExam implements Serializable{
    private static final long serialVersionUID = 2502714029322265668L;
    
    @Required
    @com.mobile.annotation.Number
    private String classesid;
    
    private String examtype;
    
    @Date(name="开始时间")
    private String starttime;
    
    /**
     * greaterthan links endtime to starttime, yet neither time is marked required here, unlike in
     * the assigned-exam detail request.
     */
    @Date(name="结束时间", greaterthan="starttime")
    public String endtime;
    
    /**
     * isoral and type both start at 1, so an unset value differs from the int default of 0.
     */
    private int isoral = 1;//是否可以口语考
    
    private int type = 1;

	public int getIsoral() {
		return isoral;
	}

	public void setIsoral(int isoral) {
		this.isoral = isoral;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

/*
 * Serializable holder of a user's id, real name, class name and school name, with one plain getter
 * and setter per field and no other logic.
 */
package com._3e.dto;

import java.io.Serializable;

public class PhbUserInfo implements Serializable {
	
	private static final long serialVersionUID = 1713261892798127778L;
	
    /**
     * A primitive long, so it reads 0 when never set rather than null.
     */
    private long uid;
    private String truename;
    private String classname;
    private String schoolName;
    
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
    
    

}

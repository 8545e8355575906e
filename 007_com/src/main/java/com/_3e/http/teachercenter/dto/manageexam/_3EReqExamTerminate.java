/*
 * Asks to terminate one exam, identified by a string exam id and carrying an oral flag.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqExamTerminate  implements Serializable{
    private static final long serialVersionUID = 2502714029322265668L;
    
    @Required
    private int isoral = 1;
    
    @Required
    @com.mobile.annotation.Number
    private String examid;

	public int getIsoral() {
		return isoral;
	}

	public void setIsoral(int isoral) {
		this.isoral = isoral;
	}

	public String getExamid() {
		return examid;
	}

	public void setExamid(String examid) {
		this.examid = examid;
	}

	

}

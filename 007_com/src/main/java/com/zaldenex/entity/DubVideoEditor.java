/*
 * Maps one row of dubvideoeditor, keyed by studentid alone, so each student has at most one row
 * and one recognizecode string.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
* 配音编辑表对象
**/
@Table("dubvideoeditor")
public class DubVideoEditor implements Serializable {


	
	private static final long serialVersionUID = 1L;
	
	
	@PK
	private long studentid;
	
	/**
	 * Stored as free text; no length or format is checked in this class.
	 */
	private String recognizecode;
	
	
	public long getStudentid(){
		return studentid;
	}
	
	public void setStudentid(long studentid){
		this.studentid = studentid;
	}
	
	public String getRecognizecode(){
		return recognizecode;
	}
	
	public void setRecognizecode(String recognizecode){
		this.recognizecode = recognizecode;
	}
	

}

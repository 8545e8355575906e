/*
 * Lombok-generated Serializable bean for one homework comment.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * alters it.
 */
@Data
public class XKWAssignComm implements Serializable{
	/**
	 * 作业点评id
	 */
	private int assignCommId;
	
	/**
	 * 老师id
	 */
	private long teacherId;
	
	/**
	 * 作业id
	 */
	private int assignmentId;
	
	/**
	 * 点评对象
	 */
	private int toObject;
	
	/**
	 * 点评对象ID
	 */
	private long objectId;
	
	/**
	 * 点评时间
	 */
	private Date created;
	
	/**
	 * 点评语音
	 */
	private String voice;
	
	/**
	 * 点评内容
	 */
	private String description;
	
	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * 老师评语
	 */
	private String memo;
	
	private int voiceLen;
	
	private int tier;
	
	private int badge;
	
	private String medias;
}

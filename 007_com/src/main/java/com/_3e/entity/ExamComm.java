/*
 * Carries one teacher comment sent for an exam, including voice and media fields; Lombok @Data
 * generates its accessors, equals, hashCode and toString from all fields.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ExamComm implements Serializable {
	private int assignCommId;
	private long teacherId;
	private int examId;	
	private int toObject;
	private long objectId;
	private Date created;
	private String voice;
	private String description;	
	private int status;
	private String memo;
	private int voicelen;
	
	//用于存储老师发送的评论信息中得分和表情的内容
	private int tier;
	private int badge;
	
	private String medias;
}

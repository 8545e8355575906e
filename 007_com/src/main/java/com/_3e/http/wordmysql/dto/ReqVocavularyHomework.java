/*
 * Lombok-generated request body for assigning vocabulary homework, carrying class and creator ids,
 * descriptions, word lists, timing fields and JSON arrays of homework types and target classes.
 */
package com._3e.http.wordmysql.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import net.sf.json.JSONArray;

@Data
public class ReqVocavularyHomework implements Serializable{

	private static final long serialVersionUID = -8281788711930835915L;
	private Long creatorId;//作业布置人id
	private Long classesId;//班级id
	private String homeworkDescription;//作业描述
	private String homeworkContent;//作业内容汇总
	private JSONArray allHomework;   //本单元作业下的所有的作业类型
	private String homeworkWords;
	private String homeworkWordsBrief;
	private String homeworkStartTime;//作业开始时间
	private String homeworkEndTime;//作业结束时间
	private Date creatTime;//创建时间
	private Date updateTime;
	private Date delayTime;
	private Integer wordsHomeworkStatus;//作业状态
	private Integer isAborted;
	/**
	 * Stays 0 unless the request sets it.
	 */
	private Integer assignTime = 0;
	private JSONArray classIds;
	/**
	 * Stays 1 unless the request sets it.
	 */
	private Integer number = 1;//最多发布得份数

	

}

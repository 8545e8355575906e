/*
 * Request payload accepted by every word-correction endpoint, with Lombok @Data generating its
 * accessors, equals, hashCode and toString.
 */
package com._3e.http.aiagent.dto;

import com.alibaba.fastjson.JSONArray;
import com.mobile.annotation.Date;

import lombok.Data;

@Data
public class ReqWordCorrection {
	private JSONArray         words;              //需要批改的单词列表
	private String            pictures;               //图片list(","分隔)
	private String            classesId;          //班级ID
	private String            correctWords;       //批阅词
	private String            uid;                //ai系统的id
	private Integer           areaId;             //区域id
	private Long              assignmentId;       //指定的作业
	private String            studentId;          //学生id
	private String            assignmentIds;      //作业ids
	/**
	 * Both ids default to 0 rather than null, so a request that omits them still carries 0 here.
	 */
	private Long              dictationId = 0L;         //默写的试卷id
	private Long              vocabularyAnswerId = 0L;  //答案id
	
	@Date(name="开始时间")
	private String            timeStart;
	@Date(name="结束时间" , greaterthan="timeStart")
	private String            timeEnd;
}

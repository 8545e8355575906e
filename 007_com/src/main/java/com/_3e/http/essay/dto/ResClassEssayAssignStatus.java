package com._3e.http.essay.dto;

import java.util.Date;

import lombok.Data;

//  作业完成状态
@Data
public class ResClassEssayAssignStatus {
	private long studentId; // 学生id

	private String recognizeCode; // 学生识别码

	private String trueName;

	/**
	 * Boxed scores stay null when unset; humanScore, being primitive, reads 0 instead.
	 */
	private Double aiScore;// AI分

	private Double teacherScore; // 老师给的分数

	private Double trueScore;// 老师判分

	private double humanScore; // 老师 + ai 的一百分制分数

	private String lastTime; // 提交时间

	private int isSign;

	private Integer essayAnswerId;

	private Integer isExpire;

	private Date serverTime;

	private Date userExpirationTime;

	private Date answerCreatedTime;

	private int totalScore; // 总分
	private int isComplete; // 状态
	/**
	 * Defaults to "E" until a setter assigns another level.
	 */
	private String level = "E"; // 等级
}

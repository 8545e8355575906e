/*
 * Carries one student's graded submission for an assigned exam as a serializable value object. It
 * holds the identifiers, the reported and recomputed scores, the grade level, a rank text and a
 * completion flag.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class _3EResAssignExamGrade implements Serializable {

	private static final long serialVersionUID = 2694913663559060083L;
	/**
	 * 用户id
	 */
	private long uid;
	/**
	 * 用户名称
	 */
	private String truename;
	/**
	 * 班牌识别号
	 */
	private String recognizecode;
	/**
	 * 班牌码
	 */
	private String code;
	/**
	 * 答案id
	 */
	private int examAnswerId ;
	/**
	 * 考试id
	 */
	private int examId ;
	/**
	 * 考试交作业类型
	 */
	private String examType ;

	/**
	 * The paper id is kept as a String here, unlike the int examId and examAnswerId.
	 */
	private String examPaperId ;
	/**
	 * 班牌那边的作业得分(总成绩或客观题成绩)
	 */
	private String score ;
	/**
	 * 修改时间(考试交卷时间)
	 */
	private Date created ;
	/**
	 * 学生评分等级
	 */
	private String level ;
	/**
	 * 试卷标题
	 */
	private String title ;
	/**
	 * 正常批阅批阅的总得分或者（正常批阅的主观题得分+未考的Ac分数+未考考点分数）
	 */
	private String truescore ;
	/**
	 * 试卷类型1是单元2是月考3是模拟4是期中5是期末6是自定义7是中考8是课外9是知识点练习10是同步练习
	 */
	private int paperType ;
	/**
	 * 学生排名
	 */
	private String content;
	/**
	 * 是否完成批阅，0代表班牌未批阅完成，1代表已经完成批阅
	 */
	private int isComplete;

}

/*
 * Response bean for a class's dubbing-show task statistics. Lombok's @Data generates the
 * accessors, equals, hashCode and toString from these fields. list starts empty, so it is not null
 * unless set so.
 */
package com._3e.http.myhome.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/** 
* 班级统计配音秀的响应BEAN
*/
@Data
public class ResClassDubDetail {
	//任务ID
	private int assigmentId;
	//任务截止时日期
	private Date endTime;
	//教材ID
	private int areaId;
	//任务类型
	private String assignType;
	//班级ID
	private long classesId;
	//班级名称
	private String className;
	//完成数
	private int completeNum;
	//班级未完成数
	private int inCompleteNum;
	//班级总数
	private int totalNum;
	//任务分数
	private double avgScore;
	private double maxScore;
	private double minScore;
	private List<_3EResAssignment> list = new ArrayList<_3EResAssignment>();
}

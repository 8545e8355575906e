/*
 * Practice request with many optional fields, in which dates and times arrive as strings.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ReqPractice implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaId;
	private int assignTime;
	private int assignmentId;
	private Long bookId;
	private String changeTime;
	private String classesId;
	private String classesIds;
	private String content;
	private String created;
	private String description;
	private String endTime;
	private Long id;
	private Long lessonId;
	/**
	 * page and pageSize are Integer, so an omitted one stays null, unlike int fields such as type,
	 * which read 0.
	 */
	private Integer page;
	private Integer pageSize;
	private Integer pointId;
	private String questionId;
	private String questionIds;
	private String startTime;
	private String status;
	private int type;
	private String uid;
	private Long unitId;
}

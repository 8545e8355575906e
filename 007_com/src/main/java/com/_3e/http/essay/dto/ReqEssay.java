/*
 * Essay request whose fields are mostly boxed, so any that are not sent stay null.
 */
package com._3e.http.essay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ReqEssay implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer assignmentId;
	private String classesIds;
	private Integer essayAnswerId;
	private Integer essayBaseId;
	private Integer gradeId;
	private Integer page;
	private Integer pageSize;
	private Integer paraId;
	private String title;
	/**
	 * type is primitive, so an omitted value reads as 0 instead of null.
	 */
	private int type;
	private Long uid;
	private Integer versionId;
	private String words;
}

/*
 * Exam listing row with created, start and end times and one hearpaperid, matching
 * _3EResFormalHearExam without isexamed.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResMockHearExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private String description;
	private Date endtime;
	private int examid;
	private String examtype;
	private int hearpaperid;
	private Date starttime;
	private String title;
}

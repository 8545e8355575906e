/*
 * Exam row with its time window, type flags and the ids of its papers.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResMockExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private String description;
	private Date endtime;
	private int examid;
	/**
	 * exampapercount is stored apart from exampaperids, and nothing here ties it to the array
	 * length.
	 */
	private int exampapercount;
	private int[] exampaperids;
	private String examtype;
	private int isnetexam;
	private int isoral;
	private Date starttime;
	private String title;
	private int type;
}

/*
 * One answer record with its ids, title, examtype, an isoral flag and three score figures held as
 * doubles.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResMyExamHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	/**
	 * examanswerid is a long, while the other ids are ints.
	 */
	private long examanswerid;
	private int examid;
	private int exampaperid;
	private String examtype;
	private int isoral;
	private double origiscore;
	private double score;
	private String title;
	private double truescore;
}

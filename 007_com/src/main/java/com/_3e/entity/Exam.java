/*
 * Bean for exam rows keyed by examid: a teacher's exam with title, an exampapers String, its
 * exampapercount, a start and end window and several int flags.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("exam")
@Data
public class Exam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignTime;
	private Date created;
	private String description;
	private Date endtime;
	@PK(genMode = "seq_examid")
	private int examid;
	private int exampapercount;
	private String exampapers;
	private String examtype;
	private int isnetexam;
	private int isoral;
	private int isrecommend;
	private Date starttime;
	/**
	 * Nullable Integer, unlike the int status in SouthExam.
	 */
	private Integer status;
	private long teacherid;
	private String title;
	private int type;
}

/*
 * Bean for southexam rows with the same fields as Exam except type, but with no @PK field and an
 * int status that reads 0 when unset.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("southexam")
@Data
public class SouthExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignTime;
	private Date created;
	private String description;
	private Date endtime;
	private int examid;
	private int exampapercount;
	private String exampapers;
	private String examtype;
	private int isnetexam;
	private int isoral;
	private int isrecommend;
	private Date starttime;
	private int status;
	private long teacherid;
	private String title;
}

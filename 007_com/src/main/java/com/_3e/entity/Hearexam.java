/*
 * Bean for hearexam rows linking an examid to a hearpaperid, with teacher, title, examtype String,
 * a time window and int flags, and no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("hearexam")
@Data
public class Hearexam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private String description;
	private Date endtime;
	private int examid;
	private String examtype;
	private int hearpaperid;
	private int isnetexam;
	private int isrecommend;
	private Date starttime;
	private long teacherid;
	private String title;
}

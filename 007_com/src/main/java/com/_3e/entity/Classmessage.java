/*
 * Bean for classmessage rows keyed by classmessageid, carrying content, a teacher id, start and
 * end Dates and the int flags isexam and isread.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("classmessage")
@Data
public class Classmessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	@PK(genMode = "seq_classmessageid")
	private int classmessageid;
	private String content;
	private Date created;
	private Date endtime;
	private int isexam;
	private int isread;
	private Date starttime;
	/**
	 * Nullable Integer, unlike the int flags, which read 0 when unset.
	 */
	private Integer status;
	private long teacherid;
}

/*
 * Message row with content, created, start and end times, isread and isexam flags, and a teacher
 * id.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResClassMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private int classmessageid;
	private String content;
	private Date created;
	private Date endtime;
	private int isexam;
	private int isread;
	private Date starttime;
	/**
	 * status is an Integer, so unlike the int flags it can be null.
	 */
	private Integer status;
	private long teacherid;
}

/*
 * Row of table univhearanswer mapped through @Table, with accessors generated by Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univhearanswer")
@Data
public class UnivHearAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String answerdetail;
	private int areaid;
	private Date created;
	private int examanswerid;
	private int examid;
	private String examtype;
	private int hearpaperid;
	private double origiscore;
	private double score;
	/**
	 * Only truescore is a Double and can be null; score and origiscore are primitive and default
	 * to 0.
	 */
	private Double truescore;
	private long userid;
}

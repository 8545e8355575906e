/*
 * Row of table univassignment mapped through @Table; Lombok @Data supplies accessors, equals,
 * hashCode and toString.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univassignment")
@Data
public class UnivAssignMent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private int assignmentid;
	/** "L" unless set, as Assignment's (assignment/v1 sets none) */
	private String assigntype = "L";
	private String content;
	private Date created;
	private String description;
	private Date endtime;
	private String packagename;
	private Date starttime;
	/**
	 * Primitive, so an unset status reads as 0 rather than null.
	 */
	private int status;
	private long teacherid;
}

/*
 * Row of table univassigncomm, mapped through @Table, with Lombok @Data generating accessors,
 * equals, hashCode and toString.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univassigncomm")
@Data
public class UnivAssignComm implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignCommId;
	private int assignmentId;
	private Date created;
	private String description;
	private long objectId;
	/**
	 * Integer, so status can be null, unlike the primitive ints, which default to 0.
	 */
	private Integer status;
	private long teacherId;
	private int toObject;
	private String voice;
	private int voicelen;
}

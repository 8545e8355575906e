/*
 * Row of table univstudentownclass linking a studentid to a classesid; Lombok @Data supplies the
 * accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univstudentownclass")
@Data
public class UnivStudentOwnClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private long classesid;
	private int isdelegate;
	/**
	 * Integer, so status may be null.
	 */
	private Integer status;
	private long studentid;
}

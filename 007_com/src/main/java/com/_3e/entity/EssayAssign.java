/*
 * Bean for essayassign rows describing an essay assignment: teacher, area, essayBaseId, title,
 * demand, a start and end window, totalScore and wordCount, with no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("essayassign")
@Data
public class EssayAssign implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaId;
	private int assignTime;
	private int assignmentId;
	private Date created;
	private String demand;
	private String description;
	private Date endTime;
	private int essayBaseId;
	private int essayType;
	private String picture;
	private Date startTime;
	/**
	 * A plain int here, so an unset status reads 0, whereas Exam and School keep status as a
	 * nullable Integer.
	 */
	private int status;
	private int style;
	private long teacherId;
	private String title;
	private int totalScore;
	private int type;
	private int wordCount;
}

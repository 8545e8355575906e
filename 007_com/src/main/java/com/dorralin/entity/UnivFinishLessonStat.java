/*
 * Row of table univfinishlessonstat holding per-unit lesson counts and an average score, with
 * accessors from Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univfinishlessonstat")
@Data
public class UnivFinishLessonStat implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Double, so the average can be null, unlike the int counts.
	 */
	private Double avgscore;
	private int completecount;
	private int lessoncount;
	private int unitid;
}

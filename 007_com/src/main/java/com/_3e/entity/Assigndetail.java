/*
 * Bean for assigndetail rows keyed by assigndetailid, tying an assignment id to area, unit and
 * lesson ids plus an assigntype, a number and a title.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("assigndetail")
@Data
public class Assigndetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	@PK(genMode = "seq_assigndetailid")
	private int assigndetailid;
	private int assignmentid;
	private String assigntype;
	private int lessonid;
	private int number;
	private String title;
	private int unitid;
}

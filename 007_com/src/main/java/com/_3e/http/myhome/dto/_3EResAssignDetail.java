/*
 * Row under an assignment with assignment, lesson and unit ids, plus assigntype, number, status
 * and title.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResAssignDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assigndetailid;
	private int assignmentid;
	private String assigntype;
	private int lessonid;
	private int number;
	private String status;
	private String title;
	private int unitid;
}

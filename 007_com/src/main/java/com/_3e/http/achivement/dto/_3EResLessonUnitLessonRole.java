/*
 * Role entry of a lesson: lessonroleid, lessonid, name and a usedgif String.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResLessonUnitLessonRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonroleid;
	private int lessonid;
	private String name;
	private String usedgif;
}

/*
 * Unit node inside _3EResLessonInfo: lesson fields with parentid and orderid, and a unitlesson
 * list of _3EResLessonUnitLesson.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResLessonUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonid;
	private String lessontype;
	private String lessonname;
	private int parentid;
	private String coursecode;
	private String description;
	private int orderid;
	private String url;
	/**
	 * Empty by default; Lombok equals compares this list element by element.
	 */
	private List<_3EResLessonUnitLesson> unitlesson = new ArrayList<>();
}

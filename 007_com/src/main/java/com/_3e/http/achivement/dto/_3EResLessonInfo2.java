/*
 * Same course fields as _3EResLessonInfo, but its units are _3EResLessonUnit2 nodes that hold word
 * lists instead of lessons.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResLessonInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonid;
	private String lessontype;
	private String lessonname;
	private String coursecode;
	private String description;
	private String version;
	private int versionno;
	private String url;
	private String bigicon;
	/**
	 * Empty rather than null until units are added.
	 */
	private List<_3EResLessonUnit2> unit = new ArrayList<>();
}

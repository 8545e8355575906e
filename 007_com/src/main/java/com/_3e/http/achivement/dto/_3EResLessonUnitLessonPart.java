/*
 * Part node of a lesson with the same id, lessonid, partname and orderid fields as LessonPart,
 * plus a partsentence list that starts empty.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResLessonUnitLessonPart implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonpartid;
	private int lessonid;
	private String partname;
	private int orderid;
	private List<_3EResLessonUnitLessonPartSentence> partsentence = new ArrayList<>();
}

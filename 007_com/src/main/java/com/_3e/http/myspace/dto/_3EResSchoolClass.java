/*
 * School and class row in which every id, including studentId and teacherId, is held as a string.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResSchoolClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;
	private String classesId;
	private String schoolId;
	private String schoolName;
	private String studentId;
	private String teacherId;
}

/*
 * Groups a list of Classes entities with a school name and a teacher name.
 */
package com._3e.http.myspace.dto;

import com._3e.entity.Classes;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class _3EResClasses implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Classes> classes;
	private String schoolName;
	private String teacherName;
}

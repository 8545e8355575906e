/*
 * Response grouping the classmates of one class, holding a class id, a long-typed className field
 * and the list of classmate rows.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *  班级中的网络同学
 *
 */
public class _3EResStudentInClass implements Serializable {
	
	private static final long serialVersionUID = -2883506010199743842L;

	private long classesId;
	private long className;
	/**
	 * Has no initialiser, so getStudents returns null until setStudents is called, unlike the
	 * groups list in _3EResClassMates.
	 */
	private List<_3EResClassMates> students;
	
	public long getClassesId() {
		return classesId;
	}
	
	public void setClassesId(long classesId) {
		this.classesId = classesId;
	}
	
	public long getClassName() {
		return className;
	}
	
	public void setClassName(long className) {
		this.className = className;
	}
	
	public List<_3EResClassMates> getStudents() {
		return students;
	}
	
	public void setStudents(List<_3EResClassMates> students) {
		this.students = students;
	}

}

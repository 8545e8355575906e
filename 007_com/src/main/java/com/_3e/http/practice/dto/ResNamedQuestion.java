/*
 * Group of ResQuestion items with an id, a name and a size.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class ResNamedQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private List<ResQuestion> list;
	private int size;

	/**
	 * Leaves size at 0, because it is not derived from list.
	 */
	public ResNamedQuestion(Integer id, String name, List<ResQuestion> list) {
		this.id = id;
		this.name = name;
		this.list = list;
	}

	/**
	 * Needed because declaring the three-argument constructor removes Java's implicit no-argument
	 * one.
	 */
	public ResNamedQuestion() {
	}
}

/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this grade code and name.
 */
package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResDubGrade implements Serializable {

	
	private Integer gradeType;
	
	private String gradeName;
}

/*
 * Lombok @Data holder of class, assignment and area ids, using boxed types so each may be null.
 */
package com._3e.entity;

import lombok.Data;

@Data
public class ClassOwnEssay {

	private Long classesId ;

	private Integer assignmentId ;

	private Integer areaId ;
}

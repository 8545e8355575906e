/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this difficulty code and
 * name.
 */
package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResDubDifficulty implements Serializable {

	
	private Integer difficulty;
	
	private String difficultyName;
}

/*
 * Pairs a content string with a level held as an Integer, which may be null.
 */
package com._3e.http.essay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class LevelWordDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private Integer level;
}

/*
 * Holds a count together with an int level and its levelName string.
 */
package com._3e.http.essay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResUserWords implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private int level;
	private String levelName;
}

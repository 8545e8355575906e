/*
 * Response entry giving a count together with a levelName and a description.
 */
package com._3e.http.aiagent.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResLevelNameCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private String description;
	private String levelName;
}

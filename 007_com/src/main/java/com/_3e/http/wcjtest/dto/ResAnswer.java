/*
 * Serializable Lombok @Data class carrying an oid, the right and user answers and a voice string.
 */
package com._3e.http.wcjtest.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oid;
	private String rightAnswer;
	private String userAnswer;
	private String voice;
}

/*
 * Serializable Lombok @Data holder of text content paired with an examanswerid.
 */
package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ExamContentDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private long examanswerid;
}

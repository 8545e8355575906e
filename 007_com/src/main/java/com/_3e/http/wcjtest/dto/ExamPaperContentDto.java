/*
 * Serializable Lombok @Data class pairing an exam paper id with its content string.
 */
package com._3e.http.wcjtest.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ExamPaperContentDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int examPaperId;
}

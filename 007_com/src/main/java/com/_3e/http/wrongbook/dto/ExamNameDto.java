/*
 * Serializable Lombok @Data class holding only an examtype string.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ExamNameDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String examtype;
}

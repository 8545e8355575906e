/*
 * Request carrying an activation string, a lessonId that may be null and an int type.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqLessonBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activation;
	private Integer lessonId;
	private int type;
}

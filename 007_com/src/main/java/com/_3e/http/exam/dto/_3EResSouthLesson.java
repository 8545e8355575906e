/*
 * Lesson row holding a long lessonId, a bigIcon string and an endTime.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResSouthLesson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bigIcon;
	private Date endTime;
	private long lessonId;
}

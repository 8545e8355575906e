/*
 * Unit with its id, its name and the SouthPaper entities under it, and _3EResSouthLessonExam holds
 * a list of these.
 */
package com._3e.http.exam.dto;

import com._3e.entity.SouthPaper;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class SouthUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SouthPaper> papers;
	private int unitId;
	private String unitName;
}

/*
 * Wraps a list of SouthUnit, and each of those holds its own SouthPaper list.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class _3EResSouthLessonExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SouthUnit> units;
}

/*
 * Word entry of a unit with the same fields as the Words entity: id, lesson id, word, phonetic,
 * meaning and orderid.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResLessonUnitWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int wordsid;
	private int lessonid;
	private String word;
	private String phonetic;
	private String meaning;
	private int orderid;
}

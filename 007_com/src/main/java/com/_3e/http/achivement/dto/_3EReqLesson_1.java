/*
 * Request carrying bookId, courseType and title; schoolUserId and isout_of_school arrive as
 * Strings, not numbers.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqLesson_1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bookId;
	private String courseType;
	private String isout_of_school;
	private String schoolUserId;
	private String title;
}

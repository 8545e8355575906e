/*
 * Serializable Lombok @Data class pairing a right answer with a user answer, both as strings.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqHearExamAnswerDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rightAnswer;
	private String userAnswer;
}

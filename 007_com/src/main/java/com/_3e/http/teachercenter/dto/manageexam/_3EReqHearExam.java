/*
 * Serializable Lombok @Data class carrying an exam id and type, an answer, a text score and a
 * Double truescore.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqHearExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String answer;
	private int examid;
	private String examtype;
	private String score;
	private Double truescore;
}

/*
 * Request carrying an assignment id and a medias String; assignmentId is an Integer, so a missing
 * value stays null.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqAssignAnswerAchive implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer assignmentId;
	private String medias;
}

/*
 * One stored answer, with a questionId string, the answer text and its created Date.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ResWrongBookAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionId;
	private String answer;
	private Date created;
}

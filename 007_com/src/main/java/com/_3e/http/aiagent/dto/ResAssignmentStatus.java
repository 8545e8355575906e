/*
 * Response pairing a long assignmentId with its int status.
 */
package com._3e.http.aiagent.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResAssignmentStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private long assignmentId;
	private int status;
}

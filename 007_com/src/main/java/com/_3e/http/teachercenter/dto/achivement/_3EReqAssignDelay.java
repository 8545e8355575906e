/*
 * Request naming an assignment by id, with changetime and created passed as strings.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqAssignDelay implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer assignmentid;
	private String changetime;
	private String created;
}

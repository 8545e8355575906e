/*
 * Race request with userId, userType, password, schoolName, classLevel and stage.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqMyRaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int classLevel;
	private String password;
	private int raceId;
	private String schoolName;
	private int stage;
	private String userId;
	private String userType;
}

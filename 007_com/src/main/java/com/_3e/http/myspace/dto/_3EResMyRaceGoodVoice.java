/*
 * Race result row with a rank, a score held as a string, racescoreid, uuid, and way with wayId.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResMyRaceGoodVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private String racename;
	private long racescoreid;
	private int rank;
	private String score;
	private String uuid;
	private int way;
	private long wayId;
}

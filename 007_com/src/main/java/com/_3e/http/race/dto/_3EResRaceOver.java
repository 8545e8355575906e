/*
 * Race row that shares most fields with _3EResOngoingRace, adds a score string, and lacks created,
 * status, reward, raceareaid and the group fields.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResRaceOver implements Serializable {

	private static final long serialVersionUID = 1L;

	private String badge;
	private String banner;
	private String description;
	private Date endtime;
	private String holder;
	private int raceid;
	private String racename;
	private int racetype;
	private String score;
	private Date starttime;
	private String title;
}

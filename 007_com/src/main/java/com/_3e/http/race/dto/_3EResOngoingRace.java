/*
 * Race listing row with names, texts and image strings, type and status codes, and a time window.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResOngoingRace implements Serializable {

	private static final long serialVersionUID = 1L;

	private String badge;
	private String banner;
	private Date created;
	private String description;
	private Date endtime;
	/**
	 * groupLevel is an Integer that can be null, while racetype and status are ints.
	 */
	private Integer groupLevel;
	private String groupType;
	private String holder;
	private int raceareaid;
	private int raceid;
	private String racename;
	private int racetype;
	private String reward;
	private Date starttime;
	private int status;
	private String title;
}

/*
 * Race result row whose score is a string rather than a number, alongside raceid, racename, way
 * and a long wayId.
 */
package com._3e.http.mygrades.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResMyRaceGrade implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private int raceid;
	private String racename;
	private String score;
	private int way;
	private long wayId;
}

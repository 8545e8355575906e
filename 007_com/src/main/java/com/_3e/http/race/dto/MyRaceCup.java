/*
 * Ranking row with rankNum, studentId, trueName and schoolName.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class MyRaceCup implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rankNum;
	private String schoolName;
	private String studentId;
	private String trueName;
}

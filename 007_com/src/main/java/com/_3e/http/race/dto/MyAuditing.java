/*
 * Race-linked record with raceId, studentId, name, contact fields, avatar, schoolClasses and
 * acceptanceSpeech text.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class MyAuditing implements Serializable {

	private static final long serialVersionUID = 1L;

	private String acceptanceSpeech;
	private String avatar;
	private String cellphone;
	private String mailbox;
	private String postalAddress;
	private int raceId;
	private String schoolClasses;
	private String studentId;
	private String trueName;
}

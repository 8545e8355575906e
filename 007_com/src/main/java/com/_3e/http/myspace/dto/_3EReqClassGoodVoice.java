/*
 * Request with a long classesid and a time range given as the timestart and timeend strings.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqClassGoodVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private long classesid;
	private String timeend;
	private String timestart;
}

/*
 * Request with classesid, randtype and time, all held as strings.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqClassRand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classesid;
	private String randtype;
	private String time;
}

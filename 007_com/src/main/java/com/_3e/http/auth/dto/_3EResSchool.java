/*
 * Response row with an int area id, a long school id and the school name.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResSchool implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private long schoolid;
	private String schoolname;
}

/*
 * Time range request whose begintime is a string but whose endtime is a Date.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EReqMyGoodVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String begintime;
	private Date endtime;
}

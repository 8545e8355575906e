/*
 * Paged request for a race and a user, in which pageNum and pageSize may be null.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ReqCertificatesList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer pageNum;
	private Integer pageSize;
	private int raceId;
	private long uid;
}

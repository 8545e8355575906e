/*
 * Serializable Lombok @Data class with a class id and start and end times kept as strings, not
 * dates.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqClassAchivement implements Serializable {

	private static final long serialVersionUID = 1L;

	private long classesid;
	private String endtime;
	private String starttime;
}

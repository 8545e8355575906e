/*
 * Serializable Lombok @Data class with a class id and a Date start and end, named in camelCase.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EReqTeacherReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private long classesId;
	private Date endTime;
	private Date startTime;
}

/*
 * Serializable Lombok @Data holder linking a uid to a goods and a lesson, with area, status, and
 * start and end times.
 */
package com._3e.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class UserOwnLessonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private Date endtime;
	private int goodsid;
	private String goodsname;
	private int lessonid;
	private Date starttime;
	private Integer status;
	private Long uid;
}

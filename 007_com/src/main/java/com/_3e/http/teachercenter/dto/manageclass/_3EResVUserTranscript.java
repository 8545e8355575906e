/*
 * Serializable Lombok @Data class holding book and lesson ids and names, a last time and an int
 * compliance flag.
 */
package com._3e.http.teachercenter.dto.manageclass;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResVUserTranscript implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookid;
	private String bookname;
	private int isShowCompliance;
	private Date lasttime;
	private String lessonid;
	private String lessonname;
}

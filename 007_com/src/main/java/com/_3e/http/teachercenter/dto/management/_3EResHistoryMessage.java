/*
 * Serializable Lombok @Data class for one class message: its id, content, created time and start
 * and end times.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResHistoryMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int classmessageid;
	private String content;
	private Date created;
	private Date starttime;
	private Date endtime;

}

/*
 * Bean for offlineassignanswer rows: a user's answer to an assignment with picture, JContent,
 * status and isWatch, where answerId is a nullable Long.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("offlineassignanswer")
@Data
public class OfflineAssignAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long answerId;
	private long assignmentId;
	private Date created;
	private int isWatch;
	private String JContent;
	private String picture;
	private int status;
	private long uid;
}

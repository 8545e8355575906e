/*
 * Bean for offlineassignpic rows: one picture String per assignment id with a created Date, and no
 * @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("offlineassignpic")
@Data
public class OfflineAssignPic implements Serializable {

	private static final long serialVersionUID = 1L;

	private long assignmentId;
	private Date created;
	private String picture;
}

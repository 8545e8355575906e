/*
 * Bean for assignanswer rows holding an assignment id, a user id, a created Date and a medias
 * String, with no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("assignanswer")
@Data
public class AssignAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignmentId;
	private Date created;
	private String medias;
	private long uid;
}

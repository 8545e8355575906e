/*
 * Bean for assigncomm rows keyed by assignCommId, linking an assignment and teacher to an object
 * id with description, medias, voice and badge values.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("assigncomm")
@Data
public class AssignComm implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK(genMode = "seq_assigncommid")
	private int assignCommId;
	private int assignmentId;
	private int badge;
	private Date created;
	private String description;
	private String medias;
	private long objectId;
	/**
	 * Integer rather than int, so status can be null when unset, while the other numeric fields
	 * read 0.
	 */
	private Integer status;
	private long teacherId;
	private int tier;
	private int toObject;
	private String voice;
	private int voicelen;
}

/*
 * Bean for schooluser rows keyed by a long schoolUserId, with padCode, padActivity, padActivtime
 * and an int type.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("schooluser")
@Data
public class SchoolUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private int padActivity;
	private Date padActivtime;
	private String padCode;
	@PK(genMode = "seq_schooluserid")
	private long schoolUserId;
	private int type;
}

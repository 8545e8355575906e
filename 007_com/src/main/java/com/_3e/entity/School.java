/*
 * Bean for school rows keyed by a long schoolid, with schoolname, an area id, an int servicefee
 * and a nullable Integer status.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("school")
@Data
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	@PK(genMode = "seq_schoolid")
	private long schoolid;
	private String schoolname;
	private int servicefee;
	private Integer status;
}

/*
 * Row of table univpointlog; every field but created is primitive, so unset numbers read as 0, and
 * Lombok @Data supplies the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univpointlog")
@Data
public class UnivPointLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private Date created;
	private int objectid;
	private int point;
	private int pointcaseid;
	private int pointcasetype;
	private long uid;
}

/*
 * Bean for emoneylog rows recording an int howmuch for a user and area, with source, sourceId,
 * description and a created Date, and no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("emoneylog")
@Data
public class EmoneyLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private Date created;
	private String description;
	private int howmuch;
	private int source;
	private long sourceId;
	private long uid;
}

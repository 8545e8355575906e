/*
 * Row bean for table dubfavorite: which user saved which dub id, under what type string, and when.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("dubfavorite")
@Data
public class DubFavorite implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private long dubid;
	private String type;
	private long uid;
}

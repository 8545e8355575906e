/*
 * Row bean for table dubcritic, mapped through @Table. It holds the comment id, type, content and
 * time, the dub, area and user ids, aim and isquiet.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("dubcritic")
@Data
public class DubCritic implements Serializable {

	private static final long serialVersionUID = 1L;

	private long aim;
	private int areaid;
	private long commentid;
	private int commenttype;
	private String content;
	private Date created;
	private long dubid;
	private int isquiet;
	private long uid;
}

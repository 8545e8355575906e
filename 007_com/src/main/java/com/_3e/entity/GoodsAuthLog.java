/*
 * Bean for goodsauthlog rows: an admin id, a user id, a goods String, an object id and type, an
 * authtype and a start and end window.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("goodsauthlog")
@Data
public class GoodsAuthLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private long adminid;
	private int authtype;
	private String description;
	private Date endtime;
	private String goods;
	private long objectid;
	private int objecttype;
	private Date starttime;
	private long uid;
}

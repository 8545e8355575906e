/*
 * Row of table univmaterial carrying both a teacherid and a uid, all ids as long; Lombok @Data
 * generates the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univmaterial")
@Data
public class UnivMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	private long materialid;
	private String origivoice;
	private String picture;
	private long teacherid;
	private String title;
	private long uid;
}

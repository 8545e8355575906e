/*
 * Bean for the area table, keyed by areaid; parentid is a plain int, so an unset parent reads 0
 * rather than null.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("area")
@Data
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK(genMode = "seq_areaid")
	private int areaid;
	private String areaname;
	private double fees;
	private int parentid;
}

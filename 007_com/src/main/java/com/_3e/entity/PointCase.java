/*
 * Bean for pointcase rows keyed by pointcaseid, each pairing an int point value with an int emoney
 * value.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("pointcase")
@Data
public class PointCase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int emoney;
	private int point;
	@PK(genMode = "seq_pointcaseid")
	private int pointcaseid;
}

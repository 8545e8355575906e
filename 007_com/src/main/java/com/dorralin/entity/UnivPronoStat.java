/*
 * Row of table univpronostat holding aispeech together with totalnum and totalscore, with
 * accessors from Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univpronostat")
@Data
public class UnivPronoStat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aispeech;
	private int totalnum;
	private double totalscore;
}

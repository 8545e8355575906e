/*
 * Row of table univrace mapped through @Table, with Lombok @Data accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univrace")
@Data
public class UnivRace implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date endtime;
	/**
	 * Integer, so groupLevel can be null, while isPlay and the ids default to 0.
	 */
	private Integer groupLevel;
	private int isPlay;
	private int raceareaid;
	private int raceid;
	private String racename;
	private int racetype;
	private Date starttime;
}

/*
 * Row of table univuserhonor holding one uid's counters and totals as ints, with levelname and
 * userlevel as text; Lombok @Data generates the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univuserhonor")
@Data
public class UnivUserHonor implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private int befollowcount;
	private int cupcount;
	private int flowercount;
	private int goldmedalcount;
	private int howmuch;
	private String levelname;
	private int silvermedalcount;
	private int studyduration;
	private int studynum;
	private int totalmoney;
	private int totalpoint;
	private int totalscore;
	/**
	 * Every counter is a primitive int, so unset ones read as 0.
	 */
	private long uid;
	private String userlevel;
}

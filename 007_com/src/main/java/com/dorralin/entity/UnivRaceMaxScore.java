/*
 * Row of table univracemaxscore carrying raceid, racescoreid, uid and maxscore with its created
 * time; Lombok @Data supplies the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univracemaxscore")
@Data
public class UnivRaceMaxScore implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private double maxscore;
	private int raceid;
	private int racescoreid;
	private long uid;
}

/*
 * Row of table univfollowship linking a follower id to a befollower id, with Lombok @Data
 * accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univfollowship")
@Data
public class UnivFollowShip implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private long befollower;
	private long follower;
	private int isclassmate;
}

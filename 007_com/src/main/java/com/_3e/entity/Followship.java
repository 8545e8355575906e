/*
 * Maps one row of the followship table, which links a follower to the account they follow, through
 * plain getters and setters with no logic between them.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("followship")
public class Followship implements Serializable{
	private static final long serialVersionUID = -3111180355178518938L;
	/**
	 * The key annotation sits only on befollower, so the db layer sees that field alone as this
	 * row's key.
	 */
	@PK
	private long befollower;
	private long follower;
	private int isclassmate;
	private int areaid;
	public long getBefollower() {
		return befollower;
	}
	public void setBefollower(long befollower) {
		this.befollower = befollower;
	}
	public long getFollower() {                         
		return follower;
	}
	public void setFollower(long follower) {
		this.follower = follower;
	}
	/**
	 * This overload widens an int id to long. A call with an int argument picks this overload; a
	 * call with a long argument picks the one above.
	 */
	public void setFollower(int follower) {
		this.follower = follower;
	}
	public int getIsclassmate() {
		return isclassmate;
	}
	public void setIsclassmate(int isclassmate) {
		this.isclassmate = isclassmate;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}

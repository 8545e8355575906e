/*
 * Records one badge event for a user: badge type, object id, badge case id, creation date, area id
 * and point case type, each a private field with a plain getter and setter. Unset int and long
 * fields read as 0 and the date reads as null.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("Univbadgelog")
public class UnivBadgeLog implements Serializable {
	private static final long serialVersionUID = 1L;
	@PK(genMode = "seq_univbadgelogid")
	private int badgelogid;
	private long userid;
	private int badgetype;
	private int objectid;
	private int badgecaseid;
	/**
	 * The setter keeps the caller's Date reference rather than a copy, so mutating that Date
	 * afterwards changes this record.
	 */
	private Date created;
	private int areaid;
	private int pointcasetype;

	public int getBadgelogid() {
		return badgelogid;
	}

	public void setBadgelogid(int badgelogid) {
		this.badgelogid = badgelogid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getBadgetype() {
		return badgetype;
	}

	public void setBadgetype(int badgetype) {
		this.badgetype = badgetype;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getBadgecaseid() {
		return badgecaseid;
	}

	public void setBadgecaseid(int badgecaseid) {
		this.badgecaseid = badgecaseid;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getPointcasetype() {
		return pointcasetype;
	}

	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}
}

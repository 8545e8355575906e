/*
 * Persistent entity mapped to the badgelog table, one row per badge event for a user. It records
 * badge type and case, the object and point case type, area, creation time, and a source code with
 * a source id. The badgelogid key is annotated with the genMode seq_badgelogid.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(value="badgelog")
public class BadgeLog implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6307762342009621452L;

	/**
	 * Primary key whose genMode names the seq_badgelogid sequence.
	 */
	@PK( genMode = "seq_badgelogid")
	private long badgelogid;
	private long userid;
	private int badgetype;
	private int objectid;
	private int badgecaseid;
	private Date created;
	private int areaid;
	private int pointcasetype;
	/**
	 * An int code paired with sourceId below, which is a long; both default to 0 when unset.
	 */
	private int source;
	private long sourceId;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public long getBadgelogid() {
		return badgelogid;
	}

	public void setBadgelogid(long badgelogid) {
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

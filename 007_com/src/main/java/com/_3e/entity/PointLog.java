/*
 * Serializable bean tagged @Table("pointlog") holding one row: a long id, a uid, int case type,
 * case id and object id fields, an int point value, a created date, an areaid, and a source with
 * its long sourceId. The accessors only read and write fields, with no toString, equals or
 * validation, so negative point values or zero ids pass through unchanged. The source and sourceId
 * accessors come first in the class, but field order, not method order, is what the class
 * declares.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * (PointLog)实体对象
 */
@Table("pointlog")
public class PointLog implements Serializable {
	private static final long serialVersionUID = 6845599425806945307L;

	/**
	 * genMode names seq_pointlogid; this id is long, wider than the int ids in Orderinfo and Race.
	 */
	@PK(genMode = "seq_pointlogid")
	private long pointlogid;

	private long uid;

	private int pointcasetype;

	/**
	 * objectid and pointcaseid are int while sourceId is long, so storing a long id in objectid
	 * needs a narrowing cast that silently drops the high bits; for example 4294967297L becomes 1.
	 */
	private int objectid;

	private int pointcaseid;

	private int point;

	private Date created;

	private int areaid;
	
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

	public long getPointlogid() {
		return pointlogid;
	}

	public void setPointlogid(long pointlogid) {
		this.pointlogid = pointlogid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getPointcasetype() {
		return pointcasetype;
	}

	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getPointcaseid() {
		return pointcaseid;
	}

	public void setPointcaseid(int pointcaseid) {
		this.pointcaseid = pointcaseid;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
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
}

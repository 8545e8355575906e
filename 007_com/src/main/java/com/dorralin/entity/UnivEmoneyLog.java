/*
 * Records one emoney entry for a user: an amount, a description, the creation date and an area id,
 * with an int key marked @PK.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("univemoneylog")
public class UnivEmoneyLog implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@PK(genMode = "seq_univemoneylogid")
	private int emoneylogid;
	private long uid;
	/**
	 * A plain int with no sign or range check, so negative amounts are stored as given. Totals
	 * over many entries need a wider type to avoid int overflow.
	 */
	private int howmuch;
	private String description;
	private Date created;
	private int areaid;
	
	public int getEmoneylogid() {
		return emoneylogid;
	}
	public void setEmoneylogid(int emoneylogid) {
		this.emoneylogid = emoneylogid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getHowmuch() {
		return howmuch;
	}
	public void setHowmuch(int howmuch) {
		this.howmuch = howmuch;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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

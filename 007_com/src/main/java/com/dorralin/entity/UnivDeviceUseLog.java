/*
 * Logs one device use by a user: two device code strings, a creation date, an area id and an
 * engine string, plus a toString that lists every field.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("univdeviceuselog")
public class UnivDeviceUseLog implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@PK(genMode = "seq_univdeviceuselogid")
	private int deviceuselogid;
	private long uid;
	private String devicecode;
	private String devicecodechivox;
	private Date created;
	private int areaid;
	/**
	 * Declared last, but its getter and setter are placed first; member order has no effect on the
	 * bean properties.
	 */
	private String engine;
	
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public int getDeviceuselogid() {
		return deviceuselogid;
	}
	public void setDeviceuselogid(int deviceuselogid) {
		this.deviceuselogid = deviceuselogid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getDevicecode() {
		return devicecode;
	}
	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}
	public String getDevicecodechivox() {
		return devicecodechivox;
	}
	public void setDevicecodechivox(String devicecodechivox) {
		this.devicecodechivox = devicecodechivox;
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
	/**
	 * Prints all seven fields in declaration order, for example UnivDeviceUseLog
	 * [deviceuselogid=3, uid=9, ..., engine=null]; null strings and dates appear as the text null.
	 */
	@Override
	public String toString() {
		return "UnivDeviceUseLog [deviceuselogid=" + deviceuselogid + ", uid=" + uid + ", devicecode=" + devicecode
				+ ", devicecodechivox=" + devicecodechivox + ", created=" + created + ", areaid=" + areaid + ", engine="
				+ engine + "]";
	}
}

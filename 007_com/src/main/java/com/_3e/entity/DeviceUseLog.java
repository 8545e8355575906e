/*
 * Records one use of a device by a user: a generated id, the user id, two device code strings, a
 * creation time, an area id and an engine label, bound to the deviceuselog table. toString joins
 * every field into one line for logging.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(value = "deviceuselog")
public class DeviceUseLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, marked with genMode seq_deviceuselogid.
	 */
	@PK(genMode = "seq_deviceuselogid")
	private long deviceuselogid;

	private long uid;

	private String devicecode;

	private String devicecodechivox;

	/**
	 * Date is mutable, and the getter and setter pass the same instance in and out, so changing a
	 * returned Date changes this record too.
	 */
	private Date created;

	private int areaid;

	private String engine;

	public long getDeviceuselogid() {
		return deviceuselogid;
	}

	public void setDeviceuselogid(long deviceuselogid) {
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

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the text null, so this never throws for an
		// unset String or Date.
		return "DeviceUseLog [deviceuselogid=" + deviceuselogid + ", uid=" + uid + ", devicecode=" + devicecode + ", devicecodechivox=" + devicecodechivox + ", created=" + created + ", areaid="
				+ areaid + ", engine=" + engine + "]";
	}

}

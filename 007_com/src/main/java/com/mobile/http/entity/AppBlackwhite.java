/*
 * Maps one row of the app_blackwhite table for one app. AppBlackwhiteDaoImpl reads these rows by
 * app code, and the fields carry the app's user, mobile and device black and white lists plus
 * remarks.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * Binds this class to the app_blackwhite table for the SimpleDBIF query helper.
 */
@Table("app_blackwhite")
public class AppBlackwhite implements Serializable{
	private static final long serialVersionUID = -821212212598790356L;

	/**
	 * Marks id as the primary key column used by the persistence layer.
	 */
	@PK
	private String id;

    private String appcode;

    /**
     * Each of the six list fields holds a whole list as one String. Nothing here splits it or
     * shows the format inside it.
     */
    private String userblacklist;

    private String userwhitelist;

    private String mobileblacklist;

    private String mobilewhitelist;
    
    private String deviceblacklist;
    
    private String devicewhitelist;
    
    private String remarks;
    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getUserblacklist() {
		return userblacklist;
	}

	public void setUserblacklist(String userblacklist) {
		this.userblacklist = userblacklist;
	}

	public String getUserwhitelist() {
		return userwhitelist;
	}

	public void setUserwhitelist(String userwhitelist) {
		this.userwhitelist = userwhitelist;
	}

	public String getMobileblacklist() {
		return mobileblacklist;
	}

	public void setMobileblacklist(String mobileblacklist) {
		this.mobileblacklist = mobileblacklist;
	}

	public String getMobilewhitelist() {
		return mobilewhitelist;
	}

	public void setMobilewhitelist(String mobilewhitelist) {
		this.mobilewhitelist = mobilewhitelist;
	}

	/**
	 * Static accessor that returns the serialization version constant. It reads no row data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDeviceblacklist() {
		return deviceblacklist;
	}

	public void setDeviceblacklist(String deviceblacklist) {
		this.deviceblacklist = deviceblacklist;
	}

	public String getDevicewhitelist() {
		return devicewhitelist;
	}

	public void setDevicewhitelist(String devicewhitelist) {
		this.devicewhitelist = devicewhitelist;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
}

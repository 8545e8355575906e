/*
 * Request data for the update check; the controller reads only type from it and passes it on as
 * the release type to look up.
 */
package com.mobile.http.app.dto;

import java.io.Serializable;

public class _3EVersionUpdate implements Serializable{

	private static final long serialVersionUID = 6781635617344025797L;
	
	private String type;
	private String appcode;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

}

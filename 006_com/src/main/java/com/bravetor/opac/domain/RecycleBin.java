package com.bravetor.opac.domain;

import java.util.Date;

public class RecycleBin {

	private Date time;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}

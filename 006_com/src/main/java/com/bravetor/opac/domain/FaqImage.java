/*
 * Bean of three values with getters and setters; the image bytes are held as a raw array.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class FaqImage {

	private Integer id;
	private Date createTime;
	private byte[] image;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public byte[] getImage() {
		return image;
	}

	/**
	 * Stores the caller's array itself, so later writes to that array show through getImage.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}
}

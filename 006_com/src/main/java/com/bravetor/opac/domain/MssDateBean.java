/*
 * Plain bean of six String values with getters and setters and no logic; all are null until set.
 */
package com.bravetor.opac.domain;

public class MssDateBean {

	private String title;
	private String auth;
	private String imgurl;
	private String url;
	/**
	 * isbn is a free String: no length, checksum or format is checked, so any text or null is
	 * accepted.
	 */
	private String isbn;
	private String publisher;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
}

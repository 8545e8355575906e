/*
 * Plain bean of six values with pass-through getters and setters; all start null and no field is
 * checked or derived from another.
 */
package com.bravetor.opac.domain;

public class EBookResources {

	private Integer id;
	private String cover;
	private String title;
	private String url;
	private String qrCode;
	/**
	 * The capital ID makes the accessors getSourceID and setSourceID, so JavaBeans introspection
	 * names this property sourceID.
	 */
	private String sourceID;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}
}

package com.bravetor.opac.cluster.remote.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Sent to the cluster's remote services over HTTP invoker, hence serializable.
 */
public class RemoteGlobalLibrary implements Serializable {

	private static final long serialVersionUID = 1L;

	private String globalLibraryCode;
	private String globalLibraryName;
	private String opacWebURL;
	private Date createTime;
	private Date lastModifiedTime;

	public String getGlobalLibraryCode() {
		return globalLibraryCode;
	}

	public void setGlobalLibraryCode(String globalLibraryCode) {
		this.globalLibraryCode = globalLibraryCode;
	}

	public String getGlobalLibraryName() {
		return globalLibraryName;
	}

	public void setGlobalLibraryName(String globalLibraryName) {
		this.globalLibraryName = globalLibraryName;
	}

	public String getOpacWebURL() {
		return opacWebURL;
	}

	public void setOpacWebURL(String opacWebURL) {
		this.opacWebURL = opacWebURL;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}

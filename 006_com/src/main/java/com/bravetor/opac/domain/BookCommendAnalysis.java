/*
 * Carries one commend record for analysis: the commend type, reader rdid, source, client IP, and
 * browser type and version. All six fields are Strings that stay null until set, and none is
 * validated or parsed.
 */
package com.bravetor.opac.domain;

public class BookCommendAnalysis {

	private String commendType;
	private String rdid;
	private String source;
	private String ip;
	private String browserType;
	private String browserVersion;

	public String getCommendType() {
		return commendType;
	}

	public void setCommendType(String commendType) {
		this.commendType = commendType;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}
}

/*
 * Response body for the update check, holding the download URL, the forced-update and latest flags
 * as string codes, a description, a checksum and a market tag. Both flags default to "0" until a
 * caller sets them.
 */
package com.mobile.http.app.dto;

public class AppRes {
	
	private String updateurl; //下载地址
	private String qzupdate = "0"; //是否强制更新
	private String latestv = "0"; //是否是最新版本 0:不是 1:是
	private String descr;	//说明
	private String md5;	//md5值
	private String jField;//应用市场标识

	public String getUpdateurl() {
		return updateurl;
	}
	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
	public String getQzupdate() {
		return qzupdate;
	}
	public void setQzupdate(String qzupdate) {
		this.qzupdate = qzupdate;
	}
	public String getLatestv() {
		return latestv;
	}
	public void setLatestv(String latestv) {
		this.latestv = latestv;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getjField() {
		return jField;
	}
	public void setjField(String jField) {
		this.jField = jField;
	}
	@Override
	public String toString() {
		// md5 and jField are left out of this text.
		return "AppRes [updateurl=" + updateurl + ", qzupdate=" + qzupdate
				+ ", latestv=" + latestv + ", descr=" + descr + "]";
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
}

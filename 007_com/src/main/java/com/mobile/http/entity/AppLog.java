/*
 * Row of table app_log for one request: service, action and method, request headers and body,
 * status, exception text, and the calling app and system versions.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("app_log")
@Data
public class AppLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String appcode;
	private String appversion;
	private Date createDate;
	private String device;
	private String exception;
	private String id;
	private String method;
	private String reqbody;
	private String reqheader;
	private String service;
	private String status;
	private String sysversion;
}

/*
 * Row of table app_devices for one device: app and system versions, model and type, first and
 * latest use, and a use counter. It also has audit columns. usetime is a primitive int, so it is 0
 * when unset.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("app_devices")
@Data
public class AppDevices implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
	private String appversion;
	private String createBy;
	private Date createDate;
	private String delFlag;
	private String devicemodel;
	private String devicetype;
	private String disabled;
	private Date firstuse;
	private String identifier;
	private Date latestuse;
	private String sys;
	private String sysversion;
	private String updateBy;
	private Date updateDate;
	private int usetime;
}

/*
 * Row of table app_pushlog for one push: alias, app, device type, push type, title and content,
 * the returned data, and audit columns.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("app_pushlog")
@Data
public class AppPushLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aliasid;
	private String appcode;
	private String createBy;
	private Date createDate;
	private String delFlag;
	private String devicetype;
	private String msgcontent;
	private String msgtitle;
	private String pushtype;
	private String returndata;
	private String updateBy;
	private Date updateDate;
}

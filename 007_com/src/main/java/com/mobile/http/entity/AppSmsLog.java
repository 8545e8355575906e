/*
 * Row of table app_smslog for one SMS: app code, mobile, content, status and returned data, plus
 * audit columns and a delete flag.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("app_smslog")
@Data
public class AppSmsLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
	private String content;
	private String createBy;
	private Date createDate;
	private String delFlag;
	private String mobile;
	private String returndata;
	private String status;
	private String updateBy;
	private Date updateDate;
}

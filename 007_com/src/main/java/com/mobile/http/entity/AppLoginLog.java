/*
 * Row of table app_loginlog holding an id, a login date and a delete flag.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("app_loginlog")
@Data
public class AppLoginLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String delFlag;
	private String id;
	private Date logindate;
}

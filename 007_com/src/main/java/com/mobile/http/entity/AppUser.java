/*
 * Row of table app_user with user id, mobile, password, status and delete flag, all strings.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("app_user")
@Data
public class AppUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String delFlag;
	private String mobile;
	private String password;
	private String status;
	private String userid;
}

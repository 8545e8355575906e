/*
 * Row of table app_info, mapped through @Table, holding only the app code.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("app_info")
@Data
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
}

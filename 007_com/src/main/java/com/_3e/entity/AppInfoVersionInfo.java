/*
 * Lombok @Data bean for the app_infoversioninfo table; all five fields are Strings that stay null
 * until set, and no field carries @PK.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("app_infoversioninfo")
@Data
public class AppInfoVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apkurl;
	private String downloadtype;
	private String remark;
	private String updateurl;
	private String version;
}

/*
 * Serializable Lombok @Data holder of app version fields, all strings: version, type, apkname,
 * adddate, isdisabled and isqzgx.
 */
package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EAppVersionJsonData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adddate;
	private String apkname;
	private String isdisabled;
	private String isqzgx;
	private String type;
	private String version;
}

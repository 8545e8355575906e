/*
 * Row of table api_cache, mapped through @Table. It names a method by package, class, name, params
 * and return type, with a cache key, prefix and duration.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("api_cache")
@Data
public class ApiCache implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cachekey;
	private String classname;
	private long duration;
	private String methodname;
	private String packagename;
	private String params;
	private String prefix;
	private String returntype;
}

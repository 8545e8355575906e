/*
 * User info with area, school and class names, welcome text, an isfollow string, a userid and a
 * _3EResUserHonor.
 */
package com._3e.http.myhome.dto;

import com._3e.http.auth.dto._3EResUserHonor;
import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResUInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaname;
	private String classname;
	private String isfollow;
	private String schoolname;
	private _3EResUserHonor userhonor;
	private String userid;
	private String welcome;

	/**
	 * These three nested classes declare no fields, and they share their names with the string
	 * fields above.
	 */
	@Data
	public class areaname implements Serializable {

	}

	@Data
	public class classname implements Serializable {

	}

	@Data
	public class schoolname implements Serializable {

	}
}

/*
 * Response holding a method, a target, an upurl and an ordered list of key and value params.
 */
package com._3e.http.auth.dto;

import com._3e.http.auth.dto._3EResUpReturn.Params;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResUpReturn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String method;
	/**
	 * Starts as an empty list rather than null.
	 */
	private List<Params> params = new ArrayList<Params>();
	private String target;
	private String upurl;

	/**
	 * Params is an inner class, not a static one, so each instance needs an enclosing
	 * _3EResUpReturn instance.
	 */
	@Data
	public class Params implements Serializable {

		private boolean isfile;
		private String key;
		private String keyvalue;
	}
}

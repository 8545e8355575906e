/*
 * Holds the string name used to look up the thirty-minute cache.
 */
package com.bravetor.opac.common;

import java.io.Serializable;

public class CacheKeys implements Serializable {

	private static final long serialVersionUID = 8604464582607534768L;
	/**
	 * 30分钟过期时间缓存
	 */
	public final static String THIRTY_MINUS_CACHE = "thirtyMinutesCache";

}

/*
 * Holds a fixed build label and release stamp as constants, with instance getters so
 * property-based readers such as templates can reach them.
 */
package com.bravetor.opac.common;

import java.io.Serializable;

/**
 * 版本信息。
 */
public final class Version implements Serializable {
	
	/** Serial UID */
	private static final long serialVersionUID = 6433417013287884410L;

	public static final String VERSION="v3.0.0 beta build120508";
	public static final String RELEASE_DATE="20120508";

	public String getVERSION() {
		return VERSION;
	}

	public String getRELEASE_DATE() {
		return RELEASE_DATE;
	}
}

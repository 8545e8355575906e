/*
 * Declares get, delete and update of a layout config by key, plus a subscribe call; each of the
 * last three returns a boolean.
 */
package com.bravetor.opac.service;

public interface LayoutConfigService {
	public String getLayoutConfig(String config);

	public boolean deleteLayoutConfig(String config);

	public boolean updateLayoutConfig(String config, String value);

	public boolean subscribe(String keyword, String place, String rdid);

}

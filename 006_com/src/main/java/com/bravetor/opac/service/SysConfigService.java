/*
 * Declares reading a SysConfig by Integer id and updating the license from a byte array.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.SysConfig;

public interface SysConfigService {

	SysConfig get(final Integer id);

	void updateLicense(final byte[] license);

}

/*
 * Reads a SysConfig by integer id and stores license data given as raw bytes.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SysConfig;

public interface SysConfigDAO {
	/**
	 * 获得系统配置信息
	 * @return 系统配置信息
	 */
	@Deprecated
	SysConfig get(Integer id);

	@Deprecated
	void updateLicense(byte[] binary);
}

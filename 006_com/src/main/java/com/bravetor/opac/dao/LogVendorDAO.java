/*
 * Declares a single lookup that turns a map of query criteria into a list of LogVendor records.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.LogVendor;

import java.util.List;
import java.util.Map;

public interface LogVendorDAO {

	/**
	 * 根据查询信息，获取读者证卡日志记录列表。
	 * @param cirValidMap
	 * @return
	 */
	public List<LogVendor> getLogs(Map<String, Object> cirValidMap);

}

/*
 * Fetches the vendor log entries for one book record by building a fixed condition map for the
 * generic LogVendorDAO query.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.LogVendorDAO;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.service.LogVendorService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogVendorServiceImpl implements LogVendorService {

	@Autowired
	private LogVendorDAO logVendorDAO;

	@Override
	public List<LogVendor> getLogsBybookrecno(Long bookrecno) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		// The log type code is fixed, so callers get only entries of that type. data1 carries the
		// book record number as a boxed Long.
		conditions.put("logtype", "50107");
		conditions.put("data1", bookrecno);
		return logVendorDAO.getLogs(conditions);
	}

}

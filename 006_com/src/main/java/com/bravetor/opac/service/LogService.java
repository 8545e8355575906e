/*
 * Declares writing visit details and circulation logs, each of which reports a boolean, and
 * counting visits or log entries over Date ranges or by a parameter map.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.LogVendor;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface LogService {

	public boolean createVisitDetail(String rdid,String param,String url,String libcode,String browser,String os);

	/**
	 * Counts for one reader between beginDate and endDate.
	 */
	public int queryForInt(String rdid, Date beginDate, Date endDate);
	
	public boolean createLogCir(LogVendor log,String  param);

	public int getLogCirCountByMap(Map<String, Object> params);

	public int queryVisitCount(String rdid, String url, Date beginDate, Date endDate);
	//对接中图总社
	public List getZGTLogCirCountByType(String type, String libcode);

}

package com.bravetor.opac.dao;

import com.bravetor.opac.domain.LogVendor;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Visit and circulation logs. The counts return a primitive int, so an empty result has to come
 * back as 0, never null. getLogCirByLogVendor returns a raw List, so callers must cast its
 * elements.
 */
public interface LogDAO {

	/**
	 * 记录访客用户信息
	 * @param rdid
	 * @param os
	 * @param browser
	 * @param remoteIp
	 * @param ozone
	 * @param userAgent
	 * @return
	 */
	public boolean createVisitDetail(String rdid, String os, String browser, String remoteIp, String ozone,
			String userAgent);

	/**
	 * 统计所有访客量，或统计读者登陆量，需传入rdid字段。
	 * @param rdid
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public int queryForInt(String rdid, Date startDate, Date endDate);

	/**
	 * 记录流通日志
	 * 
	 * @param vendor
	 * @param rdprop
	 * @return
	 */
	public boolean createLogCir(LogVendor vendor, String rdprop);

	/**
	 * 根据验证信息，获取记录的日志条数。
	 * 
	 * @param cirValidMap
	 * @return
	 */
	public int getLogCirCountByMap(Map<String, Object> cirValidMap);

	/**
	 * 统计访问量，需传入rdid字段。
	 * 
	 * @param rdid
	 * @param libcode
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public int queryVisitCount(String rdid, String libcode, Date startDate, Date endDate);

	/**
	 * 根据读者证卡号，查询读者最近一月内，或最近一年内的流通日志。
	 * @param cirValidMap
	 * @return
	 */
	public List getLogCirByLogVendor(Map<String, String> cirValidMap);

	/**
	 * 获取中国图书借阅类型统计
	 * @param rdid 读者号码
	 * @param libcode 图书馆编号
	 * @return
	 */
	public List<Map<String, Object>> getZGTLogCirCountByType(String rdid, String libcode);
}

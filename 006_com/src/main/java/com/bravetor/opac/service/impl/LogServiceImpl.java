/*
 * Thin service over LogDAO that writes visit and circulation log rows and counts them by type,
 * reader or date range. Every method hands its arguments to the DAO unchanged. Only
 * createVisitDetail adds behaviour: it logs a line when the insert reports failure.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.service.LogService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogServiceImpl implements LogService {

	Logger logger = LoggerFactory.getLogger(LogServiceImpl.class.getName());

	@Autowired
	private LogDAO logDao;

	@Override
	public boolean createVisitDetail(String memberName, String ip, String area,
			String os, String browserName, String visitType) {

		boolean created = logDao.createVisitDetail(memberName, ip, area, os, browserName,
				visitType);
		// A failed insert is only logged at info level and reported through the return value;
		// nothing is thrown.
		if (!created) {

			logger.info("log visit detail fail...");
		}

		return created;
	}

	@Override
	public int queryForInt(String logtype, Date start, Date end) {
		return logDao.queryForInt(logtype, start, end);
	}

	/* 写流通日志 */
	@Override
	public boolean createLogCir(LogVendor log, String userid) {

		return logDao.createLogCir(log, userid);
	}

	/**
	 * 流通日志分类查询
	 */
	@Override
	public int getLogCirCountByMap(Map<String, Object> map) {
		return logDao.getLogCirCountByMap(map);
	}

	/**
	 * 
	 * 获取相应日期的访问量
	 * 
	 * @param start
	 *            开始日期
	 * 
	 * @param end
	 *            结束日期
	 */
	@Override
	public int queryVisitCount(String rdid, String logtype, Date start,
			Date end) {
		return logDao.queryVisitCount(rdid, logtype, start, end);
	}
	
	@Override
	public List getZGTLogCirCountByType(String starttime, String endtime){
		// The time bounds here are strings, unlike the Date bounds of the other count methods, and
		// the untyped list comes straight from the DAO.
		return logDao.getZGTLogCirCountByType(starttime, endtime);
	}

}

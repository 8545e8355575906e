/*
 * Stores a WeChat call log entry through WeixinCallLogDAO and returns true only when the DAO's
 * insert reports a count above zero.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.WeixinCallLogDAO;
import com.bravetor.opac.domain.WeixinCallLog;
import com.bravetor.opac.service.WeixinCallLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WeixinCallLogServiceImpl implements WeixinCallLogService {

	@Autowired
	private WeixinCallLogDAO weixinCallLogDao;
	
	@Override
	public boolean insert(WeixinCallLog weixinCallLog) {
		return weixinCallLogDao.insert(weixinCallLog)>0;
	}

}

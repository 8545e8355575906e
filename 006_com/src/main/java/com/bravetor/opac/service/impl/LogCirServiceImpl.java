/*
 * Totals, in whole hours, how long the circulation records matching a data2 value were on loan. It
 * also passes the current-loan user lookup straight to the DAO. Only getLoanTimeByData2 does any
 * work of its own.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.LogCirDao;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.service.LogCirService;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogCirServiceImpl implements LogCirService {
	@Autowired
	private LogCirDao logCirDao;

	@Override
	public long getLoanTimeByData2(String data2) {
		long result=0;
		List<LogCir> logCirList = logCirDao.getLogCirByData2(data2);
		if(logCirList.size()>0)
		{
			for (LogCir logCir : logCirList) {
				Timestamp loanTime = logCir.getLoanTime();
				Timestamp returnTime = logCir.getReturnTime();
				if(loanTime != null && returnTime != null)
				{
					long time = (returnTime.getTime()-loanTime.getTime());
					
					// Each record is cut to whole hours before it is added, so two 90-minute loans
					// give 1 + 1 = 2, not 3. Records missing either timestamp add nothing, and an
					// empty list yields 0.
					result = result + (time / (60*60*1000));
				}
			}
		}
		return result;
	}

	@Override
	public String getUserIdByCurrentLoan(Loan loan) {
		return logCirDao.getUserIdByCurrentLoan(loan);
	}

}

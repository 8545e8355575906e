/*
 * Reads circulation log rows by a data2 value, and finds a user id for a current Loan.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogCir;

import java.util.List;

public interface LogCirDao {
	public List<LogCir> getLogCirByData2(String data2);

	public String getUserIdByCurrentLoan(Loan loan);
}

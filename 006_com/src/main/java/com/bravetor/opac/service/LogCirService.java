/*
 * Declares deriving a long loan time from a data2 string, and a user id from a Loan.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Loan;

public interface LogCirService {

    public long getLoanTimeByData2(String data2);

    String getUserIdByCurrentLoan(Loan currentLoan);
}

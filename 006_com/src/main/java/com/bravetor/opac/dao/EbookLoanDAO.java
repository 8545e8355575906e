/*
 * Declares e-book lending access: counting a reader's loans of one bookrecno, paging current loans
 * ordered by return date, and recording a new e-book loan for a Reader.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;

import java.util.List;

public interface EbookLoanDAO {
	
	public int getLoanCount(String rdid, Long bookrecno);
	
	public List<Loan> getCurrentLoanList(String rdid, boolean isAscByReturnDate, Paginator paginator);
	
	public boolean loanEbook(Long bookrecno, String barcode, Reader reader);
	
}

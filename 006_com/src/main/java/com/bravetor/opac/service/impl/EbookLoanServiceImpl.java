/*
 * Spring service that hands every e-book loan call to the injected EbookLoanDAO with its arguments
 * unchanged and adds no checks of its own, so counting, listing and lending are all decided in the
 * DAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.EbookLoanDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.EbookLoanService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EbookLoanServiceImpl implements EbookLoanService {

	@Autowired
	private EbookLoanDAO ebookLoanDAO;

	@Override
	public int getLoanCount(String rdid, Long bookrecno) {
		return ebookLoanDAO.getLoanCount(rdid, bookrecno);
	}

	/**
	 * The doPage flag and paginator are passed on untouched, so the DAO alone decides whether and
	 * how the list is paged.
	 */
	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator) {
		return ebookLoanDAO.getCurrentLoanList(rdid, doPage, paginator);
	}

	@Override
	public boolean loanEbook(Long bookrecno, String ebookid, Reader reader) {
		return ebookLoanDAO.loanEbook(bookrecno, ebookid, reader);
	}

}

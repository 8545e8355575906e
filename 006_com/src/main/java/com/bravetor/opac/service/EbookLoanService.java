package com.bravetor.opac.service;

import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;

import java.util.List;

public interface EbookLoanService {
	/**
	 * 读者电子书已借未还数
	 * @param rdid 读者
	 * @param bookrecno 图书记录号
	 * @return
	 */
	public int getLoanCount(String rdid,Long bookrecno);
	/**
	 * 获得已借电子书列表
	 * @param rdid 读者
	 * @param onlyCount 只获得总数标识
	 * @param paginator
	 * @return
	 */
	public List<Loan> getCurrentLoanList(String rdid, boolean onlyCount, Paginator paginator);
	
	/**
	 * Returns only a boolean, so callers cannot tell why a loan was refused.
	 */
	public boolean loanEbook(Long bookrecno, String rdid, Reader reader);
}

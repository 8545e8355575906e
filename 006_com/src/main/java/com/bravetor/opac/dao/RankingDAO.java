/*
 * Declares ranking reads for readers, book loans and popular books, integer loan counts for day,
 * month, year and total, and a list of exception bookrecno values kept per type.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Ranking;

import java.util.List;

public interface RankingDAO {
	
	public List<Ranking> getReaderLoanRank();

	public List<Ranking> getBookLoanRank();

	public List<Ranking> getBookHotRank();

	public int getMonthLoanCalc();

	public int getYearLoanCalc();

	public int getDayLoanCalc();

	public int getTotalLoanCalc();

	/**
	 * The exception methods share the key of bookrecno plus an int type. checkIfExistInException
	 * lets a caller test a pair before adding it.
	 */
	public boolean addToException(long bookrecno, int type);

	boolean checkIfExistInException(long bookrecno, int type);

	public boolean deleteFromException(long bookrecno, int type);

	public List<Long> getExceptionBookrecnoList(int type);

}

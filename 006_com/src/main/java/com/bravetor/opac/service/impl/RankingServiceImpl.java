/*
 * Serves library ranking data: reader and book loan rankings, hot-book rankings, college, library
 * and location rankings, loan counts per day, month, year and in total, and a per-type exception
 * list of book records kept out of public rankings. Most methods pass their arguments straight to
 * RanklistDAO, while the deprecated overloads, the counts and the exception list use RankingDAO,
 * and the reader type map comes from CommonDataDAO. The deprecated overloads read the CacheManager
 * only to decide whether to query at all, then drop excepted books for non-admins; cleanCache
 * clears the four ranking caches through its annotation.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.dao.RankingDAO;
import com.bravetor.opac.dao.RanklistDAO;
import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.service.RankingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

@Service
public class RankingServiceImpl implements RankingService {
	@Autowired
	public RankingDAO rankingDAO;

	@Autowired
	public RanklistDAO ranklistDAO;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

    /**
     * Used only by the deprecated overloads, which check whether a named cache already holds an
     * entry before they query.
     */
    @Autowired
    public CacheManager cacheManager;

    @Autowired
    public CommonDataDAO commonDataDAO;

	@Override
	public List<Ranking> getReaderLoanRank() {
		// Passes no library, no reader type and no excluded types, with 0 as the days argument.
		return ranklistDAO.getReaderLoanRank(null, null, 0, null);
	}

	/**
	 * @param isCache 判断是否是采用缓存的方式，true是，false否
	 * @return
	 */
	@Deprecated
	@Override
	public List<Ranking> getReaderLoanRank(boolean isCache) {
		List<Ranking> rankingList = new ArrayList<Ranking>();
		String cacheName = "readerLoanRank";
		String key = "readerLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		// The DAO runs when isCache is false, or when the cache exists and already holds something
		// under the key; with isCache true and no cached entry, the method returns the empty list
		// created above without querying.
		if((isCache && cache!=null && cache.get(key)!=null) || !isCache){
			rankingList = rankingDAO.getReaderLoanRank();
		}
		return rankingList;
	}

	@Override
	public List<Ranking> getBookLoanRank(boolean isAdminLogin) {
		// The admin flag goes in the displayException position, with every filter null and 0 as
		// days.
		return ranklistDAO.getBookLoanRank(null, null, null, null, null, 0, isAdminLogin);
	}

	/**
	 * @param isAdminLogin 管理员登录标志
	 * @param isCache 判断是否是采用缓存的方式，true是，false否
	 * @return
	 */
	@Deprecated
	@Override
	public List<Ranking> getBookLoanRank(boolean isAdminLogin, boolean isCache) {
		List<Ranking> rankingList = new ArrayList<Ranking>();
		// Type 1 names the loan-rank exception list, while the hot-rank overload below asks for
		// type 2.
		List<Long> bookrecnoList = rankingDAO.getExceptionBookrecnoList(1);
		String cacheName = "bookLoanRank";
		String key = "bookLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		if((isCache && cache!=null && cache.get(key)!=null) || !isCache) {
			rankingList.addAll(rankingDAO.getBookLoanRank());
		}
		// Admins get the ranking as queried, with no exception filtering.
		if(isAdminLogin) {
			return rankingList;
		}
		// Removing by index shifts later items left, so i steps back to recheck the slot: with [A,
		// B, C] and B excepted, B is removed at i=1, C moves to index 1, i drops to 0 and the
		// loop's increment brings it back to 1 for C.
		for (int i = 0; i < rankingList.size(); i++) {
			Ranking rank = rankingList.get(i);
			if(bookrecnoList.contains(rank.getBiblios().getBookrecno())) {
				rankingList.remove(i);
				i--;
			}
		}
		return rankingList;
	}

	@Override
	public List<Ranking> getBookHotRank(boolean isAdminLogin) {
		return ranklistDAO.getBookHotRank(null, null, 0, 0, isAdminLogin);
	}

	/**
	 * @param isAdminLogin 管理员登录标志
	 * @param isCache 判断是否是采用缓存的方式，true是，false否
	 * @return
	 */
	@Deprecated
	@Override
	public List<Ranking> getBookHotRank(boolean isAdminLogin, boolean isCache) {
		List<Ranking> rankingList = new ArrayList<Ranking>();
		// Type 2 is the hot-rank exception list; the rest follows the loan-rank overload, with the
		// cache named bookHotRank.
		List<Long> bookrecnoList = rankingDAO.getExceptionBookrecnoList(2);
		String cacheName = "bookHotRank";
		String key = "bookHotRank";
		Cache cache = cacheManager.getCache(cacheName);
		if((isCache && cache!=null && cache.get(key)!=null) || !isCache) {
			rankingList.addAll(rankingDAO.getBookHotRank());
		}
		if(isAdminLogin) {
			return rankingList;
		}
		for (int i = 0; i < rankingList.size(); i++) {
			Ranking rank = rankingList.get(i);
			if(bookrecnoList.contains(rank.getBiblios().getBookrecno())) {
				rankingList.remove(i);
				i--;
			}
		}
		return rankingList;
	}

	@Override
	public int getMonthLoanCalc() {
		return rankingDAO.getMonthLoanCalc();
	}

	@Override
	public int getYearLoanCalc() {
		return rankingDAO.getYearLoanCalc();
	}

	@Override
	public int getDayLoanCalc() {
		return rankingDAO.getDayLoanCalc();
	}

	@Override
	public int getTotalLoanCalc() {
		return rankingDAO.getTotalLoanCalc();
	}

	@Override
	public boolean addToException(long bookrecno, int type, List<String> messages) {

		// A duplicate add is refused: the ranking.haveAdded message is appended to the caller's
		// list, which must be non-null and mutable, and false is returned without calling the
		// DAO's add.
		if (rankingDAO.checkIfExistInException(bookrecno, type)) {
			messages.add(messageSourceAccessor.getMessage("ranking.haveAdded"));
			return false;
		} else {
			return rankingDAO.addToException(bookrecno, type);
		}
	}

	@Override
	public boolean deleteFromException(long bookrecno, int type, List<String> messages) {

		// Only an existing entry is deleted; otherwise the ranking.notFound message is appended
		// and false is returned.
		if (rankingDAO.checkIfExistInException(bookrecno, type)) {
			return rankingDAO.deleteFromException(bookrecno, type);
		} else {
			messages.add(messageSourceAccessor.getMessage("ranking.notFound"));
			return false;
		}
	}

	/**
	 * The annotation does all the work: when called through the Spring proxy, every entry of these
	 * four caches is emptied after the empty body returns.
	 */
	@CacheEvict(cacheNames = { "readerLoanRank", "bookLoanRank", "bookHotRank", "collegeLoanRank" }, allEntries = true)
	@Override
	public void cleanCache() {

	}

	@Override
	public List<Ranking> getBookLoanRank(String libcode, String localcode, String bookType, String classno, int days,
			boolean displayException) {
		// Same as the next overload, with the circulation type left null.
		return ranklistDAO.getBookLoanRank(libcode, localcode, bookType, null, classno, days, displayException);
	}

	@Override
	public List<Ranking> getBookLoanRank(String libcode, String localcode, String bookType, String cirType,
	                                     String classno, int days, boolean displayException) {
		return ranklistDAO.getBookLoanRank(libcode, localcode, bookType, cirType, classno, days, displayException);
	}

	@Override
	public List<Ranking> getReaderLoanRank(String libcode, String readerType, int days, String[] exceptReaderType) {
		return ranklistDAO.getReaderLoanRank(libcode, readerType, days, exceptReaderType);
	}

	@Override
	public List<Ranking> getReaderLoanRank(Map<String, Object> whereMap, int howMuch) {
		return ranklistDAO.getReaderLoanRank(whereMap, howMuch);
	}
	@Override
	public Map<String, Integer> getReaderRdTypeLoan(Map<String, Object> whereMap) {
		return ranklistDAO.getReaderRdTypeLoan(whereMap);
	}

	@Override
	public Map<String, String> getReaderTypeMap() {
		return commonDataDAO.getReaderTypeMap();
	}

	@Override
	public List<Ranking> getBookLoanRank(Map<String, Object> whereMap, int howMach) {
		return ranklistDAO.getBookLoanRank(whereMap, howMach);
	}

	@Override
	public Map<String, String> getTreeCategoryOfBook() {
		return ranklistDAO.getTreeCategoryOfBook();
	}

	@Override
	public Map<String, Integer> getBookTypeLoan(Map<String, Object> whereMap) {
		return ranklistDAO.getBookTypeLoan(whereMap);
	}

	@Override
	public List<Ranking> getCollegeLoanRank(int days) {
		return ranklistDAO.getCollegeLoanRank(days);
	}

	@Override
	public List<Ranking> getBookHotRank(String bookType, String classno, int year, int month, boolean displayException) {
		return ranklistDAO.getBookHotRank(bookType, classno, year, month, displayException);
	}

	@Override
	public List<Ranking> getBookHotRank(String bookType, String classno, int days, boolean displayException) {
		return ranklistDAO.getBookHotRank(bookType, classno, days, displayException);
	}

	@Override
	public void setUpdate() {
		ranklistDAO.setUpdate();
	}

	@Override
	public List<Ranking> getLibLoanRank(int days) {
		return ranklistDAO.getLibLoanRank(days);
	}

	@Override
	public List<LibraryRanking> getLocalLoanRank(int days, String libcode) {
		return ranklistDAO.getLocalLoanRank(days, libcode);
	}

}

/*
 * Declares the catalog search operations: lookup lists of book types and library codes, hot and
 * recommended titles, new publications, general and browse searches, and personal recommendations.
 * Several searches return a String, and search returns a String array, instead of domain objects.
 * The two WithCache methods return maps keyed by Integer type id and by String code respectively.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.HotBook;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.domain.vo.BibliosVO;

import java.util.List;
import java.util.Map;

public interface SearchService {
	List<Booktype> getBooktypeList();
	
	List<Libcode> getLibcodeSimpleInfoList();
	
	List<HotBook> getHotBiblios(int days);
	
	/**
	 * Unlike getHotBiblios, this variant takes a window of two day counts plus a row limit instead
	 * of a single day count.
	 */
	List<HotBook> getHotBibliosByDate(int startDays, int endDays, int topRow);

	List<RecommendedBook> getRecommendedBiblios(final int topRow);
	
	/**
	 * 获取新书
	 * @param beginDate 起始日期，如：20150701或201507
	 * @param topRow 相对而言的最新N本新书
	 * @return
	 */
	String getNewPublications(final String beginDate, final int start, final int topRow);

	String searchNewPublications(String query, String[] libcodes,
			String[] booktypes, int yearCount, String orderby, boolean setLibcodes, int start, int topRow);
	
	/**
	 * Paging is given as a start offset and a row count; the setLibcodes flag and userlang are the
	 * only inputs besides the query, filters and sort.
	 */
	String[] search(String requestQuery, String queryType, String[] filterQueries, String orderby, boolean setLibcodes, int start, int rows, String userlang);
	
	String searchBrowseCount(String queryString, String[] filters, String orderby, int start, int rows);

	Map<Integer, String> getBooktypeMapWithCache();

	Map<String, String> getLibcodeMapWithCache();
	
	/**
	 * Overloaded by arity: two Strings select the bookrecno form, while three Strings select the
	 * userid form that also takes an order.
	 */
	List<Biblios> getBookRecommend(String bookrecno, String bgStr);
	
	List<Biblios> getBookRecommend(String userid, String bgstr, String orderby);

	/**
	 * 根据用户所在馆和用户个人历史借阅记录（bookrecno)来获取推荐的图书。
	 * @param userid  
	 * */
	List<Biblios> getPersonalRecommend(String userid, String orderby);

	List<BibliosVO> listBookRecommend2Reader(String userid, String libcode) throws Exception;
}

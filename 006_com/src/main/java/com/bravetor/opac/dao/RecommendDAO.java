/*
 * Declares the data access behind book and journal recommendation. It covers current and
 * historical recommendation lists, which are filtered by a RecommendDynamicCombinationSearch and
 * paged by a Paginator. It also looks up vendor catalog entries (BookVendor) by record number or
 * ISBN. Per-reader counts are taken against a library-level LibRecommendConfig, and readers have
 * their own configuration. Further operations transfer amounts and set states on recommended
 * records. A sysflag string plus a year recurs as the scope for batch lists and per-reader counts.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderRecommendConfig;
import com.bravetor.opac.domain.Recommend;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.extend.CommendExtend;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RecommendDAO {
	List<Recommend> getRecommendList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc,
			Paginator paginator);
	
	// 推荐书管理-采访的购买列表
	List<Commend> getRecommendCurrentBookList(RecommendDynamicCombinationSearch commend,boolean isadd, Paginator paginator, String rdorgan);
	
	// 馆员的推荐列表
	List<Commend> getRecommendCurrentCustomList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_ADesc, Paginator paginator, String sysflag);

	// 推荐书管理-查询发布的推荐信息和读者列表
	List<CommendExtend> getCustomerRecomendList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator, String sysflag);
	
	// 推荐书管理-查询发布的所有推荐信息的读者列表
	List<CommendExtend> getAllCustomerRecomendList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator);

	// 用id删除当前推荐书
	boolean deleteRecommendCurrentCustomByRowid(String recommendRowid, String rowidArray);

	// 用id删除当前推荐书
	boolean deleteRecommendCurrentBookByRowid(String recommendRowid, String rowidArray);

	List<Recommend> getRecommendJournalList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator);

	/**
	 * Takes no search object, unlike the list queries, so the count is not tied to any filter.
	 */
	int getRecommendListCount();
	
	/**
	 * Takes the same Commend object that hasRecommendBook checks.
	 */
	boolean addRecommend(Commend commend);
	
	boolean hasRecommendBook(Commend commend);

	List<RecommendHistory> getHistoryList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator,
			String sysflag);

	/**
	 * Returns Commend rows rather than RecommendHistory, unlike the other history lists next to
	 * it.
	 */
	List<Commend> getHistoryCustomList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator, String sysflag);

	List<RecommendHistory> getHistoryVenderBookList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy_desc, Paginator paginator, String sysflag);

	/**
	 * The sort flag here is named orderBy instead of orderBy_desc.
	 */
	List<RecommendHistory> getHistoryJournalList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, boolean orderBy, Paginator paginator,
			String sysflag);

	/**
	 * Takes an rssflag boolean in place of a sort flag, and returns vendor entries rather than
	 * recommendations.
	 */
	List<BookVendor> getRecommendVenderBookList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, Paginator paginator, boolean rssflag);

	List<BookVendor> getRecommendVenderJournalList(RecommendDynamicCombinationSearch recommendDynamicCombinationSearch, Paginator paginator, boolean rssflag);

	/**
	 * Batch numbers come back as plain strings, scoped by sysflag and year.
	 */
	List<String> getBookBatchNoList(String sysflag , String year);
	
	List<String> getJournalBatchNoList(String sysflag,String year);

	/**
	 * Returns one BookVendor for one record number; the journal variant below has the same shape.
	 */
	BookVendor getBookInfoByRecno(String recno);

	BookVendor getJournalInfoByRecno(String recno);
	
	/**
	 * Counts are keyed by reader, sysflag and year, the same scope as the batch-number lists.
	 */
	int getRdcommendBookCount(String rdid, String sysflag ,String year);
	
	int getRdcommendJournalCount(String rdid, String sysflag ,String year);

	/**
	 * 添加用户推荐书
	 * @param rdid 用户号
	 * @param sysflag 系统号
	 * @param recommendrowid 推荐流水
	 * @param bv 被推荐图书
	 * */
	void addRecommendBook(String rdid, String sysflag , int recommendrowid, BookVendor bv);

	/**
	 * 添加用户推荐书刊
	 * @param rdid 用户号
	 * @param sysflag 系统号
	 * @param recommendrowid 推荐流水
	 * @param bv 被推荐书刊
	 * */
	void addRecommendJournal(String rdid, String sysflag, int recommendrowid, BookVendor bv);

	/**
	 * 获取分类树
	 * @param bookstatparent 父分类号  第一次传 null值
	 * @param sysLibcode 图书馆代码
	 * @return {@link BookStatCategory} 分类树
	 */
	List<BookStatCategory> getBookStatCategoryTreeByParentId(Long bookstatparent, String sysLibcode);
	
	/**
	 * 根据条件获取recommend表中的RSS批次数据
	 * @param paginator
	 *           分页对象
	 * @return List RSS批次列表
	 */
	List<Recommend> getRssRecommendBatchList(Paginator paginator);

	/**
	 * The library-level config is chosen by library code, while the reader-level config below is
	 * chosen by rdid.
	 */
	LibRecommendConfig getLibRecommendConfigByLibcode(String sysLibcode);

	ReaderRecommendConfig getReaderRecommendConfigByRdid(String rdid);

	void addReaderRecomendConfig(ReaderRecommendConfig config);

	/**
	 * Takes the library config as well as rdid, so the count is bounded by that config.
	 */
	Integer getBookCommendCountByRdid(LibRecommendConfig config, String rdid);
	
	Integer getCommendCountByRdid(LibRecommendConfig config, String rdid);

	/**
	 * Returns a boxed Boolean rather than a primitive boolean.
	 */
	Boolean isLibRecommendConfigExceedCurrentDate(LibRecommendConfig config);

	/** 更新读者推荐配置 */
	void updateReaderRecommendConfig(ReaderRecommendConfig config);

	/**
	 * Prices come back as strings, one entry per recommended book.
	 */
	List<String> getRecommendedBookPriceByRdid(LibRecommendConfig config, String rdid);

	/**
	 * The record numbers arrive as a single String, not as a list.
	 */
	List<String> getBookVendorPriceByRecnos(String bookrecnoString);

	/**
	 * Takes the Reader, a separate rdid, the amount and a total charge, all as objects.
	 */
	boolean transferAmount(Reader reader, String rdid, Double amount, Double totalCharge);

	/**
	 * Each history entry is a map from column name to value.
	 */
	List<Map<String, Object>> getTransferHistory(String rdid);
	// 根据ISBN获取图书信息
	BookVendor getbBookVendorByIsbn(String ISBN);
	
	List<Long> getRecieveBookrecnos();
	/**
	 * 馆配图书分配表
	 * @param recommendrowid 馆配图书rowid
	 * */
	List<Map<String, Object>> getAllotRdidsByBookrecno(Long recommendrowid);
	/**
	 * The parameter is named recommendrowid but the method name says bookrecno.
	 */
	List<String> getRecommendRdidsByBookrecno(Long recommendrowid);
	/**
	 * The same int state is applied to every record number in the list.
	 */
	boolean udpateRecommendState(List<Long> booksrecnos, int state);

	/**
	 * 新书推荐时间是否在开放期间
	 * @param newDate 
	 * @param openDate 
	 * @param sysLibcode 
	 */
	boolean isRecommendInPeriodTime(Date newDate, Date openDate,String sysLibcode);


	// -------------------------------- AJAX 推荐功能相关 -------------------------------------
	/**
	 * 删除读者推荐图书
	 * @param id
	 * @param bookrecno
	 * @param commendRowid recommend_current_custom表Rowid
	 * @return
	 */
	boolean deleteBookCommendByRdidAndBookrecno(String id, Long bookrecno , Long commendRowid);
	/**
	 * 查询图书推荐数
	 * @param bookrecnos List
	 * @return Map<bookrecno, count>
	 */
	Map<String, String> getBookcommendNumberByBvrecnos(List<String> bookrecnos);

	/**
	 * 查询推荐标记
	 * @param libcode
	 * @param bookrecnos
	 * @return
	 */
	Map<String, String> getRecommendTagByBvrecnos(String libcode, List<Long> bookrecnos);

}

/*
 * Declares the recommendation operations. Most list methods take a
 * RecommendDynamicCombinationSearch, a boolean named isUseANDCondition (iAnd in the history
 * variants) and a Paginator, so paging is requested through the argument. Beyond the lists, it
 * covers adding and deleting recommendations, library and per-reader recommendation configuration
 * with count, price and date checks, and batch, tag and count lookups keyed by record numbers or
 * library code.
 */
package com.bravetor.opac.service;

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
import com.bravetor.opac.domain.RssItemContent;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.vo.CommendVO;

import java.util.List;
import java.util.Map;

public interface RecommendService {
	List<Recommend> getRecommendList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator);
	
	/**
	 * Unlike getRecommendList, this takes a loginType string as well and returns Commend rows
	 * rather than Recommend rows.
	 */
	List<Commend> getRecommendCurrentBookList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator,String loginType);
	
	List<CommendExtend> getCustomerRecomendList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator,String loginType);
	
	List<CommendExtend> getAllCustomerRecomendList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator);
	
	/**
	 * The book record numbers arrive as one String, whereas deleteBookCommendByRdidAndBookrecno
	 * takes a String array.
	 */
	boolean deleteRecomendCurrentBook(RecommendDynamicCombinationSearch recommendDcs , String bookRecnos);
	
	List<BookVendor> getRecommendVenderBookList(RecommendDynamicCombinationSearch recommendDcs,Paginator paginator,boolean isUseANDCondition);
	
	List<BookVendor> getRecommendVenderJournalList(RecommendDynamicCombinationSearch recommendDcs,Paginator paginator,boolean isUseANDCondition);
	
	List<Commend> getRecommendCurrentCustomList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator,String loginType);
	
	/**
	 * Reader ids likewise arrive as a single String.
	 */
	boolean deleteRecommendCurrentCustom(RecommendDynamicCombinationSearch recommendDcs,String rdids);
	
	List<Recommend> getRecommendJournalList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator);
	
	/**
	 * Takes no search criteria, so the count is not narrowed by the criteria objects passed to the
	 * list methods.
	 */
	int getRecommendListCount();
	
	boolean addRecommend(Commend commend);
	
	List<RecommendHistory> getHistoryList(RecommendDynamicCombinationSearch recommendDcs,boolean isUseANDCondition,Paginator paginator,String address);
	
	/**
	 * The history variants add an address string after the Paginator.
	 */
	List<Commend> getHistoryCustomList(RecommendDynamicCombinationSearch recommendDcs,boolean iAnd,Paginator paginator,String address);

	List<RecommendHistory> getHistoryVenderBookList(RecommendDynamicCombinationSearch recommendDcs,boolean iAnd,Paginator paginator,String address);
	
	List<RecommendHistory> getHistoryJournalList(RecommendDynamicCombinationSearch recommendDcs,boolean iAnd,Paginator paginator,String address);

	/**
	 * 获取书商荐购批次号
	 * @param libraryCode 馆代码
	 * @param startDate 开始日期			
	 * @return list
	 */
	List<String> getBookBatchNoList(String libraryCode,String startDate);
		
	/**
	 * 获取期刊荐购批次号
	 * @param libraryCode 馆代码
	 * @param startDate 开始日期			
	 * @return list
	 */
	List<String> getJournalBatchNoList(String libraryCode,String startDate);
	
	/**
	 * Takes a batch number, an id array, an extra list and an int type, and returns a list of
	 * BookVendor lists; addRecommendJournal follows the same shape without the batch number or
	 * extra list.
	 */
	List<List<BookVendor>> addRecommendBook(String libraryCode,String account,String batchNO,String [] ids,List<String> arr,int type);
	
	List<List<BookVendor>> addRecommendJournal(String libraryCode,String account,String [] journalids,int type);
	
	List<BookStatCategory> getBookStatCategoryListByParentId(long parentId,String account);
								
	List<RssItemContent> getRssRecommendBatchList(Paginator paginator);

	LibRecommendConfig getLibRecommendConfigByLibcode(String libcode);

	/**
	 * 获取读者的荐购配置信息
	 * @param currentReaderId
	 * @return
	 */
	ReaderRecommendConfig getReaderRecommendConfigByRdid(String currentReaderId);

	void addReaderRecomendConfig(ReaderRecommendConfig readerRecomendConfig);

	/**
	 * Both counts take the library's LibRecommendConfig along with the reader id, as
	 * getRecommendedBookPriceByRdid does.
	 */
	Integer getBookCommendCountByRdid(LibRecommendConfig config, String currentReaderId);

	Integer getCommendCountByRdid(LibRecommendConfig config, String currentReaderId);

	/**
	 * Returns a boxed Boolean, so callers that unbox it rely on the result being non-null.
	 */
	Boolean isLibRecommendConfigExceedCurrentDate(LibRecommendConfig libRecommendConfig);

	void updateReaderRecommendConfig(ReaderRecommendConfig readerRecomendConfig);

	Double getRecommendedBookPriceByRdid(LibRecommendConfig libRecommendConfig, String readerId);

	List<Map<String, Object>> getTransferHistory(String currentReaderId);

	/**
	 * Takes two separate Double amounts besides the source reader and target reader id.
	 */
	boolean transferAmount(Reader currentReader, String readerId, Double amount, Double amount2);

	public BookVendor getBookVendorByIsbn(String reserve5);

	boolean isRecommended(String rdid, String bvrecno);

	/**
	 * These bookrecno-keyed methods use Long ids, while isRecommended and
	 * getBookcommendNumberByBvrecnos take String ids.
	 */
	List<Long> getRecieveBookrecnos();

	List<Map<String, Object>> getAllotRdidsByBookrecno(Long bookrecno);

	List<String> getRecommendRdidsByBookrecno(Long bookrecno);

	boolean udpateRecommendState(List<Long> bookrecnos, int state);

    boolean deleteBookCommendByRdidAndBookrecno(String rdid, String[] bookrecnos);
    
 	/**
 	 * 查询采访书目是否有荐购记录
 	 * @param nos:书目id
 	 * @return map <书目id，荐购数量>
 	 */
 	public Map<String,String> getBookcommendNumberByBvrecnos(List<String> nos);

 	/**
	 * 获取采访书目荐购标签
	 * @param vendors：书目集合
	 * @param libcode：馆代码
	 * @return key:书目主键，value:荐购数量
	 */
	public Map<String,String> getRecommendTagByBvrecnos(String libcode, List<BookVendor> vendors);

	/**
	 * 查询荐购开启读者荐购列表
	 * @param recommendDcs
	 * @param paginator
	 * @param open
	 * @return 
	 */
	public List<CommendVO> listCommend2AllReader(RecommendDynamicCombinationSearch recommendDcs, Paginator paginator, boolean open);

	/**
	 * 定制荐购
	 * @param rdid
	 * @param bookrecno
	 * @return
	 */
	public boolean addRecommendBookHuaWei(String rdid, Long bookrecno);

	/**
	 * Check and delete use the same rdid and Long bookrecno pair as the add method above.
	 */
	public boolean isRecommend(String rdid, Long bookrecno);

	public boolean deleteRecommend(String rdid, Long bookrecno);

	/**
	 * Both counts are keyed only by library code.
	 */
	public Integer getCountByDay(String libcode);
	
	public Integer getCountByMonth(String libcode);
}

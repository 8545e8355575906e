package com.bravetor.opac.service;

import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingInterfaceBean;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reader reservation (prelend) operations: placing and cancelling, current and history lists, and
 * eligibility checks by reader, location and library.
 */
public interface PrelendService {
	String test(String str, String bookrecno);

	public boolean addPrelend(Prelend prelend, Reader reader, List<String> libcodelist);
	public boolean cancelPrelend(Reader reader, Prelend prelend);
	public List<Holding> getCanPrelendList(Long bookId, String libcode, boolean showhiddenrecord, Paginator paginator);
	/**
	 * Unlike getCanPrelendList, this takes no hidden-record flag or paginator and returns
	 * HoldingInterfaceBean instead of Holding.
	 */
	public List<HoldingInterfaceBean> getCanPrelendListInterface(Long bookId, String libcode);
	/**
	 * get current user's prelend list filtered by start date and end date (if given), by rdid
	 * @param id
	 * @param showhiddenrecord
	 * @param paginator
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Prelend> getCurrentPrelendList(String id, boolean showhiddenrecord,
											   Paginator paginator, String startDate, String endDate);

	/**
	 * Like getCurrentPrelendList, but without the start and end date filters.
	 */
	public List<Prelend> getCurrentPrelendListInterface(String id, boolean showhiddenrecord,
											   Paginator paginator);
	public int getCurrentPrelendCount(String id);

	/**
	 * get current user's history prelend list filtered by start date and end date (if given), by rdid
	 * @param id
	 * @param showhiddenrecord
	 * @param paginator
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Prelend> getHistoryPrelendList(String id, boolean showhiddenrecord,
											   Paginator paginator, String startDate, String endDate);

	/**
	 * 获取当前用户的历史预约，根据参数，若不含已收到是，则本方法和getCurrentPrelendList返回一样的结果
	 * @param id
	 * @param showhiddenrecord
	 * @param paginator
	 * @param searching false: no search
	 * @param searchFilter the search condition (PrelendServiceImpl.formFilter)
	 * @param searchValue the text searched for, #{searchValue} in searchFilter
	 * @param state the states left out, such as "(1)"
	 * @return
	 */
	List<Prelend> getHistoryPrelendList(String id, boolean showhiddenrecord,
										Paginator paginator, boolean searching, String searchFilter, String searchValue, String state);
	public int getHistoryPrelendCount(String id);
	public List<Libcode> getPrelendLibList(List<String> prelendLibList);
	public List<Local> getPrelendLocalList(List<String> prelendLocalList);
	public List<String> getSpecBookLocation();

	/**
	 * Takes both the reader id and rdIdentification.
	 */
	boolean isCanSendBook(String rdId, String rdIdentification);

	List<ExpressCost> getExpressCostList(String id);

	//图书申请预约的图书是否有馆藏地点允许图书被借出馆外的地点
	public boolean isPrelendGetBook(String libcode);

	//根据图书馆藏地点信息，判断是否为不允许预约的馆藏地点
	public boolean isLocalGroupNotPrelend(String localcode);

	//根据读者信息，获取读者所属读者组列表
	public List<String> getGroupIDList(String rdid);

	List<Prelend> getAllOverDuePrelendsInDays(Integer days);

	List<Map<String, Object>> getHoldingBookInfoByBookrecnos(List<String> checkedbooks);

    boolean canPrelend(Reader reader, List<Map<String,Object>> checkedbooks);

    /**
     * Unlike canPrelend, the books are given as String ids and autocheckin arrives as a String,
     * not a boolean.
     */
    boolean isEnablePrelend(String autocheckin, Reader reader, List<String> checkedbooks);

	List<Map<String,Object>> getCurrentPredetermination(Map<String,Object> params, boolean showhiddenrecord, Paginator paginator);

    String getPrelendTakeDate(String libcode);

    /**
     * bookrecnos is a raw Collection, so the compiler does not check its element type.
     */
    List<Prelend> getPrelendListByMin(int nPrelendMinMin, Collection bookrecnos);

    /**
     * Takes one Integer idList and returns a map from Integer keys to Strings.
     */
    Map<Integer, String> getDicStateMap(Integer idList);
}

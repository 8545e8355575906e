package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;

import java.util.List;
import java.util.Map;

/**
 * Reservations and pre-loans. Handles adding and cancelling, counts, local and global limits,
 * pickup and forbidden libraries, and overdue or waiting reservations.
 */
public interface ReservationDAO {
	/**
	 * 根据复本预约图书
	 * @param reservation 预约记录
	 * @param reader 读者证对象
	 * @param h 馆藏复本
	 * @return 是否预约成功
	 */
	Boolean addReservation(Reservation reservation, Reader reader, Holding h);
	
	/**
	 * <p>取消预约</p>
	 * @param resId 预约流水
	 * @param reader 读者
	 * @return 是否成功
	 */
	Boolean cancelReservation(Long resId, Reader reader);
	/**
	 * 读者当前预约
	 * @param rdid 读者证号
	 * @param isForenrolment 是否在opac端显示排队名次
	 * @param paginator 分页
	 * @param isLocalAndforeign 是否启用了工作模式和外借
	 * @param sysLibcode 图书馆代码
	 * @return 当前预约列表
	 * @deprecated
	 */
	@Deprecated
	List<Reservation> getCurrentReservationList(String rdid, boolean isForenrolment, Paginator paginator, boolean isLocalAndforeign, String sysLibcode);
	/**
	 * Count that goes with the deprecated current list. It is keyed by card number only, with no
	 * paging or library code.
	 */
	int getCurrentReservationCount(String rdid);
	
	/**
	 * 读者历史预约
	 * @param rdid 读者证号
	 * @param isForenrolment 是否在opac端显示排队名次
	 * @param paginator 分页
	 * @param isLocalAndforeign 是否启用了工作模式和外借
	 * @param sysLibcode 图书馆代码
	 * @return 历史预约列表
	 * @deprecated
	 */
	@Deprecated
	List<Reservation> getHistoryReservationList(String rdid, boolean isForenrolment, Paginator paginator, boolean isLocalAndforeign, String sysLibcode);
	/**
	 * Count that goes with the deprecated history list. It is likewise keyed by card number only.
	 */
	int getHistoryReservationCount(String rdid);
	
	//本馆是否可预约该书
	boolean isBookCanReserve(Holding h);
	//读者可否进行全局预约
	boolean isReaderCanGlobalReserve(String rdid);
	/**<p>本馆可否进行全局预约</p>
	 * @param sysLibcode 本地馆代码
	 */
	boolean isLibCanGlobalReserve(String sysLibcode);
	
	/**
	 * <p>判断用户是否可以预约或预借这本书<p>
	 * @deprecated 请使用{@link #isReservation(Long, String, String)}
	 * @param bookrecno 图书书目流水
	 * @param rdid 读者证号
	 * @param sysLibcode 图书馆代码
	 * @param globalReserve 是否为全局预借
	 * @return <i>true</i>：用户是可以预约这本书，否则不能预约
	 */
	@Deprecated
	boolean isReaderReserveTheBook(Long bookrecno, String rdid, String sysLibcode, String globalReserve);
	/**
	 *<p>判断用户是否预约或预借或可预约此书的其他复本<p>
	 *@deprecated 请使用{@link #isReservation(Long, String, String)}
	 * @param bookrecno 图书书目号
	 * @param rdid 读者证号
	 * @param sysLibcode 图书馆代码
	 * @param globalReserve 是否为全局预借
	 * @return <i>true</i>：可做预约操作
	 */
	@Deprecated
	boolean isReaderReserveTheBook(String bookrecno, String rdid, String sysLibcode, String globalReserve);
	
	//用户是否可预约
	boolean isReaderCanReserve(String rdid);
	/**
	 * <p>获得预约书到书后的读者到馆天数</p>
	 * @param sysLibcode 图书馆代码
	 * @return 到书后到馆天数
	 */
	int getResReturnDays(String sysLibcode);
	/**
	 * Reservation list scoped to one library. getResReturnDays gives that library's days to come
	 * in once the book has arrived.
	 */
	List<Reservation> getReservationGetBookList(String sysLibcode);
	/**
	 * 判断是否被预约、预借
	 * @deprecated 请使用{@link #isReservation(Long, String, String)}
	 * @param bookrecno 图书流水号
	 * @param sysLibcode 图书馆代码
	 * @return <i>true</i>已被预约
	 */
	@Deprecated
	boolean isBookInReservation(String bookrecno, String sysLibcode);
	
	
	//当前预约数
	@Deprecated
	int getLocalCurrentReservationCount(Reader reader);
	/**
	 * Deprecated global counterpart of the local count. getGlobalMaxReservationNum gives the
	 * matching limit.
	 */
	@Deprecated
	int getGlobalCurrentReservationCount(Reader reader);
	//本馆预约最大数
	int getLocalMaxReservationNum(String sysLibcode);
	//全局预约限制数
	int getGlobalMaxReservationNum(String sysLibcode);
	/**
	 * <p>取消预约</p>
	 * @param rowid 预约流水
	 * @param reader 读者
	 * @param deleteReason 删除原因
	 * @return 是否成功
	 */
	Boolean cancelReservation(Long rowid, Reader reader, String deleteReason);
	
	/**
	 * <p>该方法取消预约与确认预借都有调用<br>
	 * @param rowid 资源流水
	 * @param reader 操作人
	 * @param deleteReason 删除原因
	 * @return 操作是否成功
	 */
	Boolean ensureReservationToLoan(Long rowid, Reader reader, String deleteReason);
	
	/**
	 * <p>根据书目取得预约数</p>
	 * @deprecated
	 * @param bookrecnos 可以是书目号，也可以是复本号
	 * @param rdid 读者证号
	 * @param sysLibcode 当前工作模式下的图书馆代码
	 * @param states 预约状态
	 * @return 预约数
	 */
	@Deprecated
	Map<String, Integer> getReservationCountByBookrecno(String[] bookrecnos, String rdid, String sysLibcode, int... states);
	/**
	 * <p>根据书目取得预约数</p>
	 * @deprecated
	 * @param preBookrecno 可以是书目号，也可以是复本号
	 * @param status 预约状态
	 * @return 预约数
	 */
	@Deprecated
	Map<String, Integer> getReservationCountByBookrecno(String[] preBookrecno, int... status);
	/**
	 * <p>获得所有预约取书的图书馆</p>
	 * @return 图书馆Map
	 */
	Map<String, String> getPickupLocals();
	
	/**
	 * 获得所有禁止取书图书馆
	 * @return 图书馆List
	 */
	List<String> getForbidenLocals();

	/**
	 * <p>获得过期预约</p>
	 * @param daysdiff 天数
	 * @return 过期预约List
	 */
	List<Reservation> getAllOverDueReservationsInDays(Integer daysdiff);
	
	/**
	 * <p>获得处于等待状态的预约</p>
	 * @return 等待预约List
	 */
	List<Reservation> getDailyWaitedReservations();

	/**
	 * Number of cancelled reservations for the card.
	 */
	int getCancelResNum(String rdid);

	/**
	 * Takes the record number as a String. isReservation takes a Long.
	 */
	boolean isOrdered(String bookrecno);
	
	//获取最近X分钟之内的预约
	List<Reservation> getReservationListByMin(int min, boolean hasApprove);
	/**
	 * <p>判断用户是否预约或预借这本书</p>
	 * @param bookrecno 书目流水
	 * @param rdid 用户证号
	 * @param sysLibcode 图书馆代码
	 * @return 是否已预约或预借
	 */
	boolean isReservation(Long bookrecno, String rdid, String sysLibcode);
	
	/**
	 * 为页面取某些配置字段的值
	 * @param colum 要取的字段名
	 * @param sysLibcode 图书馆代码
	 * @return
	 */
	String getColumnValueFromPlibpara(String colum, String sysLibcode);
	
	/**
	 * 判断能否预约该书
	 * @param bookrecno 图书流水
	 * @param rdid 用户ID
	 * @param sysLibcode 图书馆代码
	 * @return 是否可以预约
	 */
	boolean canResByCallnoloanAll(Long bookrecno, String rdid, String sysLibcode);

	/**
	 * Yes-or-no global pre-lend flag. isLibCanGlobalReservePrelend returns the whole Libcode
	 * instead.
	 */
	boolean isLibCanGlobalPrelend(String sysLibcode);
	
	/**
	 * <p>是否开启预约过程中的预借处理</p>
	 * @param sysLibcode 图书馆代码
	 * @return
	 */
	public Libcode isLibCanGlobalReservePrelend(String sysLibcode);
}

/*
 * Declares the circulation data layer. It covers current and historic loans and special loans per
 * reader, renewals and the checks that gate them, and overdue and debt queries. It also covers
 * circulation rules, library parameters, delivery orders with addresses, payment, refund,
 * cancellation, courier routing and loan statistics. Reader-scoped methods mostly key on an rdid
 * string, item-scoped ones on a barcode, and record-scoped ones on bookrecno. List methods page
 * through a Paginator, and many also take isunion and libcode. Order methods key on an order id,
 * often paired with rdid.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.UnderLeaseHistory;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface LoanDAO {
	/**
	 * getCurrentLoanList(获取当前借阅列表，并分页)
	 * @param rdid
	 * @param isAscByReturnDate
	 * @param paginator
	 * @return 
	 */
	@Deprecated
	public List<Loan> getCurrentLoanList(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion, String libcode, String filterParam);
	
	public int getCurrentLoanCount(String rdid);
	
	/**
	 * Adds a libcode filter to the rdid-only count above.
	 */
	public int getCurrentLoanCount(String rdid, String libcode);
	
	@Deprecated
	public List<Loan> getHistoryLoanList(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion, String libcode);
	
	@Deprecated
	public List<Loan> getHistoryBorrowedList(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion, String libcode, String filterStr);
	
	public int getHistoryLoanCount(String rdid);
	
	@Deprecated
	public List<Loan> getCurrentSpecLoanList(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion, String libcode);
	
	public int getCurrentSpecLoanCount(String rdid);
	
	@Deprecated
	public List<Loan> getHistorySpecLoanList(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion, String libcode);
	
	public int getHistorySpecLoanCount(String rdid);
	
	public List<Loan> getLoanListByBookrecno(Long bookrecno);
	
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno);
	
	/**
	 * Returns a boxed Boolean, so the result can be null and must be checked before unboxing.
	 * renewPrice and renewDay are boxed and can be null too.
	 */
	public Boolean renewByBarcode(Holding holding, Reader reader, Date currentDate, Double renewPrice, Integer renewDay);
	
	public Map<String, Calendar> getLoanAndReturnMap(String rdid);
	
	
	/**
	 * Counts loans for one rdid within a libcode; the libcode overload of getCurrentLoanCount is a
	 * separate method.
	 */
	public int getLoanCount(String rdid, String libcode);
	
	/**
	 * 获取续借信息
	 * @param reader
	 * @param holding
	 * @return
	 */
	@Deprecated
	public Map<String, Object> getRenewInfo(Reader reader, Holding holding);
	
	
	/**
	 * 判断读者是否有这图书名单中的图书欠款
	 * @param rdid
	 * @param barcodes
	 * @return true有， false无
	 */
	@Deprecated
	public boolean isReaderHaveDebt(String rdid, List<String> barcodes);
	
	public boolean isReaderHaveOverdueBook(String rdid);
	
	/**
	 * Asks the overdue question only for the listed barcodes, unlike the rdid-only check above.
	 */
	public boolean isCurrentBookOverdue(String rdid, List<String> barcodes);
	
	/**
	 * 获取读者欠款
	 * @param rdid
	 * @return
	 */
	@Deprecated
	public double getReaderDebt(String rdid);
	
	/**
	 * 获取读者最大可借图书价格
	 * @param rdtype
	 * @return
	 */
	@Deprecated
	public double getMaxDuty(String rdtype);
	
	/**
	 * getLibMaxduty(获取馆暂时不允许借阅的图书价格)
	 * @param libcode
	 * @return
	 */
	@Deprecated
	public double getLibMaxduty(String libcode);
	
	/**
	 * 是否有超期的借阅图书
	 * @param rdid
	 * @return
	 */
	public boolean isOverdueBorrow(String rdid);
	
	public boolean isOverduePrelend(String rdid);
	
	/**
	 * 查看多少天后不能续借
	 * @param reader
	 * @param holding
	 * @return
	 */
	public int getCanNotRenewDay(Reader reader, Holding holding);
	
	public Calendar getLatestRenewDate(String rdid, String barcode);
	
	/**
	 * getLoanWorkOperator(LoanWork是借阅丢失和欠款的表，所以操作员也是丢失或欠款后的操作员)
	 * @param bookrecno
	 * @param rdid
	 * @return
	 */
	public String getLoanWorkOperator(String bookrecno, String rdid);
	
	/**
	 * Batch form keyed by bookrecno strings. The next overload adds timeBetween as a boxed
	 * Integer.
	 */
	public Map<String, Calendar> getLoanWorkReturnDate(List<String> bookrecnos);
	
	public Map<String, Calendar> getLoanWorkReturnDate(List<String> bookrecnos, Integer timeBetween);
	
	/**
	 * 获取超期图书列表
	 * @param rdid
	 * @return
	 */
	@Deprecated
	public List<Loan> getOverdueLoanList(String rdid);
	
	/**
	 * 获取所有超期未返图书的还书日期
	 * @param barcode
	 * @return
	 */
	public List<Calendar> getDelayDate(String barcode);
	
	@Deprecated
	public List<Loan> getOverdueInAWeekLoanList(String rdid);
	
	/**
	 * Two nested Integer keys map to Integer counts. The special-loan variant below has the same
	 * shape.
	 */
	public Map<Integer, Map<Integer, Integer>> getLoanStatistic(String libcode);
	
	public Map<Integer, Map<Integer, Integer>> getSpecLoanStatistic(String libcode);
	
	/**
	 * isReaderCanLoanTheBook（读者能否外借本书）
	 * @param holding
	 * @param reader 
	 * @return
	 */
	public boolean isReaderCanLoanTheBook(Holding holding, Reader reader);
	
	/**
	 * 获取读者是否有这访问这本书的权限
	 * @param holding
	 * @param reader
	 * @return
	 */
	public boolean isReaderCanLoanTheBookByRdLibtype(Holding holding, Reader reader);
	
	public boolean isRenewReservationBook(String barcode);
	/**
	 * @param reader
	 * @param holding
	 * @return 0本馆 ，1跨馆
	 */
	@Deprecated
	public int getRenewType(Reader reader, Holding holding);
	
	/**
	 * The local and global current counts sit beside the local and global maximums below, which
	 * are looked up by rdtype. A limit check pairs a count with the maximum of the same scope.
	 */
	public int getLocalCurrentLoanCount(Reader reader);
	
	public int getGlobalCurrentLoanCount(Reader reader);
	
	public int getLocalMaxLoanNum(String rdtype);
	
	public int getGlobalMaxLoanNum(String rdtype);
	
	/**
	 * Barcode-level checks around renewal: local renew permission, location membership, and the
	 * overdue-renew ban.
	 */
	public boolean isBookLocalCanRenew(String barcode);
	
	public boolean isBookHasLocal(String barcode, String localCode);
	
	
	public boolean isForbidOverdateRenew(String barcode);
	
	
	/**
	 * @param rowid 借阅表和书目表多条信息的rowid de值 （rowid 类似于sessionid）
	 * @return
	 */
	@Deprecated
	public Loan getReturnDate(String rowid);
	
	/**
	 * 由图书条码和读者号获取所有欠款日期
	 * 
	 * @param barcode
	 * @param rdid
	 * @return
	 */
	@Deprecated
	public List<Timestamp> getDelayDate(String barcode, String rdid);
	
	
	/**
	 * getDelayCount(验证读者是超期不返（delaycount）)
	 * @param barcode
	 * @param rdid
	 * @param librarycode
	 * @return
	 */
	@Deprecated
	public String getDelayCount(String barcode, String rdid, String librarycode);
	
	/**
	 * getOverdueFee(获取某一超期图书的罚款金额)
	 * @param barcode
	 * @param rdid
	 * @return
	 */
	@Deprecated
	public double getOverdueFee(String barcode, String rdid);
	
	/**
	 * getOverDueBardcode（获取长期未还的书籍条码号）
	 * @param barcode
	 * @return
	 */
	@Deprecated
	public String getOverDueBardcode(String barcode, String rdid);
	
	/**
	 * Returns a loosely typed map. The two-argument overload further down narrows the lookup to
	 * one param_name.
	 */
	public Map<String, Object> getLibParam(String libCode);
	
	/**
	 * Selects one circulation rule from four keys: rdtype, multitype, location code and loan book
	 * type.
	 */
	public CirRule getCircRule(String rdtype, String multitype, String localCode, String loanBooktype);

	public int getOverdueLoanCount(String rdid);
	
	/**
	 * Takes a boxed Integer day count across all readers rather than one rdid.
	 */
	public List<Loan> getAllOverDueLoansInDays(Integer days);
	
	public Date getEarliestdate(String rdid);
	
	/**
	 * 查询呈批到馆借阅信息中是否有昨天超期未还的
	 * @param rdid
	 * @param barcodes
	 * @return
	 */
	@Deprecated
	public boolean isCurrentSpecLoanOverdue(String rdid, List<String> barcodes);
	
	/**
	 * 查询读者呈批到馆借阅信息中是否有超期未还的
	 * @param rdid
	 * @return
	 */
	@Deprecated
	public boolean isReaderHaveOverdueSpecLoan(String rdid);

	@Deprecated
	public Loan getSpecLoanByRowid(String rowid);

	/**
	 * Returns an untyped map of renew details for one barcode and rdid. renewByRowid below takes a
	 * whole Loan instead of a barcode.
	 */
	public Map<String, Object> getSerRenewInfo(String barcode, String rdid);

	public boolean renewByRowid(Loan loan, Reader reader, Date currentDate);
	
	/*
	 * 获取最后一次未上缴欠款流水号
	 */
	public Long getLastUnderleaseNum(String libcode);
	/*
	 *增加未上缴记录 
	 */
	public Boolean addUnderLeaseHistory( UnderLeaseHistory history );

	/*
	 * 判断该barcode是否在最后的未上缴列表中
	 */
	public boolean violateUnderleaseHistory(String operator, String barcode, String type);
	
	/**
	 * Has no rdid parameter, unlike the other getCurrentLoanList form.
	 */
	public List<Loan> getCurrentLoanList(boolean isAscByReturnDate, Paginator paginator,boolean isunion,String libcode);
	
	/**
	 * getExpressBookConfig（获取到馆图书配置信息）
	 * @return <barcode, <type, extend>>
	 */
	public Map<String, Map<String, Object>> getExpressBookConfig();

	/**
	 * getPackgeBarcodeList（获取集包中的条码列表）
	 * @param packageNo 集包号
	 * @param index 集包编号
	 * @return
	 */
	public List<String> getPackgeBarcodeList(String packageNo, int index);
	
	
	/**
	 * 根据条码列表获取读者名下的到馆借阅信息，返回 isBurrow（是否到警），
	 * 
	 * @param barcodes 条码列表
	 * @param rdid 
	 * @return
	 */
	public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodes, String rdid);
	 
	/**
	 * getExpressInfoByLibcode(根据馆号获取相关配置)
	 * @param libcode
	 * @param rdtype
	 * @return 获取以下字段，STARTMONEY / SENDMONEY
	 */
	public Map<String, Object> getExpressInfoByLibcode(String libcode, Integer rdtype);

	/**
	 * Reader address book: list and count per rdid, fetch and delete by Long id, and add or update
	 * whole Address objects.
	 */
	public List<Address> getReaderAddressList(String rdid);

	public Address getAddressById(Long addressId);

	public boolean updateAddress(Address address);

	public boolean addAddress(Address address);
	
	public int getAddressCount(String rdid);

	public boolean deleteAddressById(Long id);

	/**
	 * startDate and endDate are passed as Strings, so their format is an agreement with the
	 * implementation. sortBy and isAsc set the ordering.
	 */
	public List<Order> getOrderList(String rdid, String type, String sortBy, String startDate, String endDate,
			Paginator paginator, boolean isAsc);

	/**
	 * An order can be looked up by id with rdid, by id alone, or by mailno. The rdid form adds the
	 * reader to the match.
	 */
	public Order getOrderById(String orderId, String rdid);
	
	public Order getOrderById(String orderId);

	public Order getOrderByMailno(String mailno);

	/**
	 * As with getOrderById, one form adds rdid and the other does not.
	 */
	public List<Loan> getLoanListByOrderID(String orderId, String rdid);
	
	public List<Loan> getLoanListByOrderID(String orderId);

	/**
	 * Both methods return untyped row maps, by Integer type or by a String id.
	 */
	public List<Map<String, Object>> getExpressMapByType(Integer type);
	
	public List<Map<String, Object>> getExpressMapById(String string);

	/**
	 * This is the first of two cancelOrder forms and also takes the barcodes to cancel. The later
	 * form takes only orderId and reader.
	 */
	public boolean cancelOrder(String orderId, List<String> barcodes, Reader reader);

	public boolean addcomment(String orderId, Integer rid);

	public boolean addSfResponse(String uuid, String mailno);

	public boolean addComplain(Order order, Reader reader, String prodName, String operatorId);

	public Complain getComplain(String orderId, String rdid);

	public int getCurrentLoanCountByMailNo(String mailNo);

	public boolean updateOrderState(String orderId, int state);

	public String getPackageNoByBarcode(String barcode);

	/**
	 * Takes a whole batch of orders together with one reader, operator and type string.
	 */
	public boolean insertOrderLog(List<Order> orders, Reader reader, String operator, String type);

	public List<String> getUnreturnBarcodesByOrderId(String orderId);
	
	public Date getLatestByBarcodeAndRdid(String barcode, String rdid);

	public List<Order> getOverDueOrderList(int overdue, String libcode);

	public boolean isCurrentLoan(String barcode, String rdid);
	
	public List<Loan> getCurrentLoanByReturnTime(String rdid,String returnTime, boolean isSperloan,Paginator paginator);

	public List<LoanCount> getCollegeLoanCount(int days);
	
	public List<LoanCount> getAllLoanCount(int days);

	public int getAllLoanCountByMap(Map<String, Object> params);

	public int getAllReaderLoanByMap(Map<String, Object> params);

	public Loan getLoanByBarcode(String rowid);

	public int getLastLoanDays(String multitype);

	/**
	 * addOrder and the three doExpress methods below each take a whole order list and report one
	 * boolean for the batch.
	 */
	public boolean addOrder(List<Order> orders);

	public boolean doExpressLoanOrder(List<Order> orders);

	/**
	 * 免费下单
	 * 
	 * @param orders 订单列表
	 * @return
	 */
	public boolean doExpressLoanOrderFreeByGZ(List<Order> orders);

	public boolean doExpressReturnOrder(List<Order> ordersjson);

	public String getRdidByBarcode(String barcode);

	public int getOrderingBookNum(String rdid, String state, int days, boolean isMinusRefunded);

	public boolean cancelExpressLoanOrder(String orderId, String barcode, Reader reader);

	
	@Deprecated
	public List<Loan> getLoanHistory(String rdid, boolean isAscByReturnDate, Paginator paginator, boolean isunion,
			String libcode);

	@Deprecated
	public List<Loan> getCurrentLoanHistory(String rdid, boolean isAscByReturnDate, Paginator paginator,
			boolean isunion, Map<String, Object> params);

	public boolean deleteOrder(String orderId, Reader reader);

	/**
	 * Keyed by certify instead of rdid.
	 */
	public List<Loan> getCurLoanByCertify(String certify, boolean isAscByReturnDate, Paginator paginator);
	
	public List<Loan> getSMcardLoanHistory(String rdid, String local, String cardno, Paginator paginator, String order, String searchValue);

	@Deprecated
	public List<Loan> getHistoryLoanListByMin(int mins);

	public boolean doOrderByOutTradNo(String outTradNo);
	
	/**
	 * Refund takes the same arguments as the barcode form of cancelOrder: order id, barcodes and
	 * reader.
	 */
	public boolean refund(String orderId, List<String> barcodes, Reader reader);
	
	/**
	 * payno groups orders. Fetch every order for a payno, or the orders that share a payno with a
	 * given order id.
	 */
	public List<Order> getOrderListByPayno(String payno);
	
	public List<Order> getOrderListInSamePaynoByOrderid(String orderid);

	/**
	 * Circulation counts come back as nested String-keyed maps of Long values. The content form
	 * also takes dates and type as Strings.
	 */
	public Map<String, Map<String, Long>> getLoanAndReturnCount(String libcode, String localCode);
	
	public Map<String, Object> getLoanAndReturnCountAndContent(String libcode, String localCode, String startDate, String endDate, String type);

	public Map<String, Object> countCirculateByCurlocal(String type, String localCode, String libcode);

	public Map<String, Map<String, Map<String, Long>>> getLoanAndReturnCountPlus(String libcode);
	
	/**
	 * Fees are keyed by Integer and valued as Double, for one libcode and rdtype.
	 */
	public Map<Integer, Double> getExpressFee(String libcode, Integer rdtype);

	public String getOrderNo(int count);
	
	public boolean cancelOrder(String orderId, Reader reader);

	public Map<String, Object> getLibParam(String libcode, String param_name);

	@Deprecated
	public double getOverduefeeWithRdid(String rdid);

	public Order getLastPaidOrder(String rdid);
	
	/**
	 * Pages by an explicit count and offset rather than a Paginator.
	 */
	public List<Order> getFreeOrderListByRandomTranid(String randomTranid, Integer count, Integer offset);

	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodeList);

	public int getUnReturnBookSizeByTranid(String random_tranid);

	/**
	 * Two ways to find orders not yet applied to loanwork: by target tranids, or by a start and
	 * end time window.
	 */
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetTranids(List<String> targetTranids);
	
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetDatetime(Date startDatetime, Date overdateDatetime);
	
	public boolean updateLoanworkStateByBarcode(String barcode, int state);

	public List<Loan> getLoanFromLoanWorkByBookrecnos(Long[] digestids);
	
	public String getStartDateOfFreeOverdue();
	
	public Boolean isAllowLibresallot();
	
	
	
	public boolean doSfExpressOrder(Order order, Map<String, String> barcodeAndAddressids);
	
	/**
	 * This method and the three cancelSfExpressOrder variants below declare throws Exception, so
	 * callers must catch it or rethrow it. cancelSfExpressOrderAndRefundPaid does not declare it.
	 */
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderid, Map<String, String> order) throws Exception;
	
	public boolean cancelSfExpressOrderAndRefundPaid(String orderid, String reason);
	
	public boolean cancelSfExpressOrder(String orderid, Map<String, String> order) throws Exception;
	
	public boolean cancelSfExpressOrderWithNoOrder(String orderid, Map<String, String> order) throws Exception;
	
	public String cancelSfExpressOrderResult(String orderid, Map<String, String> order) throws Exception;
	
	public Map<String, String> getWechatPayParams();
	
	
	/**
	 * Both methods take an untyped parameter map, so its keys must match what the implementation
	 * reads.
	 */
	public Integer getActiveFreeCountByUsed(Map<String, Object> map);

	public List<String> getReaderOrdersInOrderList(Map<String, Object> map);


	/**
	 * Checks one month by a ydate string. addBigDataHotBook below returns an int rather than a
	 * boolean.
	 */
	public boolean hadMonthDataInBigDataHotBook(String ydate);

	public int addBigDataHotBook(
			Map<String, Object> params); 
}

/*
 * Declares the circulation contract: current and history loan listings, counts and renewals,
 * borrow rule checks, and borrow, return and combined return-and-borrow calls. It also covers
 * reader addresses, express and free delivery orders with complaints and cancellation, and
 * assorted statistics. Listing methods mostly take a reader id, a desc flag, a Paginator, and
 * order field and type strings. Several operations report success as a boolean while also taking a
 * caller-supplied List<String> for messages. Many calls come as overloads that add a libcode, a
 * BookHandle or a record number list to a shorter form.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.LoanInterfaceBean;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.RssItemContent;
import com.bravetor.opac.domain.solr.BibliosMapping;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface LoanService {

	public Loan getLoanByBarcode(String barcode);

	public List<Loan> getCurrentLoanList(String rdid, boolean desc, Paginator paginator, String orderField, String orderType);

	public List<Loan> getCurrentLoanList(String rdid, boolean desc, Paginator paginator, String orderField, String orderType, String libcode);


	/**
	 * Takes an array of barcodes, which the other current loan listings lack, plus the same paging
	 * and ordering parameters and a libcode.
	 */
	public List<Loan> getCurrentLoanListByBarcode(String[] barcode, String rdid, boolean desc, Paginator paginator,
			String orderField, String orderType, String libcode);

	/**
	 * Returns LoanInterfaceBean rather than Loan, and takes no order field or type.
	 */
	public List<LoanInterfaceBean> getCurrentLoanListInterface(String rdid, boolean desc, Paginator paginator);

	public int getCurrentLoanCount(String rdid);

	public int getCurrentLoanCount(String rdid, String libcode);

	public List<Loan> getHistoryLoanList(String rdid, boolean desc, Paginator paginator, String orderField, String orderType);

	/**
	 * The parameter order differs from getHistoryLoanList: libcode sits between orderField and
	 * orderType, so positional callers must match it exactly.
	 */
	public List<Loan> getHistoryBorrowedList(String rdid, boolean desc, Paginator paginator, String orderField, String libcode, String orderType);

	public Map<String, Calendar> getLoanWorkReturnDate(List<String> cirBarcodes);

	/**
	 * Adds an Integer remoteLibCode to the barcode-to-Calendar lookup, while libcode is a String
	 * in the other methods.
	 */
	public Map<String, Calendar> getLoanWorkReturnDate(List<String> cirBarcodes, Integer remoteLibCode);

	public int getHistoryLoanCount(String rdid);

	/**
	 * The Spec methods mirror the plain current and history loan list and count methods, with the
	 * same parameters.
	 */
	public List<Loan> getCurrentSpecLoanList(String rdid, boolean desc, Paginator paginator, String orderField, String orderType);

	public int getCurrentSpecLoanCount(String rdid);

	public List<Loan> getHistorySpecLoanList(String rdid, boolean desc, Paginator paginator, String orderField, String orderType);

	public int getHistorySpecLoanCount(String rdid);

	/**
	 * Returns a boolean and takes a caller-supplied messages list; the next overload adds a recnos
	 * list beside the barcodes.
	 */
	public boolean renewBookByBarcode(List<String> barcodes, Reader reader, List<String> messages);

	public boolean renewBookByBarcode(List<String> barcodes, List<String> recnos, Reader reader, List<String> messages);

	public boolean isMaxRenew(Reader reader, Holding holding, String message);

	/**
	 * Returns loans in a map keyed by String for a single bookrecno.
	 */
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno);

	public List<Loan> getOverdueLoanList(String rdid);

	public List<Loan> getOverdueInAWeekLoanList(String rdid);

	/**
	 * Returns maps nested two deep and keyed by Integer at both levels, selected by a type string;
	 * getSpecLoanStatistic has the same shape.
	 */
	public Map<Integer, Map<Integer, Integer>> getLoanStatistic(String type);

	public int getCountByLogType(String type, String target);

	public Map<Integer, Map<Integer, Integer>> getSpecLoanStatistic(String type);

	public List<RssItemContent> getLoanListRssItemContent(List<Loan> loanList);

	public String getOverDueBardcode(String rdid, String type);

	public int getOverdueLoanCount(String rdid);

	/**
	 * Takes the day count as an Integer, so a caller can pass null here where an int parameter
	 * would not allow it.
	 */
	public List<Loan> getAllOverDueLoansInDays(Integer days);

	/**
	 * Takes the barcodes as one String rather than a list, and the return time as a string.
	 */
	public List<Loan> getCurrentLoanByReturnTime(String barcodes, String returnTime, boolean desc, Paginator paginator);

	public boolean renewSpecLoanByRowid(List<String> rowids, Reader reader, List<String> messages);

	/**
	 * The three validateBorrowRule overloads each return a String and declare Exception; beyond
	 * barcode and reader id they add a libcode, or a BookHandle together with a libcode.
	 */
	public String validateBorrowRule(String barcode, String rdid) throws Exception;

	public String validateBorrowRule(String barcode, String rdid, BookHandle bookHandle, String libcode) throws Exception;

	public String validateBorrowRule(String barcode, String rdid, String libcode) throws Exception;

	/**
	 * This returnBook overload is keyed by a BookHandle and a libcode with no reader id; the other
	 * two take a reader id, optionally with a libcode.
	 */
	public String returnBook(String barcode, BookHandle bookHandle, String libcode) throws Exception;

	public String returnBook(String barcode, String rdid) throws Exception;

	public String returnBook(String barcode, String rdid, String libcode) throws Exception;

	/**
	 * The borrowBook overloads follow the same pattern as validateBorrowRule: barcode and reader
	 * id, then an optional BookHandle and libcode.
	 */
	public String borrowBook(String barcode, String rdid) throws Exception;

	public String borrowBook(String barcode, String rdid, BookHandle bookHandle, String libcode) throws Exception;

	public String borrowBook(String barcode, String rdid, String libcode) throws Exception;

	public String searchBookState(String barcode) throws Exception;

	/**
	 * 还书+借书
	 * 
	 * @param returnBarcode
	 * @param borrowBarcode
	 * @param rdid
	 * @param libcode
	 * @return
	 * @throws Exception
	 */
	public String returnAndBorrowBook(String returnBarcode, String borrowBarcode, String rdid, String libcode) throws Exception;

	/**
	 * Overload that passes an existing BookHandle, named oldBookHandle, ahead of the libcode.
	 */
	public String returnAndBorrowBook(String returnBarcode, String borrowBarcode, String rdid, BookHandle oldBookHandle, String libcode)
			throws Exception;

	/**
	 * Takes two Reader arguments, the lender first and then the borrower, for one barcode; since
	 * both have the same type, the compiler cannot catch them being swapped.
	 */
	public void addUnderLeaseHistory(Reader lener, Reader borrower, String barcode);

	public List<Loan> getUnderleaseLoanList(List<Loan> loans);

	public String getRdPhoneByRdid(String rdid);

	public boolean violateUnderleaseHistory(String barcode, String rdid, String libcode);

	/**
	 * Lists current loans with no reader id, unlike the other getCurrentLoanList overloads.
	 */
	public List<Loan> getCurrentLoanList(boolean desc, Paginator paginator, String orderField, String orderType);

	/**
	 * 获取还书配置
	 * 
	 * @return
	 */
	public Map<String, Map<String, Object>> getReturnBookConfig();

	public List<String> getPackgeBarcodeList(String barcode, int recordCount);

	public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodes, String rdid);

	/**
	 * Takes an Order template, a barcode list, the Reader and a String-to-String params map, and
	 * returns a list of Order.
	 */
	public List<Order> orderByBarcode(Order order, List<String> barcodes, Reader reader, Map<String, String> params);

	public Map<String, Object> getExpressInfoByLibcode(String libcode,Integer orderType);

	/**
	 * Like getExpressInfoByLibcode, it returns an Object-valued map; it adds an expressType and a
	 * type, both Integer.
	 */
	public Map<String, Object> getExpressInfoByLibcodeAndExpressId(String libcode, Integer expressType, Integer type);


	public List<Address> getReaderAddressList(String rdid);

	/**
	 * One call covers both saving and updating an Address, and reports the outcome as a boolean.
	 */
	public boolean savaOrUpdateAddress(Address address);

	public Address getAddressById(Long addressId);

	public boolean deleteAddressById(Long addressId);

	public boolean doOrder(List<Order> list, Reader reader);

	/**
	 * Filters orders by reader id, state, start and end date strings and libcode, with a Paginator
	 * for paging.
	 */
	public List<Order> getOrderList(String rdid, String state, String startDate, String endDate, String libcode, Paginator paginator);

	public List<Map<String, Object>> getExpressMapByType(Integer orderType);

	public List<Map<String, Object>> getExpressMapById(String expressId);

	/**
	 * This cancelOrder overload takes a list of strings beside the order id and Reader; the later
	 * overload takes only the order id and Reader.
	 */
	public boolean cancelOrder(String orderId, List<String> list, Reader reader);

	public String addcomment(String orderId, Reader reader, Integer score);

	public Order getOrderById(String orderId, String rdid);

	/**
	 * Overload of getOrderById without the reader id.
	 */
	public Order getOrderById(String orderId);

	/**
	 * Takes both content and complain strings beside the Order and Reader.
	 */
	public boolean addComplain(Order order, Reader reader, String content, String complain);

	public Complain getComplain(String orderId, String rdid);

	public int getCurrentLoanCountByMailNo(String mailNo);

	public boolean updateOrderState(String orderId, int state);

	public String getPackageNoByBarcode(String barcode);

	public List<String> getUnreturnBarcodesByOrderId(String orderId);

	public Date getLatestByBarcodeAndRdid(String rdid, String barcode);

	public List<Order> getOverDueOrderList(int days, String libcode);

	public boolean isCurrentLoan(String barcode, String rdid);

	public List<LoanCount> getCollegeLoanCount(int orderType);

	public List<LoanCount> getAllLoanCount(int orderType);

	public int getAllLoanCountByMap(Map<String, Object> params);

	public int getAllReaderLoanByMap(Map<String, Object> params);

	public int getLastLoanDays(String rdid);

	/**
	 * Returns a boolean, takes a caller-supplied msg list, and takes both a reader id and a Reader
	 * object.
	 */
	public boolean ifAllowLoan(String rdid, Reader reader, List<String> msg);

	public List<Holding> getHoldingInLib(Long bookrecno, String libcode, boolean desc, Paginator paginator);

	/**
	 * Takes a bookrecno, libcode, mediatype and an int days, and returns barcode strings.
	 */
	public List<String> getBarcodes(Long bookrecno, String libcode, String mediatype, int days);

	/**
	 * Takes the same parameter list as orderByBarcode.
	 */
	public List<Order> expressOrderByBarcodes(Order order,List<String> barcodes,Reader reader,Map<String, String> params);

	public boolean addOrder(List<Order> orders);

	public boolean doExpressLoanOrder(List<Order> orders);

	public boolean doExpressLoanOrderFreeByGZ(List<Order> orders);

	public String getRdidByBarcode(String barcode);

	/**
	 * Takes a list of order ids and returns a String-to-String map.
	 */
	public Map<String, String> orderById(List<String> orderids);

	public boolean cancelExpressLoanOrder(String orderId, String rdid, Reader reader);

	public boolean cancelSfExpressOrderAndRefundPaid(String orderId, String rdid);

	/**
	 * Declares Exception and takes a map of XML names, returning a list of String-to-String maps.
	 */
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderId, Map<String, String> xmlNamesMap) throws Exception;

	/**
	 * Takes the current loan, the reader's current loan barcodes, receiveLibMaps keyed by String,
	 * the Reader and a msg list, and returns a boolean.
	 */
	public boolean isEnableExpressBook(Loan currentLoan, List<String> currentLoanBarcodes, Map<String, Map<String, Object>> receiveLibMaps,
			Reader reader, List<String> msg);

	public Map<String, Map<String, Object>> getExpressBookConfig();

	/**
	 * Takes a type plus start and end date strings beside the usual paging and ordering
	 * parameters; getSMcardLoanHistory takes only a start date and no desc flag.
	 */
	public List<Loan> getLoanHistory(String rdid, String type, String startDate,String endDate, boolean desc, Paginator paginator,
			String orderField, String orderType);

	/**
	 * Same listing as getLoanHistory, but without a reader id or dates.
	 */
	public List<Loan> getCurrentLoanHistory(String type, boolean desc, Paginator paginator, String orderField,
			String orderType);

	public boolean deleteOrder(String orderId, Reader reader);

	public List<Loan> getCurLoanByCertify(String certifyNum, boolean desc, Paginator paginator);

	public List<Loan> getSMcardLoanHistory(String rdid, String type, String startDate, Paginator paginator,
			String orderField, String orderType);

	public boolean getLoanStateForReturnBook(Loan loan, Reader reader);

	public List<Loan> getHistoryLoanListByMin(int minutes);

	public List<Order> getOrderListByPayno(String payno, String rdid);

	public List<Order> getOrderListInSamePaynoByOrderid(String orderid);

	public boolean cancelOrder(String orderId, Reader reader);

	public boolean autoCancel(Order order);

	public boolean doExpressReturnOrder(List<Order> orders);

	public boolean receiveBook(String barcode);

	public List<BibliosMapping> getBibliosMappingWithOnline(String keyword, Paginator paginator, String subjectWords, String dateQuery);

	public List<BibliosMapping> getSimpleBibliosInfoWithOnline(String holdingBarcode, Paginator paginator, int date);

	/**
	 * The free order methods take and return Order lists along with Object-valued count maps;
	 * doActiveFreeOrder and doSystemFreeOrder share the same parameter list.
	 */
	public List<Order> doFreeOrderProcess(List<Order> newOrders,Reader reader,Integer freeBorrowCount,Map<String, Object> map);

	public List<Order> doActiveFreeOrder(List<Order> orders, Reader reader,Integer libCodePower,Map<String, Object> mapCount,Map<String, Object> mapCount2);

	public List<Order> doSystemFreeOrder(List<Order> orders, Reader reader,Integer libCodePower,Map<String, Object> mapCount,Map<String, Object> mapCount2);

	/**
	 * Takes a reader id, libCodePower, barcodes and a countMap and returns order id strings;
	 * getActiveFreeOrderCountByRdid takes the same arguments minus barcodes and returns an int.
	 */
	public List<String> getActiveFreeOrderidListWithRdid(String rdid,Integer libCodePower,List<String> barcodes,Map<String, Object> countMap);

	public int getActiveFreeOrderCountByRdid(String rdid,Integer libCodePower,Map<String, Object> countMap);

	public Order getOrderByMailno(String courierNumber);

	/**
	 * Each entry in the result is a String array, not a typed object.
	 */
	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodes);

	public boolean sendGZFreeOrderLoanTemplateMessageToWexin(Order order);
	
	public boolean sendGZFreeOrderTemplateMessageToWexin(Order order,Map<String, String> deviceResult);
	
	/**
	 * The two tranid-based checks differ in form: this one returns a boolean for an Order, and the
	 * next returns an int for a tranid string.
	 */
	public boolean judgeHadReturnBookByTranid(Order order);

	public int getUnReturnBookSizeByTranid(String tranid);

	/**
	 * 根据题名号获取所有的条码号
	 * @param bookrecnos
	 * @return
	 */
	public List<String> getBarcodeFromLoanWorkByBookrecnos(Long[] bookrecnos);

	/**
	 * 超期总数
	 * @param rdid
	 * @param barcodes
	 * @return
	 */
	public int overdueBookCount(String rdid, List<String> barcodes);

	public boolean updateOrderwforAppendReMarkByid(String orderId,String memo);

	public Map<String, String> getWechatPayParams();
	
	/**
	 * Takes a keyword and a beginDateTime string, and returns an Object-valued map.
	 */
	public Map<String, Object> getBigbookList(String keyword,String beginDateTime);

	public Map<String, String> recordBigDataHotBookOnMonthList(String rdid);
	
	/**
	 * Takes Date bounds here, whereas getLoanHistory takes date strings.
	 */
	public Map<String, String> getReaderHistoryLoanGroupByMonth(String rdid,Date beginDate,Date endDate);
	/**
	 * Takes a list of Integer day values and returns current loans.
	 */
	public List<Loan> getCurrentLoanListALLByDay(List<Integer> days);
}

/*
 * MyBatis mapper for circulation. It reads current, history and overdue loans and the values used
 * around renewal, such as loan counts, debts, duty limits, renew type, closing dates and overdue
 * counts. It also performs the renewal and keeps order remarks and hot-book statistics. Several
 * methods take a plain Map, so their SQL reads map keys, while the rest bind by @Param name.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Reader;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface LoanMapper {
    /**
     * 获取可以续借图书的续借后应还日期链表
     *
     * @param barcodeList 书本条码链表
     * @param days     图书续借天数
     * @return 应还日期链表
     */
    List<Map<String, Object>> getLoanWorkReturnDate(@Param("days") Integer days, @Param("barcodeList") List<String> barcodeList);

    /**
     * 获得读者借阅列表
     *
     * @param param
     * @return
     */
    List<Loan> getCurrentLoanList(Map<String, Object> param);

    /**
     * History counterpart of getCurrentLoanList, also driven by a parameter Map.
     */
    List<Loan> getHistoryLoanList(Map<String, Object> param);

    /**
     * 查询所以可借闭馆期间
     * @return
     */
    List<Timestamp> getDelayDate(@Param("libcode") String libcode, @Param("sDate") String date);

    /**
     * 查询读者可借阅的图书总数
     *
     * @param rdid
     * @return
     */
    int getCurrentLoanCount(@Param("rdid") String rdid, @Param("isEnableGroupRenew") String isEnableGroupRenew);

    /**
     * 获得续借约束条件
     * 获得要操作图书和读者的信息
     *
     * @param book
     * @param reader
     * @return
     */
    Map<String, Object> getRenewInfo(@Param("reader") Reader reader, @Param("holding") Holding book);

    /**
     * 根据条码、读者号查询是否逾期
     *
     * @return
     */
    int overdueBookCount(@Param("rdid") String rdid, @Param("barcodes") List<String> barcodes);

    /**
     * Returns a boxed Double, which MyBatis leaves null when the query yields no row, so callers
     * must check it before unboxing. The same holds for the other Double getters here.
     */
    Double getOverduefeeWithRdid(String rdid);

    /**
     * 查询读者欠款
     *
     * @param rdid
     * @return
     */
    Double getReaderDebt(String rdid);

    /**
     * 查询所有图书馆最大欠款额度
     *
     * @param rdid
     * @return
     */
    Double getMaxDuty(String rdid);

    /**
     * 查询特定图书馆的最大额度
     *
     * @param libcode
     * @return
     */
    Double getLibMaxduty(String libcode);

    /**
     * 获取续借类型
     *
     * @param param
     * @return
     */
    Integer getRenewType(Map<String, Object> param);

    /**
     * 获取开闭馆时间
     *
     * @param libCode
     * @return
     */
    Map<String, Object> getReturnDate(String libCode);


    /**
     * 查询总欠款额和和欠款条目
     */
    Double getOverdueFee(@Param("rdid") String rdid, @Param("libcode") String libcode);

    /**
     * 续借
     */
    int renew(Map<String, Object> params);

    /**
     * Takes a plain Map of filters, like the other history queries.
     */
    List<Loan> getHistoryByMin(Map<String, Object> map);


    /**
     * This method and getHistorySpecLoanList are Spec variants of the current and history loan
     * queries, each driven by a parameter Map.
     */
    List<Loan> getCurrentSpecLoanList(Map<String, Object> param);

    List<Loan> getHistorySpecLoanList(Map<String, Object> param);

    /**
     * 获取逾期天数
     */
    int getDelayCount(@Param("libcode") String libcode, @Param("startDate") String startDate, @Param("endDate") String endDate);

    /**
     * 获得读者逾期图书数量
     *
     * @param rdid
     * @param barcodes
     * @return
     */
    int overdueSerCount(@Param("rdid") String rdid, @Param("barcodes") List<String> barcodes);

    /**
     * 根据主键查找读者借阅的某一册书
     * @param recno
     * @return
     */
    Loan getSpecLoanByRecno(Integer recno);

    /**
     * 查询全部逾期图书
     * @param rdid
     * @return
     */
    List<Loan> getOverdueLoanList(String rdid);

    /**
     * The Java argument noticeDays binds as days, next to the reader id.
     */
    List<Loan> getOverdueInDays(@Param("rdid") String rdid,@Param("days") int noticeDays);

    /**
     * The second Java argument is named bookrecno but binds as barcode.
     */
    String getOverDueBardcode(@Param("rdid") String rdid,@Param("barcode") String bookrecno);

    /**
     * Counts by reader id and a log type string.
     */
    int getCountByLogType(@Param("rdid") String rdid,@Param("logtype") String logtype);

    /**
     * Takes an order id and a remark, and returns the affected row count.
     */
    int updateOrderwforAppendReMarkByid(@Param("orderid") String orderid, @Param("remark") String remark);


    /**
     * Boxed Integer result, which can come back null when the query yields no row.
     */
    Integer getActiveFreeCountByUsed(Map<String,Object> map);

    List<String> getReaderOrdersInOrderList (Map<String, Object> commonFilterParams);

    /**
     * Takes a year-month string and returns an int, which a caller can check before
     * addBigDataHotBook inserts rows from a filter Map.
     */
    int hadMonthDataInBigDataHotBook(String yearmonth);

    int addBigDataHotBook(Map<String, Object>  commonFilterParams);

    /**
     * The barcodes bind as one collection parameter, named barcodes, for the SQL to iterate
     * alongside the reader id.
     */
    int isReaderHaveLostBook(@Param("rdid") String rdid, @Param("barcodes")Collection<String> barcodes);

    /**
     * Takes only a list of notice-day values, bound as days.
     */
    List<Loan> getCurrentLoanListALLByDueDay(@Param("days") List<Integer> noticeDays);
}

/*
 * MyBatis mapper for book statistics and reviews. It maps barcodes to record numbers, counts
 * loans, clicks and new books, lists new and hot barcodes, adds and reads reviews, and reads an
 * ebook URL. The batch lookups return one Map per row, keyed by column name.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Holding;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface BookMapper {
    List<Map<String,Object>> getBookRecnoByBarcodeList(@Param("barcodeList") List<String> barcodeList);

    List<Map<String,Object>> countLoanByBookrecnoList(@Param("bookrecnoList") List<Long> bookrecnoList);

    List<Map<String,Object>> countClickByBookrecnoList(Map<String, Object> params);

    Integer countNewBookByBarcode(@Param("barcode") String barcode, @Param("day") int day);

    /**
     * Batch form of countNewBookByBarcode. It returns one row Map per result instead of a single
     * Integer.
     */
    List<Map<String,Object>> countNewBookByBarcodeList(@Param("barcodeList") List<String> barcodeList, @Param("day") int day);

    /**
     * listNewBookBarcodes and listNewBooks each take a lone unannotated int as their only
     * parameter.
     */
    List<String> listNewBookBarcodes(int day);

    List<Holding> listNewBooks(int days);

    List<Map<String,Object>> listHotBarcodesByBorrowNum(@Param("limitDays") int limitDays, @Param("borrowNumber") int borrowNumber);
    
    List<Map<String,Object>> listHotBarcodesByClickNum(Map<String, Object> params);

    /**
     * 添加书评
     * @param bookReview
     * @return
     */
    int addBookReview (BookReview bookReview);

    /**
     * 通过书id查询书评详情
     * @param bookrecno
     * @return
     */
    List<BookReview> getBookReviewList (@Param("bookrecno") Long bookrecno);
    
    /**
     * 根据书目号获取对应ebook表中dcurl字段数据
     */
    String getDcUrlByBookrecno(@Param("bookrecno") Long bookrecno);
}

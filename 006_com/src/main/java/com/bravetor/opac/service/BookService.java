/*
 * Covers book lookups by bookrecno or ISBN and lists of holdings, orders and MARC data. It also
 * handles book reviews with their counts and ratings, and new-book and hot-book lists. Most
 * lookups key on a Long bookrecno, and the batch forms take a list or array of bookrecnos and
 * return a Map keyed by bookrecno. Several methods take a Reader alongside the bookrecno. Paged
 * lists take a Paginator, often with a pageMode flag. getSearchWordAsFirstBookInfoList works
 * directly on the servlet request, response and session.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookOrder;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingInterfaceBean;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.selledor.utils.marcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface BookService {
	public Book getBookByBookrecno(Long bookrecno);
	
	public Book getBookByIsbn(String isbn);

    //读书首页专用,与上面方法不同的是取的数据量少，专用于读书首页即时查询isbn对应的书籍简要信息
	public Book getReadHomeBookByIsbn(String isbn);

	/**
	 * Checks existence by matching title and author together, not by record number.
	 */
	public boolean existBookByTitle(String title, String author);

	/**
	 * Batch lookup in which each input bookrecno maps to its list of callno strings.
	 */
	public Map<Long, List<String>> getCallnoList(List<Long> bookrecnos);

	/**
	 * Returns preview rows as String arrays and takes a Reader, unlike the QR-code variant, which
	 * takes only the bookrecno and documents its columns.
	 */
	public List<String[]> getHoldingPreviewList(Long bookrecno, Reader reader);

	public List<Holding> getHoldingListByBookrecno(Long bookrecno);
	/**
	 * The array overload below returns a Map from each bookrecno to its ordered holdings list for
	 * the same Reader.
	 */
	public List<Holding> getHoldingListByBookrecnoWithOrdered(final Long bookrecno, final Reader reader);
	public Map<Long, List<Holding>> getHoldingListByBookrecnoWithOrdered(final Long[] bookrecnos, final Reader reader);
	
	public List<HoldingInterfaceBean> getHoldingListInterfaceByBookrecno(Long bookrecno);

	public List<BookOrder> getBookOrderListByBookrecno(Long bookrecno);

	/**
	 * Takes bookrecno as a String, unlike the other lookups here, which take a Long.
	 */
	public marcUtil getMarcUtil(String bookrecno);

	/**
	 * Returns a String-to-String Map; the name ties its entries to the MARC XML and a plain-text
	 * form of one record.
	 */
	public Map<String,String> getMarcXmlAndPlainTextByBookrecno(Long bookrecno);

	/**
	 * Batch form that returns a Map from bookrecno to Book, so callers can fetch each record by
	 * key.
	 */
	public Map<Long,Book> getBookSimpleInfoMapByBookrecnos(List<Long> bookrecnos);

	public Boolean addBookCommend(BookReview bookReview);

	public List<BookReview> getBookCommendList(Paginator paginator , long bookrecno);

	public Biblios getBibliosByBookrecno(Long bookrecno);

	public boolean isBorrowedBook(String rdid, String barcode);

	/**
	 * 安徽二维码专用
	 * List[0]:分馆名
	 * List[1]:地址
	 */
	public List<String[]> getHoldingPreviewForQRCodeList(Long bookrecno);

	/**
	 * 获取某一本书的历史流转数据
	 * @param bookrecno
	 * @return
	 */
	Map<Integer,Integer> getHoldingLoanTrendStatistics(Long bookrecno);

	/**
	 * 批量获取订单的状态
	 * @param bookrecnos 批量订单的记录号
	 * @return 返回未被预约的记录号
	 */
	List<Long> getBookOrderStatus(List<Long> bookrecnos);

	public boolean sendBooks(String barcode, String holdCondition, String receive);

	/**
	 * 根据中图法分类号获取某个馆执行的originalcatno
	 * @return
	 */
	public String getBookrecnoByControlNo(String controlNo);

	/**
	 * 新书发布工具
	 * @return
	 */
	public List<Biblios> getnewbookpub(boolean pageMrode, Paginator paginator, String libcode, String cctyp_cl, String lang);

	/**
	 * 根据图书记录号列表获取ubook
	 */
	Map<Long,String> getBookByRecs(List<Long> bookrecnos);

	/**
	 * 根据读者id 获取读者评论的书评
	 * @param paginator
	 * @param pageMode
	 * @param rdid
	 * @return
	 */
	List<BookReview> getBookCommentByRdid(Paginator paginator,boolean pageMode,String rdid);

	/**
	 * 读者评论总数
	 * @param rdid
	 * @return
	 */
	Integer getBookCommentCountByRdid(String rdid);

	/**
	 * 书评中图书评论数
	 * @param bookrecno
	 * @return
	 */
	Integer getBookCommentCountBookRecno(Long bookrecno);

	/**
	 * 最近评论的七条书评
	 * @param paginator
	 * @return
	 */
	List<BookReview> getLastBookReviews(Paginator paginator);

	/**
	 * 根据图书id 获取图书平均评分
	 * @param bookIds
	 * @return
	 */
	HashMap<String,String> getAverageRate(List<Long> bookIds);

	/**
	 * 根据图书id 获取图书评论数量
	 * @param bookIds
	 * @return
	 */
	HashMap<String,String> getCommentsCountByBookrecnoes(List<Long> bookIds);

	/**
	 * 根据读者id 获取读者对象集合
	 * @param rdids
	 * @return
	 */
	List<Reader> getReaderListByRdids(List<String> rdids);

	/**
	 * 读书空间获取图书评论
	 * @param bookReview
	 * @return
	 */
	Boolean addBookReview4MySpace(BookReview bookReview);

	/**
	 * 判断用户是否借阅过这本书
	 * @param rdid
	 * @param bookrecno
	 * @return
	 */
	boolean isEverLoanedTheBook(String rdid,Long bookrecno);


	/**
	 * 获取图书相关的主题词
	 * @param subject
	 * @return
	 */
	public Set<String> getRelateSubjects(String subject);

	/**
	 * 获取CADAL图书的书号
	 * @param isbn
	 * @return
	 */
	public String getCadalBookNo(String isbn);
	
	/**
	 * 获取某本书的全联盟馆藏
	 * @param bookrecno
	 * @return
	 */
	public Map<String,Object> getClusterHoldingInfo(String sysLibCode,Long bookrecno);
	
	/**
	 * Overload of getBibliosByBookrecno that also takes the Reader; the one-argument form has no
	 * reader.
	 */
	public Biblios getBibliosByBookrecno(Long bookrecno,Reader reader);
	
	/**
	 * Batch preview keyed by bookrecno and narrowed by a list of libcodes.
	 * getHoldingPreviewListNew below takes a Reader instead of libcodes.
	 */
	public Map<Long,List<HoldingPreview>> getHoldingPreviewList(List<Long> bookrecnos,List<String> libcodes);
	
	public Map<Long,List<HoldingPreview>> getHoldingPreviewListNew(List<Long> bookrecnos, Reader reader);
	
	/**
	 * Batch holdings keyed by bookrecno, with two further inputs: a nullable Integer reserved and
	 * a list of libCodes.
	 */
	public Map<Long,List<Holding>> getHoldings(List<Long> bookrecnos,Integer reserved,List<String> libCodes);

	public String getVendorMarcXml(Long bookrecno);
	
	public String getUBOOK(String mainLibCodeLib);
	
	/**
	 * Holdings for one bookrecno restricted to one libCode, with the same Reader argument as the
	 * ordered variants.
	 */
	public List<Holding> getHoldingListByBookrecnoAndLimitByLibCode(Long bookrecno, final Reader reader, String libCode);

	/**
	 * Callers must supply the current servlet request, response and session; the method takes no
	 * search term of its own.
	 */
	public List<BibliosMapping> getSearchWordAsFirstBookInfoList(int searchWeight, int startIndex, HttpServletRequest request, HttpServletResponse response, HttpSession session);
	
	public List<Map<String, Object>> listHotAndNewBookByBarcode(String barcode);
	
	/**
	 * days is the same argument that listNewBookBarcodes and listNewBooks take.
	 */
	public Boolean isNewBookByBarcode(final String barcode, final int days);
	
	
	public List<String> listNewBookBarcodes(final boolean pageMode, final Paginator paginator, final int days);
	public List<Holding> listNewBooks(final boolean pageMode, final Paginator paginator, final int days);
	/**
	 * Both hot-book lists take libCode as an int, while other methods here take library codes as
	 * Strings.
	 */
	public List<Map<String, Object>> listHotBarcodesByLoanNum(final boolean pageMode, final Paginator paginator, final int days,final int libCode);
	public List<Map<String, Object>> listHotBarcodesByClickNum(final boolean pageMode, final Paginator paginator, final int libCode);
	public String getDcUrlByBookrecno(Long bookrecno);
	
	/**
	 * Returns a plain Object, so callers must cast the result; the lookup key is a barcode.
	 */
	public Object getSingleBookInfoCached(String barcode);
	

}

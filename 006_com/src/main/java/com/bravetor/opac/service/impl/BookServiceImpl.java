/*
 * Implements BookService mostly by delegating to the bibliographic, holding, order, review and
 * reader DAOs and to BookMapper. Its own logic is small: it wraps Biblios in Book, counts rows
 * with JdbcTemplate and copies holdings into interface beans. It also builds the new-book SQL
 * filter and pages mapper queries with PageHelper into a caller's Paginator. Several methods
 * return fixed empty or null results, and getSingleBookInfoCached caches the ISBN lookup.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.MailUtils;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.BookOrderDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.dao.WebBookDAO;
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
import com.bravetor.opac.mapper.BookMapper;
import com.bravetor.opac.service.BookService;
import com.selledor.utils.marcUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class BookServiceImpl implements BookService {

	@Autowired
	private BibliosDAO bibliosDAO;

	@Autowired
	private HoldingDAO holdingDAO;

	@Autowired
	private BookOrderDAO bookOrderDAO;

	@Autowired
	private WebBookDAO webBookDAO;

	@Autowired
	private ReaderDAO readerDAO;

	@Autowired
	private SmtpServerDAO smtpServerDAO;

	@Autowired
	private BookMapper bookMapper;

	/**
	 * Used directly for the count queries; everything else goes through the DAOs or BookMapper.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Book getBookByBookrecno(Long bookrecno) {
		Biblios biblios = bibliosDAO.getBibliosByBookrecno(bookrecno);
		// A missing record gives null instead of a Book; the second Book argument is null in all
		// three of these lookups.
		return biblios == null ? null : new Book(biblios, null);
	}

	@Override
	public Book getBookByIsbn(String isbn) {
		Biblios biblios = bibliosDAO.getBibliosByIsbn(isbn);
		return biblios == null ? null : new Book(biblios, null);
	}

	@Override
	public Book getReadHomeBookByIsbn(String isbn) {
		Biblios biblios = bibliosDAO.getReadHomeBibliosByIsbn(isbn);
		return biblios == null ? null : new Book(biblios, null);
	}

	@Override
	public boolean existBookByTitle(String title, String author) {
		if (StringUtils.isBlank(author)) {
			// A blank author drops the author condition, so any record with exactly this title
			// counts; both values are bound as parameters.
			return jdbcTemplate.queryForObject("select count(*) from biblios where title=?", Integer.class, title) > 0;
		}
		return jdbcTemplate.queryForObject("select count(*) from biblios where title=? and author=?", Integer.class, title, author) > 0;
	}

	@Override
	public Map<Long, List<String>> getCallnoList(List<Long> bookrecnos) {
		return holdingDAO.getCallnoList(bookrecnos);
	}

	@Override
	public List<String[]> getHoldingPreviewList(Long bookrecno, Reader reader) {
		return holdingDAO.getHoldingPreviewList(bookrecno, reader);
	}

	@Override
	public List<Holding> getHoldingListByBookrecno(Long bookrecno) {
		return holdingDAO.getHoldingListByBookrecno(bookrecno);
	}

	@Override
	public List<Holding> getHoldingListByBookrecnoWithOrdered(Long bookrecno, Reader reader) {
		return holdingDAO.getHoldingListByBookrecnoWithOrdered(bookrecno, reader);
	}

	@Override
	public Map<Long, List<Holding>> getHoldingListByBookrecnoWithOrdered(Long[] bookrecnos, Reader reader) {
		return holdingDAO.getHoldingListByBookrecnoWithOrdered(bookrecnos, reader);
	}

	@Override
	public List<HoldingInterfaceBean> getHoldingListInterfaceByBookrecno(Long bookrecno) {
		// Builds one bean per holding of the record, in the DAO's order; a record without holdings
		// gives an empty list.
		List<HoldingInterfaceBean> result = new ArrayList<HoldingInterfaceBean>();
		for (Holding holding : holdingDAO.getHoldingListByBookrecno(bookrecno)) {
			HoldingInterfaceBean bean = new HoldingInterfaceBean();
			// properties of the same name and type (barcode, callno, libraries, dates, counts...)
			BeanUtils.copyProperties(holding, bean);
			// State needs its own conversion because copyProperties copies only properties whose
			// types fit; state 3 becomes "3" and null stays null.
			bean.setState(holding.getState() == null ? null : String.valueOf(holding.getState()));
			result.add(bean);
		}
		return result;
	}

	@Override
	public List<BookOrder> getBookOrderListByBookrecno(Long bookrecno) {
		return bookOrderDAO.getBookOrderListByBookrecno(bookrecno);
	}

	@Override
	public marcUtil getMarcUtil(String bookrecno) {
		// Reads the record's MARC from the biblios table; getVendorMarcXml makes the same call
		// with book_vendor.
		return bibliosDAO.getMarcUtil(bookrecno, "biblios");
	}

	/**
	 * "marcXML" and "plainText" hold the whole record; every field tag (e.g. "200") is also a key,
	 * its value being the field data with subfield delimiters. Null when the record has no MARC.
	 */
	@Override
	public Map<String, String> getMarcXmlAndPlainTextByBookrecno(Long bookrecno) {
		marcUtil marc = getMarcUtil(String.valueOf(bookrecno));
		// A record without MARC data, or one that marcUtil does not accept as valid, yields null
		// rather than an empty map.
		if (marc == null || !marc.isRight()) {
			return null;
		}
		// The two whole-record keys are added to the map built from the field tags.
		Map<String, String> result = marc.addOutPutField();
		result.put("marcXML", marc.getDetailXml());
		result.put("plainText", marc.outPutField());
		return result;
	}

	@Override
	public Map<Long, Book> getBookSimpleInfoMapByBookrecnos(List<Long> bookrecnos) {
		return bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnos);
	}

	@Override
	public Boolean addBookCommend(BookReview bookReview) {
		return webBookDAO.addBookReview(bookReview);
	}

	/**
	 * One page of the record's approved reviews, newest first; the paginator gets the total.
	 */
	@Override
	public List<BookReview> getBookCommendList(Paginator paginator, long bookrecno) {
		// PageHelper pages only the next query on this thread, so startPage must come right before
		// the mapper call; the Page then reports the total for paginator.init.
		Page<BookReview> page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<BookReview> list = bookMapper.getBookReviewList(bookrecno);
		paginator.init((int) page.getTotal());
		return list;
	}

	@Override
	public Biblios getBibliosByBookrecno(Long bookrecno) {
		return bibliosDAO.getBibliosByBookrecno(bookrecno);
	}

	@Override
	public boolean isBorrowedBook(String rdid, String barcode) {
		// True when loan_work has at least one row for this rdid and barcode.
		return jdbcTemplate.queryForObject("select count(*) from loan_work where rdid=? and barcode=?", Integer.class, rdid, barcode) > 0;
	}

	@Override
	public List<String[]> getHoldingPreviewForQRCodeList(Long bookrecno) {
		return holdingDAO.getHoldingPreviewForQRCodeList(bookrecno);
	}

	@Override
	public Map<Integer, Integer> getHoldingLoanTrendStatistics(Long bookrecno) {
		return holdingDAO.getHoldingLoanTrendStatistics(bookrecno);
	}

	@Override
	public List<Long> getBookOrderStatus(List<Long> bookrecnos) {
		// Order counts come from a single DAO query for the whole list rather than one query per
		// record.
		Map<Long, Integer> orderCountMap = bookOrderDAO.getBookOrderCountMap(bookrecnos);
		List<Long> result = new ArrayList<Long>();
		for (Long bookrecno : bookrecnos) {
			Integer count = orderCountMap.get(bookrecno);
			// A bookrecno missing from the count map counts as zero: for input [1, 2, 3] with
			// counts {2=4} the result is [1, 3]. Input order and duplicates are kept.
			if (count == null || count.intValue() == 0) {
				result.add(bookrecno);
			}
		}
		return result;
	}

	/**
	 * Callers pass (subject, content, mail address): mails the exported records.
	 */
	@Override
	public boolean sendBooks(String subject, String content, String email) {
		// MailUtils takes the address first, then subject and content, with the SMTP settings
		// loaded from the DAO on every call.
		return MailUtils.sendBooksIntro(email, subject, content, smtpServerDAO.getSmtpServer());
	}

	@Override
	public String getBookrecnoByControlNo(String controlNo) {
		return bibliosDAO.getBookrecnoByControlNo(controlNo);
	}

	/**
	 * Callers pass (limitDays, type, libcode): new books of the last limitDays days, of one book type,
	 * held by one library; blank arguments do not filter.
	 */
	@Override
	public List<Biblios> getnewbookpub(boolean pageMode, Paginator paginator, String limitDays, String type, String libcode) {
		StringBuilder filter = new StringBuilder();
		// isNumeric accepts only digits, so signs and inner spaces are refused; limitDays "7" adds
		// " and c.createdate >= sysdate-7". A digit string beyond int range makes parseInt throw
		// NumberFormatException.
		if (StringUtils.isNumeric(StringUtils.trimToEmpty(limitDays)) && StringUtils.isNotBlank(limitDays)) {
			filter.append(" and c.createdate >= sysdate-").append(Integer.parseInt(limitDays.trim()));
		}
		if (StringUtils.isNotBlank(type)) {
			// The value goes into the SQL text with each single quote doubled, so O'Neil becomes
			// 'O''Neil' and the literal stays one string.
			filter.append(" and b1.booktype='").append(type.trim().replace("'", "''")).append("'");
		}
		if (StringUtils.isNotBlank(libcode)) {
			// Keeps only records with at least one holding whose current library equals libcode.
			filter.append(" and exists (select 1 from holding h where h.bookrecno=b1.bookrecno and h.curlib='")
					.append(libcode.trim().replace("'", "''")).append("')");
		}
		// The boolean tells the DAO whether any condition was added.
		return bibliosDAO.getnewbookpub(pageMode, paginator, filter.length() > 0, filter.toString());
	}

	@Override
	public Map<Long, String> getBookByRecs(List<Long> bookrecnos) {
		Map<Long, String> result = new HashMap<Long, String>();
		for (Map.Entry<Long, Book> entry : bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnos).entrySet()) {
			// getUBOOK always returns null, so every value is null; the keys are the bookrecnos
			// for which the DAO found a record.
			result.put(entry.getKey(), getUBOOK(entry.getValue().getBiblios().getIsbn()));
		}
		return result;
	}

	@Override
	public List<BookReview> getBookCommentByRdid(Paginator paginator, boolean pageMode, String rdid) {
		return webBookDAO.getBookCommendList(paginator, pageMode, rdid);
	}

	@Override
	public Integer getBookCommentCountByRdid(String rdid) {
		return webBookDAO.getBookCommentCount(rdid);
	}

	@Override
	public Integer getBookCommentCountBookRecno(Long bookrecno) {
		return webBookDAO.getBookCommentCountBookRecno(bookrecno);
	}

	@Override
	public List<BookReview> getLastBookReviews(Paginator paginator) {
		return webBookDAO.getLastBookReviews(paginator);
	}

	@Override
	public HashMap<String, String> getAverageRate(List<Long> bookIds) {
		return webBookDAO.getAverageRate(bookIds);
	}

	@Override
	public HashMap<String, String> getCommentsCountByBookrecnoes(List<Long> bookIds) {
		return webBookDAO.getCommentsCountByBookrecnoes(bookIds);
	}

	@Override
	public List<Reader> getReaderListByRdids(List<String> rdids) {
		return readerDAO.getReaderListByRdids(rdids);
	}

	@Override
	public Boolean addBookReview4MySpace(BookReview bookReview) {
		return webBookDAO.addBookReview(bookReview);
	}

	@Override
	public boolean isEverLoanedTheBook(String rdid, Long bookrecno) {
		return webBookDAO.isEverLoanedTheBook(rdid, bookrecno);
	}

	@Override
	public Set<String> getRelateSubjects(String subject) {
		// Duplicates are dropped and the first-seen order is kept.
		return new LinkedHashSet<String>(bibliosDAO.getRelateSubjects(subject));
	}

	/**
	 * No CADAL book-number source is configured, so no number is known.
	 */
	@Override
	public String getCadalBookNo(String isbn) {
		return null;
	}

	/**
	 * Union libraries are not queried: the map holds this library's holdings ("holdingList") and no
	 * extra circulation types ("cirtypeMap").
	 */
	@Override
	public Map<String, Object> getClusterHoldingInfo(String sysLibCode, Long bookrecno) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Both keys are always present; cirtypeMap is an empty map and sysLibCode is not used.
		result.put("cirtypeMap", new HashMap<String, String>());
		result.put("holdingList", holdingDAO.getHoldingListByBookrecno(bookrecno));
		return result;
	}

	@Override
	public Biblios getBibliosByBookrecno(Long bookrecno, Reader reader) {
		// The reader is ignored, so the result is the same as the one-argument overload's.
		return bibliosDAO.getBibliosByBookrecno(bookrecno);
	}

	@Override
	public Map<Long, List<HoldingPreview>> getHoldingPreviewList(List<Long> bookrecnos, List<String> libcodes) {
		return holdingDAO.getHoldingPreviewList(bookrecnos, libcodes);
	}

	@Override
	public Map<Long, List<HoldingPreview>> getHoldingPreviewListNew(List<Long> bookrecnos, Reader reader) {
		// The reader is not used; the DAO gets an empty library list instead.
		return holdingDAO.getHoldingPreviewList(bookrecnos, new ArrayList<String>());
	}

	@Override
	public Map<Long, List<Holding>> getHoldings(List<Long> bookrecnos, Integer reserved, List<String> libCodes) {
		return holdingDAO.getHoldings(bookrecnos, reserved, libCodes);
	}

	@Override
	public String getVendorMarcXml(Long bookrecno) {
		// Same MARC handling as for catalogue records but read from book_vendor and returning only
		// the XML; missing or invalid MARC gives null.
		marcUtil marc = bibliosDAO.getMarcUtil(String.valueOf(bookrecno), "book_vendor");
		if (marc == null || !marc.isRight()) {
			return null;
		}
		return marc.getDetailXml();
	}

	/**
	 * Callers pass the ISBN. No UBOOK source is configured, so no link is known.
	 */
	@Override
	public String getUBOOK(String isbn) {
		return null;
	}

	@Override
	public List<Holding> getHoldingListByBookrecnoAndLimitByLibCode(Long bookrecno, Reader reader, String libCode) {
		return holdingDAO.getHoldingListByBookrecnoAndLimitByLibCode(bookrecno, reader, libCode);
	}

	@Override
	public List<BibliosMapping> getSearchWordAsFirstBookInfoList(int searchWeight, int startIndex, HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		// Always an empty list; none of the arguments is read.
		return new ArrayList<BibliosMapping>();
	}

	/**
	 * The record of the barcode with its loan count (keys as BookMapper's SQL names them).
	 */
	@Override
	public List<Map<String, Object>> listHotAndNewBookByBarcode(String barcode) {
		// Wraps the barcode in a one-element list for the mapper's list query, so the rows
		// returned concern that barcode only.
		return bookMapper.getBookRecnoByBarcodeList(Collections.singletonList(barcode));
	}

	@Override
	public Boolean isNewBookByBarcode(String barcode, int days) {
		Integer count = bookMapper.countNewBookByBarcode(barcode, days);
		// A null count from the mapper is treated as zero, which gives false.
		return count != null && count.intValue() > 0;
	}

	@Override
	public List<String> listNewBookBarcodes(boolean pageMode, Paginator paginator, int days) {
		// Without pageMode the whole list is returned and the paginator is left untouched; the
		// list methods below follow the same pattern.
		if (!pageMode) {
			return bookMapper.listNewBookBarcodes(days);
		}
		Page<String> page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<String> list = bookMapper.listNewBookBarcodes(days);
		paginator.init((int) page.getTotal());
		return list;
	}

	@Override
	public List<Holding> listNewBooks(boolean pageMode, Paginator paginator, int days) {
		if (!pageMode) {
			return bookMapper.listNewBooks(days);
		}
		Page<Holding> page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<Holding> list = bookMapper.listNewBooks(days);
		paginator.init((int) page.getTotal());
		return list;
	}

	/**
	 * The int argument is the loan-count threshold BookMapper.listHotBarcodesByBorrowNum takes.
	 */
	@Override
	public List<Map<String, Object>> listHotBarcodesByLoanNum(boolean pageMode, Paginator paginator, int days, int libCode) {
		if (!pageMode) {
			return bookMapper.listHotBarcodesByBorrowNum(days, libCode);
		}
		Page<Map<String, Object>> page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<Map<String, Object>> list = bookMapper.listHotBarcodesByBorrowNum(days, libCode);
		paginator.init((int) page.getTotal());
		return list;
	}

	/**
	 * The int argument is the click-count threshold.
	 */
	@Override
	public List<Map<String, Object>> listHotBarcodesByClickNum(boolean pageMode, Paginator paginator, int libCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The threshold reaches the mapper in a map under the key clickNumber.
		params.put("clickNumber", libCode);
		if (!pageMode) {
			return bookMapper.listHotBarcodesByClickNum(params);
		}
		Page<Map<String, Object>> page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<Map<String, Object>> list = bookMapper.listHotBarcodesByClickNum(params);
		paginator.init((int) page.getTotal());
		return list;
	}

	@Override
	public String getDcUrlByBookrecno(Long bookrecno) {
		return bookMapper.getDcUrlByBookrecno(bookrecno);
	}

	@Override
	@Cacheable(value = "books", key = "'single'+#isbn")
	public Object getSingleBookInfoCached(String isbn) {
		return getBookByIsbn(isbn);
	}
}

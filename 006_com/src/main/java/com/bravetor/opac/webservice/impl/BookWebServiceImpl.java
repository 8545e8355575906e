/*
 * Exposes catalogue, review and recommendation operations as a SOAP endpoint, delegating each call
 * to a Spring service. Paged calls replace a missing Paginator with a default one, pass it to the
 * service, then copy its page figures into a PagerList. addCommend, getAllRecommends and
 * getCustomRecommends first run a login check with the reader's password. They turn a failed check
 * into false or null instead of a SOAP fault. Title search builds an escaped Solr query.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.webservice.BookWebService;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jws.WebService;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.BookWebService",
		targetNamespace = "http://webservice.opac.bravetor.com/")
public class BookWebServiceImpl implements BookWebService {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	public BookService bookService;

	@Autowired
	public BooktypeService booktypeService;

	@Autowired
	public RecommendService recommendService;

	@Autowired
	public SolrSearchService solrSearchService;

	@Override
	public List<Biblios> findByBookrecnoes(List<Long> bookrecnoes) {
		// Records the service cannot find are skipped, so the result can be shorter than the input
		// and positions need not line up. A null input yields an empty list, not null.
		List<Biblios> list = new ArrayList<Biblios>();
		if (bookrecnoes != null) {
			for (Long bookrecno : bookrecnoes) {
				Biblios biblios = bookService.getBibliosByBookrecno(bookrecno);
				if (biblios != null) {
					list.add(biblios);
				}
			}
		}
		return list;
	}

	@Override
	public Biblios findByBookrecno(Long bookrecno) {
		return bookService.getBibliosByBookrecno(bookrecno);
	}

	@Override
	public PagerList<BookReview> getComment(String rdid, boolean doPage, Paginator paginator) {
		// A null Paginator is replaced by a default one, so the service and setPagerList always
		// have an object to read and write.
		paginator = paginator == null ? new Paginator() : paginator;
		// Both arguments are evaluated before setPagerList runs. The service call therefore
		// finishes first, and any total it stores on the paginator is what the pager reports.
		return setPagerList(paginator, bookService.getBookCommentByRdid(paginator, doPage, rdid));
	}

	@Override
	public Integer getCommentCount(String rdid) {
		return bookService.getBookCommentCountByRdid(rdid);
	}

	@Override
	public Integer getCommentCountBookrecno(Long bookrecno) {
		return bookService.getBookCommentCountBookRecno(bookrecno);
	}

	@Override
	public PagerList<BookReview> getLastBookReviews(Paginator paginator) {
		paginator = paginator == null ? new Paginator() : paginator;
		return setPagerList(paginator, bookService.getLastBookReviews(paginator));
	}

	@Override
	public PagerList<BookReview> getCommentBookrecno(Long bookrecno, Paginator paginator) {
		paginator = paginator == null ? new Paginator() : paginator;
		return setPagerList(paginator, bookService.getBookCommendList(paginator, bookrecno));
	}

	@Override
	public PagerList<Commend> getRecommendCurrentReader(String rdid, boolean doPage, Paginator paginator) {
		paginator = paginator == null ? new Paginator() : paginator;
		// A fresh, empty search object is passed, so this call adds no filters or ordering of its
		// own.
		return setPagerList(paginator, recommendService.getRecommendCurrentBookList(
				new RecommendDynamicCombinationSearch(), doPage, paginator, rdid));
	}

	@Override
	public PagerList<RecommendHistory> getRecommendHistoryReader(String rdid, boolean doPage, Paginator paginator) {
		paginator = paginator == null ? new Paginator() : paginator;
		return setPagerList(paginator, recommendService.getHistoryList(
				new RecommendDynamicCombinationSearch(), doPage, paginator, rdid));
	}

	@Override
	public boolean addCommend(Commend commend, String password) {
		if (commend == null) {
			return false;
		}
		try {
			// The reader id is taken from the commend itself, so a commend can only be added under
			// the id whose password the caller supplies.
			WebserviceAuthUtils.loginCheck(commend.getRdid(), password, true);
		} catch (RuntimeException e) {
			log.error("Adding commend failed: " + e.getMessage());
			return false;
		}
		return recommendService.addRecommend(commend);
	}

	@Override
	public List<Booktype> getBookTypeList() {
		return booktypeService.getBooktypeList();
	}

	@Override
	public boolean addComment(BookReview bookReview) {
		// Comparing with Boolean.TRUE makes a null result from the service count as false instead
		// of failing on unboxing.
		return Boolean.TRUE.equals(bookService.addBookCommend(bookReview));
	}

	@Override
	public HashMap<String, String> getAverageRate(List<Long> bookrecnoes) {
		return bookService.getAverageRate(bookrecnoes);
	}

	@Override
	public HashMap<String, String> getCommentsCountByBookrecnoes(List<Long> bookrecnoes) {
		return bookService.getCommentsCountByBookrecnoes(bookrecnoes);
	}

	@Override
	public boolean isEverLoanedTheBook(String rdid, Long bookrecno) {
		return bookService.isEverLoanedTheBook(rdid, bookrecno);
	}

	@Override
	public List<BiblioSearchResultSolrDocument> searchByTitle(String title, int start, int rows) {
		SolrQuery solrQuery = new SolrQuery();
		// escapeQueryChars escapes Solr syntax and whitespace, so the title a b (2) becomes a\ b\
		// \(2\). A null title is treated as empty, which gives the query title: with no term.
		solrQuery.setQuery("title:" + ClientUtils.escapeQueryChars(title == null ? "" : title));
		solrQuery.setStart(start);
		solrQuery.setRows(rows);
		SolrSearchResult result = solrSearchService.search(solrQuery, null);
		// A null result from the search service becomes an empty list.
		return result == null ? new ArrayList<BiblioSearchResultSolrDocument>() : result.getSearchResultList();
	}

	@Override
	public Book findBookByISBN(String isbn) {
		return bookService.getBookByIsbn(isbn);
	}

	@Override
	public PagerList<CommendExtend> getAllRecommends(String rdid, String password, String orderBy, boolean doPage,
			Paginator paginator) {
		// A failed login returns null rather than an empty pager, so callers must tell that case
		// apart from an empty result.
		try {
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			return null;
		}
		paginator = paginator == null ? new Paginator() : paginator;
		RecommendDynamicCombinationSearch combinationSearch = new RecommendDynamicCombinationSearch();
		combinationSearch.setOrderBy(orderBy);
		return setPagerList(paginator, recommendService.getAllCustomerRecomendList(combinationSearch, doPage, paginator));
	}

	@Override
	public PagerList<Commend> getCustomRecommends(RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator, String rdid, String password) {
		try {
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			return null;
		}
		paginator = paginator == null ? new Paginator() : paginator;
		// A null search object is replaced by an empty one, as the paginator is, so neither
		// reaches the service as null.
		combinationSearch = combinationSearch == null ? new RecommendDynamicCombinationSearch() : combinationSearch;
		return setPagerList(paginator, recommendService.getRecommendCurrentCustomList(combinationSearch, doPage, paginator, rdid));
	}

	/**
	 * Copies page number, rows per page and total rows from the paginator, and stores the list as
	 * given, null included, without copying it.
	 */
	private <T> PagerList<T> setPagerList(Paginator paginator, List<T> list) {
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);
		return pager;
	}
}

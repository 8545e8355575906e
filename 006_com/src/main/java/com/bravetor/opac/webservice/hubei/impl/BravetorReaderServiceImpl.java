/*
 * Exposes a SOAP web service for a library reader's current and past loans, current and past
 * reservations (prelends), renewals, loss reporting, loan rankings and code-to-name lookup maps.
 * Each paged query builds a Paginator from the page number and page size and passes it to the loan
 * or prelend service, and the same paginator is then read back for the total row count. Loan
 * records are flattened into CurrentLoan or HistoryLoan objects, with location, book type and
 * circulation type names taken from lookup maps. Renewal and loss reporting first load the full
 * Reader by rdid and return the collected messages.
 */
package com.bravetor.opac.webservice.hubei.impl;

import com.bravetor.opac.dao.BooktypeDAO;
import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.webservice.domain.BookRank;
import com.bravetor.opac.webservice.domain.CurrentLoan;
import com.bravetor.opac.webservice.domain.CurrentLoanListWrapper;
import com.bravetor.opac.webservice.domain.CurrentLoanResultList;
import com.bravetor.opac.webservice.domain.HistoryLoan;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.domain.ReaderRank;
import com.bravetor.opac.webservice.hubei.BravetorReaderService;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WebService
public class BravetorReaderServiceImpl implements BravetorReaderService {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private LoanService loanService;
	@Autowired
	private ReaderService readerService;
	@Autowired
	private BooktypeService booktypeService;
	@Autowired
	private LibcodeDAO libcodeDAO;

	@Autowired
	private LocalDAO localDao;

	@Autowired
	private BooktypeDAO booktypeDao;

	@Autowired
	private CommonDataDAO commonDataDAO;

	@Autowired
	private PrelendService prelendService;

	@Autowired
	private RankingService rankingService;

	/**
	 * Copies the barcode, call number and current location code from the loan's holding, and the
	 * title, author and book type code from its bibliographic record, along with the loan and
	 * return dates. The location and book type names are left unset here and are filled in by the
	 * list converter. A loan whose holding or biblios is null throws a NullPointerException.
	 */
	public CurrentLoan convertLoanToCurrentLoan(Loan loan) {
		CurrentLoan currentLoan = new CurrentLoan();

		currentLoan.setBarcode(loan.getHolding().getBarcode());
		currentLoan.setTitle(loan.getBiblios().getTitle());
		currentLoan.setAuthor(loan.getBiblios().getAuthor());
		currentLoan.setCallno(loan.getHolding().getCallno());
		currentLoan.setLocalCode(loan.getHolding().getCurlocal());
		currentLoan.setBookType(loan.getBiblios().getBooktype());
		currentLoan.setLoanDate(loan.getLoanDate());
		currentLoan.setReturnDate(loan.getReturnDate());

		return currentLoan;
	}

	/**
	 * Fetches both lookup maps once for the whole list rather than once per loan, then fills in
	 * the names on each converted loan. An empty input gives an empty list. A code missing from a
	 * map leaves that name null; for example, curlocal "A1" sets localName to localMap.get("A1").
	 */
	public List<CurrentLoan> convertLoanListToCurrentLoanList(List<Loan> loanList) {
		List<CurrentLoan> currentLoanList = new ArrayList<CurrentLoan>();
		Map<String, String> localMap = localDao.getLocalMapWithCache();
		Map<Integer, String> booktypeMap = booktypeService.getBooktypeMapWithCache();

		for (Loan loan : loanList) {
			CurrentLoan currentLoan = convertLoanToCurrentLoan(loan);

			currentLoan.setLocalName(localMap.get(currentLoan.getLocalCode()));
			// The book type map is keyed by Integer, so the lookup relies on getBookType()
			// returning an Integer-compatible value.
			currentLoan.setBookTypeName(booktypeMap.get(currentLoan.getBookType()));

			currentLoanList.add(currentLoan);
		}

		return currentLoanList;
	}

	/**
	 * Copies the same fields as the current-loan conversion and adds the due time. Location, book
	 * type and log type names are filled in by the list converter.
	 */
	public HistoryLoan convertLoanToHistoryLoan(Loan loan) {
		HistoryLoan historyLoan = new HistoryLoan();

		historyLoan.setBarcode(loan.getHolding().getBarcode());
		historyLoan.setTitle(loan.getBiblios().getTitle());
		historyLoan.setAuthor(loan.getBiblios().getAuthor());
		historyLoan.setCallno(loan.getHolding().getCallno());
		historyLoan.setLocalCode(loan.getHolding().getCurlocal());
		historyLoan.setBookType(loan.getBiblios().getBooktype());
		historyLoan.setLoanDate(loan.getLoanDate());
		historyLoan.setReturnDate(loan.getReturnDate());
		historyLoan.setDueTime(loan.getDueTime());

		return historyLoan;
	}

	/**
	 * Works like the current-loan list converter, but also loads the circulation type map once per
	 * call. That map turns each loan's log type code into logTypeName.
	 */
	public List<HistoryLoan> convertLoanListToHistoryLoanList(List<Loan> loanList) {
		List<HistoryLoan> historyLoanList = new ArrayList<HistoryLoan>();
		Map<String, String> localMap = localDao.getLocalMapWithCache();
		Map<Integer, String> booktypeMap = booktypeService.getBooktypeMapWithCache();
		Map<String, String> cirtypeMap = commonDataDAO.getCirTypeMap();


		for (Loan loan : loanList) {
			HistoryLoan historyLoan = convertLoanToHistoryLoan(loan);

			historyLoan.setLocalName(localMap.get(historyLoan.getLocalCode()));
			historyLoan.setBookTypeName(booktypeMap.get(historyLoan.getBookType()));

			// The log type is set here rather than in convertLoanToHistoryLoan, so calling the
			// single-loan converter on its own leaves logType and logTypeName unset.
			historyLoan.setLogType(loan.getLogType());
			historyLoan.setLogTypeName(cirtypeMap.get(loan.getLogType()));

			historyLoanList.add(historyLoan);
		}

		return historyLoanList;
	}


	/**
	 * Returns one page of current loans as a list subclass that also carries the total count. The
	 * next two methods return the same data inside PagerList and CurrentLoanListWrapper.
	 */
	@Override
	public CurrentLoanResultList<CurrentLoan> getCurrentLoanResultList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getCurrentLoanList(rdid, true, paginator, null, null);
		CurrentLoanResultList<CurrentLoan> currentLoanResultList = new CurrentLoanResultList<CurrentLoan>();

		List<CurrentLoan> tempList = convertLoanListToCurrentLoanList(loanList);
		currentLoanResultList.addAll(tempList);
		// The total is read only after getCurrentLoanList has run with this paginator; reading it
		// any earlier would not reflect the query.
		currentLoanResultList.setTotalCount(paginator.getTotalRows());

		return currentLoanResultList;
	}

	@Override
	public PagerList<CurrentLoan> getCurrentLoanPagerList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getCurrentLoanList(rdid, true, paginator, null, null);
		List<CurrentLoan> currentLoanList = this.convertLoanListToCurrentLoanList(loanList);

		PagerList<CurrentLoan> pagerList = new PagerList<CurrentLoan>();
		pagerList.setTotalCount(paginator.getTotalRows());
		pagerList.setList(currentLoanList);

		return pagerList;
	}

	@Override
	public CurrentLoanListWrapper getCurrentLoanListWrapper(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getCurrentLoanList(rdid, true, paginator, null, null);
		List<CurrentLoan> currentLoanList = convertLoanListToCurrentLoanList(loanList);

		CurrentLoanListWrapper currentLoanListWrapper = new CurrentLoanListWrapper();

		currentLoanListWrapper.setList(currentLoanList);
		currentLoanListWrapper.setTotalCount(paginator.getTotalRows());

		return currentLoanListWrapper;
	}

	/**
	 * Counts the reader's current loans without loading any rows or building a paginator.
	 */
	@Override
	public Integer getCurrentLoanTotalCount(String rdid) {
		return loanService.getCurrentLoanCount(rdid);
	}

	@Override
	public List<CurrentLoan> getCurrentLoanList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getCurrentLoanList(rdid, true, paginator, null, null);
		return convertLoanListToCurrentLoanList(loanList);
	}

	@Override
	public PagerList<HistoryLoan> getHistoryLoanPagerList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getHistoryLoanList(rdid, true, paginator, null, null);
		List<HistoryLoan> historyLoanList = this.convertLoanListToHistoryLoanList(loanList);

		PagerList<HistoryLoan> pagerList = new PagerList<HistoryLoan>();
		pagerList.setTotalCount(paginator.getTotalRows());
		pagerList.setList(historyLoanList);

		return pagerList;
	}

	@Override
	public Integer getHistoryLoanTotalCount(String rdid) {
		return loanService.getHistoryLoanCount(rdid);
	}

	@Override
	public List<HistoryLoan> getHistoryLoanList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		List<Loan> loanList = loanService.getHistoryLoanList(rdid, true, paginator, null, null);
		return convertLoanListToHistoryLoanList(loanList);
	}

	@Override
	public List<Prelend> getCurrentPrelendList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		return prelendService.getCurrentPrelendList(rdid, true, paginator, null, null);
	}

	@Override
	public int getCurrentPrelendTotalCount(String rdid) {
		return prelendService.getCurrentPrelendCount(rdid);
	}

	@Override
	public List<Prelend> getHistoryPrelendList(String rdid, Integer pageNumber, Integer pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(pageNumber);
		paginator.setRows(pageSize);

		return prelendService.getHistoryPrelendList(rdid, true, paginator, null, null);
	}

	@Override
	public int getHistoryPrelendTotalCount(String rdid) {
		return prelendService.getHistoryPrelendCount(rdid);
	}

	@Override
	public List<String> renew(String rdid, List<String> barcodeList) {
		List<String> messages = new ArrayList<String>();

		// A Reader with only rdid set serves as the query example for loading the full reader
		// record that the renewal needs.
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);

		// 续借
		boolean status = loanService.renewBookByBarcode(barcodeList, reader, messages);

		if (status) {
			return new ArrayList<String>();
		} else {
			return messages;
		}
	}

	@Override
	public List<String> reportLossByRdid(String rdid) {
		List<String> messages = new ArrayList<String>();

		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);

		// 挂失
		readerService.reportLoss(reader, messages);

		return messages;
	}

	@Override
	public List<BookRank> getBookRankList() {
		String libcode = null;
		String booktype = null;
		String classno = null;
		int days = 0;

		List<Ranking> rankingList = rankingService.getBookLoanRank(libcode, null, booktype, classno, days, false);
		List<BookRank> bookRankList = new ArrayList<BookRank>();

		if (rankingList != null) {
			for (Ranking ranking : rankingList) {
				BookRank bookRank = new BookRank();

				// Each ranking entry must carry its Biblios; a null one throws a
				// NullPointerException on the next line.
				Biblios biblios = ranking.getBiblios();

				bookRank.setBookrecno(biblios.getBookrecno());
				bookRank.setTitle(biblios.getTitle());
				bookRank.setAuthor(biblios.getAuthor());
				bookRank.setPublisher(biblios.getPublisher());
				bookRank.setPubDate(biblios.getPubdate());

				// The loan count for each book is the ranking's totalNum.
				bookRank.setLoanCount(ranking.getTotalNum());
				bookRankList.add(bookRank);
			}
		}

		return bookRankList;
	}

	@Override
	public List<ReaderRank> getReaderRankList() {
		// Builds the reader ranking the same way as the book ranking, taking rdid, name, type and
		// unit from each ranking's Reader and the loan count from totalNum. A null ranking list
		// yields an empty result.
		List<Ranking> rankingList = rankingService.getReaderLoanRank();
		List<ReaderRank> readerRankList = new ArrayList<ReaderRank>();

		if (rankingList != null) {
			for (Ranking ranking : rankingList) {
				ReaderRank readerRank = new ReaderRank();

				Reader reader = ranking.getReader();

				readerRank.setRdid(reader.getRdid());
				readerRank.setRdname(reader.getRdName());
				readerRank.setReaderType(reader.getRdType());
				readerRank.setReaderUnit(reader.getRdUnit());

				readerRank.setLoanCount(ranking.getTotalNum());
				readerRankList.add(readerRank);
			}
		}

		return readerRankList;
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getBooktypeMap() {
		// Copies the cached map into a new String-keyed map, because the adapter works on String
		// keys; for example, booktype key 3 with value "Book" becomes "3" -> "Book".
		HashMap<String, String> map = new HashMap<String, String>();
		Map<Integer, String> booktypeMap = booktypeService.getBooktypeMapWithCache();

		for (Integer key : booktypeMap.keySet()) {
			String value = booktypeMap.get(key);
			map.put(String.valueOf(key), value);
		}

		return map;
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getReaderTypeMap() {
		// The DAO's map is returned directly, cast to HashMap, so this relies on getReaderTypeMap
		// producing a HashMap instance; any other Map type throws a ClassCastException.
		return (HashMap<String, String>) commonDataDAO.getReaderTypeMap();
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLibcodeMap() {
		// Returns the cached library code map through the same HashMap cast, with the same
		// requirement on the DAO's return type.
		return (HashMap<String, String>) libcodeDAO.getLibcodeMapWithCache();
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLocalMap() {
		// Returns the cached location map that the loan converters also use, through the same
		// HashMap cast.
		return (HashMap<String, String>) localDao.getLocalMapWithCache();
	}
}

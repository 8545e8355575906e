/*
 * Declares the JAX-WS operations of a reader service. They cover paged current and past loans and
 * prelends for a reader id, with a total-count call for each, plus renewal, loss reporting, book
 * and reader rankings, and four string-to-string lookup maps. Paged calls take rdid, pageNumber
 * and pageSize. Current loans come back in four shapes: a list subclass, a wrapper, a PagerList or
 * a plain List.
 */
package com.bravetor.opac.webservice.hubei;

import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.webservice.domain.BookRank;
import com.bravetor.opac.webservice.domain.CurrentLoan;
import com.bravetor.opac.webservice.domain.CurrentLoanListWrapper;
import com.bravetor.opac.webservice.domain.CurrentLoanResultList;
import com.bravetor.opac.webservice.domain.HistoryLoan;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.domain.ReaderRank;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService
public interface BravetorReaderService {

	/**
	 * CurrentLoanResultList is a ResultList, so the paging fields ride on the returned list
	 * itself.
	 */
	@WebMethod
	public CurrentLoanResultList<CurrentLoan> getCurrentLoanResultList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);
	/**
	 * Returns the same loans as a CurrentLoanListWrapper, which keeps the items in a field next to
	 * its paging state.
	 */
	@WebMethod
	public CurrentLoanListWrapper getCurrentLoanListWrapper(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);
	
	@WebMethod
	public PagerList<CurrentLoan> getCurrentLoanPagerList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	/**
	 * The plain List variants carry no total of their own, so this call is where a total comes
	 * from.
	 */
	@WebMethod
	public Integer getCurrentLoanTotalCount(@WebParam(name = "rdid") String rdid);

	@WebMethod
	public List<CurrentLoan> getCurrentLoanList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	@WebMethod
	public PagerList<HistoryLoan> getHistoryLoanPagerList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	@WebMethod
	public Integer getHistoryLoanTotalCount(@WebParam(name = "rdid") String rdid);

	@WebMethod
	public List<HistoryLoan> getHistoryLoanList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	@WebMethod
	public List<Prelend> getCurrentPrelendList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	/**
	 * Returns a primitive int, unlike the Integer loan counts, so the count can never be null in a
	 * response.
	 */
	@WebMethod
	public int getCurrentPrelendTotalCount(@WebParam(name = "rdid") String rdid);

	@WebMethod
	public List<Prelend> getHistoryPrelendList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "pageNumber") Integer pageNumber, @WebParam(name = "pageSize") Integer pageSize);

	@WebMethod
	public int getHistoryPrelendTotalCount(@WebParam(name = "rdid") String rdid);

	/**
	 * Takes a reader id and a list of barcodes and answers with a list of strings.
	 */
	@WebMethod
	public List<String> renew(@WebParam(name = "rdid") String rdid, @WebParam(name = "barcodeList") List<String> barcodeList);

	/**
	 * Takes only a reader id, with no barcodes, and answers with a list of strings.
	 */
	@WebMethod
	public List<String> reportLossByRdid(@WebParam(name = "rdid") String rdid); 
	
	/**
	 * Takes no parameters, so the ranking does not depend on a reader.
	 */
	@WebMethod
    public List<BookRank> getBookRankList();
	
	@WebMethod
    public List<ReaderRank> getReaderRankList();
	
	/**
	 * HashMapAdapter supplies the XML form of the returned map, and the other three map operations
	 * use the same adapter.
	 */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getBooktypeMap(); 
	
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getReaderTypeMap(); 
	
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLibcodeMap(); 
	
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLocalMap(); 
}

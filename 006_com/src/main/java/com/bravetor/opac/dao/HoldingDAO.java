/*
 * Declares lookups and updates for holdings, mostly selected by bookrecno and narrowed by libcode,
 * location code, state or reader. Batch forms take a list or array of bookrecnos and return maps
 * keyed by bookrecno, so one call serves many records. Counts, loan-trend statistics, preview
 * rows, and state changes by barcode are also declared here.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;

import java.util.List;
import java.util.Map;

public interface HoldingDAO {
	
	public List<Holding> getHoldingListByBookrecno(Long bookrecno);
	
	/**
	 * Reader-aware form for one bookrecno. The array overload at the end returns the same kind of
	 * lists in a map keyed by bookrecno.
	 */
	public List<Holding> getHoldingListByBookrecnoWithOrdered(Long bookrecno, Reader reader);
	
	public List<Holding> getHoldingListByBookrecnoAndCurLocal(Long bookrecno, String localCode);
	
	
	public List<Holding> getHoldingListByBookrecnoAndLibcode(Long bookrecno, String libcode);
	
	/**
	 * @category 按款目号，馆号，分馆号获取holding
	 * @param bookrecno
	 * @param libcode
	 * @param localCode
	 * @return
	 */
	public List<Holding> getHoldingListByBookrecnoAndLibcodeAndCurLocal(Long bookrecno, String libcode, String localCode);
	
	/**
	 * 根据图书条码获取馆藏
	 * @param barcode
	 * @return
	 */
	public Holding getHoldingByBarcode(String barcode);
	
	/**
	 * 根据款目号列表获取索书号列表
	 * 
	 * @param bookrecnos
	 * @return
	 */
	public Map<Long, List<String>> getCallnoList(List<Long> bookrecnos);
	
	
	/**
	 * Returns raw String arrays, one per row. The list-taking overload further down returns typed
	 * HoldingPreview lists per bookrecno, limited to the given viewable libcodes.
	 */
	public List<String[]> getHoldingPreviewList(Long bookrecno, Reader reader);
	
	public List<Holding> getHoldingListByState(Long bookrecno, String state, int count, boolean isRandom, Paginator paginator);
	
	@Deprecated
	public List<Holding> getHoldingListInLoan(Long bookrecno, String libcode, boolean isRandom, Paginator paginator);
	
	/**
	 * newState is an int code. clearRdid is a separate switch passed with the state change, so the
	 * rdid side is handled apart from the state.
	 */
	public boolean updateHoldingState(String barcode, int newState, boolean clearRdid);
	
	/**
	 * Takes bookrecno as a String, unlike the Long used by the other bookrecno methods here, so
	 * callers must convert first.
	 */
	public List<String> getHoldingBarcodeByBookrecno(String bookrecno);
	
	public List<String[]> getHoldingPreviewForQRCodeList(Long bookrecno);
	
	public Map<Integer, Integer> getHoldingLoanTrendStatistics(Long bookrecno);
	
	public Map<Long, Integer> getHoldingCountMap(List<Long> bookrecnos);
	
	public List<String> getBarcodes(Long bookrecno, String libcode, String curLocal, int count);
	
	public boolean addHolding(Holding holding);
	
	public boolean updateHolding(Holding holding);
	
	public boolean enablePermitLook(Long bookrecno, Reader reader);
	
	public Map<Long, List<HoldingPreview>> getHoldingPreviewList(List<Long> bookrecnos, List<String> viewableLibcodes);
	
	/********OpenAPI*********/
	public Map<Long, List<Holding>> getHoldings(List<Long> bookrecnos, Integer count, List<String> libcodes);
	
	public Map<String, Long> getHoldingCount(String libcode);
	
	public Map<String, Map<String, Long>> getHoldingCountGroupbyBooktype(String libcode);
	
	public List<Long> getDistinctBookrecnosInBookrecnosWithOnline(String libcode, Paginator paginator, String style, String title);
	
	
	public List<BibliosMapping> getSimpleBibliosInfoWithOnline(String bookrecno, Paginator paginator, int readerType);

	public List<Holding> getHoldingListByBookrecnoAndLimitByLibCode(Long bookrecno, Reader reader, String libcode);

	public Map<Long, List<Holding>> getHoldingListByBookrecnoWithOrdered(Long[] bookrecnos, Reader reader);
	
	
}

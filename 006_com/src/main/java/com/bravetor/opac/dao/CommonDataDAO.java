/*
 * Declares reads of hold states as a list or keyed by integer, plus string maps for reader types,
 * cirType values and barcode-to-location URLs.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HoldState;

import java.util.List;
import java.util.Map;

public interface CommonDataDAO {

	public List<HoldState> getHoldStateList();
	
	public Map<Integer,HoldState> getHoldStateMap();
	
	/**
	 * 得到readerType-readtypeDesc的Map
	 * @return
	 */
	public Map<String,String> getReaderTypeMap();
	
	/**
	 * 得到cirType的Map
	 * @return
	 */
	public Map<String,String> getCirTypeMap();
	
	/**
	 * 得到barcode-locationUrlMap的Map
	 * @return
	 */
	public Map<String,String> getBarcodeLocationUrlMap();
}

/*
 * Declares reads of BarcodeStruct rules: all of them, split into book and reader rules, optionally
 * filtered by libcode, or grouped into maps keyed by string.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BarcodeStruct;

import java.util.List;
import java.util.Map;

public interface BarcodeStructDAO {

	public List<BarcodeStruct> getAllBarcodeStructList();
	
	public Map<String, List<BarcodeStruct>> getAllBarcodeStructMapList();
	
	public List<BarcodeStruct> getAllBarcodeStructListByLibcode(String libcode);
	
	public List<BarcodeStruct> getAllBookBarcodeStructList();
	
	public List<BarcodeStruct> getAllReaderBarcodeStructList();
	
	public Map<String, List<BarcodeStruct>> getAllBookBarcodeStructMapList();
	
	public Map<String, List<BarcodeStruct>> getAllReaderBarcodeStructMapList();
	
	public List<BarcodeStruct> getBookBarcodeStructListByLibcode(String libcode);

	public List<BarcodeStruct> getReaderBarcodeStructListByLibcode(String libcode);	
	
	/**
	 * Takes no arguments and returns one boolean, so its answer does not depend on any libcode.
	 */
	public boolean useBarcodeRule();
	
}

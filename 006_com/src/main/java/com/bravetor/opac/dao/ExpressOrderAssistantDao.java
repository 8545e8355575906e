/*
 * Declares storage for ExpressOrderAssistant records, which have a long id and are linked to a
 * barcode and an rdid. Records can be added, deleted by id or rdid, and looked up by one barcode
 * or by barcode lists filtered further by rdid.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ExpressOrderAssistant;

import java.util.List;

public interface ExpressOrderAssistantDao {
	
	public boolean add(ExpressOrderAssistant expressOrderAssistant);
	
	public boolean deleteById(long id);
	
	public boolean deleteByRdid(String rdid);
	
	public ExpressOrderAssistant getExpressOrderAssistantByid(long id);
	
	/**
	 * Returns a list, so one barcode can have several assistant records.
	 */
	public List<ExpressOrderAssistant> getExpressOrderAssistantByBarcode(String barcode);
	
	public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodes(List<String> barcodes);
	
	public List<ExpressOrderAssistant> getExpressOrderAssistantListInFirstCreatedByBarcodes(List<String> barcodes);
	
	public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(List<String> barcodes, String rdid);
	
	public List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndBarcodes(List<String> barcodes, String rdid);
	
}

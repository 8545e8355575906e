/*
 * Converts reader and book barcodes, each with an overload that takes a type string. A separate
 * switch reports whether barcode rules are in use.
 */
package com.bravetor.opac.service;

public interface BarcodeStructService {
	public String convertReaderBarcode(String rdid);
	
	public String convertReaderBarcode(String rdid,String type);
	
	public String convertBookBarcode(String barcode);
	
	public String convertBookBarcode(String barcode,String type);
	
	public boolean useBarcodeRule();
}

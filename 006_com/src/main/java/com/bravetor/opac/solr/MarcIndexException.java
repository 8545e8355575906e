/*
 * Checked exception addBookIndexes throws when a record's MARC cannot be loaded;
 * getSolrInputDocument catches it and skips the record.
 */
package com.bravetor.opac.solr;

/**
 * 
 * Marc索引异常类
 *
 */
public class MarcIndexException extends Exception {
	
	public MarcIndexException() {}
	
	public MarcIndexException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public MarcIndexException(String message) {
		super(message);
	}
	
	public MarcIndexException(Throwable cause) {
		super(cause);
	}

}

package com.bravetor.opac.dao;

/**
 * Reader lookups keyed by rdid. Several methods below return a single String rather than a domain
 * object.
 */
public interface GzReaderDAOAdapter {
	
	public String getRdidByRdcertify(String rdcertify);
	
	public String getLibcode(String rdid);
	
	
	public String getRdtype(String rdid);
	
	/**
	 * Unlike getRdtype, this takes no rdid.
	 */
	public String getGlobalRdtype();
	
	
	public boolean isReaderExist(String rdid);
	/**
	 * getReaderMetas(用于获取读者其他信息，如图书缴费金额上限和当前借书数量等)
	 * @param rdid
	 * @return
	 */
	public String getReaderMetas(String rdid);
	
	/**
	 * 基本读者信息
	 * @param rdid
	 * @param libcode
	 * @param rdtype
	 * @return
	 */
	public String getRdLoan(String rdid, String libcode, String rdtype);
	
	
	/**
	 * 予约和借阅信息
	 * @param rdid
	 * @param libcode
	 * @param rdtype
	 * @return
	 */
	public String getRdHLoan(String rdid, String libcode, String rdtype);
	
	
	/**
	 * 基础字段之外的字段
	 * @param rdid
	 * @return
	 */
	public String getReaderInfo(String rdid);
	
	
}

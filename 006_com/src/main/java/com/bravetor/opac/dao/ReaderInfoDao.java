/*
 * Looks up every reader record sharing one certificate number, and a reader's password-change log.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Reader;

import java.util.List;

public interface ReaderInfoDao {
	List<Reader> getReaderListByCertify(String certify);
	List<LogVendor> getReaderPwdChangeRecord(String rdid);
}

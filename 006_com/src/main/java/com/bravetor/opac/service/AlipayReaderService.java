/*
 * Stores, deletes and finds WeixinReader records keyed by openId, and lists the openIds linked to
 * an rdid for a given APPID. Each method except delete takes a boolean flag whose name ties it to
 * the case where nothing is found.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.WeixinReader;

import java.util.List;

public interface AlipayReaderService {
	
	public boolean insert(WeixinReader reader,boolean addArchiveIfNotFound);
	
	public boolean delete(String openId);
	
	public WeixinReader find(String openId,boolean findArchiveIfNotFound,String userAgent);
	
	public List<String> getOpenIDsByRdid(String rdid,boolean getArchiveIfNotFound,String APPID);
	
}

/*
 * Implements ReaderXMService with local database work through ReaderDAO and one outbound HTTP
 * post; the lookups facing the app return fixed empty results.
 */
package com.bravetor.opac.thirdservice.xmapp.service.impl;

import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.thirdservice.xmapp.service.ReaderXMService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 厦门 APP 读者接口. APP 平台与支付平台未接入时: 无用户信息、无订单、未授权; 支付信息同步到 xmapp.syn.uri.
 */
@Service("readerXMService")
public class ReaderXMServiceImpl implements ReaderXMService {

	@Autowired
	private ReaderDAO readerDAO;

	public Map<String, Object> getAppUserInfoFromApp(String token) {
		// Returns a new empty map on each call, so callers may add to it; the token is not read.
		return new HashMap<String, Object>();
	}

	public Map<String, Object> getReaderInfoFromSB(String rdid) {
		List<Map<String, Object>> rows = readerDAO.getReaderInfoByRdid(rdid);
		// Takes the first row when the DAO returns several; no rows gives an empty map rather than
		// null.
		return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
	}

	public int getReaderBLF(String readerid, String token) {
		return 0;
	}

	public int isAuthBLF(String api, String rdid) {
		return 0;
	}

	public String getOrderIdFromApp(Map<String, Object> args) {
		return null;
	}

	/** posts the JSON body (it carries the token xmapp.syn.token) to the sync address xmapp.syn.uri; answers its JSON (resultCode) */
	public String synPayOrderInfo(String json, String url) {
		try {
			return HttpUtils.doPost(url, null, null, json);
		} catch (IOException e) {
			// Wrapped so the interface method needs no throws clause; callers get an
			// UncheckedIOException with the original exception as its cause.
			throw new UncheckedIOException(e);
		}
	}

	public boolean addOrUpdateReaderXMapp(Reader reader, String token) {
		// Whether the rdid exists decides between update and insert; the token is not used.
		if (readerDAO.isExistReader(reader.getRdid())) {
			return readerDAO.updateReader(reader);
		}
		return readerDAO.addReader(reader, 0, null);
	}
}

/*
 * Identifies readers for an outside caller by a scanned card id or by a certificate number. Each
 * call is guarded by a key that must match the MD5 digest of a system option. Both lookups end in
 * toResult, which maps a null, empty or filled list to a result code. Found readers are serialised
 * to JSON text with fastjson.
 */
package com.bravetor.opac.webservice.impl;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.ReaderInfoDao;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.ReaderInfoWebservice;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.ReaderInfoWebservice",
		targetNamespace = "http://webservice.opac.bravetor.com/")
public class ReaderInfoWebserviceImpl implements ReaderInfoWebservice {

	@Autowired
	public ReaderInfoDao readerInfoDao;

	@Autowired
	public ReaderDAO readerDAO;

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * 二维码识别读者: the QR code is a card bound to the reader (reader_cardinfo.cardid).
	 * The data is the JSON text of the matching readers.
	 */
	@Override
	public JsonResult getReaderListByQrcode(String qrCode, String key) {
		// The parameter is checked before the key, so a blank code reports PARAMS_NULL even when
		// the key is also wrong.
		if (StringUtils.isBlank(qrCode)) {
			return new JsonResult<>(ResultCode.PARAMS_NULL);
		}
		if (!validateKey(key)) {
			return new JsonResult<>(ResultCode.PARAMS_ERROR);
		}
		List<Reader> readers = new ArrayList<Reader>();
		String rdid = readerDAO.getRdidByCardid(qrCode);
		// A card id with no reader and a reader id with no record both lead to an empty list, and
		// so to READER_NOT_EXIST.
		Reader reader = rdid == null ? null : readerDAO.getReaderByRdid(rdid);
		if (reader != null) {
			readers.add(reader);
		}
		return toResult(readers);
	}

	/**
	 * 证件识别读者: every reader holding the certificate, the data is their JSON text.
	 */
	@Override
	public JsonResult getReaderListByCertify(String certify, String key) {
		if (StringUtils.isBlank(certify)) {
			return new JsonResult<>(ResultCode.PARAMS_NULL);
		}
		if (!validateKey(key)) {
			return new JsonResult<>(ResultCode.PARAMS_ERROR);
		}
		return toResult(readerInfoDao.getReaderListByCertify(certify));
	}

	private JsonResult toResult(List<Reader> readers) {
		if (readers == null) {
			return new JsonResult<>(ResultCode.SYS_ERROR);
		}
		if (readers.isEmpty()) {
			return new JsonResult<>(ResultCode.READER_NOT_EXIST);
		}
		return new JsonResult<>(ResultCode.SUCCESS, JSON.toJSONString(readers));
	}

	private boolean validateKey(String key) {
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		// When the option is blank, no key matches, so both calls refuse every request. The digest
		// comparison ignores letter case.
		return !staticKey.equals("") && key != null && key.equalsIgnoreCase(MD5Utils.encode(staticKey));
	}
}

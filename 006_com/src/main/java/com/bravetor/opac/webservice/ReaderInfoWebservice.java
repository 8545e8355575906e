package com.bravetor.opac.webservice;

import com.bravetor.opac.controller.json.domain.JsonResult;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Both lookups authenticate with a "key" instead of a reader password and return a JsonResult, not
 * a Reader.
 */
@WebService
public interface ReaderInfoWebservice {
	
	/**
	 * 二维码识别读者
	 * @param qrCode 二维码
	 * @param key 验证读者
	 * @return JSON
	 */
	@WebMethod
	public JsonResult getReaderListByQrcode(
			@WebParam(name = "qrCode") String qrCode,
			@WebParam(name = "key") String key);
	
	/**
	 * 证件识别读者
	 * @param certify 证件号
	 * @param key 验证读者
	 * @return JSON
	 */
	@WebMethod
	public JsonResult getReaderListByCertify(
			@WebParam(name = "certify") String certify,
			@WebParam(name = "key") String key);
}

/*
 * Forwards each call to the DAO. The signatures are wider than what the DAO receives: several
 * parameters are not passed on, and nulls fill some DAO slots. addAuthCode adds the current time,
 * formatted as text.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.FzAuthCodeDAO;
import com.bravetor.opac.service.FzAuthCodeService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FzAuthCodeServiceImpl implements FzAuthCodeService {

	@Autowired
	private FzAuthCodeDAO fzAuthCodeDAO;

	public String getBsAuthcode(String account, String bs_num, String libcode, String rdid, String bs_secret_key) {
		// Only rdid and bs_num reach the DAO. Its last three arguments are null.
		return fzAuthCodeDAO.getBsAuthcode(rdid, bs_num, null, null, null);
	}

	public String getBsPayPage(String account, String bs_num, String libcode, String rdid, String bs_secret_key, String payReturnUrl) {
		// The same selection applies as for getBsAuthcode, with payReturnUrl added as the final
		// argument.
		return fzAuthCodeDAO.getBsPayPage(rdid, bs_num, null, null, null, payReturnUrl);
	}

	public boolean addAuthCode(String rdid, String authcode, String bs_num, String bs_secret_key) {
		// The timestamp is local time in yyyyMMddHHmmss form, so 14:05:09 ends in "140509". The
		// DAO gets bs_num before authcode, which is the reverse of this method's parameter order.
		return fzAuthCodeDAO.addAuthCode(rdid, bs_num, authcode, new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
	}

	public String getCreditScore(String payId, String payKey) {
		return fzAuthCodeDAO.getCreditScore(payId, payKey);
	}

	public String getCreditScore(String token) {
		// The token goes into the DAO's second argument, and the first argument is null.
		return fzAuthCodeDAO.getCreditScore(null, token);
	}

	public String getPtBsPayPage(String token, String bs_num, String libcode, String rdid, String bs_secret_key, String payReturnUrl, String paymentPlatformName) {
		// The DAO gets bs_num first, then three nulls, then payReturnUrl, libcode and rdid. token
		// and paymentPlatformName are not passed.
		return fzAuthCodeDAO.getPtBsPayPage(bs_num, null, null, null, payReturnUrl, libcode, rdid);
	}

	public boolean getEcards(String rdid) {
		return fzAuthCodeDAO.getEcards(rdid);
	}

	public Map getUserInfoFromPTApp(String ptappid) {
		return new HashMap();
	}
}

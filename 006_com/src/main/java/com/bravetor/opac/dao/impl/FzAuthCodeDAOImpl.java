/*
 * Stores and reads reader authorization codes in the fz_authcode table through JdbcTemplate, while
 * the remaining methods return fixed empty results.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.FzAuthCodeDAO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 读者卡牌授权码 (fz_authcode). 支付页、信用分、电子卡来自远程平台, 未接入时: 无支付页, 无分, 无卡.
 */
@Repository
public class FzAuthCodeDAOImpl implements FzAuthCodeDAO {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public String getBsAuthcode(String rdid, String payTo, String ydate, String amount, String body) {
		// Only rdid and payTo filter the rows, and sorting by ydate descending puts the newest
		// code first.
		List<String> codes = jdbcTemplate.queryForList(
				"select authcode from fz_authcode where rdid=? and payto=? order by ydate desc", String.class, rdid, payTo);
		// When no row matches, the result is null; when several match, the first one after sorting
		// is returned.
		return codes.isEmpty() ? null : codes.get(0);
	}

	@Override
	public String getBsPayPage(String rdid, String payTo, String ydate, String amount, String body, String url) {
		return null;
	}

	@Override
	public boolean addAuthCode(String rdid, String payTo, String authCode, String ydate) {
		// Any failure, such as a constraint violation or a lost connection, is logged and reported
		// as false rather than thrown, so callers only need to check the boolean.
		try {
			return jdbcTemplate.update("insert into fz_authcode(rdid,payto,authcode,ydate) values(?,?,?,?)",
					rdid, payTo, authCode, ydate) > 0;
		} catch (Exception e) {
			log.error("add authcode error", e);
			return false;
		}
	}

	@Override
	public String getCreditScore(String actionType, String rdid) {
		return null;
	}

	@Override
	public String getPtBsPayPage(String payTo, String ydate, String amount, String body, String url, String libcode, String rdid) {
		return null;
	}

	@Override
	public boolean getEcards(String rdid) {
		return false;
	}
}

/*
 * Manages per-reader shelf subscriptions in WEIXIN_SUBSCRIPTION and their history in
 * WEIXIN_SUBSCRIPTION_HISTORY, using plain JdbcTemplate statements. Adding a subscription first
 * looks up the reader and shelf pair, and returns 0 without inserting when that pair already
 * exists. The insert, update and delete methods return the affected row count. Two static row
 * mappers build SubscriptionBean and SubscriptionHistoryBean objects, and one query joins
 * subscriptions to HOLD_SHELF_INFO and returns raw column maps.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.WeiXinSubscriptionDAO;
import com.bravetor.opac.domain.shelfno.SubscriptionBean;
import com.bravetor.opac.domain.shelfno.SubscriptionHistoryBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class WeiXinSubscriptionDAOImpl implements WeiXinSubscriptionDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<SubscriptionBean> getWeiXinSubscriptionList(String rdid) {
		String sql = "select * from WEIXIN_SUBSCRIPTION where RDID=?";
		List<SubscriptionBean> list = jdbcTemplate.query(sql, new Object[] { rdid }, new WeiXinSubscriptionRowMap());
		return list;
	}

	@Override
	public int insertWEIXINSubscription(String rdid, String shelfNo, String date) {
		// If the RDID and BOOKSHELFNO pair already exists, the method returns 0, the same value
		// update returns when no row is inserted.
		String preSql = "select * from WEIXIN_SUBSCRIPTION where RDID=? and BOOKSHELFNO=?";
		List list = jdbcTemplate.queryForList(preSql, rdid, shelfNo);

		if (list.size() > 0) {
			return 0;
		}

		// TO_DATE parses date with the 'YYYY-MM-DD HH24:MI:SS' mask, so text in any other layout
		// makes the insert fail in the database.
		String sql = "insert into WEIXIN_SUBSCRIPTION(RDID, BOOKSHELFNO, SUBSCRIPTIONDATE) values(?,?,TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS'))";
		return jdbcTemplate.update(sql, new Object[] { rdid, shelfNo, date });

	}

	@Override
	public int cancelWeiXinSubscription(String rdid, String shelfNo) {
		String sql = "delete from WEIXIN_SUBSCRIPTION where RDID = ? and BOOKSHELFNO = ?";
		// Returns 0 when the reader has no subscription to that shelf.
		return jdbcTemplate.update(sql, new Object[] { rdid, shelfNo });
	}

	@Override
	public int cancelAllWeiXinSubscription(String rdid) {
		String sql = "delete from WEIXIN_SUBSCRIPTION where RDID=?";
		return jdbcTemplate.update(sql, new Object[] { rdid });
	}

	@Override
	public List<SubscriptionBean> getAllWeiXinSubscriptionList() {
		// The mapper does not read the num column, so each row maps to the same fields as in the
		// per-reader query.
		String sql = "select RANK() OVER(PARTITION BY rdid order by rdid) as num,s.* from WEIXIN_SUBSCRIPTION s";
		return jdbcTemplate.query(sql, new WeiXinSubscriptionRowMap());
	}

	@Override
	public List<SubscriptionBean> getWeiXinSubscriptionByRDID(String rdid, String shelfNo) {
		String sql = "select * from WEIXIN_SUBSCRIPTION where RDID = ? and BOOKSHELFNO = ?";
		return jdbcTemplate.query(sql, new Object[] { rdid, shelfNo }, new WeiXinSubscriptionRowMap());
	}

	@Override
	public List<Map<String, Object>> getWeiXinSubscriptionExByRDID(String rdid) {
		// Joins each subscription to the shelf rows whose SZBOOKCASENO starts with the
		// nine-character shelf number; Oracle treats substr position 0 as 1. REGEXP_SUBSTR keeps
		// the text from the start through the first number, one separator, an A or B and one more
		// non-digit. Grouping on that value merges shelf rows that differ only after it.
		String sql = "select  SZLIBCD,REGEXP_SUBSTR(SZCASENOTRANS,'[^\\d]+?\\d+[^\\d][AB][^\\d]',1) as SZCASENOTRANS,BOOKSHELFNO,SUBSCRIPTIONDATE from HOLD_SHELF_INFO h,WEIXIN_SUBSCRIPTION s where s.rdid = ? and substr(h.SZBOOKCASENO,0,9) = s.BOOKSHELFNO group by REGEXP_SUBSTR(SZCASENOTRANS,'[^\\d]+?\\d+[^\\d][AB][^\\d]',1),SZLIBCD,BOOKSHELFNO,SUBSCRIPTIONDATE order by BOOKSHELFNO";
		return jdbcTemplate.queryForList(sql, new Object[] { rdid });
	}

	@Override
	public List<SubscriptionHistoryBean> getSubscriptionHistoryList(String rdid) {
		String sql = "select * from WEIXIN_SUBSCRIPTION_HISTORY where RDID=?";
		return jdbcTemplate.query(sql, new Object[] { rdid }, new SubscriptionHistoryRowMap());
	}

	@Override
	public int insertSubscriptionHistory(String rdid, String title, String subsrciptDate, String bookshelfno) {
		// Uses the same TO_DATE mask as the subscription insert. The bind order rdid, title, date,
		// shelf follows the column list.
		String sql = "insert into WEIXIN_SUBSCRIPTION_HISTORY(rdid, title, subscriptdate, bookshelfno)\n" + "values(?,?,TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS'),?)";
		return jdbcTemplate.update(sql, new Object[] { rdid, title, subsrciptDate, bookshelfno });
	}

	/**
	 * 微信图书预约映射类
	 */
	private static final class WeiXinSubscriptionRowMap implements RowMapper<SubscriptionBean> {

		/**
		 * subscriptiondate is read with getString, so the bean receives the driver's text form of
		 * the date column.
		 */
		@Override
		public SubscriptionBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			SubscriptionBean subscriptionBean = new SubscriptionBean();
			subscriptionBean.setRdid(rs.getString("rdid"));
			subscriptionBean.setShelfNo(rs.getString("bookshelfno"));
			subscriptionBean.setDate(rs.getString("subscriptiondate"));
			return subscriptionBean;
		}
	}

	/**
	 * 微信图书预约历史映射类
	 */
	private static final class SubscriptionHistoryRowMap implements RowMapper<SubscriptionHistoryBean> {

		/**
		 * JDBC matches column labels without regard to case, so subscriptDate reads the
		 * SUBSCRIPTDATE column.
		 */
		@Override
		public SubscriptionHistoryBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			SubscriptionHistoryBean subscriptionHistoryBean = new SubscriptionHistoryBean();
			subscriptionHistoryBean.setRdid(rs.getString("rdid"));
			subscriptionHistoryBean.setBookshelfno(rs.getString("bookshelfno"));
			subscriptionHistoryBean.setSubscriptDate(rs.getString("subscriptDate"));
			subscriptionHistoryBean.setTitle(rs.getString("title"));
			return subscriptionHistoryBean;
		}
	}
}

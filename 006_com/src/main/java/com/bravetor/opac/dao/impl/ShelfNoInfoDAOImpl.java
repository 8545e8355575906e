/*
 * Reads library holdings joined to their bibliographic records through Spring's JdbcTemplate and
 * turns each row into a shelf-info bean. One query finds the copies on a given shelf number. Two
 * others list copies that have a shelf number and were registered within a given number of days;
 * the second of these adds author and registration date. Two nested row mappers read the columns
 * by label.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ShelfNoInfoDAO;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoExBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ShelfNoInfoDAOImpl implements ShelfNoInfoDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<ShelfNoInfoBean> findShelfInfoByShelfNo(String shelfNo) {
		// The inner join on bookrecno leaves out any holding without a matching biblios row; the
		// shelf number is bound as a parameter, and no match gives an empty list.
		String sql = "select barcode,holding.shelfno,orglib,orglocal,biblios.title,biblios.isbn,holding.state "
				+ "from holding ,biblios where holding.bookrecno=biblios.bookrecno and holding.shelfno=?";
		return jdbcTemplate.query(sql,
				new Object[] { shelfNo },
				new ShelfNoInfoBeanRowMapper());
	}

	@Override
	public List<ShelfNoInfoBean> getNewBookList(int day) {
		// Both dates are cut to the day through yyyymmdd text, so the difference counts whole
		// calendar days. With day 7, a copy registered six days ago (difference 6) is kept and one
		// registered seven days ago is not. Day 1 keeps only today's copies, and day 0 or less
		// keeps none.
		String sql = "select barcode,holding.shelfno,orglib,orglocal,biblios.title,biblios.isbn,HOLDING.STATE"
				+ " from holding ,biblios where holding.bookrecno=biblios.bookrecno and holding.shelfno is not null "
				+ "and to_date(to_char(SYSDATE,'yyyymmdd'),'yyyymmdd') - to_date(to_char(REGDATE,'yyyymmdd'),'yyyymmdd')<?";
		return jdbcTemplate.query(sql, new Object[] { day }, new ShelfNoInfoBeanRowMapper());
	}

	@Override
	public List<ShelfNoInfoExBean> getNewBookExList(int day) {
		// Same filter as getNewBookList, with author and REGDATE added for the extended mapper.
		String sql = "select barcode,holding.shelfno,orglib,orglocal,biblios.title,biblios.isbn,HOLDING.STATE,biblios.author,REGDATE"
				+ " from holding ,biblios where holding.bookrecno=biblios.bookrecno and holding.shelfno is not null "
				+ "and to_date(to_char(SYSDATE,'yyyymmdd'),'yyyymmdd') - to_date(to_char(REGDATE,'yyyymmdd'),'yyyymmdd')<?";
		return jdbcTemplate.query(sql, new Object[] { day }, new ShelfNoInfoExBeanRowMapper());
	}

	/**
	 * JDBC matches column labels without regard to case, so orgLib reads the orglib column; the
	 * row index is not used.
	 */
	private static final class ShelfNoInfoBeanRowMapper implements RowMapper<ShelfNoInfoBean> {
		@Override
		public ShelfNoInfoBean mapRow(ResultSet resultSet, int i) throws SQLException {
			ShelfNoInfoBean shelfNoInfoBean = new ShelfNoInfoBean();
			shelfNoInfoBean.setBarcode(resultSet.getString("barcode"));
			shelfNoInfoBean.setIsbn(resultSet.getString("isbn"));
			shelfNoInfoBean.setOrgLib(resultSet.getString("orgLib"));
			shelfNoInfoBean.setShelfNo(resultSet.getString("shelfNo"));
			shelfNoInfoBean.setTitle(resultSet.getString("title"));
			shelfNoInfoBean.setOrgLocal(resultSet.getString("orgLocal"));
			shelfNoInfoBean.setState(resultSet.getString("state"));
			return shelfNoInfoBean;
		}
	}

	private static final class ShelfNoInfoExBeanRowMapper implements RowMapper<ShelfNoInfoExBean> {
		@Override
		public ShelfNoInfoExBean mapRow(ResultSet resultSet, int i) throws SQLException {
			ShelfNoInfoExBean shelfNoInfoExBean = new ShelfNoInfoExBean();
			shelfNoInfoExBean.setBarcode(resultSet.getString("barcode"));
			shelfNoInfoExBean.setIsbn(resultSet.getString("isbn"));
			shelfNoInfoExBean.setOrgLib(resultSet.getString("orgLib"));
			shelfNoInfoExBean.setShelfNo(resultSet.getString("shelfNo"));
			shelfNoInfoExBean.setTitle(resultSet.getString("title"));
			shelfNoInfoExBean.setOrgLocal(resultSet.getString("orgLocal"));
			shelfNoInfoExBean.setState(resultSet.getString("state"));
			shelfNoInfoExBean.setAuthor(resultSet.getString("author"));
			// The registration date fills pubDate as text, in the driver's string form of the
			// date.
			shelfNoInfoExBean.setPubDate(resultSet.getString("regDate"));
			return shelfNoInfoExBean;
		}
	}
}

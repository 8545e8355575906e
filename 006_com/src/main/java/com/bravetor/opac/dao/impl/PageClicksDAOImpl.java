/*
 * Counts page clicks per book, calendar day and reader. The first click for a combination inserts
 * a row with clickcount 1, and later clicks increment that row. The type of SQL used depends on
 * whether rdid is null.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.PageClicksDAO;
import com.bravetor.opac.domain.PageClicks;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PageClicksDAOImpl implements PageClicksDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

	/**
	 * 查询当天点击记录数
	 */
	private static final String QUERY_COUNT_SQL = "select count(*) as count from page_clicks "
			+ "where bookrecno=? and date_year=? and date_month=? and date_day=?";

	/**
	 * 插入当天点击
	 */
	private static final String INSERT_SQL = "insert into page_clicks(bookrecno, clickcount, page, date_year, date_month, date_day, classno, booktype, rdid)"
			+ " values (?, 1, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * 更新当天点击
	 */
	private static final String UPDATE_SQL = "update page_clicks set clickcount=clickcount+1 where bookrecno=? and date_year=? and date_month=? and date_day=?";

	/**
	 * synchronized stops two calls on this instance from both seeing a zero count and both
	 * inserting. It does not coordinate other processes that write to page_clicks.
	 */
	@Override
	public synchronized void saveOrUpdatePageClicks(PageClicks pageClicks) {
		// 查询当天点击量
		int recordCount = 0;
		// In SQL, "rdid = null" matches nothing, so anonymous clicks append "rdid is null" and
		// leave rdid out of the bound arguments.
		if(pageClicks.getRdid() == null){
			recordCount = jdbcTemplate.queryForObject(QUERY_COUNT_SQL + " and rdid is null",Integer.class,
					new Object[] { pageClicks.getBookrecno(),
							pageClicks.getDateYear(),
							pageClicks.getDateMonth(), pageClicks.getDateDay() });
		} else {
			recordCount = jdbcTemplate.queryForObject(QUERY_COUNT_SQL + " and rdid=?",Integer.class,
					new Object[] { pageClicks.getBookrecno(),
							pageClicks.getDateYear(),
							pageClicks.getDateMonth(), pageClicks.getDateDay(),
							pageClicks.getRdid() });
		}
		

		// The insert binds rdid even when it is null, storing an anonymous row that the is-null
		// branches match on later calls.
		if (recordCount == 0) {
			jdbcTemplate.update(
					INSERT_SQL,
					new Object[] { pageClicks.getBookrecno(),
							pageClicks.getPage(), pageClicks.getDateYear(),
							pageClicks.getDateMonth(), pageClicks.getDateDay(),
							pageClicks.getClassno(), pageClicks.getBooktype(),
							pageClicks.getRdid() });// 如果当天第一次点击按id插入新纪录

		} else {
			// The update repeats the count's rdid condition, so it increments the rows that were
			// counted.
			if(pageClicks.getRdid() == null){
				jdbcTemplate.update(UPDATE_SQL + " and rdid is null",
						new Object[] { pageClicks.getBookrecno(),
								pageClicks.getDateYear(),
								pageClicks.getDateMonth(),
								pageClicks.getDateDay() });
			} else {
				jdbcTemplate.update(UPDATE_SQL + " and rdid=?",
						new Object[] { pageClicks.getBookrecno(),
								pageClicks.getDateYear(),
								pageClicks.getDateMonth(),
								pageClicks.getDateDay(), pageClicks.getRdid() });
			}
			
			// 如果有纪录则更新其记录
		}
	}

}

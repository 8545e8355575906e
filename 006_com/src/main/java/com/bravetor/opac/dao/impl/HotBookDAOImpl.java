/*
 * Reads the most-clicked books and joins each to its bibliographic record. Both queries sum click
 * counts per book in page_clicks, sort by the total in descending order and keep the top rows
 * through Oracle's rownum, applied after the sorted subquery. They then right-join biblios, so a
 * clicked book with no matching record still appears. One shared row mapper turns each joined row
 * into a HotBook, and results are cached in "hotbooks".
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.HotBookDAO;
import com.bravetor.opac.domain.HotBook;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HotBookDAOImpl implements HotBookDAO {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	public JdbcTemplate jdbcTemplate;

	private static final String QUERY_HOTBOOKS_SIMPLEINFO_SQL = "select lB.title,lB.author,lB.publisher,lB.Pubdate,lB.Classno,lB.booktype,lB.isbn,lB.issn,lB.language,lB.marcformat,lB.orderno,lB.page,lB.price,lB.subject,rP.* from biblios lB right join (select * from (select p.bookrecno,sum(p.clickcount) as clickcount from page_clicks p where 1=1 group by p.bookrecno order by clickcount desc) where rownum<=?) rP on lB.bookrecno=rP.bookrecno";

	private static final String QUERY_HOTBOOKS_SIMPLEINFO_BY_DATE_SQL = "select lB.title,lB.author,lB.publisher,lB.Pubdate,lB.Classno,lB.booktype,lB.isbn,lB.issn,lB.language,lB.marcformat,lB.orderno,lB.page,lB.price,lB.subject,rP.* from biblios lB right join (select * from (select p.bookrecno,sum(p.clickcount) as clickcount from page_clicks p where date_year=? and date_month=? group by p.bookrecno order by clickcount desc) where rownum<=?) rP on lB.bookrecno=rP.bookrecno";

	/**
	 * Columns are read by name, so the query must return each column listed here. When the right
	 * join finds no biblios match, the string fields come back null, and getInt on a null booktype
	 * yields 0.
	 */
	private static final class BibliosSimpleInfoRowMapper implements RowMapper<HotBook> {
		@Override
		public HotBook mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotBook hotBook = new HotBook();
			hotBook.setBookrecno(rs.getLong("bookrecno"));
			hotBook.setAuthor(rs.getString("author"));
			hotBook.setBooktype(rs.getInt("booktype"));
			hotBook.setClassNo(rs.getString("classno"));
			hotBook.setIsbn(rs.getString("isbn"));
			hotBook.setIssn(rs.getString("issn"));
			hotBook.setLanguage(rs.getString("language"));
			hotBook.setMarcFormat(rs.getString("marcformat"));
			hotBook.setOrderNo(rs.getString("orderno"));
			hotBook.setPage(rs.getString("page"));
			hotBook.setPrice(rs.getString("price"));
			hotBook.setPubdate(rs.getString("pubdate"));
			hotBook.setPublisher(rs.getString("publisher"));
			hotBook.setSubject(rs.getString("subject"));
			hotBook.setTitle(rs.getString("title"));
			hotBook.setPageClicks(rs.getLong("clickcount"));
			return hotBook;
		}

	}

	/**
	 * With rows = 10, the inner query ranks every book by summed clicks and rownum<=10 keeps the
	 * first ten. Results are cached under the rows argument.
	 */
	@Override
	@Cacheable(value = "hotbooks")
	public List<HotBook> getHotBiblios(int rows) {
		// The single bind value fills the rownum limit.
		return jdbcTemplate.query(QUERY_HOTBOOKS_SIMPLEINFO_SQL, new BibliosSimpleInfoRowMapper(),
				new Object[] { rows });

	}

	/**
	 * Only click rows whose date_year and date_month match are summed. The cache key is made from
	 * all three arguments, so each (rows, year, month) triple is cached separately in the same
	 * "hotbooks" cache.
	 */
	@Override
	@Cacheable(value = "hotbooks")
	public List<HotBook> getHotBibliosByDate(int rows, int year, int month) {

		// The bind order year, month, rows must follow the placeholder order in the SQL: year,
		// then month, then the rownum limit.
		return jdbcTemplate.query(QUERY_HOTBOOKS_SIMPLEINFO_BY_DATE_SQL, new BibliosSimpleInfoRowMapper(),
				new Object[] { year, month, rows });
	}

}

/*
 * Lists recommended books, meaning `b_s_cover` rows flagged `is_quintessential=1`, newest
 * `regdate` first, joined to `biblios` for descriptive columns. Both queries share one row mapper.
 * `getRecommendedBiblios` returns the first N rows and is cached under "recommendedBooks".
 * `getRecommendedBookList` first counts the flagged rows and initialises the paginator. It then
 * binds the paginator's end and start indexes as `rownum` bounds.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.RecommendedBookDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendedBook;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RecommendedBookDAOImpl implements RecommendedBookDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * The sort happens in an inner select before `rownum<=?` is applied, because Oracle assigns
	 * `rownum` before an `ORDER BY` at the same level. The right join keeps cover rows that have
	 * no `biblios` match, with their book columns null.
	 */
	private static final String QUERY_RECOMMENDEDBOOKS_SIMPLEINFO_SQL = "select lB.title,lB.author,lB.publisher,lB.Pubdate,lB.Classno,lB.booktype,lB.isbn,lB.issn,lB.language,lB.marcformat,lB.orderno,lB.page,lB.price,lB.subject,rP.* from biblios lB right join " +
																		 "(select * from (select p.bookrecno,regdate from b_s_cover p where p.is_quintessential=1 order by regdate desc) where rownum<=?) rP on lB.bookrecno=rP.bookrecno";
	
	/**
	 * Rows are numbered `rn` after sorting and kept where `rownum <= end` and `rn > start`. For
	 * example, start 20 and end 30 yield the 21st through 30th newest rows.
	 */
	private static final String QUERY_RECOMMENDEDBOOKS_PAGINATED_SQL = "select lB.title,lB.author,lB.publisher,lB.Pubdate,lB.Classno,lB.booktype,lB.isbn,lB.issn,lB.language,lB.marcformat,lB.orderno,lB.page,lB.price,lB.subject,rP.* from biblios lB right join " +
																		"(select * from (select a.*, rownum rn from (select p.bookrecno,regdate from b_s_cover p where p.is_quintessential=1 order by regdate desc) a where rownum<=?) where rn>?) rP on lB.bookrecno=rP.bookrecno";
	
	/**
	 * 返回书目简要信息RowMapper
	 */
	private static final class BibliosSimpleInfoRowMapper implements RowMapper<RecommendedBook> {

		@Override
		public RecommendedBook mapRow(ResultSet rs, int rowNum) throws SQLException {
			RecommendedBook book = new RecommendedBook();
			// `bookrecno` and `regdate` come from the `rP.*` side, so they are present even when
			// the join finds no `biblios` row. `getLong` and `getInt` turn SQL null into 0.
			book.setBookrecno(rs.getLong("bookrecno"));
			book.setAuthor(rs.getString("author"));
			book.setBooktype(rs.getInt("booktype"));
			book.setClassNo(rs.getString("classno"));
			book.setIsbn(rs.getString("isbn"));
			book.setIssn(rs.getString("issn"));
			book.setLanguage(rs.getString("language"));
			book.setMarcFormat(rs.getString("marcformat"));
			book.setOrderNo(rs.getString("orderno"));
			book.setPage(rs.getString("page"));
			book.setPrice(rs.getString("price"));
			book.setPubdate(rs.getString("pubdate"));
			book.setPublisher(rs.getString("publisher"));
			book.setSubject(rs.getString("subject"));
			book.setTitle(rs.getString("title"));
			book.setRegDate(rs.getDate("regdate"));
			return book;
		}
	}

	@Override
	@Cacheable("recommendedBooks")
	public List<RecommendedBook> getRecommendedBiblios(int rows) {
		// `rows` is bound to `rownum<=?`, so `rows=5` returns at most the five newest entries.
		// Each distinct `rows` value is cached separately.
		return jdbcTemplate.query(QUERY_RECOMMENDEDBOOKS_SIMPLEINFO_SQL, new BibliosSimpleInfoRowMapper(),rows);
	}

	@Override
	public List<RecommendedBook> getRecommendedBookList(Paginator paginator) {
		// The count must run before `init` so that the paginator's start and end indexes reflect
		// the current total.
		int totalRows = jdbcTemplate.queryForObject("select count(*) from b_s_cover p where p.is_quintessential=1", Integer.class);
		paginator.init(totalRows);
		// The end index is passed first and the start index second, matching the placeholder order
		// `rownum<=?` then `rn>?`.
		return jdbcTemplate.query(QUERY_RECOMMENDEDBOOKS_PAGINATED_SQL, new BibliosSimpleInfoRowMapper(), paginator.getEndIndex(), paginator.getStartIndex());
	}
}

/*
 * Spring JDBC repository for readers' tags (table tags, keyed by rdid) and the links that file
 * bibliographic records under them (biblios_tags, joined to tags and biblios). Each list method
 * first runs count(*) over the same from/where text and passes the total to paginator.init. When
 * paging is requested, it wraps the ordered query in subselects so that Oracle rownum numbers the
 * rows after sorting, and a between filter then picks the page. The tag-list row mappers run one
 * extra count query per row, so a page of n rows costs n+2 queries. deletePrivateTag takes the
 * reader from the current HTTP session through RequestContextHolder.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.TagDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Tag;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Repository
public class TagDAOImpl implements TagDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	private final Logger log = LoggerFactory.getLogger(getClass());

	public TagDAOImpl() {

	}

	@Override
	public boolean addPrivateTag(String tagName, String rdid) {

		// A database error is logged and swallowed, leaving count at 0, so the caller gets false
		// instead of an exception. The same holds in updatePrivateTag; the other write methods let
		// exceptions propagate.
		int count = 0;
		try {
			count = jdbcTemplate.update(
					"insert into tags(tagId,tagname,rdid) values(TAGS_SQ.nextval,?,?)",
					new Object[] { tagName, rdid });
		} catch (Exception e) {
			log.error("addPrivateTag error", e);
		}
		return count != 0;
	}

	@Override
	public boolean updatePrivateTag(String tagName, int tagId) {

		int count = 0;
		try {
			count = jdbcTemplate.update(
					"update tags set tagname=? where tagid=?", new Object[] {
							tagName, tagId });
		} catch (Exception e) {
			log.error("updatePrivateTag error", e);
		}
		return count != 0;
	}

	/**
	 * Removes the book from every tag of this reader, not from a single tag. This matches the
	 * Integer overload called with a null tagId.
	 */
	public boolean deleteBookFromTag(long bookrecno, String rdid) {

		int count = jdbcTemplate
				.update("delete from biblios_tags where bookrecno=? and rdid=?",
						new Object[] { bookrecno, rdid });
		return count != 0;
	}

	@Override
	public boolean deletePrivateTag(int tagId) {

		// The rdid comes from the session attribute "reader", so only the caller's own tag can
		// match. If there is no request, or no reader in the session, a NullPointerException is
		// thrown before any SQL runs.
		int count = jdbcTemplate
				.update("delete from tags where tagid=? and rdid=?",
						new Object[] {
								tagId,
								((Reader) ((ServletRequestAttributes) RequestContextHolder
										.getRequestAttributes()).getRequest()
										.getSession().getAttribute("reader"))
										.getRdid() });
		return count != 0;
	}

	@Override
	public List<Tag> getPublicTagsList(boolean doPage, Paginator paginator,
			String name) {
		String extraWhere = "";
		List<Object> args = new ArrayList<Object>();
		// A null or blank name means no filter. Otherwise the untrimmed name becomes a substring
		// match: " art" binds "% art%", not "%art%".
		if (name != null && !name.trim().equals("")) {
			extraWhere += " where tagname like ? ";
			args.add("%" + name + "%");
		}
		String sqlFromAndFilter = "from tags " + extraWhere
				+ " order by posted desc";
		int totalSize = this.jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, args.toArray(), Integer.class);
		// init must run before getStartIndex and getEndIndex are read below. The count query
		// shares the same where clause and bind arguments as the page query.
		paginator.init(totalSize);
		List<Tag> tags = new ArrayList<Tag>();
		if (doPage) {
			List<Object> pageArgs = new ArrayList<Object>(args);
			// getStartIndex is treated as 0-based and rownum is 1-based, and between is inclusive.
			// For example, start 10 and end 20 select rn 11 through 20, which is ten rows.
			pageArgs.add(paginator.getStartIndex() + 1);
			pageArgs.add(paginator.getEndIndex());
			// The innermost select sorts, the middle one assigns rownum to the sorted rows, and
			// the outer one filters on rn. Filtering rownum in the sorting query itself would
			// number rows before the sort, and a condition like rownum > 1 would match nothing.
			tags = this.jdbcTemplate
					.query("select * from "
							+ "(select rownum as rn,t.tagname,t.tagid,t.posted,t.rdid from "
							+ "(select tagname,tagid,posted,rdid "
							+ sqlFromAndFilter
							+ ") t) where rn between ? and ?",
							pageArgs.toArray(), new TagRowMapper());
		} else {
			// The full filtered list is returned, but the paginator was still initialised with the
			// total.
			tags = this.jdbcTemplate.query("select tagname,tagid,posted,rdid "
					+ sqlFromAndFilter, args.toArray(), new TagRowMapper());
		}
		return tags;
	}

	@Override
	public List<Tag> getPrivateTagsList(String rdid, boolean doPage,
			Paginator paginator) {
		String sqlFromAndFilter = "from tags where rdid=? order by posted desc";
		int totalSize = this.jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, new Object[] { rdid }, Integer.class)
				;
		paginator.init(totalSize);
		List<Tag> tags = new ArrayList<Tag>();
		if (doPage) {
			tags = this.jdbcTemplate
					.query("select * from "
							+ "(select rownum rn,t.tagname,t.tagid,t.posted,t.rdid from "
							+ "(select tagname,tagid,posted,rdid "
							+ sqlFromAndFilter + ") t) where rn between ? and ?",
							new Object[] { rdid, paginator.getStartIndex() + 1,
									paginator.getEndIndex() }, new TagRowMapper());
		} else {
			// This query keeps the rownum wrapper without a filter; TagRowMapper never reads the
			// rn column.
			tags = this.jdbcTemplate
					.query("select * from "
							+ "(select rownum rn,t.tagname,t.tagid,t.posted,t.rdid from "
							+ "(select tagname,tagid,posted,rdid "
							+ sqlFromAndFilter + ") t)", new Object[] { rdid },
							new TagRowMapper());
		}
		return tags;
	}

	/**
	 * Inner, non-static class so that mapRow can call getPrivateTagBookListCount on the enclosing
	 * DAO. Any query using it must return tagid, tagname, posted and rdid.
	 */
	private final class TagRowMapper implements RowMapper<Tag> {

		@Override
		public Tag mapRow(ResultSet rs, int rowNum) throws SQLException {

			Tag tag = new Tag();
			int tagId = rs.getInt("tagid");
			String rdid = rs.getString("rdid");
			String tagName = rs.getString("tagName");
			tag.setTagName(tagName);
			tag.setTagId(tagId);
			tag.setPosted(rs.getDate("posted"));
			tag.setRdid(rs.getString("rdid"));

			// The count uses this row's own rdid, so in the public list each tag shows the number
			// of books its owner filed under that name.
			int count = getPrivateTagBookListCount(rdid, tagName);
			tag.setCount(count);
			return tag;
		}

	}

	/**
	 * Existence is scoped to one reader, so different readers may hold tags with the same name.
	 */
	@Override
	public boolean checkIfTagExist(String tagName, String rdid) {

		int count = this.jdbcTemplate.queryForObject(
				"select count(*) from tags where tagname=? and rdid=?",
				new Object[] { tagName, rdid }, Integer.class);
		return count != 0;
	}

	/**
	 * Maps a tag-to-book link with the book's author and title. Its count is the public count
	 * across all readers for the tag name, even when it is used by the private book list.
	 */
	private final class TagRowMapper2 implements RowMapper<Tag> {

		@Override
		public Tag mapRow(ResultSet rs, int rowNum) throws SQLException {

			Tag tag = new Tag();
			tag.setBookrecno(rs.getLong("bookrecno"));
			tag.setBookNote(rs.getString("booknote"));
			tag.setTagId(rs.getInt("tagid"));
			tag.setTagName(rs.getString("tagName"));
			tag.setPosted(rs.getDate("posted"));
			tag.setRdid(rs.getString("rdid"));
			Biblios biblios = new Biblios();
			biblios.setAuthor(rs.getString("author"));
			biblios.setTitle(rs.getString("title"));
			tag.setBiblios(biblios);

			int count = getPublicTagBookListCount(tag.getTagName());
			tag.setCount(count);
			return tag;
		}

	}

	@Override
	public List<Tag> getPrivateTagBookList(String rdid, String tagName,
			boolean doPage, Paginator paginator) {
		// Matches tags by name, not by tagid, and orders by when the book was linked (bt.posted),
		// not when the tag was created.
		String sqlFromAndFilter = "from biblios_tags bt,tags t,biblios b "
				+

				"where t.tagid = bt.tagid and bt.rdid = ? and "
				+ "b.bookrecno = bt.bookrecno and t.tagname = ? order by bt.posted desc";

		// Bind order is rdid and then tagName, matching the placeholders. The paged query appends
		// the start and end bounds after them.
		int totalSize = this.jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, new Object[] { rdid, tagName }, Integer.class);
		paginator.init(totalSize);
		// The inner select sorts, and the outer select numbers the rows. The paged branch appends
		// the rn filter to this string.
		String sqlQuery = "select * from "
				+

				"(select rownum rn,a.tagid,a.tagname,a.author,a.title,a.posted,a.booknote,a.rdid,a.bookrecno "
				+ "from (select bt.tagid,t.tagname,b.author,b.title,bt.posted,bt.booknote,bt.rdid,bt.bookrecno "
				+ sqlFromAndFilter + ") a)";
		List<Tag> tags = new ArrayList<Tag>();
		if (doPage) {
			tags = this.jdbcTemplate.query(sqlQuery
					+ " where rn between ? and ?", new Object[] { rdid,
							tagName, paginator.getStartIndex() + 1,
							paginator.getEndIndex() }, new TagRowMapper2());
		} else {
			tags = this.jdbcTemplate.query(sqlQuery, new Object[] { rdid,
							tagName }, new TagRowMapper2());
		}
		return tags;
	}

	@Override
	public List<Tag> getPublicTagBookList(String tagName, boolean doPage,
			Paginator paginator) {

		// Same as the private book list but without the reader condition, so it spans every
		// reader's tags that share the name.
		String sqlFromAndFilter = "from biblios_tags bt,tags t,biblios b "
				+

				"where t.tagid = bt.tagid and "
				+ "b.bookrecno = bt.bookrecno and t.tagname = ? order by bt.posted desc";

		int totalSize = this.jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, new Object[] { tagName }, Integer.class);
		paginator.init(totalSize);
		String sqlQuery = "select * from "
				+

				"(select rownum rn,a.tagid,a.tagname,a.author,a.title,a.posted,a.booknote,a.rdid,a.bookrecno "
				+ "from (select bt.tagid,t.tagname,b.author,b.title,bt.posted,bt.booknote,bt.rdid,bt.bookrecno "
				+ sqlFromAndFilter + ") a)";
		List<Tag> tags = new ArrayList<Tag>();
		if (doPage) {
			tags = this.jdbcTemplate.query(sqlQuery
					+ " where rn between ? and ?", new Object[] { tagName,
							paginator.getStartIndex() + 1,
							paginator.getEndIndex() }, new TagRowMapper2());
		} else {
			tags = this.jdbcTemplate.query(sqlQuery, new Object[] { tagName },
							new TagRowMapper2());
		}
		return tags;
	}

	/**
	 * Counts link rows, not distinct books.
	 */
	@Override
	public int getPrivateTagBookListCount(String rdid, String tagName) {

		int count = this.jdbcTemplate
				.queryForObject(
						"select count(*) from biblios_tags bt,tags t where bt.tagid = t.tagid and bt.rdid=? and t.tagName=?",
						new Object[] { rdid, tagName }, Integer.class);
		return count;
	}

	@Override
	public int getPublicTagBookListCount(String tagName) {

		int count = this.jdbcTemplate
				.queryForObject(
						"select count(*) from biblios_tags bt,tags t where bt.tagid = t.tagid and t.tagname=?",
						new Object[] { tagName }, Integer.class);
		return count;
	}

	@Override
	public boolean addBookToTag(int tagId, String rdid, long bookrecno,
			String bookNote) {

		// posted is set to SYSDATE, and it is the sort key of the book lists. No duplicate check
		// is made here; checkIfBookInTag answers that separately.
		int count = this.jdbcTemplate
				.update("insert into biblios_tags(recno,bookrecno,tagid,booknote,rdid,posted) values(BIBLIOS_TAGS_SQ.NEXTVAL,?,?,?,?,SYSDATE)",
						new Object[] { bookrecno, tagId, bookNote, rdid });
		return count != 0;
	}

	@Override
	public boolean updateBookTagInfo(int tagId, long bookrecno, String rdid,
			String bookNote) {

		int count = this.jdbcTemplate
				.update("update biblios_tags set booknote = ? where rdid=? and bookrecno = ? and tagid = ?",
						new Object[] { bookNote, rdid,
								bookrecno, tagId });
		return count != 0;
	}

	@Override
	public boolean checkIfBookInTag(int tagId, long bookrecno, String rdid) {

		int count = this.jdbcTemplate
				.queryForObject(
						"select count(*) from biblios_tags where tagid=? and bookrecno=? and rdid=?",
						new Object[] { tagId, bookrecno, rdid },
						Integer.class);
		return count != 0;
	}

	@Override
	public List<Tag> getTagListByBookrecno(long bookrecno, String rdid) {

		List<Tag> tagList = new ArrayList<Tag>();
		// A null rdid returns every reader's tags on the book; otherwise only this reader's tags
		// are returned.
		if (rdid == null) {
			tagList = this.jdbcTemplate
					.query("select t.tagName,t.tagid,bt.booknote,bt.bookrecno,bt.rdid from biblios_tags bt,tags t where t.tagid = bt.tagid and bt.bookrecno=?",
							new Object[] { bookrecno }, new TagRowMapper3());
		} else {
			tagList = this.jdbcTemplate
					.query("select t.tagName,t.tagid,bt.booknote,bt.bookrecno,bt.rdid from biblios_tags bt,tags t where t.tagid = bt.tagid and bt.bookrecno=? and bt.rdid=?",
							new Object[] { bookrecno, rdid },
							new TagRowMapper3());
		}

		return tagList;

	}

	/**
	 * Static, with no extra queries. posted, count and biblios stay unset on the tags it builds.
	 */
	private static class TagRowMapper3 implements RowMapper<Tag> {
		@Override
		public Tag mapRow(ResultSet rs, int rowNum) throws SQLException {
			Tag tag = new Tag();
			tag.setBookNote(rs.getString("booknote"));
			tag.setTagId(rs.getInt("tagid"));
			tag.setTagName(rs.getString("tagName"));
			tag.setBookrecno(rs.getLong("bookrecno"));
			tag.setRdid(rs.getString("rdid"));
			return tag;
		}
	}

	@Override
	public Tag getTagByTagName(String tagName, String rdid) {

		// Spring's queryForObject throws instead of returning null when no row matches, and also
		// when more than one row matches. select * supplies the columns TagRowMapper reads, and
		// the mapper adds one count query.
		Tag tag = this.jdbcTemplate.queryForObject(
				"select * from tags where tagname=? and rdid=?", new Object[] {
						tagName, rdid }, new TagRowMapper());
		return tag;
	}

	@Override
	public boolean deleteBookFromTag(Integer tagId, long bookrecno, String rdid) {

		int count =0;
		// A null tagId removes the book from all of the reader's tags; otherwise it is removed
		// from that tag only.
		if (tagId == null) {
			count = this.jdbcTemplate
					.update("delete from biblios_tags where bookrecno=? and rdid=?",
							new Object[] { bookrecno, rdid });
		} else {
			count = this.jdbcTemplate
					.update("delete from biblios_tags where bookrecno=? and rdid=? and tagid=?",
							new Object[] { bookrecno, rdid, tagId });
		}
		return count != 0;
	}

}

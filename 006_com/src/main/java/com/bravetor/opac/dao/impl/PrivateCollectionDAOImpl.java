/*
 * Reads and writes a reader's private collection: private_collection rows that link a reader id to
 * book record numbers, joined with biblios and holding for display. The list methods share one
 * pattern. A filter clause ending in group by is counted by wrapping it as select count(*) from
 * (select count(*) ...), which gives the number of groups. The paginator receives that total, and
 * then its start and end indexes bound an Oracle rownum window. PrivateCollectionRowMapper looks
 * up holdings for each row through HoldingDAO, while SimplePrivateCollectionRowMapper maps only
 * bibliographic fields.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.PrivateCollectionDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 私人收藏DAO实现类
 */
@Repository
public class PrivateCollectionDAOImpl implements PrivateCollectionDAO {

	private static Logger log = LoggerFactory
			.getLogger(PrivateCollectionDAOImpl.class);

	/**
	 * 通过spring注入JdbcTemplate
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Used where a list of book record numbers binds to an IN clause; named parameters expand a
	 * collection into one placeholder per element.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	@Autowired
	public BibliosDAO bibliodDao;

	@Autowired
	public HoldingDAO holdingDao;

	@Autowired
	public LibcodeDAO libcodeDao;


	/**
	 * 按读者id查询私人收藏，可分页
	 */
	@Override
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			boolean doPage, Paginator paginator) {
		// h.curlib is part of the grouping, so a book held at two locations yields two rows, each
		// with the loan total for its own location.
		String sqlFromAndFilter = "from private_collection p,biblios b,holding h where rdid=? and h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno group by b.isbn,b.title,b.author,b.publisher,b.pubdate,h.curlib,b.bookrecno,p.rdid,p.intime";
		
		// Each group is one inner row, so the outer count is the number of groups; for example,
		// one book held at two locations counts as 2.
		int totalSize = jdbcTemplate.queryForObject(
				"select count(*) from (select count(*) " + sqlFromAndFilter + ")",
				new Object[] { rdid }, Integer.class);

		// The total goes to the paginator first, and the page bounds are read from it only
		// afterwards.
		paginator.init(totalSize);

		// rownum is assigned over the grouped subquery t and wrapped once more so that rn can be
		// filtered. nvl counts a missing totalloannum as 0 in the sum. No order by is applied, so
		// page contents follow the database's return order.
		String sqlQuery = "select * from (select rownum rn,t.isbn,t.title,t.author,t.publisher,t.pubdate,t.bookrecno,t.rdid,t.intime,t.curlib,t.loannum"
				+" from (select b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime,h.curlib,sum(nvl(h.totalloannum,0)) loannum "
				+ sqlFromAndFilter + ") t)";

		List<PrivateCollection> privateCollectionList = new ArrayList<PrivateCollection>();

		if (doPage) {
			// The rn window is inclusive at both ends; startIndex 10 and endIndex 20 select rn 11
			// to 20, which is ten rows. rdid binds first because its placeholder comes before the
			// window's.
			privateCollectionList = jdbcTemplate.query(
					sqlQuery + " where rn between ? and ?",
					new Object[] {
							rdid,
							paginator.getStartIndex() + 1,
							paginator.getEndIndex() },
					new PrivateCollectionRowMapper());
		} else {
			privateCollectionList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid }, new PrivateCollectionRowMapper());
		}

		return privateCollectionList;
	}
	
	@Override
	public List<PrivateCollection> getPrivateCollections(String rdid,
										   boolean doPage, Paginator paginator) {
		// curlib is left out of the grouping, so each book appears once with loannum summed over
		// all its holdings. The outer select supplies a null curlib so the row mapper still finds
		// the column.
		String sqlFromAndFilter = "from private_collection p,biblios b,holding h where rdid=? and h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno group by b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime";

		int totalSize = jdbcTemplate.queryForObject(
				"select count(*) from (select count(*) " + sqlFromAndFilter + ")",
				new Object[] { rdid }, Integer.class);

		paginator.init(totalSize);

		String sqlQuery = "select * from (select rownum rn,t.isbn,t.title,t.author,t.publisher,t.pubdate,t.bookrecno,t.rdid,t.intime,null curlib,t.loannum"
				+" from (select b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime,sum(nvl(h.totalloannum,0)) loannum "
				+ sqlFromAndFilter + ") t)";

		List<PrivateCollection> privateCollectionList = new ArrayList<PrivateCollection>();

		if (doPage) {
			System.out.println(sqlQuery
					+ " where rn between ? and ?");
			privateCollectionList = jdbcTemplate.query(
					sqlQuery+ " where rn between ? and ?",
					new Object[] {
							rdid,
							paginator.getStartIndex() + 1,
							paginator.getEndIndex() },
					new PrivateCollectionRowMapper());
		} else {
			privateCollectionList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid }, new PrivateCollectionRowMapper());
		}

		return privateCollectionList;
	}
	
	

	/**
	 * 按读者id和馆藏地代码查询私人收藏，可分页
	 */
	@Override
	public List<PrivateCollection> getPrivateCollectionListByLibcode(
			String rdid, String libcode, boolean doPage, Paginator paginator) {

		// The curlib filter limits both the joined holdings and the summed loans to one location;
		// parameters bind as rdid, then libcode.
		String sqlFromAndFilter = "from private_collection p,biblios b,holding h where rdid=? and h.curlib=? and h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno  group by b.isbn,b.title,b.author,b.publisher,b.pubdate,h.curlib,b.bookrecno,p.rdid,p.intime";
		
		int totalSize = jdbcTemplate.queryForObject(
				"select count(*) from (select count(*) " + sqlFromAndFilter + ")",
				new Object[] { rdid, libcode }, Integer.class);

		paginator.init(totalSize);
		
		String sqlQuery = "select * from (select rownum rn,t.isbn,t.title,t.author,t.publisher,t.pubdate,t.bookrecno,t.rdid,t.intime,t.curlib,t.loannum"
				+" from (select b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime,h.curlib,sum(nvl(h.totalloannum,0)) loannum "
				+ sqlFromAndFilter + ") t)";

		List<PrivateCollection> privateCollectionList = new ArrayList<PrivateCollection>();

		if (doPage) {
			privateCollectionList = jdbcTemplate.query(
					sqlQuery + " where rn between ? and ?",
					new Object[] {
							rdid,
							libcode,
							paginator.getStartIndex() + 1,
							paginator.getEndIndex() },
					new PrivateCollectionRowMapper());
		} else {
			privateCollectionList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid, libcode },
					new PrivateCollectionRowMapper());
		}

		return privateCollectionList;

	}

	/**
	 * 删除读者的多条私人收藏，有记录被删除时返回true
	 */
	@Override
	public boolean deletePrivateCollectionByList( String rdid,List<Long> bookrecnoList) {
		// Only the given reader's rows are deleted; book numbers that are not in the collection
		// are ignored.
		Map<String,Object>params=new HashMap<String,Object>();
		params.put("rdid",rdid);
		params.put("bookrecnoList", bookrecnoList);
		int count=namedJdbcTemplate.update  
			("delete from private_collection where rdid=:rdid and bookrecno in (:bookrecnoList) ", params);
		// True when at least one row was removed.
		return count!=0?true:false;
	}

	/**
	 * 组合私人收藏相关的biblios、holdinglist和holdingnum
	 */
	private final class PrivateCollectionRowMapper implements
			RowMapper<PrivateCollection> {

		@Override
		public PrivateCollection mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			PrivateCollection privateCollection = new PrivateCollection();

			// bookrecno also keys the holding lookup made for this row below.
			Long bookrecno = rs.getLong("bookrecno");

			privateCollection.setBookrecno(bookrecno);
			privateCollection.setInTime(rs.getDate("intime"));
			privateCollection.setRdid(rs.getString("rdid"));
			privateCollection.setLoanNum(rs.getInt("loannum"));
			
			if (privateCollection.getInTime() != null) {
				try {
					// A new formatter is created for each row, giving a two-digit year, month and
					// day separated by slashes. A formatting exception is swallowed and leaves
					// inTimeStr unset.
					SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
					privateCollection.setInTimeStr(sdf.format(privateCollection
							.getInTime()));
				} catch (Exception e) {
				}
			}

			Biblios biblios = new Biblios();
			// Every mapped row issues one more holding query using the row's curlib, which is null
			// for rows from getPrivateCollections.
			List<Holding> holdingList = holdingDao
					.getHoldingListByBookrecnoAndLibcode(bookrecno,
							rs.getString("curlib"));

			// This guarantees that holdingList has at least one entry, so holdingNums is never
			// below 1 for a mapped row.
			if (holdingList.size() < 1) {// 无馆藏记录时补一条只含馆藏地的记录
				Holding holding = new Holding();
				holding.setCurlib(rs.getString("curlib"));
				holdingList.add(holding);
			}

			// Call numbers are joined in holding order, with a comma before each entry after the
			// first; three holdings give the form "x,y,z".
			StringBuilder callNoStr = new StringBuilder();
			for (int i = 0; i < holdingList.size(); i++) {
				Holding holding = holdingList.get(i);
				if (i >= 1) {
					callNoStr.append(",");
				}
				callNoStr.append(holding.getCallno());
			}
			privateCollection.setHoldingList(holdingList);
			privateCollection.setCallNoStr(callNoStr.toString());

			biblios.setAuthor(rs.getString("author"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setTitle(rs.getString("title"));
			biblios.setIsbn(rs.getString("isbn"));

			privateCollection.setBiblios(biblios);
			// The count includes the placeholder holding added when none were found.
			privateCollection.setHoldingNums(holdingList.size());

			return privateCollection;
		}

	}

	/**
	 * Maps only the columns that getSimplePrivateCollectionList selects: no curlib and no loannum.
	 * It makes no holding lookup, so a row costs no further query.
	 */
	private final class SimplePrivateCollectionRowMapper implements
			RowMapper<PrivateCollection> {

		@Override
		public PrivateCollection mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			PrivateCollection privateCollection = new PrivateCollection();

			Long bookrecno = rs.getLong("bookrecno");

			privateCollection.setBookrecno(bookrecno);
			privateCollection.setInTime(rs.getDate("intime"));
			privateCollection.setRdid(rs.getString("rdid"));
			if (privateCollection.getInTime() != null) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
					privateCollection.setInTimeStr(sdf.format(privateCollection
							.getInTime()));
				} catch (Exception e) {
				}
			}

			Biblios biblios = new Biblios();
			
			biblios.setAuthor(rs.getString("author"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setTitle(rs.getString("title"));
			biblios.setIsbn(rs.getString("isbn"));

			privateCollection.setBiblios(biblios);

			return privateCollection;
		}

	}

	/*
	 * 私人收藏：导入、检查唯一、查询
	 */
	@Override
	public boolean addPrivateCollection(String rdid, long bookrecno) {
		
		// intime comes from the database clock through sysdate. No duplicate check happens here;
		// checkIfExist and checkExisting report rows that already exist.
		int count = jdbcTemplate
				.update("insert into private_collection(bookrecno,rdid,intime) values(?,?,sysdate)",
						new Object[] { bookrecno, rdid });
		return count!=0?true:false;
	}

	@Override
	public List<String> getLibcodeList(String rdid) {
		// distinct yields each location once across all of the reader's books. Spring's row maps
		// match keys regardless of case, so the "curlib" lookup finds the column.
		List<Map<String, Object>> mapList = jdbcTemplate
				.queryForList(
						"select distinct(h.curlib) from private_collection p,biblios b,holding h where h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno and p.rdid=?",
						new Object[] { rdid });
		List<String> libcodeList = new ArrayList<String>();
		for (Map<String, Object> tempMap : mapList) {
			libcodeList.add(tempMap.get("curlib").toString());
		}
		return libcodeList;
	}
	/**
	 * 注意：判断私人藏书是否已经存在，如果已存在则返回true,否则返回false
	 */
	@Override
	public boolean checkIfExist(String rdid, long bookrecno) {
		// Any count above zero means this reader already holds the book.
		int count = jdbcTemplate
				.queryForObject(
						"select count(*) from private_collection where bookrecno=? and rdid=?",
						new Object[] { bookrecno, rdid },Integer.class);
		if (count == 0) {
			return false;
		}
		return true;
	}
	/**检查私人藏书中哪些书已经存在，返回现有私人藏书的BOOKRECNO
	 * 
	 */
	@Override
	public List<Long> checkExisting(String rdid, List<Long> bookrecnos) {
		// On any exception the error is logged and null is returned instead of a list, so callers
		// must handle null.
		try {
			Map<String,Object> paramMap=new HashMap<String,Object>();
			paramMap.put("rdid", rdid);
			paramMap.put("bookrecnos",bookrecnos);
			return namedJdbcTemplate.queryForList(
					"select BOOKRECNO from private_collection "
					+ "where rdid=:rdid and bookrecno in (:bookrecnos)",
					paramMap,Long.class);
		} catch (Exception e) {
			log.error("Collection existed checking error."+e.getMessage());
			return null;
		}
	}

	@Override
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			String libcode, boolean doPage, Paginator paginator, String classno) {
		// The optional filters are built first because their placeholders come before rdid's in
		// the SQL, and params is filled in that same order.
		StringBuffer sf = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// trimToEmpty makes a null, empty or blank libcode mean no location filter.
		if (!"".equals(StringUtils.trimToEmpty(libcode))) {
			sf.append(" and h.curlib=? ");
			params.add(libcode);
		}
		if (!"".equals(StringUtils.trimToEmpty(classno))) {
			sf.append(" and b.classno like ?");
			// Class numbers match by upper-cased prefix, so classno "tp" binds "TP%".
			params.add(classno.toUpperCase() + "%");
		}
		// With libcode "A" and classno "tp", the parameters become "A", "TP%", then rdid.
		params.add(rdid);
		
		// The order by inside the grouped subquery sorts the newest additions first before rownum
		// is assigned, so rn follows intime descending.
		String sqlFromAndFilter = "from private_collection p,biblios b,holding h where 1=1 "+sf.toString()+" and h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno and rdid=?  group by b.isbn,b.title,b.author,b.publisher,b.pubdate,h.curlib,b.bookrecno,p.rdid,p.intime  order by p.intime desc ";
		
		int totalSize = jdbcTemplate.queryForObject("select count(*) from (select count(*) "
				+ sqlFromAndFilter + ")", params.toArray(), Integer.class);

		paginator.init(totalSize);

		String sqlQuery = "select * from (select rownum rn,t.isbn,t.title,t.author,t.publisher,t.pubdate,t.bookrecno,t.rdid,t.intime,t.curlib,t.loannum"
				+ " from (select b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime,h.curlib,sum(nvl(h.totalloannum,0)) loannum "
				+ sqlFromAndFilter + ") t)";

		List<PrivateCollection> privateCollectionList = new ArrayList<PrivateCollection>();

		if (doPage) {
			// Copying params keeps the count's arguments intact while the window bounds are
			// appended after the filter and rdid values.
			List<Object> pageParams = new ArrayList<Object>(params);
			pageParams.add(paginator.getStartIndex() + 1);
			pageParams.add(paginator.getEndIndex());
			privateCollectionList = jdbcTemplate.query(
					sqlQuery + " where rn between ? and ?", pageParams.toArray(),
					new PrivateCollectionRowMapper());
		} else {
			privateCollectionList = jdbcTemplate.query(sqlQuery, 
					params.toArray(),
					new PrivateCollectionRowMapper());
		}

		return privateCollectionList;

	}

	@Override
	public List<PrivateCollection> getSimplePrivateCollectionList(String rdid,
			boolean doPage, Paginator paginator) {
		// Joins biblios only, so books without holdings are included and no location or loan data
		// is selected; the newest additions come first.
		String sqlFromAndFilter =  "from private_collection p,biblios b  "
				+ "where p.bookrecno = b.bookrecno AND rdid =?  "
				+ "group by b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime  "
				+ "order by p.intime desc ";
		int totalSize = jdbcTemplate.queryForObject("select count(*) from (select count(*) "
				+ sqlFromAndFilter + ")", new Object[] { rdid }, Integer.class);

		paginator.init(totalSize);

		String sqlQuery = "select * from (select rownum rn,t.isbn,t.title,t.author,t.publisher,t.pubdate,t.bookrecno,t.rdid,t.intime "
							+ "from "
							+ "(select b.isbn,b.title,b.author,b.publisher,b.pubdate,b.bookrecno,p.rdid,p.intime "
							+ sqlFromAndFilter 
							+ ") t)";

		List<PrivateCollection> privateCollectionList = new ArrayList<PrivateCollection>();

		if (doPage) {
			// Uses the same inclusive rn window as the other list methods, mapped by the simple
			// row mapper.
			privateCollectionList = jdbcTemplate.query(
					sqlQuery + " where rn between ? and ?", new Object[] { rdid,
							paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new SimplePrivateCollectionRowMapper());
		} else {
			privateCollectionList = jdbcTemplate.query(sqlQuery, 
					new Object[] { rdid },
					new SimplePrivateCollectionRowMapper());
		}
		return privateCollectionList;
	}

	@Override
	public List<String> getClassnoList(String rdid, String libcode) {
			// With a location, holding is joined and filtered on curlib; without one, holdings are
			// not joined at all.
			if(!"".equals(StringUtils.trimToEmpty(libcode))){
				// Oracle treats substr from position 0 as from position 1, so this yields each
				// distinct first character of classno in lower case; "TP312" and "T-1" both give
				// "t".
				return jdbcTemplate.queryForList(
						"select distinct(lower(substr(b.classno,0,1))) from "
						+ "biblios b,private_collection p,holding h where b.classno is not null  and h.curlib=? "
						+ "and b.bookrecno=p.bookrecno and b.bookrecno=h.bookrecno and p.rdid=? ", 
						new Object[]{libcode,rdid},String.class);
			}else{
				return jdbcTemplate.queryForList("select distinct(lower(substr(b.classno,0,1))) from "
						+ "biblios b,private_collection p where b.classno is not null  "
						+ "and b.bookrecno=p.bookrecno and p.rdid=? "
						, new Object[]{rdid},String.class);
			}
	}

	@Override
	public Object getLibcodeList(String rdid, String classno) {
		// A blank or null classno falls back to the location list without a class filter.
		if("".equals(StringUtils.trimToEmpty(classno))){
			return getLibcodeList(rdid);
		}
		// The class filter is the same upper-cased prefix match that getPrivateCollectionList
		// uses.
		return jdbcTemplate.queryForList(
				"select distinct(h.curlib) from private_collection p,biblios b,holding h where b.classno like ? and h.bookrecno = b.bookrecno and p.bookrecno = b.bookrecno  and p.rdid=?",
				new Object[] { classno.toUpperCase() + "%", rdid },String.class);
	}
}

/*
 * Queries textbook resource packages and the books a user owns, mostly from the v_userownbook
 * view, using parameter maps that callers fill. Most lookups build a where clause with bound
 * parameters from optional keys such as courseType, title and isout. They switch to paged results
 * when the map holds a Page under "page". Single-result lookups finish in first(), so an empty
 * result gives null. Several interface methods only delegate to the shared helpers myBooks,
 * recentLessons and findMyBookByBookID, so changing a helper changes all of its callers.
 */
package com._3e.dao;

import com._3e.entity.ResPackage;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto.MyLessionDto;
import com._3e.http.practice.dto.ResXKWGradeBook;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 教材资源包dao; 用户拥有的教材见视图 v_userownbook
 */
@Repository
public class ResPackageDaoImpl implements ResPackageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Accepts a null list as well as an empty one and returns null for both; any rows after the
	 * first are dropped.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A value counts as present unless it is null or its string form is empty. For example ""
	 * gives false, while 0 gives true because its string form is "0".
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/** 按用户/课程类型/标题/线上线下筛选 v_userownbook */
	private List<VUserBook> myBooks(Map<String, Object> c, boolean withIsout) {
		// uid is always in the filter, even when it is null. The other filters are added only when
		// has() is true, so a missing key widens the result instead of matching null.
		StringBuilder where = new StringBuilder("uid = :uid");
		MapSqlParameterSource p = new MapSqlParameterSource("uid", c.get("uid"));
		if (has(c.get("courseType"))) {
			where.append(" and coursetype = :courseType");
			p.addValue("courseType", String.valueOf(c.get("courseType")));
		}
		if (has(c.get("title"))) {
			where.append(" and lessonname like :title");
			// Wraps the title for a substring match, so "abc" becomes "%abc%"; any % or _ typed in
			// the title also act as wildcards.
			p.addValue("title", "%" + c.get("title") + "%");
		}
		if (withIsout && has(c.get("isout"))) {
			where.append(" and isout = :isout");
			// isout must parse as an integer, otherwise NumberFormatException is thrown. Only
			// findMyBooks_1 turns this filter on.
			p.addValue("isout", Integer.valueOf(String.valueOf(c.get("isout"))));
		}
		// Only a Page object under "page" switches to queryForPage; any other value, or none,
		// returns the whole list in the same order.
		if (c.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(VUserBook.class, where.toString(), "orderid, lessonid", (Page) c.get("page"), p.getValues());
		}
		return simpleDBIF.queryForList(VUserBook.class, where.toString(), "orderid, lessonid", p.getValues());
	}

	@Override
	public List<ResPackage> findResPackageByUID(Map<String, Object> conditions) throws DataAccessException, SysException {
		// Only uid is read from the map; the packages returned are those whose lessonid appears
		// among the user's owned books, sorted by lessonid.
		return simpleDBIF.queryForList(ResPackage.class,
				"select r.* from respackage r where r.lessonid in (select lessonid from v_userownbook where uid = :uid) order by r.lessonid",
				new MapSqlParameterSource("uid", conditions.get("uid")).getValues());
	}

	@Override
	public List<VUserBook> findMyBooks(Map<String, Object> conditions) throws DataAccessException, SysException {
		return myBooks(conditions, false);
	}

	@Override
	public List<VUserBook> findMyBooks_1(Map<String, Object> conditions) throws DataAccessException, SysException {
		return myBooks(conditions, true);
	}

	@Override
	public VUserBook findMyBookByBookID(Map<String, Object> conditions) throws DataAccessException, SysException {
		StringBuilder where = new StringBuilder("uid = :uid and lessonid = :bookId");
		// bookId is converted through its string form, so both an Integer and a numeric String
		// work. A missing bookId becomes "null" and throws NumberFormatException.
		MapSqlParameterSource p = new MapSqlParameterSource("uid", conditions.get("uid")).addValue("bookId", Integer.valueOf(String.valueOf(conditions.get("bookId"))));
		if (has(conditions.get("courseType"))) {
			where.append(" and coursetype = :courseType");
			p.addValue("courseType", String.valueOf(conditions.get("courseType")));
		}
		return first(simpleDBIF.queryForList(VUserBook.class, where.toString(), "lessonid", p.getValues()));
	}

	@Override
	public VUserBook findUniversityBookByBookID(Map<String, Object> conditions) throws DataAccessException, SysException {
		// University books use exactly the same owned-book query and conversions as
		// findMyBookByBookID.
		return findMyBookByBookID(conditions);
	}

	@Override
	public ResPackage findResPackageByBookID(Map<String, Object> conditions) throws DataAccessException, SysException {
		StringBuilder where = new StringBuilder("lessonid = :bookId");
		MapSqlParameterSource p = new MapSqlParameterSource("bookId", Integer.valueOf(String.valueOf(conditions.get("bookId"))));
		if (has(conditions.get("courseType"))) {
			where.append(" and coursetype = :courseType");
			p.addValue("courseType", String.valueOf(conditions.get("courseType")));
		}
		// Sorting by versionno descending makes first() return the highest-version package for the
		// book.
		return first(simpleDBIF.queryForList(ResPackage.class, where.toString(), "versionno desc", p.getValues()));
	}

	@Override
	public List<ResPackage> findGoodsRes(int goodsid) throws DataAccessException, SysException {
		// A package is included when goodsownpackage links its lessonid to the given goodsid.
		return simpleDBIF.queryForList(ResPackage.class,
				"select r.* from respackage r join goodsownpackage g on g.lessonid = r.lessonid where g.goodsid = :goodsid order by r.lessonid",
				new MapSqlParameterSource("goodsid", goodsid).getValues());
	}

	@Override
	public List<VUserBook> getCommonCourse(Map<String, Object> conditions) throws DataAccessException, SysException {
		// Gives the same result as findMyBooks; isout is ignored.
		return myBooks(conditions, false);
	}

	@Override
	public List<VUserBook> getUnivCommonCourse(Map<String, Object> conditions) throws DataAccessException, SysException {
		// packagetitle and packagename are aliased to lessonname and url so that the view's rows
		// fill VUserBook fields.
		String sql = "select *, packagetitle as lessonname, packagename as url from v_univcategoodspack where schoolid = :schoolId"
				+ (has(conditions.get("title")) ? " and packagetitle like :title" : "") + " order by goodsid, lessonid";
		// title is always bound, even when the SQL has no title filter; an absent title becomes
		// "%null%" and is simply not used.
		Map<String, Object> p = new MapSqlParameterSource("schoolId", conditions.get("schoolId")).addValue("title", "%" + conditions.get("title") + "%").getValues();
		if (conditions.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(VUserBook.class, sql, (Page) conditions.get("page"), p);
		}
		return simpleDBIF.queryForList(VUserBook.class, sql, p);
	}

	/** 最近学习的课程: achivement 按类型(L 课文, W 单词)取每本书最后一次成绩时间 */
	private List<MyLessionDto> recentLessons(Map<String, Object> conditions, String achivetype) {
		// Groups by objectid to get each book's latest result time. Both ends of the created range
		// are inclusive because of between, and the books come back newest first.
		String sql = "select achivetype, objectid as lessonid, max(created) as created from achivement"
				+ " where uid = :uid and achivetype = :achivetype and created between :created and :createdEnd"
				+ " group by achivetype, objectid order by max(created) desc";
		Map<String, Object> p = new MapSqlParameterSource("uid", conditions.get("uid")).addValue("achivetype", achivetype).addValue("created", conditions.get("created"))
				.addValue("createdEnd", conditions.get("createdEnd")).getValues();
		if (conditions.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(MyLessionDto.class, sql, (Page) conditions.get("page"), p);
		}
		return simpleDBIF.queryForList(MyLessionDto.class, sql, p);
	}

	@Override
	public List<MyLessionDto> getLlessonid(Map<String, Object> conditions) {
		return recentLessons(conditions, "L");
	}

	@Override
	public List<MyLessionDto> getWlessonid(Map<String, Object> conditions) {
		return recentLessons(conditions, "W");
	}

	@Override
	public VUserBook getCommonCourse_1(Map<String, Object> conditions) {
		// Unlike findMyBookByBookID, lessonid is bound exactly as the caller passes it, without
		// integer conversion.
		return first(simpleDBIF.queryForList(VUserBook.class, "uid = :uid and lessonid = :lessonid", "lessonid",
				new MapSqlParameterSource("uid", conditions.get("uid")).addValue("lessonid", conditions.get("lessonid")).getValues()));
	}

	/**
	 * Builds the grade-to-book structure through PracticeDaoImpl.gradeBooks, with isdefault fixed
	 * at 0 for every row.
	 */
	@Override
	public List<ResXKWGradeBook> getGradeAndBooksV1(long id) {
		// the lesson books the teacher owns, under their grades (bookId and versionId are the book's lessonid)
		return PracticeDaoImpl.gradeBooks(simpleDBIF, "select l.gradeid, b.lessonid as bookid, 0 as isdefault, b.lessonid as versionid"
				+ " from v_userownbook b join lesson l on l.lessonid = b.lessonid where b.uid = :id order by l.orderid, b.lessonid",
				new MapSqlParameterSource("id", id));
	}

	@Override
	public VUserBook findLastAssignBookByTeacherId(Map<String, Object> paramMap) {
		// The assignment's content column is compared with the lessonid cast to varchar. The same
		// uid is used as both teacher and owner, and sorting by newest assignment makes first()
		// return the book of the latest one.
		return first(simpleDBIF.queryForList(VUserBook.class,
				"select b.* from v_userownbook b join lesson l on l.lessonid = b.lessonid"
						+ " join assignment a on a.content = cast(l.lessonid as varchar) where a.teacherid = :uid and b.uid = :uid"
						+ " order by a.created desc",
				new MapSqlParameterSource("uid", paramMap.get("uid")).getValues()));
	}

	@Override
	public VUserBook findLastAssignBookByTeacherIdAndClasses(Map<String, Object> paramMap) {
		// Reaches the book through its units (lesson rows whose parentid is the book) and their
		// assigndetail rows. classesList is bound as one collection parameter that fills the in
		// (...) list.
		return first(simpleDBIF.queryForList(VUserBook.class,
				"select b.* from v_userownbook b join lesson u on u.parentid = b.lessonid join assigndetail d on d.unitid = u.lessonid"
						+ " join assignment a on a.assignmentid = d.assignmentid join assigntoclass ac on ac.assignmentid = a.assignmentid"
						+ " where a.teacherid = :uid and b.uid = :uid and ac.classesid in (:classesList) order by a.created desc",
				new MapSqlParameterSource("uid", paramMap.get("uid")).addValue("classesList", paramMap.get("classesList")).getValues()));
	}
}

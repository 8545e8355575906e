/*
 * Reads the course-material tree held in the single lesson table, where each row links to its
 * parent through parentid. Books have parentid 0, units point at a book, and lessons point at a
 * unit. Most lookups go through lessons(), which orders by orderid and then lessonid. The
 * book-wide loaders reuse the BOOK_LESSONS subquery to reach every lesson two levels under a book,
 * and return maps keyed by a column. The URL builders first find the book that owns the given id,
 * then walk its units and each unit's lessons with one query per unit, plus one per lesson in the
 * V2 form.
 */
package com._3e.dao;

import com._3e.entity.Lesson;
import com._3e.entity.LessonPart;
import com._3e.entity.LessonRole;
import com._3e.entity.ResPackage;
import com._3e.entity.Sentence;
import com._3e.entity.Words;
import com._3e.http.achivement.dto.LessonPartUrlV2;
import com._3e.http.achivement.dto.LessonUrl;
import com._3e.http.achivement.dto.LessonUrlV2;
import com._3e.http.achivement.dto._3EResUnitUrl;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 教材dao: lesson 为 书(B) - 单元(U) - 课文(L) 三级, parentid 指向上级; 课文下有段落(lessonpart)、角色(lessonrole),
 * 句子(sentence)挂在段落上, 单词(words)挂在单元上
 */
@Repository
public class LessonDaoImpl implements LessonDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 书下的所有课文: 书 - 单元 - 课文 */
	private static final String BOOK_LESSONS = "select l.lessonid from lesson l join lesson u on u.lessonid = l.parentid where u.parentid = :id";

	private static Map<String, Object> id(int id) {
		return new MapSqlParameterSource("id", id).getValues();
	}

	/**
	 * where is concatenated into the SQL, so only the fixed fragments in this class are passed;
	 * the id is always bound as :id.
	 */
	private List<Lesson> lessons(String where, int id) {
		return simpleDBIF.queryForList(Lesson.class, "select * from lesson where " + where + " order by orderid, lessonid", id(id));
	}

	/**
	 * Returns null for a null or empty list, and the first row otherwise.
	 */
	private static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** 按某列分组, 键为该列的值 */
	private <T> Map<Integer, List<T>> grouped(Class<T> clazz, String keyColumn, String sql, int id) {
		// A single BeanPropertyRowMapper maps every row, and the group key is read from keyColumn
		// on that same row.
		BeanPropertyRowMapper<T> mapper = new BeanPropertyRowMapper<>(clazz);
		// LinkedHashMap keeps groups in the order their first row arrives, so the SQL order by
		// decides both the order of the groups and the order within each group.
		Map<Integer, List<T>> map = new LinkedHashMap<>();
		// The row callback returns null because rows are collected into map as a side effect; the
		// list that query returns is not used.
		simpleDBIF.query(sql, (rs, n) -> {
			map.computeIfAbsent(rs.getInt(keyColumn), k -> new ArrayList<>()).add(mapper.mapRow(rs, n));
			return null;
		}, id(id));
		return map;
	}

	@Override
	public List<Lesson> findGoodBooks(int grade) {
		// Returns only top-level books (parentid 0) that have status 1 and belong to the given
		// grade.
		return simpleDBIF.queryForList(Lesson.class, "select * from lesson where parentid = 0 and status = 1 and gradeid = :id order by orderid, lessonid", id(grade));
	}

	@Override
	public Lesson findBookByID(int bookID) {
		return first(lessons("lessonid = :id", bookID));
	}

	@Override
	public List<Lesson> findUnitsByBookID(int bookID) {
		return lessons("parentid = :id", bookID);
	}

	@Override
	public List<Lesson> findBookLessonsByBookID(int bookID) {
		// Every lesson of the book, across all of its units.
		return lessons("lessonid in (" + BOOK_LESSONS + ")", bookID);
	}

	@Override
	public List<Lesson> findUnitLessonsByUnitID(int unitID) {
		// Same query as findUnitsByBookID; both return the direct children of the given id.
		return lessons("parentid = :id", unitID);
	}

	@Override
	public Lesson findLessonByLessonID(int lessonID) {
		return first(lessons("lessonid = :id", lessonID));
	}

	@Override
	public List<Lesson> findLessonByLessonIDS(List<Integer> lessonIDS) {
		// Null or empty ids return an empty list, which also keeps an empty in () list out of the
		// SQL.
		if (lessonIDS == null || lessonIDS.isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.queryForList(Lesson.class, "select * from lesson where lessonid in (:ids) order by orderid, lessonid",
				new MapSqlParameterSource("ids", lessonIDS).getValues());
	}

	@Override
	public List<Words> findUnitWordsByUnitID(int unitID) {
		return simpleDBIF.queryForList(Words.class, "select * from words where lessonid = :id order by orderid, wordsid", id(unitID));
	}

	@Override
	public Map<Integer, List<Lesson>> findUnitLessByLessonID(int lessonID) throws DataAccessException, SysException {
		// Although the parameter is named lessonID, the id is treated as a book: the method
		// collects the lessons two levels below it and groups them by unit id.
		return grouped(Lesson.class, "parentid", "select l.* from lesson l join lesson u on u.lessonid = l.parentid where u.parentid = :id"
				+ " order by l.parentid, l.orderid, l.lessonid", lessonID);
	}

	@Override
	public Map<Integer, List<LessonRole>> findRolesByLessonID(int lessonID) throws DataAccessException, SysException {
		// Roles with status 1 for every lesson of the book, grouped by lesson id.
		return grouped(LessonRole.class, "lessonid", "select * from lessonrole where lessonid in (" + BOOK_LESSONS + ") and status = 1"
				+ " order by lessonid, lessonroleid", lessonID);
	}

	@Override
	public Map<Integer, List<LessonPart>> findPartsByLessonID(int lessonID) throws DataAccessException, SysException {
		// Parts for every lesson of the book, grouped by lesson id.
		return grouped(LessonPart.class, "lessonid", "select * from lessonpart where lessonid in (" + BOOK_LESSONS + ")"
				+ " order by lessonid, orderid, lessonpartid", lessonID);
	}

	@Override
	public Map<Integer, List<Sentence>> findSentencesByLessonID(int lessonID) throws DataAccessException, SysException {
		// Sentences reach the book through their part's lesson and are grouped by part id.
		return grouped(Sentence.class, "lessonpartid", "select s.* from sentence s join lessonpart p on p.lessonpartid = s.lessonpartid"
				+ " where p.lessonid in (" + BOOK_LESSONS + ") order by s.lessonpartid, s.orderid, s.sentenceid", lessonID);
	}

	@Override
	public List<ResPackage> findAllLessonPack() throws DataAccessException, SysException {
		// For each lessonid, keeps the package rows whose versionno equals that lesson's highest;
		// if two rows share the top version, both are returned.
		return simpleDBIF.queryForList(ResPackage.class, "select r.* from respackage r where r.versionno = (select max(x.versionno)"
				+ " from respackage x where x.lessonid = r.lessonid) order by r.lessonid", new MapSqlParameterSource().getValues());
	}

	@Override
	public List<Object> findBookByLessonIDS(List<Integer> lessonIDS) throws DataAccessException, SysException {
		if (lessonIDS == null || lessonIDS.isEmpty()) {
			return new ArrayList<>();
		}
		// Walks from lesson to unit to book through two self-joins. The distinct merges lessons of
		// the same book into one bookid/bookname row.
		return new ArrayList<Object>(simpleDBIF.queryForList("select distinct b.lessonid as bookid, b.lessonname as bookname from lesson l"
				+ " join lesson u on u.lessonid = l.parentid join lesson b on b.lessonid = u.parentid where l.lessonid in (:ids)",
				new MapSqlParameterSource("ids", lessonIDS).getValues()));
	}

	/** 课文、单元或书本身所在的书 */
	@Override
	public Lesson findBookIdByLessonID(int lessonID) {
		// Accepts an id at any level. The in-list holds the id, its parent and its grandparent,
		// and parentid = 0 keeps only the book among them. For lesson 300 in unit 20 of book 1 the
		// list is (300, 20, 1) and book 1 is returned. For book 1 itself, the parent subquery
		// gives 0 and the grandparent subquery gives null, and the book row matches directly.
		return first(simpleDBIF.queryForList(Lesson.class, "select * from lesson where parentid = 0 and lessonid in (:id,"
				+ " (select parentid from lesson where lessonid = :id),"
				+ " (select u.parentid from lesson l join lesson u on u.lessonid = l.parentid where l.lessonid = :id))", id(lessonID)));
	}

	private List<Lesson> unitsOfLessonBook(int lessonID) {
		// When no book is found, the id itself is used as the book id.
		Lesson book = findBookIdByLessonID(lessonID);
		return findUnitsByBookID(book == null ? lessonID : book.getLessonid());
	}

	@Override
	public List<_3EResUnitUrl> findUnitUrlByLessonId(int lessonID) {
		List<_3EResUnitUrl> list = new ArrayList<>();
		for (Lesson unit : unitsOfLessonBook(lessonID)) {
			_3EResUnitUrl u = new _3EResUnitUrl();
			u.setUnitUrl(unit.getUrl());
			List<LessonUrl> lessons = new ArrayList<>();
			// Runs one query per unit to load that unit's lessons.
			for (Lesson l : findUnitLessonsByUnitID(unit.getLessonid())) {
				LessonUrl url = new LessonUrl();
				url.setLessonUrl(l.getUrl());
				lessons.add(url);
			}
			u.setLessons(lessons);
			list.add(u);
		}
		return list;
	}

	@Override
	public List<_3EResUnitUrl> findUnitWordUrlByLessonId(int lessonID) {
		List<_3EResUnitUrl> list = new ArrayList<>();
		for (Lesson unit : unitsOfLessonBook(lessonID)) {
			_3EResUnitUrl u = new _3EResUnitUrl();
			u.setUnitUrl(unit.getUrl());
			// The lesson list is left empty here; only the unit URLs are filled in.
			u.setLessons(new ArrayList<>());
			list.add(u);
		}
		return list;
	}

	@Override
	public List<_3EResUnitUrlV2> findUnitUrlByLessonIdV2(int lessonID) {
		List<_3EResUnitUrlV2> list = new ArrayList<>();
		for (Lesson unit : unitsOfLessonBook(lessonID)) {
			_3EResUnitUrlV2 u = new _3EResUnitUrlV2();
			u.setUnitId(unit.getLessonid());
			u.setUnitName(unit.getLessonname());
			u.setOrderId(unit.getOrderid());
			u.setUnitUrl(unit.getUrl());
			List<LessonUrlV2> lessons = new ArrayList<>();
			for (Lesson l : findUnitLessonsByUnitID(unit.getLessonid())) {
				LessonUrlV2 url = new LessonUrlV2();
				url.setLessonId(l.getLessonid());
				url.setLessonName(l.getLessonname());
				url.setLessonUrl(l.getUrl());
				url.setOrderId(l.getOrderid());
				// Runs one more query per lesson for its parts, renaming partname to
				// lessonpartname so the rows fill LessonPartUrlV2.
				url.setLessonParts(simpleDBIF.queryForList(LessonPartUrlV2.class, "select lessonpartid as lessonpartid, partname as lessonpartname,"
						+ " orderid from lessonpart where lessonid = :id order by orderid, lessonpartid", id(l.getLessonid())));
				lessons.add(url);
			}
			u.setLessons(lessons);
			list.add(u);
		}
		return list;
	}
}

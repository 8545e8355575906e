/*
 * Builds the practice SQL from shared fragments: Q_COLS for the question columns, IN_UNIT or
 * IN_LESSON for the catalog scope, and HAS_POINT for knowledge-point matching. Each public method
 * picks its fragments and hands off to a private helper. of() copies the named keys from the
 * caller's map into parameters, and page() appends limit/offset when a Page is supplied.
 * Grade-book and unit-lesson trees are assembled in memory from flat rows, using LinkedHashMap to
 * keep the query order. The injected handle is the only state.
 */
package com._3e.dao;

import com._3e.http.practice.dto.HearAndReadQuestion;
import com._3e.http.practice.dto.ResMyPracticeGrade;
import com._3e.http.practice.dto.ResPracticeWrongBookDetail;
import com._3e.http.practice.dto.ResQuestion;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResQuestionAnswer_1;
import com._3e.http.practice.dto.ResQuestionBookUnitLesson;
import com._3e.http.practice.dto.ResQuestionDifficulty;
import com._3e.http.practice.dto.ResQuestionType;
import com._3e.http.practice.dto.ResQuestion_1;
import com._3e.http.practice.dto.ResWrongBookAnswer;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.ResXKWQuestionAndAnswers;
import com._3e.http.practice.dto.ResXKWUnitLesson;
import com._3e.http.practice.dto.XKWAssignAnaly;
import com._3e.http.practice.dto.XKWBook;
import com._3e.http.practice.dto.XKWLesson;
import com._3e.http.practice.dto.XKWQuestion;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学科网 (XKW) 题库练习 dao: 年级 xkwgrade 下的书 xkwbook, 书的目录 xkwcatalog (单元 parentid 0, 课的 parentid 为单元),
 * 题目 xkwquestion 挂在单元或课上 (hearread 1 为听说/阅读题, pointids 为逗号分隔的知识点, status 1 可用);
 * 自主练习的作答在 xkwanswer / xkwlastanswer。"UnitIdOrLessonId" 的查询: 无后缀取单元及其下各课的题, _1 只取该课的题
 */
@Repository
public class PracticeDaoImpl implements PracticeDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * This is the common question column list. Callers append pointids, or
	 * stem/explanation/answer, as each DTO needs.
	 */
	private static final String Q_COLS = "q.id, q.status, q.isedit, q.media, q.answerscoreable, q.createdate, q.courseid, q.difficultylevel, q.typeid,"
			+ " q.difficulty, q.catalogid, q.created, q.truestem, q.assigntime";

	/**
	 * Matches the catalog row itself or any row whose parentid is that id, so a unit id covers the
	 * unit's own questions and those of its lessons. Both occurrences bind the same :id.
	 */
	private static final String IN_UNIT = " q.catalogid in (select c.id from xkwcatalog c where c.id = :id or c.parentid = :id)";

	/**
	 * Matches one catalog exactly, so only questions attached to that row count.
	 */
	private static final String IN_LESSON = " q.catalogid = :id";

	/**
	 * Splits the comma list in pointids into a text array and tests membership, so pointId must be
	 * bound as a string. For example, pointids "3,17,42" matches pointId "17" but not "7".
	 */
	private static final String HAS_POINT = " :pointId = any(string_to_array(q.pointids, ','))";

	/**
	 * Adds pageOffset and pageLimit to param as a side effect, so the returned SQL must be run
	 * with that same param source. Any value that is not a Page, including null, leaves the
	 * statement unpaged.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/**
	 * Copies only the listed keys. A key absent from the map is still bound, as null, so no
	 * placeholder is left unresolved.
	 */
	private static MapSqlParameterSource of(Map<?, ?> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/**
	 * Returns null for an empty list and otherwise the first row, so the ORDER BY of each query
	 * decides which row that is.
	 */
	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** 年级及各年级的书 */
	@Override
	public List<ResXKWGradeBook> getGradeAndBooksV1() {
		// Passes every book row so that gradeBooks can file each book under its grade.
		return gradeBooks(simpleDBIF, "select gradeid, bookid, isdefault, versionid from xkwbook order by orderid, bookid", new MapSqlParameterSource());
	}

	/** xkwgrade 中 booksSql 选出书的年级, 各带该年级的书 (gradeid, bookid, isdefault, versionid); 无书的年级不列 */
	static List<ResXKWGradeBook> gradeBooks(SimpleDBIF simpleDBIF, String booksSql, MapSqlParameterSource args) {
		// Loads all grades first, keyed by id in orderid order. LinkedHashMap keeps that order
		// through the later removal, so grades come out in xkwgrade order whatever order the books
		// arrive in.
		Map<Integer, ResXKWGradeBook> grades = new LinkedHashMap<>();
		for (ResXKWGradeBook g : simpleDBIF.queryForList(ResXKWGradeBook.class, "select id, grade, isdefault from xkwgrade order by orderid, id",
				new MapSqlParameterSource().getValues())) {
			// Each grade starts with an empty list, so the row callback can append without a null
			// check and the cleanup below can detect grades that got no book.
			g.setBookList(new ArrayList<>());
			grades.put(g.getId(), g);
		}
		// The row mapper is used only to file books under their grades. It returns null, and the
		// list the query builds is thrown away. booksSql must select gradeid, bookid, isdefault
		// and versionid.
		simpleDBIF.query(booksSql, (rs, i) -> {
			ResXKWGradeBook g = grades.get(rs.getInt("gradeid"));
			// Books whose gradeid matches no grade row are dropped.
			if (g != null) {
				XKWBook b = new XKWBook();
				b.setBookId(rs.getLong("bookid"));
				b.setIsDefault(rs.getInt("isdefault"));
				b.setVersionId(rs.getLong("versionid"));
				g.getBookList().add(b);
			}
			return null;
		}, args.getValues());
		// Removing through values() deletes the map entries. For example, grades 7, 8 and 9 with
		// books only under 7 and 9 give [7, 9].
		grades.values().removeIf(g -> g.getBookList().isEmpty());
		return new ArrayList<>(grades.values());
	}

	/** 书的单元与课 (上架的目录) */
	@Override
	public List<ResXKWUnitLesson> getUnitLessonByBookId(Map<String, Object> map) {
		return unitLessons(map, " and c.status = 1", "");
	}

	/** 同上, 含未上架的目录 */
	@Override
	public List<ResXKWUnitLesson> getUnitLessonByBookId_1(Map<String, Object> map) {
		return unitLessons(map, "", "");
	}

	/** 上架且有可用题目的单元与课 */
	@Override
	public List<ResXKWUnitLesson> getUnitLessonByBookId_2(Map<String, Object> map) {
		// A catalog row is kept when an active question sits on it directly or on one of its
		// direct children. A unit therefore qualifies through its lessons' questions, and a lesson
		// through its own.
		return unitLessons(map, " and c.status = 1", " and exists (select 1 from xkwquestion q where q.status = 1 and (q.catalogid = c.id"
				+ " or q.catalogid in (select k.id from xkwcatalog k where k.parentid = c.id)))");
	}

	/**
	 * Builds a unit-to-lessons tree from one flat query. Ordering by parentid puts every unit
	 * (parentid 0) before any lesson, so a lesson's unit is already in the map when the lesson row
	 * arrives. A lesson whose unit was filtered out is skipped.
	 */
	private List<ResXKWUnitLesson> unitLessons(Map<String, Object> map, String status, String withQuestions) {
		Map<Integer, ResXKWUnitLesson> units = new LinkedHashMap<>();
		// status and withQuestions are fixed fragments, each starting with " and" or empty,
		// appended after the bookId condition. Within each level, rows follow orderid and then id.
		simpleDBIF.query("select c.id, c.parentid, c.name from xkwcatalog c where c.bookid = :bookId" + status + withQuestions
				+ " order by c.parentid, c.orderid, c.id", (rs, i) -> {
					int id = rs.getInt("id");
					int parent = rs.getInt("parentid");
					// parentid 0 marks a unit. Unit and lesson ids are stored in the DTOs as
					// strings.
					if (parent == 0) {
						ResXKWUnitLesson u = new ResXKWUnitLesson();
						u.setUnitId(String.valueOf(id));
						u.setUnitName(rs.getString("name"));
						u.setLessonList(new ArrayList<>());
						units.put(id, u);
					} else if (units.containsKey(parent)) {
						XKWLesson l = new XKWLesson();
						l.setLessonId(String.valueOf(id));
						l.setLessonName(rs.getString("name"));
						units.get(parent).getLessonList().add(l);
					}
					// Returns null because rows are collected into units rather than into the
					// query's own list.
					return null;
				}, of(map, "bookId").getValues());
		return new ArrayList<>(units.values());
	}

	/** 目录的上级: 0 为单元, 否则为课所在的单元 */
	@Override
	public int getXKWParameterById(Map<String, Object> map) {
		List<Integer> list = simpleDBIF.query("select parentid from xkwcatalog where id = :id", (rs, i) -> rs.getInt(1), of(map, "id").getValues());
		// An unknown id also yields 0, the same value a unit gives.
		return list.isEmpty() ? 0 : list.get(0);
	}

	@Override
	public List<XKWQuestion> getAllQuestionByUnitIdOrLessonId(Map<String, Object> map) {
		// Returns the regular questions (hearread 0) of the unit and its lessons.
		return questions(XKWQuestion.class, IN_UNIT + " and q.hearread = 0", map);
	}

	@Override
	public List<XKWQuestion> getAllQuestionByUnitIdOrLessonId_1(Map<String, Object> map) {
		return questions(XKWQuestion.class, IN_LESSON + " and q.hearread = 0", map);
	}

	@Override
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId(Map<String, Object> map) {
		return questions(HearAndReadQuestion.class, IN_UNIT + " and q.hearread = 1", map);
	}

	@Override
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_1(Map<String, Object> map) {
		return questions(HearAndReadQuestion.class, IN_LESSON + " and q.hearread = 1", map);
	}

	/**
	 * Every where fragment starts with a space and the base SQL ends in " and", so the pieces join
	 * cleanly. Only id is bound, which both IN_UNIT and IN_LESSON use, and rows come ordered by
	 * question id.
	 */
	private <T> List<T> questions(Class<T> type, String where, Map<String, Object> map) {
		return simpleDBIF.queryForList(type, "select " + Q_COLS + ", q.pointids from xkwquestion q where q.status = 1 and" + where + " order by q.id",
				of(map, "id").getValues());
	}

	/** 听说/阅读题, 带学生是否做过 (isdone) */
	@Override
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_student(Map<String, Object> map) {
		return studentQuestions(IN_UNIT, map);
	}

	@Override
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_student_1(Map<String, Object> map) {
		return studentQuestions(IN_LESSON, map);
	}

	/**
	 * isdone is 1 when the student has any xkwlastanswer row for the question, else 0. The map
	 * must supply both id and uid.
	 */
	private List<HearAndReadQuestion> studentQuestions(String where, Map<String, Object> map) {
		return simpleDBIF.queryForList(HearAndReadQuestion.class, "select " + Q_COLS + ", q.pointids, case when exists (select 1 from xkwlastanswer a"
				+ " where a.uid = :uid and a.questionid = q.id) then 1 else 0 end as isdone from xkwquestion q where q.status = 1 and q.hearread = 1 and"
				+ where + " order by q.id", of(map, "id", "uid").getValues());
	}

	/** 题目的知识点 (pointids) 与所在目录 (id, name) */
	@Override
	public List<ResQuestion> getPointByIds(Map<String, Object> map) {
		// Maps each row by hand through the ResQuestion constructor. Passing "0" as the isDone
		// text makes isdone a constant column that this mapper never reads.
		return points(map, "0", (rs, i) -> new ResQuestion(rs.getString("questionid"), rs.getInt("assigntime"), rs.getInt("id"), rs.getString("name"),
				rs.getString("pointids")));
	}

	/** 同上, 带学生是否做过 (isdone) */
	@Override
	public List<ResQuestion_1> getPointByIds_student(Map<String, Object> map) {
		// BeanPropertyRowMapper fills ResQuestion_1 by matching column names such as questionid
		// and isdone to its properties.
		BeanPropertyRowMapper<ResQuestion_1> mapper = new BeanPropertyRowMapper<>(ResQuestion_1.class);
		return points(map, "case when exists (select 1 from xkwlastanswer a where a.uid = :uid and a.questionid = q.id) then 1 else 0 end", mapper);
	}

	/**
	 * ids must be a non-empty List; anything else, including null, returns an empty list without
	 * querying, so an empty in list is never expanded. Spring expands a non-empty list into one
	 * placeholder per element. The left join keeps questions that have no catalog row, with id and
	 * name null.
	 */
	private <T> List<T> points(Map<String, Object> map, String isDone, RowMapper<T> mapper) {
		Object ids = map.get("ids");
		if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.query("select q.id as questionid, q.pointids, q.assigntime, c.id, c.name, " + isDone + " as isdone from xkwquestion q"
				+ " left join xkwcatalog c on c.id = q.catalogid where q.id in (:ids) order by q.id", mapper, of(map, "ids", "uid").getValues());
	}

	/** 目录 (单元及其课) 中题目的题型 */
	@Override
	public List<ResQuestionType> getAllQuestionType(Long bookid) {
		// distinct lists each type once however many questions share it, ordered by typeid. The
		// argument is bound to :id, so IN_UNIT matches it against xkwcatalog ids.
		return byCatalog(ResQuestionType.class, "select distinct t.typeid, t.typename from xkwquestion q join xkwquestiontype t on t.typeid = q.typeid"
				+ " where q.status = 1 and" + IN_UNIT + " order by t.typeid", bookid);
	}

	@Override
	public List<ResQuestionType> getAllQuestionType_1(Long bookid) {
		return byCatalog(ResQuestionType.class, "select distinct t.typeid, t.typename from xkwquestion q join xkwquestiontype t on t.typeid = q.typeid"
				+ " where q.status = 1 and" + IN_LESSON + " order by t.typeid", bookid);
	}

	@Override
	public List<ResQuestionDifficulty> getAllDifficulty(Long id) {
		// Uses the same pattern for difficulty levels, joining on q.difficultylevel.
		return byCatalog(ResQuestionDifficulty.class, "select distinct d.difficultyid, d.difficultyname from xkwquestion q join xkwdifficulty d"
				+ " on d.difficultyid = q.difficultylevel where q.status = 1 and" + IN_UNIT + " order by d.difficultyid", id);
	}

	@Override
	public List<ResQuestionDifficulty> getAllDifficulty_1(Long id) {
		return byCatalog(ResQuestionDifficulty.class, "select distinct d.difficultyid, d.difficultyname from xkwquestion q join xkwdifficulty d"
				+ " on d.difficultyid = q.difficultylevel where q.status = 1 and" + IN_LESSON + " order by d.difficultyid", id);
	}

	/**
	 * Binds only id, which is the one parameter the scope fragments use.
	 */
	private <T> List<T> byCatalog(Class<T> type, String sql, Long id) {
		return simpleDBIF.queryForList(type, sql, new MapSqlParameterSource("id", id).getValues());
	}

	/** 按题型、难度 (0 为全部) 取题目 id; alreadyArranged 为 0 时去掉该老师布置过的题 */
	@Override
	public List<String> getAllQuestionByTypeIdAndDifficultyId(Map<String, Object> map) {
		return questionIds(IN_UNIT, map);
	}

	@Override
	public List<String> getAllQuestionByTypeIdAndDifficultyId_1(Map<String, Object> map) {
		return questionIds(IN_LESSON, map);
	}

	/**
	 * Starts from the scope fragment and appends one filter per optional key. The tests compare
	 * toString against "0", so "0", 0 and 0L all mean no filter.
	 */
	private List<String> questionIds(String where, Map<String, Object> map) {
		MapSqlParameterSource p = of(map, "id", "uid");
		StringBuilder sql = new StringBuilder("select q.id from xkwquestion q where q.status = 1 and").append(where);
		if (map.get("typeId") != null && !"0".equals(map.get("typeId").toString())) {
			sql.append(" and q.typeid = :typeId");
			// Integer.valueOf parses the text, so a non-numeric typeId throws
			// NumberFormatException before any query runs.
			p.addValue("typeId", Integer.valueOf(map.get("typeId").toString()));
		}
		if (map.get("difficultyId") != null && !"0".equals(map.get("difficultyId").toString())) {
			sql.append(" and q.difficultylevel = :difficultyId");
			p.addValue("difficultyId", Integer.valueOf(map.get("difficultyId").toString()));
		}
		// Only the exact value 0 adds the exclusion of questions this teacher (uid) has already
		// assigned. null or any other value keeps them.
		if (map.get("alreadyArranged") != null && "0".equals(map.get("alreadyArranged").toString())) {
			sql.append(" and not exists (select 1 from xkwassigndetail d join xkwassignment a on a.assignmentid = d.assignmentid"
					+ " where d.questionid = q.id and a.teacherid = :uid)");
		}
		// Returns question ids as strings ordered by id. For example, typeId 3 with difficultyId 0
		// gives every type-3 question at any difficulty.
		return simpleDBIF.query(sql.append(" order by q.id").toString(), (rs, i) -> rs.getString(1), p.getValues());
	}

	@Override
	public ResXKWQuestion getQuestionById(String questionid) {
		// There is no status filter, so an inactive question is still found by id. assigncount
		// counts assignment-detail rows and is cast because PostgreSQL count returns bigint, and
		// hearread is aliased to hearandread.
		return first(simpleDBIF.queryForList(ResXKWQuestion.class, "select " + Q_COLS + ", q.stem, q.explanation, q.answer, q.hearread as hearandread,"
				+ " (select cast(count(*) as integer) from xkwassigndetail d where d.questionid = q.id) as assigncount from xkwquestion q where q.id = :id",
				new MapSqlParameterSource("id", questionid).getValues()));
	}

	@Override
	public HearAndReadQuestion getHearingAndReadByQuestionId(String questionid) {
		// Returns null when the id is unknown or the question does not have hearread 1.
		return first(simpleDBIF.queryForList(HearAndReadQuestion.class, "select " + Q_COLS + ", q.pointids from xkwquestion q where q.id = :id"
				+ " and q.hearread = 1", new MapSqlParameterSource("id", questionid).getValues()));
	}

	@Override
	public List<Integer> getPointByQuestionId(String questionid) {
		// unnest turns "3,17,42" into rows 3, 17 and 42. Empty pieces, such as those from a
		// trailing comma, are removed before the integer cast.
		return simpleDBIF.query("select cast(p as integer) from xkwquestion q, unnest(string_to_array(q.pointids, ',')) p where q.id = :id and p <> ''",
				(rs, i) -> rs.getInt(1), new MapSqlParameterSource("id", questionid).getValues());
	}

	@Override
	public int getXKWAssignCountByQuestionId(String questionid) {
		// Counts every detail row, so a question placed in two assignments counts 2.
		return simpleDBIF.queryForInt("select count(*) from xkwassigndetail where questionid = :id", new MapSqlParameterSource("id", questionid).getValues());
	}

	/** 含某知识点的题及学生最近的作答 */
	@Override
	public List<ResQuestionAnswer> getAllQuestionByUnitIdOrLessonIdAndPointId(Map<String, Object> map) {
		return pointAnswers(IN_UNIT + " and q.hearread = 0", map);
	}

	@Override
	public List<ResQuestionAnswer> getAllQuestionByUnitIdOrLessonIdAndPointId_1(Map<String, Object> map) {
		return pointAnswers(IN_LESSON + " and q.hearread = 0", map);
	}

	@Override
	public List<ResQuestionAnswer> getHearingAndReadByUnitIdOrLessonIdAndAnswer(Map<String, Object> map) {
		return pointAnswers(IN_UNIT + " and q.hearread = 1", map);
	}

	@Override
	public List<ResQuestionAnswer> getHearingAndReadByUnitIdOrLessonIdAndAnswer_1(Map<String, Object> map) {
		return pointAnswers(IN_LESSON + " and q.hearread = 1", map);
	}

	private List<ResQuestionAnswer> pointAnswers(String where, Map<String, Object> map) {
		// orderid numbers the matching questions 1, 2, 3 by id. The left join to the student's
		// xkwlastanswer row gives isdone 1 and its isright when the student has answered, and
		// isdone 0 with isright 0 otherwise. pointId is turned into a string to compare with
		// HAS_POINT's text array; a null pointId stays null and matches nothing.
		return simpleDBIF.queryForList(ResQuestionAnswer.class, "select q.id as questionid, cast(row_number() over (order by q.id) as integer) as orderid,"
				+ " case when a.questionid is null then 0 else 1 end as isdone, coalesce(a.isright, 0) as isright from xkwquestion q"
				+ " left join xkwlastanswer a on a.questionid = q.id and a.uid = :uid where q.status = 1 and" + where + " and" + HAS_POINT + " order by q.id",
				new MapSqlParameterSource("id", map.get("id")).addValue("uid", map.get("uid"))
						.addValue("pointId", map.get("pointId") == null ? null : map.get("pointId").toString()).getValues());
	}

	/** 近三天 (startTime 至 endTime) 做错的题 */
	@Override
	public List<ResQuestionBookUnitLesson> getWrongBookByTime(Map<Object, Object> map) {
		// distinct on keeps one row per question. Sorting by created desc within each questionid
		// makes that the newest wrong answer in the window, and status always comes out 0.
		return simpleDBIF.queryForList(ResQuestionBookUnitLesson.class, "select distinct on (questionid) questionid, bookid, unitid, lessonid, isright as status"
				+ " from xkwanswer where uid = :uid and isright = 0 and created between :startTime and :endTime order by questionid, created desc",
				of(map, "uid", "startTime", "endTime").getValues());
	}

	/** 全部错题 (最近一次仍做错的) */
	@Override
	public List<ResPracticeWrongBookDetail> getAllWrongBook(Map<Object, Object> map) {
		// Orders the rows newest first.
		return simpleDBIF.queryForList(ResPracticeWrongBookDetail.class, "select a.questionid, a.created from xkwlastanswer a where a.uid = :uid"
				+ " and a.isright = 0 order by a.created desc", of(map, "uid").getValues());
	}

	/** 作业练习成绩 */
	@Override
	public List<ResMyPracticeGrade> getMyPracticeAssignGrades(Map<String, Object> map) {
		// page() adds its values to this same source, so p is built first and passed both to
		// page() and to the query.
		MapSqlParameterSource p = of(map, "uid", "startTime", "endTime");
		return simpleDBIF.queryForList(ResMyPracticeGrade.class, page("select f.*, a.endtime as assignendtime from finishxkwassignstat f"
				+ " join xkwassignment a on a.assignmentid = f.assignmentid where f.uid = :uid and f.created between :startTime and :endTime"
				+ " order by f.created desc", map.get("page"), p), p.getValues());
	}

	/** 自主练习成绩: 按书、单元、课汇总 */
	@Override
	public List<ResMyPracticeGrade> getMyPracticeOwnGrades(Map<String, Object> map) {
		MapSqlParameterSource p = of(map, "uid", "startTime", "endTime");
		// Produces one row per book/unit/lesson. completecount counts all answers, questioncount
		// counts distinct questions, and any isright other than 1 counts as wrong. For example,
		// answers with isright 1, 0 and 1 on two questions give 3, 2, 2 and 1. Left joins keep
		// groups whose book or catalog row is missing, with null names.
		return simpleDBIF.queryForList(ResMyPracticeGrade.class, page("select a.uid, a.bookid, b.bookname, a.unitid, u.name as unitname, a.lessonid,"
				+ " l.name as lessonname, cast(count(*) as integer) as completecount, cast(count(distinct a.questionid) as integer) as questioncount,"
				+ " cast(sum(case when a.isright = 1 then 1 else 0 end) as integer) as rightcount,"
				+ " cast(sum(case when a.isright = 1 then 0 else 1 end) as integer) as wrongcount, max(a.created) as created from xkwanswer a"
				+ " left join xkwbook b on b.bookid = a.bookid left join xkwcatalog u on u.id = a.unitid left join xkwcatalog l on l.id = a.lessonid"
				+ " where a.uid = :uid and a.created between :startTime and :endTime group by a.uid, a.bookid, b.bookname, a.unitid, u.name, a.lessonid, l.name"
				+ " order by max(a.created) desc", map.get("page"), p), p.getValues());
	}

	/** 某书/单元/课中最近一次仍做错的题 */
	@Override
	public List<ResWrongBookAnswer> getXKWWrongBookAnswerList(Map<String, Object> map) {
		// The join to xkwlastanswer with isright 0 keeps only questions whose latest answer is
		// still wrong. distinct on then returns the newest recorded answer text for each.
		return simpleDBIF.queryForList(ResWrongBookAnswer.class, "select distinct on (w.questionid) w.questionid, w.answer, w.created from xkwanswer w"
				+ " join xkwlastanswer l on l.uid = w.uid and l.questionid = w.questionid and l.isright = 0 where w.uid = :uid and w.bookid = :bookId"
				+ " and w.unitid = :unitId and w.lessonid = :lessonId order by w.questionid, w.created desc",
				of(map, "uid", "bookId", "unitId", "lessonId").getValues());
	}

	/** 作业中做错的题 */
	@Override
	public List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerList(Map<String, Object> map) {
		// Returns the rows in the order the answers were made.
		return simpleDBIF.queryForList(ResWrongBookAnswer.class, "select questionid, answer, created from xkwassignanswer where uid = :uid"
				+ " and assignmentid = :assignmentId and isright = 0 order by created", of(map, "uid", "assignmentId").getValues());
	}

	/** 某天自主练习 (该书/单元/课) 做错的题 */
	@Override
	public List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerList_1(Map<String, Object> map) {
		// Both sides are cast to date, so an answer at any time on the same calendar day as
		// :created matches.
		return simpleDBIF.queryForList(ResWrongBookAnswer.class, "select questionid, answer, created from xkwanswer where uid = :uid and bookid = :bookId"
				+ " and unitid = :unitId and lessonid = :lessonId and isright = 0 and cast(created as date) = cast(:created as date) order by created",
				of(map, "uid", "bookId", "unitId", "lessonId", "created").getValues());
	}

	/** 某天自主练习 (该书/单元/课) 的全部作答 */
	@Override
	public List<ResQuestionAnswer_1> getXKWMyGradeDayAnswerList(Map<String, Object> map) {
		// orderid numbers the day's answers 1, 2, 3 by time, and isdone is always 1 because every
		// row is an answer. A question answered twice appears twice.
		return simpleDBIF.queryForList(ResQuestionAnswer_1.class, "select questionid, cast(row_number() over (order by created) as integer) as orderid,"
				+ " 1 as isdone, isright, answer as useranswer from xkwanswer where uid = :uid and bookid = :bookId and unitid = :unitId"
				+ " and lessonid = :lessonId and cast(created as date) = cast(:created as date) order by created",
				of(map, "uid", "bookId", "unitId", "lessonId", "created").getValues());
	}

	@Override
	public XKWAssignAnaly findXKWAssignAnaly(Map<String, Object> map) {
		// Returns null when no analysis row exists for that assignment and class.
		return first(simpleDBIF.queryForList(XKWAssignAnaly.class, "select * from xkwassignanaly where assignmentid = :assignmentId and classesid = :classesId",
				of(map, "assignmentId", "classesId").getValues()));
	}

	@Override
	public ResXKWQuestionAndAnswers getXKWQuestionByQuestionId(String questionid) {
		// Works like getQuestionById but without assigncount or hearandread, and with no status
		// filter.
		return first(simpleDBIF.queryForList(ResXKWQuestionAndAnswers.class, "select " + Q_COLS + ", q.stem, q.explanation, q.answer from xkwquestion q"
				+ " where q.id = :id", new MapSqlParameterSource("id", questionid).getValues()));
	}
}

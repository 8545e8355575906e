/*
 * Data access for university exams: written, oral and listening exams, their publication to
 * classes or other targets, student answers, rankings and answer history, and the paper catalogues
 * behind them. Most finders take a request map, turn its values into bind parameters through has,
 * id and num, add optional conditions to the SQL, and pass the result to a shared helper that
 * pages only when the map holds a Page under "page". Visibility queries are grouped by target
 * (whole network, area, single school or user), and each group is split into listening exams
 * (isoral 2) and the rest by one flag. Class-based finders share classExams, which handles one
 * class or a set of class ids, with optional status and title filters.
 */
package com.dorralin.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.Exam;
import com._3e.entity.ExamPaper;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com.dorralin.entity.UnivClassOwnExam;
import com.dorralin.entity.UnivExam;
import com.dorralin.entity.UnivExamAnswer;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.UnivTeacherOwnExam;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学考试dao。univexam.isoral: 0 笔试模考, 1 口语, 2 听力; isnetexam 1 全网考试;
 * univclassownexam.objecttype (与请求的 objType 一致): 1 个人, 2 学校, 3 班级, 4 区县, 5 省市, classesid 为对象id;
 * examtype: M 模拟, O 正式
 */
@Repository
public class UnivExamDaoImpl implements UnivExamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * distinct removes repeated exam rows when one exam has several matching univclassownexam
	 * rows.
	 */
	private static final String ASSIGNED = "select distinct e.* from univexam e join univclassownexam ce on ce.examid = e.examid";

	private static boolean has(Object v) {
		// Treats null and any value whose string form is empty as absent.
		return v != null && !"".equals(String.valueOf(v));
	}

	private static Long id(Object v) {
		// An absent value gives null, which binds a value that matches no row. Non-numeric text
		// throws NumberFormatException.
		return has(v) ? Long.valueOf(String.valueOf(v)) : null;
	}

	private static Integer num(Object v) {
		return has(v) ? Integer.valueOf(String.valueOf(v)) : null;
	}

	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	private static String oral(boolean hear) {
		// Listening exams have isoral 2, and every other code (0 written, 1 oral) is selected with
		// <>. Rows with a null isoral match neither branch.
		return hear ? " and e.isoral = 2" : " and e.isoral <> 2";
	}

	private List<UnivExam> netExams(Map<String, Object> m, boolean hear) {
		// Net-wide exams are not filtered by target or area; only "page" is read from the map.
		return list(UnivExam.class, "select e.* from univexam e where e.isnetexam = 1" + oral(hear) + " order by e.created desc",
				new MapSqlParameterSource().getValues(), m.get("page"));
	}

	/** 区县/省市/班级 (objType 3-5) 按 areaId 发布的考试 */
	private List<UnivExam> areaExams(Map<String, Object> m, boolean hear) {
		// When the map holds a _3EReqExamInfo under this key, its objType narrows the query to one
		// target type. Otherwise types 3, 4 and 5 all match. For example, objType 4 produces
		// "ce.objecttype = :objType" bound to 4.
		Object req = m.get("_3EReqExamInfo");
		MapSqlParameterSource p = new MapSqlParameterSource("areaId", num(m.get("areaId")));
		String type = " and ce.objecttype in (3, 4, 5)";
		if (req instanceof _3EReqExamInfo) {
			type = " and ce.objecttype = :objType";
			p.addValue("objType", ((_3EReqExamInfo) req).getObjType());
		}
		return list(UnivExam.class, ASSIGNED + " where ce.areaid = :areaId" + type + oral(hear) + " order by e.created desc", p.getValues(), m.get("page"));
	}

	/** 发布给某学校(2)或某人(1)的考试, objid 为其id */
	private List<UnivExam> objectExams(Map<String, Object> m, int objType, boolean hear) {
		// For these target types, ce.classesid holds the id of the school or user that received
		// the exam, taken from "objid".
		return list(UnivExam.class, ASSIGNED + " where ce.objecttype = :objType and ce.classesid = :objid" + oral(hear) + " order by e.created desc",
				new MapSqlParameterSource("objType", objType).addValue("objid", id(m.get("objid"))).getValues(), m.get("page"));
	}

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_univexamid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public List<UnivExam> findHearIsNetExam(Map<String, Object> mapKey) throws SysException {
		return netExams(mapKey, true);
	}

	@Override
	public List<UnivExam> findHearExam(Map<String, Object> mapKey) throws SysException {
		return areaExams(mapKey, true);
	}

	@Override
	public List<UnivExam> findSchoolHearExam(Map<String, Object> mapKey) throws SysException {
		// Target type 2 is a school.
		return objectExams(mapKey, 2, true);
	}

	@Override
	public List<UnivExam> findMockUserHearExam(Map<String, Object> mapKey) throws SysException {
		// Target type 1 is a single user.
		return objectExams(mapKey, 1, true);
	}

	@Override
	public List<UnivExam> findMockIsNetExam(Map<String, Object> mapKey) throws SysException {
		return netExams(mapKey, false);
	}

	@Override
	public List<UnivExam> findMockExam(Map<String, Object> mapKey) throws SysException {
		return areaExams(mapKey, false);
	}

	@Override
	public List<UnivExam> findMockSchoolExam(Map<String, Object> mapKey) throws SysException {
		return objectExams(mapKey, 2, false);
	}

	@Override
	public List<UnivExam> findMockUserExam(Map<String, Object> mapKey) throws SysException {
		return objectExams(mapKey, 1, false);
	}

	@Override
	public ExamPaper findExamPaper(int eId) throws SysException {
		return simpleDBIF.queryForEntity(ExamPaper.class, "exampaperid = :id", new MapSqlParameterSource("id", eId).getValues());
	}

	@Override
	public boolean doSaveExamAnswer(UnivExamAnswer examAnswer) throws DataAccessException, SysException {
		return simpleDBIF.doSave(examAnswer);
	}

	@Override
	public boolean doUpdateById(UnivExamAnswer record) throws DataAccessException, SysException {
		return simpleDBIF.doSaveUpdate(record);
	}

	@Override
	public UnivExamAnswer findExamAnswerByExaminfo(Map<String, Object> map) throws DataAccessException, SysException {
		// Returns the user's attempts, newest first. A missing examType is bound as the text
		// "null" because of String.valueOf.
		List<UnivExamAnswer> list = simpleDBIF.queryForList(UnivExamAnswer.class, "userid = :uid and examid = :examId and examtype = :examType", "created desc",
				new MapSqlParameterSource("uid", id(map.get("uid"))).addValue("examId", num(map.get("examId"))).addValue("examType", String.valueOf(map.get("examType")))
						.getValues());
		// The first row is the latest attempt; null when the user has none.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public UnivExamAnswer findExamAnswerById(int examAnswerId) throws DataAccessException, SysException {
		return simpleDBIF.queryForEntity(UnivExamAnswer.class, "examanswerid = :id", new MapSqlParameterSource("id", examAnswerId).getValues());
	}

	@Override
	public List<_3EResExamRank> findExamRankList(Map<String, Object> map) throws DataAccessException, SysException {
		// Builds one row per user with that user's best score. Name and avatar go through max only
		// because they are the same on every row for that user. Equal scores are ordered by user
		// id. The inner join leaves out answers whose user has no univstudent row.
		return list(_3EResExamRank.class, "select a.userid, max(s.truename) as authorname, max(s.avatar) as authoravatar, max(a.score) as score"
				+ " from univexamanswer a join univstudent s on s.studentid = a.userid where a.examid = :examId group by a.userid order by max(a.score) desc, a.userid",
				new MapSqlParameterSource("examId", num(map.get("examId"))).getValues(), map.get("page"));
	}

	@Override
	public List<UnivExam> findAssignExam(Map<String, Object> mapKey) throws SysException {
		// Only classesId is required. Each optional filter is added only when has() is true, so
		// examType "M" and isOral 1 add "and e.examtype = :examType and e.isoral = :isOral".
		StringBuilder sql = new StringBuilder(ASSIGNED).append(" where ce.classesid = :classesId");
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", id(mapKey.get("classesId")));
		if (has(mapKey.get("examType"))) {
			sql.append(" and e.examtype = :examType");
			p.addValue("examType", String.valueOf(mapKey.get("examType")));
		}
		if (has(mapKey.get("isOral"))) {
			sql.append(" and e.isoral = :isOral");
			p.addValue("isOral", num(mapKey.get("isOral")));
		}
		// The range is applied only when both bounds are present; a single bound is ignored.
		// between includes both ends.
		if (mapKey.get("startTime") != null && mapKey.get("endTime") != null) {
			sql.append(" and e.created between :startTime and :endTime");
			p.addValue("startTime", mapKey.get("startTime")).addValue("endTime", mapKey.get("endTime"));
		}
		return list(UnivExam.class, sql.append(" order by e.created desc").toString(), p.getValues(), mapKey.get("page"));
	}

	/** 我的考试成绩: userId, begintime / endTime ("yyyy-MM-dd", 含当天) */
	private String history(Map<String, Object> map, MapSqlParameterSource p) {
		// Fills the caller's parameter source and returns only the where clause. Java evaluates
		// arguments left to right, so each caller has already built p by the time it calls
		// p.getValues().
		StringBuilder w = new StringBuilder(" where a.userid = :userId");
		p.addValue("userId", id(map.get("userId")));
		if (has(map.get("begintime"))) {
			// The lower bound key is lowercase "begintime", while the upper bound key is
			// "endTime".
			w.append(" and a.created >= cast(:begintime as date)");
			p.addValue("begintime", String.valueOf(map.get("begintime")));
		}
		if (has(map.get("endTime"))) {
			// Adding 1 to a date gives the next day, so answers at any time on the end day itself
			// still match.
			w.append(" and a.created < cast(:endTime as date) + 1");
			p.addValue("endTime", String.valueOf(map.get("endTime")));
		}
		return w.toString();
	}

	/**
	 * maxHistory removes the first 7 characters of this string with substring(7), so it must keep
	 * starting with exactly "select ".
	 */
	private static final String HISTORY_COLS = "select a.examanswerid, a.examid, a.exampaperid, a.examtype, a.score, a.truescore, a.origiscore, a.created,"
			+ " e.title, e.isoral from univexamanswer a left join univexam e on e.examid = a.examid";

	private List<_3EResMyExamHistory> allHistory(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		return list(_3EResMyExamHistory.class, HISTORY_COLS + history(map, p) + " order by a.created desc", p.getValues(), map.get("page"));
	}

	/** 每份试卷的最高分 */
	private List<_3EResMyExamHistory> maxHistory(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// PostgreSQL's distinct on (examid, exampaperid) keeps the first row of each group in the
		// inner order: the highest score, and the newest row among equal scores. For example,
		// attempts scoring 70, 90 and 90 keep the later 90. The outer query then sorts the
		// surviving rows newest first.
		return list(_3EResMyExamHistory.class, "select * from (select distinct on (a.examid, a.exampaperid) " + HISTORY_COLS.substring(7) + history(map, p)
				+ " order by a.examid, a.exampaperid, a.score desc, a.created desc) m order by m.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<_3EResMyExamHistory> findMyExamAnswerHistorV2(Map<String, Object> map) throws DataAccessException, SysException {
		// Runs the same query as findMyExamAnswerHistor.
		return allHistory(map);
	}

	@Override
	public List<_3EResMyExamHistory> findMyMAXExamAnswerHistorV2(Map<String, Object> map) throws DataAccessException, SysException {
		// Runs the same query as findMyMAXExamAnswerHistor.
		return maxHistory(map);
	}

	@Override
	public List<_3EResMyExamHistory> findMyExamAnswerHistor(Map<String, Object> map) throws DataAccessException, SysException {
		return allHistory(map);
	}

	@Override
	public List<_3EResMyExamHistory> findMyMAXExamAnswerHistor(Map<String, Object> map) throws DataAccessException, SysException {
		return maxHistory(map);
	}

	@Override
	public List<_3EResExamHistory> findExamAnswerHistorClassify(Map<String, Object> map) throws DataAccessException, SysException {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// Groups the filtered answers per exam. fenlei is the largest examtype string in the
		// group, sumpersons counts distinct answering users, and created is the latest answer
		// time, which also sets the sort order.
		return list(_3EResExamHistory.class, "select a.examid, max(a.examtype) as fenlei, count(distinct a.userid) as sumpersons, max(a.created) as created"
				+ " from univexamanswer a" + history(map, p) + " group by a.examid order by max(a.created) desc", p.getValues(), map.get("page"));
	}

	@Override
	public int findExamPersons(Map<String, Object> map) throws DataAccessException, SysException {
		// Accepts the key "examId", or "examid" when that key is absent.
		return simpleDBIF.queryForInt("select count(distinct userid) from univexamanswer where examid = :examId",
				new MapSqlParameterSource("examId", num(map.containsKey("examId") ? map.get("examId") : map.get("examid"))).getValues());
	}

	@Override
	public UnivExam findExam(int eid) throws SysException {
		return simpleDBIF.queryForEntity(UnivExam.class, "examid = :id", new MapSqlParameterSource("id", eid).getValues());
	}

	@Override
	public List<ExamScoreDto> findClassExamMaxScore(Map<String, Object> map) {
		// Every joined member appears because the exam condition sits inside the left join. A
		// member who never took the exam gets score "0", avgscore 0 and exampaperid 0, and sorts
		// last through nulls last.
		return list(ExamScoreDto.class, "select s.studentid as userid, cast(coalesce(max(a.score), 0) as varchar) as score, max(a.truescore) as truescore,"
				+ " coalesce(avg(a.score), 0) as avgscore, coalesce(max(a.exampaperid), 0) as exampaperid from univstudent s"
				+ " join univstudentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " left join univexamanswer a on a.userid = s.studentid and a.examid = :examId where so.classesid = :classesId group by s.studentid"
				+ " order by max(a.score) desc nulls last, s.studentid",
				new MapSqlParameterSource("examId", num(map.get("examId"))).addValue("classesId", id(map.get("classesId"))).getValues(), map.get("page"));
	}

	@Override
	public boolean doSave(UnivExam univExam) throws DataAccessException, SysException {
		return simpleDBIF.doSave(univExam);
	}

	@Override
	public int doSaveUpdate(UnivExam univExam) throws DataAccessException, SysException {
		// Turns the boolean result into 1 or 0 to match the int return type.
		return simpleDBIF.doSaveUpdateByFields(univExam, new String[] { "examid" }) ? 1 : 0;
	}

	@Override
	public boolean doExamToClasses(UnivClassOwnExam classExam) throws DataAccessException, SysException {
		return simpleDBIF.doSave(classExam);
	}

	@Override
	public List<ExamPaper> findExamPapers(Map<String, Object> mapKey) throws SysException {
		// The parentheses keep the or inside, so the optional title filter applies to both the
		// teacher's own papers and recommended ones.
		StringBuilder sql = new StringBuilder("select * from exampaper where (teacherid = :teacherId or isrecommend = 1)");
		MapSqlParameterSource p = new MapSqlParameterSource("teacherId", id(mapKey.get("teacherId")));
		if (has(mapKey.get("title"))) {
			sql.append(" and title like :title");
			p.addValue("title", "%" + mapKey.get("title") + "%");
		}
		return list(ExamPaper.class, sql.append(" order by exampaperid desc").toString(), p.getValues(), mapKey.get("page"));
	}

	@Override
	public List<Hearpaper> findHearPapersV2(Map<String, Object> mapKey) throws SysException {
		// Reads from the v_hearpaperall view, active papers only; the title and isOral filters are
		// optional.
		StringBuilder sql = new StringBuilder("select * from v_hearpaperall where status = 1");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (has(mapKey.get("title"))) {
			sql.append(" and title like :title");
			p.addValue("title", "%" + mapKey.get("title") + "%");
		}
		if (has(mapKey.get("isOral"))) {
			sql.append(" and isoral = :isOral");
			p.addValue("isOral", num(mapKey.get("isOral")));
		}
		return list(Hearpaper.class, sql.append(" order by hearpaperid desc").toString(), p.getValues(), mapKey.get("page"));
	}

	/** 班级(classesid)或学生所在班级(classids)的考试; status 1 进行中, 2 已结束 */
	private <T> List<T> classExams(Class<T> clazz, String from, Map<String, Object> m) {
		StringBuilder sql = new StringBuilder(from);
		MapSqlParameterSource p = new MapSqlParameterSource();
		// Two modes, chosen by whether the key exists. "classids" filters on a set of classes;
		// otherwise "classesid" filters on a single class, with an optional teacher filter.
		if (m.containsKey("classids")) {
			Object ids = m.get("classids");
			// A present key holding a null, a non-collection or an empty collection returns an
			// empty list without querying.
			if (!(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
				return new ArrayList<>();
			}
			sql.append(" where ce.classesid in (:classids)");
			p.addValue("classids", ids);
		} else {
			sql.append(" where ce.classesid = :classesid");
			p.addValue("classesid", id(m.get("classesid")));
			// teacherlist is read only in single-class mode and ignored when classids is used.
			if (m.get("teacherlist") instanceof Collection && !((Collection<?>) m.get("teacherlist")).isEmpty()) {
				sql.append(" and e.teacherid in (:teachers)");
				p.addValue("teachers", m.get("teacherlist"));
			}
		}
		// status is compared as a string, so 1 and "1" both work. Status 1 includes exams with no
		// end time. Any other value adds no time filter. now() uses the database clock.
		if ("1".equals(String.valueOf(m.get("status")))) {
			sql.append(" and (e.endtime is null or e.endtime >= now())");
		} else if ("2".equals(String.valueOf(m.get("status")))) {
			sql.append(" and e.endtime < now()");
		}
		if (has(m.get("title"))) {
			sql.append(" and e.title like :title");
			p.addValue("title", "%" + m.get("title") + "%");
		}
		return list(clazz, sql.append(" order by e.created desc").toString(), p.getValues(), m.get("page"));
	}

	@Override
	public List<UnivExam> findExam_v1(Map<String, Object> mapKey) throws SysException {
		// Runs the same query as findExam_v2.
		return classExams(UnivExam.class, ASSIGNED, mapKey);
	}

	@Override
	public List<UnivExam> findExam_v2(Map<String, Object> mapKey) throws SysException {
		return classExams(UnivExam.class, ASSIGNED, mapKey);
	}

	@Override
	public boolean doSaveHearAnswer(UnivHearAnswer record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public UnivHearExam findHearexam(int eid) throws SysException {
		return simpleDBIF.queryForEntity(UnivHearExam.class, "examid = :id", new MapSqlParameterSource("id", eid).getValues());
	}

	/**
	 * Listening exams live in separate tables. The constant column gives each row isoral 2, the
	 * listening code used in univexam.
	 */
	static final String HEAR_ASSIGNED = "select distinct e.*, 2 as isoral from univhearexam e join univclassownhear ce on ce.examid = e.examid";

	/** 班级布置过的听力考试，条件同 findAssignExam */
	@Override
	public List<UnivExam> findAssignHearExam(Map<String, Object> mapKey) throws SysException {
		// Same filters as findAssignExam except isOral, which would be redundant for listening
		// exams.
		StringBuilder sql = new StringBuilder(HEAR_ASSIGNED).append(" where ce.classesid = :classesId");
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", id(mapKey.get("classesId")));
		if (has(mapKey.get("examType"))) {
			sql.append(" and e.examtype = :examType");
			p.addValue("examType", String.valueOf(mapKey.get("examType")));
		}
		if (mapKey.get("startTime") != null && mapKey.get("endTime") != null) {
			sql.append(" and e.created between :startTime and :endTime");
			p.addValue("startTime", mapKey.get("startTime")).addValue("endTime", mapKey.get("endTime"));
		}
		return list(UnivExam.class, sql.append(" order by e.created desc").toString(), p.getValues(), mapKey.get("page"));
	}

	@Override
	public List<UnivHearExam> findHearexam_1(Map<String, Object> map) throws SysException {
		// Runs the same query as findHearexam_2, with the listening join in place of the
		// written-exam join.
		return classExams(UnivHearExam.class, HEAR_ASSIGNED, map);
	}

	@Override
	public List<UnivHearExam> findHearexam_2(Map<String, Object> map) throws SysException {
		return classExams(UnivHearExam.class, HEAR_ASSIGNED, map);
	}

	/** 学生所在班级的听力考试; examtype O 正式, M 模拟 */
	static String hearForStudent(String examtype) {
		// The examtype code is placed into the SQL as a quoted literal, not bound. The only caller
		// in this class passes the fixed "O".
		return "select distinct e.examid, e.title, e.description, e.examtype, e.hearpaperid, e.starttime, e.endtime, e.created from univhearexam e"
				+ " join univclassownhear ce on ce.examid = e.examid join univstudentownclass so on so.classesid = ce.classesid and so.status = 1"
				+ " where so.studentid = :uid and e.examtype = '" + examtype + "' order by e.created desc";
	}

	@Override
	public List<HearexamDto> findFormalhearexam(Map<String, Object> map) throws SysException {
		// Returns formal listening exams (examtype "O") for the student's joined classes.
		return list(HearexamDto.class, hearForStudent("O"), new MapSqlParameterSource("uid", id(map.get("uid"))).getValues(), map.get("page"));
	}

	@Override
	public List<UnivHearAnswer> findHearAnswer(Map<String, Object> mapKey) throws SysException {
		// Returns every attempt by the user at one listening exam, newest first.
		return list(UnivHearAnswer.class, "select * from univhearanswer where userid = :userId and examid = :examId and examtype = :examType order by created desc",
				new MapSqlParameterSource("userId", id(mapKey.get("userId"))).addValue("examId", num(mapKey.get("examId")))
						.addValue("examType", String.valueOf(mapKey.get("examType"))).getValues(), mapKey.get("page"));
	}

	/** 班级学生的听力成绩: 每人最高分(max) 或全部成绩 */
	static String hearScores(boolean max) {
		// The two %s slots are the select list and the join kind. With max, "left" keeps every
		// joined member in a grouped row. For example, a member with no answer still appears with
		// score "0". Without max, the join is a plain join and lists each answer of each member,
		// newest first, leaving out members who never answered.
		String s = "select s.studentid as userid, %s from univstudent s join univstudentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " %s join univhearanswer a on a.userid = s.studentid and a.examid = :examId where so.classesid = :classesId";
		return max ? String.format(s, "cast(coalesce(max(a.score), 0) as varchar) as score, max(a.truescore) as truescore, coalesce(avg(a.score), 0) as avgscore,"
				+ " coalesce(max(a.hearpaperid), 0) as exampaperid", "left") + " group by s.studentid order by max(a.score) desc nulls last, s.studentid"
				: String.format(s, "cast(a.score as varchar) as score, a.truescore, a.hearpaperid as exampaperid", "") + " order by a.created desc";
	}

	@Override
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> map) {
		return list(ExamScoreDto.class, hearScores(true), new MapSqlParameterSource("examId", num(map.get("examId"))).addValue("classesId", id(map.get("classesId")))
				.getValues(), map.get("page"));
	}

	@Override
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> map) {
		return list(ExamScoreDto.class, hearScores(false), new MapSqlParameterSource("examId", num(map.get("examId"))).addValue("classesId", id(map.get("classesId")))
				.getValues(), map.get("page"));
	}

	@Override
	public Hearpaper findHearexamPaperByID(int hearpaperid) throws SysException {
		// A list query plus a first-element check returns null, not an exception, when the view
		// has no such paper.
		List<Hearpaper> list = simpleDBIF.queryForList(Hearpaper.class, "select * from v_hearpaperall where hearpaperid = :id",
				new MapSqlParameterSource("id", hearpaperid).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean findIsExamToClass(Map<String, Object> map) throws DataAccessException, SysException {
		// Returns true when at least one link between the class and the exam exists.
		return simpleDBIF.queryForInt("select count(*) from univclassownexam where classesid = :classesId and examid = :examId",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).addValue("examId", num(map.get("examId"))).getValues()) > 0;
	}

	@Override
	public List<Exam> findExamByClassid(Map<String, Object> map) {
		// Uses the same class-based query as findExam_v1, mapped to Exam rows.
		return classExams(Exam.class, ASSIGNED, map);
	}

	@Override
	public List<_3EResPaper> findExamPaperNamesByPaperIds(List<Integer> pids) throws DataAccessException, SysException {
		// A null or empty id list returns an empty result without querying.
		if (pids == null || pids.isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.queryForList(_3EResPaper.class, "select exampaperid as paperid, title from exampaper where exampaperid in (:ids) order by exampaperid",
				new MapSqlParameterSource("ids", pids).getValues());
	}

	@Override
	public List<_3EResPaper> findHearPaperNamesByPaperIds(List<Integer> pids) throws DataAccessException, SysException {
		// A null or empty id list returns an empty result without querying.
		if (pids == null || pids.isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.queryForList(_3EResPaper.class, "select hearpaperid as paperid, title from v_hearpaperall where hearpaperid in (:ids) order by hearpaperid",
				new MapSqlParameterSource("ids", pids).getValues());
	}

	@Override
	public boolean doSaveUnivTeacherOwnExam(UnivTeacherOwnExam teacherOwnExam) throws DataAccessException, SysException {
		return simpleDBIF.doSave(teacherOwnExam);
	}
}

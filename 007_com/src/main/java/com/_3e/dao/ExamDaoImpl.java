/*
 * Reads and writes written and oral exams, listening exams, their papers and answers,
 * wrong-question records and class assignments, mostly as SQL built on each call. The static
 * helpers are also used by the essay and comment DAOs. p copies named keys into a fresh bind map,
 * has decides whether an optional filter is appended, and first takes the first row or null. list
 * pages the query when the caller's map holds a Page under "page". Open-exam listings go through
 * exams and hearExams, class-assigned listings through assigned, and paper searches through papers
 * and tagged.
 */
package com._3e.dao;

import com._3e.dto.ExamContentDto;
import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.Exam;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.http.wcjtest.dto.ExamPaperContentDto;
import com._3e.http.wrongbook.dto.WrongBook;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 考试dao: exam(笔试/口语考试, exampapers 为 [{"paperId":n}] 形式) - exampaper(试卷) - examanswer(答卷);
 * hearexam(听力考试) - v_hearpaperall(听力试卷) - hearanswer(听力答卷); classownexam/classownhear(布置到班级)。
 * 范围: isnetexam=1 为活动内(全网)可用; 地区/学校/个人按出卷老师的 areaid/schoolid/teacherid 取。
 * examtype: O 正式考试, 其余为模拟考试; 班级考试状态 1 进行中, 2 已结束
 */
@Repository
public class ExamDaoImpl implements ExamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 发布的考试; 老师布置到班级的考试 status 为 NULL (终止为 0) */
	private static final String LIVE = " and e.status = 1";
	/** 布置到学生 :objid 所在班级的考试 */
	private static final String OF_STUDENT = " and e.examid in (select c.examid from %s c join studentownclass so on so.classesid = c.classesid"
			+ " and so.status = 1 where so.studentid = :objid)";
	/** 地区码 省 xx0000 / 市 xxxx00 / 区 xxxxxx: 老师所在地区属于 :areaId */
	private static final String IN_AREA = " (t.areaid = :areaId or t.areaid / 100 * 100 = :areaId or t.areaid / 10000 * 10000 = :areaId)";

	/**
	 * Extra rows are ignored, so single-row lookups rely on their own ordering to pick the right
	 * row.
	 */
	static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	static boolean has(Object v) {
		// Null, an empty string and an empty Collection count as absent. 0, "0" and blank strings
		// count as present.
		return v != null && !"".equals(String.valueOf(v)) && !(v instanceof Collection && ((Collection<?>) v).isEmpty());
	}

	/** 取调用方 map 中的若干键(无则为 null) */
	static Map<String, Object> p(Map<String, Object> m, String... keys) {
		// A fresh map means unlisted keys never reach the query and the caller's map is untouched.
		// Listed keys that are missing, or a null map, are bound as null, so every placeholder
		// resolves.
		Map<String, Object> r = new HashMap<>();
		for (String k : keys) {
			r.put(k, m == null ? null : m.get(k));
		}
		return r;
	}

	static Map<String, Object> id(String name, Object v) {
		// Builds a one-entry bind map from a name and a value.
		return new MapSqlParameterSource(name, v).getValues();
	}

	/** map 中有 page(Page) 时分页 */
	<T> List<T> list(Class<T> clazz, String sql, Map<String, Object> m, Map<String, Object> params) {
		// m is searched only for the Page and params is only bound, so the Page never becomes a
		// parameter.
		Object page = m == null ? null : m.get("page");
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, params);
		}
		return simpleDBIF.queryForList(clazz, sql, params);
	}

	/** 考试请求中的口语/类型条件 */
	private static String reqFilter(Map<String, Object> m, Map<String, Object> q, boolean oral) {
		StringBuilder w = new StringBuilder();
		// Both filters apply only when the map holds a _3EReqExamInfo; without one, no oral or
		// type condition is added.
		Object o = m.get("_3EReqExamInfo");
		if (o instanceof _3EReqExamInfo) {
			_3EReqExamInfo req = (_3EReqExamInfo) o;
			if (oral) {
				// The oral flag is always compared when oral is true, so a null isoral matches no
				// exam.
				w.append(" and e.isoral = :isoral");
				q.put("isoral", req.getIsoral());
			}
			if (has(req.getExamType())) {
				w.append(" and e.examtype = :examType");
				q.put("examType", req.getExamType());
			}
		}
		return w.toString();
	}

	private List<Exam> exams(Map<String, Object> m, String join, String where, String... keys) {
		Map<String, Object> q = p(m, keys);
		// A null endtime means the exam never ends. where is a scope fragment starting with "
		// and", keys name the scope parameters it uses, and reqFilter adds its own keys to q.
		String sql = "select e.* from exam e" + join + " where (e.endtime is null or e.endtime >= now())" + where
				+ reqFilter(m, q, true) + " order by e.created desc, e.examid desc";
		return list(Exam.class, sql, m, q);
	}

	private List<Exam> hearExams(Map<String, Object> m, String join, String where, String... keys) {
		Map<String, Object> q = p(m, keys);
		// Same as exams but without the oral condition. hearexam rows are mapped to Exam.
		String sql = "select e.* from hearexam e" + join + " where (e.endtime is null or e.endtime >= now())" + where + reqFilter(m, q, false)
				+ " order by e.created desc, e.examid desc";
		return list(Exam.class, sql, m, q);
	}

	@Override
	public int getNextSeq() {
		// Each call takes a new number from seq_examid.
		return simpleDBIF.queryForInt("select nextval('seq_examid')", new HashMap<>());
	}

	@Override
	public List<Exam> findHearIsNetExam(Map<String, Object> params) throws SysException {
		// Listening listings have no status filter, unlike the written listings that add LIVE.
		return hearExams(params, "", " and e.isnetexam = 1");
	}

	@Override
	public List<Exam> findHearExam(Map<String, Object> params) throws SysException {
		// IN_AREA truncates the teacher's area code with integer division. Example: teacher areaid
		// 320506 also yields 320500 and 320000, so an areaId of 320506, 320500 or 320000 matches.
		return hearExams(params, " join teacher t on t.teacherid = e.teacherid", " and" + IN_AREA, "areaId");
	}

	@Override
	public List<Exam> findSchoolHearExam(Map<String, Object> params) throws SysException {
		// objid is the school id here.
		return hearExams(params, " join teacher t on t.teacherid = e.teacherid", " and t.schoolid = :objid", "objid");
	}

	@Override
	public List<Exam> findMockUserHearExam(Map<String, Object> params) throws SysException {
		// objid is the student id, and only active class memberships count.
		return hearExams(params, "", String.format(OF_STUDENT, "classownhear"), "objid");
	}

	@Override
	public List<Exam> findMockIsNetExam(Map<String, Object> params) throws SysException {
		return exams(params, "", LIVE + " and e.isnetexam = 1");
	}

	@Override
	public List<Exam> findMockExam(Map<String, Object> params) throws SysException {
		return exams(params, " join teacher t on t.teacherid = e.teacherid", LIVE + " and" + IN_AREA, "areaId");
	}

	@Override
	public List<Exam> findMockSchoolExam(Map<String, Object> params) throws SysException {
		return exams(params, " join teacher t on t.teacherid = e.teacherid", LIVE + " and t.schoolid = :objid", "objid");
	}

	@Override
	public List<Exam> findMockUserExam(Map<String, Object> params) throws SysException {
		// coalesce keeps class-assigned exams whose status is null and drops terminated ones (0),
		// unlike the LIVE lists.
		return exams(params, "", " and coalesce(e.status, 1) = 1" + String.format(OF_STUDENT, "classownexam"), "objid");
	}

	@Override
	public ExamPaper findExamPaper(int examPaperid) throws SysException {
		// Returns null when the paper does not exist.
		return first(simpleDBIF.queryForList(ExamPaper.class, "select * from exampaper where exampaperid = :id", id("id", examPaperid)));
	}

	@Override
	public boolean doSaveExamAnswer(ExamAnswer examAnswer) throws DataAccessException, SysException {
		return simpleDBIF.doSave(examAnswer);
	}

	@Override
	public boolean doUpdateById(ExamAnswer examAnswer) throws DataAccessException, SysException {
		if (examAnswer.getCreated() == null) {
			ExamAnswer saved = first(simpleDBIF.queryForList(ExamAnswer.class, "select created from examanswer where examanswerid = :id",
					id("id", examAnswer.getExamanswerid())));
			// A missing created is filled from the stored row before the generic update. If no row
			// has that id, created stays null.
			examAnswer.setCreated(saved == null ? null : saved.getCreated());
		}
		return simpleDBIF.doSaveUpdate(examAnswer);
	}

	/** uid, examId, examType: 该生该考试的一份答卷 */
	@Override
	public ExamAnswer findExamAnswerByExaminfo(Map<String, Object> params) throws DataAccessException, SysException {
		// Rows come newest first, so first() returns the latest matching answer. A null in any of
		// the three keys matches nothing.
		return first(simpleDBIF.queryForList(ExamAnswer.class, "select * from examanswer where userid = :uid and examid = :examId and examtype = :examType"
				+ " order by created desc", p(params, "uid", "examId", "examType")));
	}

	/**
	 * The left join keeps answers whose exam row is missing, with a null title and isoral. A null
	 * begintime or endTime drops that bound.
	 */
	private static final String MY_HISTORY = "select a.*, e.title, e.isoral from examanswer a left join exam e on e.examid = a.examid"
			+ " where a.userid = :userId and (cast(:begintime as varchar) is null or a.created >= cast(:begintime as timestamp))"
			+ " and (cast(:endTime as varchar) is null or a.created <= cast(:endTime as timestamp))";

	private List<_3EResMyExamHistory> myHistory(Map<String, Object> m, boolean max, boolean byType) {
		// type is always bound, but it is filtered only when byType is set and a type is present.
		Map<String, Object> q = p(m, "userId", "begintime", "endTime", "type");
		String sql = MY_HISTORY;
		if (byType && has(m.get("type"))) {
			sql += " and e.type = cast(:type as integer)";
		}
		if (max) {
			// distinct on keeps one row per exam, ordered by truescore and then created. Example:
			// answers scoring 70, 85 and a later 85 leave the later 85.
			sql = "select * from (select distinct on (h.examid) h.* from (" + sql + ") h order by h.examid, h.truescore desc, h.created desc) x";
		} else {
			// Wrapping the plain case too gives both branches the alias x for the final order by.
			sql = "select * from (" + sql + ") x";
		}
		return list(_3EResMyExamHistory.class, sql + " order by x.created desc", m, q);
	}

	@Override
	public List<_3EResMyExamHistory> findMyExamAnswerHistor(Map<String, Object> params) throws DataAccessException, SysException {
		return myHistory(params, false, false);
	}

	@Override
	public List<_3EResMyExamHistory> findMyExamAnswerHistorV2(Map<String, Object> params) throws DataAccessException, SysException {
		return myHistory(params, false, true);
	}

	/**
	 * The MAX variants keep the best answer per exam, and the V2 variants honour an optional type.
	 */
	@Override
	public List<_3EResMyExamHistory> findMyMAXExamAnswerHistor(Map<String, Object> params) throws DataAccessException, SysException {
		return myHistory(params, true, false);
	}

	@Override
	public List<_3EResMyExamHistory> findMyMAXExamAnswerHistorV2(Map<String, Object> params) throws DataAccessException, SysException {
		return myHistory(params, true, true);
	}

	/** userId: 该生答过的考试(每场一行), fenlei 为考试类型 */
	@Override
	public List<_3EResExamHistory> findExamAnswerHistorClassify(Map<String, Object> params) throws DataAccessException, SysException {
		// Returns one row per exam. Answers to one exam with different examtype values collapse to
		// the largest value.
		return list(_3EResExamHistory.class, "select a.examid, max(a.examtype) as fenlei, max(a.created) as created from examanswer a"
				+ " where a.userid = :userId group by a.examid order by max(a.created) desc", params, p(params, "userId"));
	}

	/** examId: 参加该考试的人数 */
	@Override
	public int findExamPersons(Map<String, Object> params) throws DataAccessException, SysException {
		// Counts distinct students, not answers.
		return simpleDBIF.queryForInt("select count(distinct userid) from examanswer where examid = :examId", p(params, "examId"));
	}

	/** examId: 每人最高成绩排名 */
	@Override
	public List<_3EResExamRank> findExamRankList(Map<String, Object> params) throws DataAccessException, SysException {
		// Takes each student's best truescore, with ties broken by userid. max on nickname and
		// avatar only lifts the single per-user value past group by, and a missing v_baseuser row
		// leaves both null.
		return list(_3EResExamRank.class, "select a.userid, max(a.truescore) as truescore, max(u.nickname) as authorname, max(u.avatar) as authoravatar"
				+ " from examanswer a left join v_baseuser u on u.studentid = a.userid where a.examid = :examId group by a.userid"
				+ " order by max(a.truescore) desc, a.userid", params, p(params, "examId"));
	}

	/** 布置到班级的考试: classesId, isOral(可选), examType(可选), startTime/endTime(可选) */
	@Override
	public List<Exam> findAssignExam(Map<String, Object> params) throws SysException {
		Map<String, Object> q = p(params, "classesId", "isOral", "examType", "startTime", "endTime");
		// q binds all five keys, whether or not each one is used.
		String sql = "select e.* from exam e join classownexam c on c.examid = e.examid where c.classesid = cast(:classesId as bigint)";
		if (has(params.get("isOral"))) {
			sql += " and e.isoral = cast(:isOral as integer)";
		}
		if (has(params.get("examType"))) {
			sql += " and e.examtype = :examType";
		}
		// The range needs both ends and is inclusive. The double cast lets either a string or a
		// timestamp value bind.
		if (has(params.get("startTime")) && has(params.get("endTime"))) {
			sql += " and e.created between cast(cast(:startTime as varchar) as timestamp) and cast(cast(:endTime as varchar) as timestamp)";
		}
		return list(Exam.class, sql + " order by e.created desc", params, q);
	}

	@Override
	public List<Exam> findAssignHearExam(Map<String, Object> params) throws SysException {
		// Listening exams assigned to the class, with no further filters.
		return list(Exam.class, "select e.* from hearexam e join classownhear c on c.examid = e.examid where c.classesid = cast(:classesId as bigint)"
				+ " order by e.created desc", params, p(params, "classesId"));
	}

	@Override
	public Exam findExam(int examid) throws SysException {
		return first(simpleDBIF.queryForList(Exam.class, "select * from exam where examid = :id", id("id", examid)));
	}

	/**
	 * Starts with the alias a so it can follow the table name. Only active class memberships
	 * count.
	 */
	private static final String CLASS_SCORES = " a join studentownclass so on so.studentid = a.userid and so.status = 1"
			+ " where a.examid = :examId and so.classesid = cast(:classesId as bigint)";

	/** examId, classesId: 班级每人最高分 */
	@Override
	public List<ExamScoreDto> findClassExamMaxScore(Map<String, Object> params) {
		// replace puts the student join before the single where, giving "... and so.status = 1
		// join student s on s.studentid = a.userid where a.examid = ...". The result has one row
		// per student who answered: best truescore, highest score as text, and averages over all
		// attempts.
		return list(ExamScoreDto.class, "select a.userid, s.truename, s.recognizecode, max(a.created) as created, max(a.truescore) as truescore,"
				+ " cast(max(a.score) as varchar) as score, avg(a.score) as avg_score, cast(avg(a.truescore) as varchar) as avg_true_score,"
				+ " max(a.exampaperid) as exampaperid from examanswer" + CLASS_SCORES.replace(" where", " join student s on s.studentid = a.userid where")
				+ " group by a.userid, s.truename, s.recognizecode order by max(a.truescore) desc",
				params, p(params, "examId", "classesId"));
	}

	@Override
	public boolean doSave(Exam exam) throws DataAccessException, SysException {
		return simpleDBIF.doSave(exam);
	}

	@Override
	public int doSaveUpdate(Exam exam) throws DataAccessException, SysException {
		// Maps the generic save result to 1 or 0.
		return simpleDBIF.doSaveUpdate(exam) ? 1 : 0;
	}

	@Override
	public boolean doExamToClasses(ClassOwnExam classOwnExam) throws DataAccessException, SysException {
		return simpleDBIF.doSave(classOwnExam);
	}

	/** teacherId, isoral(可选), title(可选): 老师可用的试卷(自己的或推荐的) */
	@Override
	public List<ExamPaper> findExamPapers(Map<String, Object> params) throws SysException {
		Map<String, Object> q = p(params, "teacherId", "isoral", "title");
		// The teacher's own active papers plus every recommended one.
		String sql = "select * from exampaper where status = 1 and (teacherid = :teacherId or isrecommend = 1)";
		if (has(params.get("isoral"))) {
			sql += " and isoral = cast(:isoral as integer)";
		}
		if (has(params.get("title"))) {
			sql += " and title like '%' || :title || '%'";
		}
		return list(ExamPaper.class, sql + " order by exampaperid desc", params, q);
	}

	@Override
	public List<Hearpaper> findHearPapersV2(Map<String, Object> params) throws SysException {
		// params only supplies paging; no filter is applied.
		return list(Hearpaper.class, "select * from v_hearpaperall where status = 1 order by hearpaperid desc", params, new HashMap<>());
	}

	/** 班级(classesid)或老师(teacherlist)布置的考试; status 1 进行中, 2 已结束 */
	private String assigned(Map<String, Object> m, Map<String, Object> q, String table, String own) {
		// where 1 = 1 lets every filter append with " and". distinct drops duplicates when an exam
		// is assigned to several matching classes. q receives only the keys that are actually
		// used.
		StringBuilder sql = new StringBuilder("select distinct e.* from " + table + " e join " + own + " c on c.examid = e.examid where 1 = 1");
		// classids takes priority over classesid, and teacherlist is used only without classids.
		// With no class or teacher filter, every assigned exam matches.
		if (has(m.get("classids"))) {
			sql.append(" and c.classesid in (:classids)");
			q.put("classids", m.get("classids"));
		} else if (has(m.get("classesid"))) {
			sql.append(" and c.classesid = cast(:classesid as bigint)");
			q.put("classesid", m.get("classesid"));
		}
		if (has(m.get("teacherlist")) && !has(m.get("classids"))) {
			sql.append(" and e.teacherid in (:teacherlist)");
			q.put("teacherlist", m.get("teacherlist"));
		}
		// status is compared as text, so 1 and "1" both work. 1 keeps open exams, 2 keeps ended
		// ones, and anything else keeps both.
		if ("1".equals(String.valueOf(m.get("status")))) {
			sql.append(" and (e.endtime is null or e.endtime >= now())");
		} else if ("2".equals(String.valueOf(m.get("status")))) {
			sql.append(" and e.endtime < now()");
		}
		if (has(m.get("type"))) {
			sql.append(" and e.examtype = cast(:type as varchar)");
			q.put("type", m.get("type"));
		}
		if (has(m.get("title"))) {
			sql.append(" and e.title like '%' || :title || '%'");
			q.put("title", m.get("title"));
		}
		return "select * from (" + sql + ") x order by x.created desc";
	}

	private boolean noClass(Map<String, Object> m) {
		// True when classids was sent but is empty. assigned would then skip the empty list and
		// fall back to broader filters, so callers return an empty list instead.
		return m.containsKey("classids") && !has(m.get("classids"));
	}

	@Override
	public List<Exam> findExam_v1(Map<String, Object> params) throws SysException {
		// v1, v3 and v6 run the same query; v2 and v4 add the noClass check.
		Map<String, Object> q = new HashMap<>();
		return list(Exam.class, assigned(params, q, "exam", "classownexam"), params, q);
	}

	@Override
	public List<Exam> findExam_v2(Map<String, Object> params) throws SysException {
		if (noClass(params)) {
			return new ArrayList<>();
		}
		Map<String, Object> q = new HashMap<>();
		return list(Exam.class, assigned(params, q, "exam", "classownexam"), params, q);
	}

	@Override
	public boolean doSaveHearAnswer(HearAnswer hearAnswer) throws DataAccessException, SysException {
		return simpleDBIF.doSave(hearAnswer);
	}

	@Override
	public Hearexam findHearexam(int hearexamid) throws SysException {
		// hearexam's key column is examid.
		return first(simpleDBIF.queryForList(Hearexam.class, "select * from hearexam where examid = :id", id("id", hearexamid)));
	}

	@Override
	public List<Hearexam> findHearexam_1(Map<String, Object> params) throws SysException {
		Map<String, Object> q = new HashMap<>();
		return list(Hearexam.class, assigned(params, q, "hearexam", "classownhear"), params, q);
	}

	@Override
	public List<Hearexam> findHearexam_2(Map<String, Object> params) throws SysException {
		if (noClass(params)) {
			return new ArrayList<>();
		}
		Map<String, Object> q = new HashMap<>();
		return list(Hearexam.class, assigned(params, q, "hearexam", "classownhear"), params, q);
	}

	@Override
	public List<HearexamDto> findFormalhearexam(Map<String, Object> params) throws SysException {
		// Formal listening exams that have not ended; params only supplies paging.
		return list(HearexamDto.class, "select * from hearexam where examtype = 'O' and (endtime is null or endtime >= now()) order by created desc",
				params, new HashMap<>());
	}

	/** userId, examId, examType(可选) */
	@Override
	public List<HearAnswer> findHearAnswer(Map<String, Object> params) throws SysException {
		String sql = "select * from hearanswer where userid = :userId and examid = :examId";
		// Without examType, answers of every type are returned, newest first.
		if (has(params.get("examType"))) {
			sql += " and examtype = :examType";
		}
		return list(HearAnswer.class, sql + " order by created desc", params, p(params, "userId", "examId", "examType"));
	}

	/**
	 * Same shape as CLASS_SCORES, used over hearanswer.
	 */
	private static final String HEAR_CLASS_SCORES = " a join studentownclass so on so.studentid = a.userid and so.status = 1"
			+ " where a.examid = :examId and so.classesid = cast(:classesId as bigint)";

	@Override
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> params) {
		// hearpaperid is aliased as exampaperid so the row fits ExamScoreDto.
		return list(ExamScoreDto.class, "select a.userid, s.truename, s.recognizecode, max(a.created) as created, max(a.truescore) as truescore,"
				+ " cast(max(a.score) as varchar) as score, avg(a.score) as avg_score, cast(avg(a.truescore) as varchar) as avg_true_score,"
				+ " max(a.hearpaperid) as exampaperid from hearanswer" + HEAR_CLASS_SCORES.replace(" where", " join student s on s.studentid = a.userid where")
				+ " group by a.userid, s.truename, s.recognizecode order by max(a.truescore) desc",
				params, p(params, "examId", "classesId"));
	}

	@Override
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> params) {
		// Returns every attempt of every active member, not aggregated.
		return list(ExamScoreDto.class, "select a.userid, a.truescore, cast(a.score as varchar) as score, a.hearpaperid as exampaperid from hearanswer"
				+ HEAR_CLASS_SCORES + " order by a.created desc", params, p(params, "examId", "classesId"));
	}

	@Override
	public Hearpaper findHearexamPaperByID(int paperid) throws SysException {
		return first(simpleDBIF.queryForList(Hearpaper.class, "select * from v_hearpaperall where hearpaperid = :id", id("id", paperid)));
	}

	/** examId, classesId */
	@Override
	public boolean findIsExamToClass(Map<String, Object> params) throws DataAccessException, SysException {
		// True if at least one assignment row exists.
		return simpleDBIF.queryForInt("select count(*) from classownexam where examid = :examId and classesid = cast(:classesId as bigint)",
				p(params, "examId", "classesId")) > 0;
	}

	@Override
	public List<Exam> findExamByClassid(Map<String, Object> params) {
		// The class key is lowercase classesid here, unlike findAssignExam's classesId.
		return list(Exam.class, "select e.* from exam e join classownexam c on c.examid = e.examid where c.classesid = cast(:classesid as bigint)"
				+ " order by e.created desc", params, p(params, "classesid"));
	}

	private List<_3EResPaper> paperNames(String sql, List<Integer> paperids) {
		// A null or empty id list returns at once without running a query.
		if (paperids == null || paperids.isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.queryForList(_3EResPaper.class, sql, id("ids", paperids));
	}

	@Override
	public List<_3EResPaper> findExamPaperNamesByPaperIds(List<Integer> paperids) throws DataAccessException, SysException {
		// Written paper titles, with the id aliased as paperid.
		return paperNames("select exampaperid as paperid, title from exampaper where exampaperid in (:ids)", paperids);
	}

	@Override
	public List<_3EResPaper> findHearPaperNamesByPaperIds(List<Integer> paperids) throws DataAccessException, SysException {
		// Listening titles come from the v_hearpaperall view under the same alias.
		return paperNames("select hearpaperid as paperid, title from v_hearpaperall where hearpaperid in (:ids)", paperids);
	}

	@Override
	public List<ExamAnswer> findMyAllExamAnswer(Map<String, Object> objectMap) {
		// A null userid matches no answers.
		return simpleDBIF.queryForList(ExamAnswer.class, "select * from examanswer where userid = :userid order by created desc", p(objectMap, "userid"));
	}

	@Override
	public Boolean doSaveWrongBook(WrongBook wrongBook) {
		// created defaults to now(). Returns true when a row was inserted.
		return simpleDBIF.update("insert into wrongbook (uid, guid, parttype, exampaperid, isoral, examanswerid, examid, examtype, origiscore,"
				+ " truescore, multiques, iscorrect, created, content) values (:uid, :guid, :parttype, :exampaperid, :isoral, :examanswerid, :examid,"
				+ " :examtype, :origiscore, :truescore, :multiques, :iscorrect, coalesce(:created, now()), :content)",
				new MapSqlParameterSource("uid", wrongBook.getUid()).addValue("guid", wrongBook.getGuid()).addValue("parttype", wrongBook.getParttype())
						.addValue("exampaperid", wrongBook.getExampaperid()).addValue("isoral", wrongBook.getIsoral())
						.addValue("examanswerid", wrongBook.getExamanswerid()).addValue("examid", wrongBook.getExamid())
						.addValue("examtype", wrongBook.getExamtype()).addValue("origiscore", wrongBook.getOrigiscore())
						.addValue("truescore", wrongBook.getTruescore()).addValue("multiques", wrongBook.getMultiques())
						.addValue("iscorrect", wrongBook.getIscorrect()).addValue("created", wrongBook.getCreated())
						.addValue("content", wrongBook.getContent())) > 0;
	}

	@Override
	public int getSeqExamAnser() {
		return simpleDBIF.queryForInt("select nextval('seq_examanswerid')", new HashMap<>());
	}

	/** userid, examid: 该生该考试最近一份答卷 */
	@Override
	public ExamAnswerDto findExamAnswerByUidAndExamid(Map<String, Object> objectMap) {
		// limit 1 plus first() returns only the newest answer, or null.
		return first(simpleDBIF.queryForList(ExamAnswerDto.class, "select * from examanswer where userid = :userid and examid = :examid"
				+ " order by created desc limit 1", p(objectMap, "userid", "examid")));
	}

	@Override
	public List<ExamContentDto> findContentOfAnswer(Map<String, Object> objectMap) {
		return simpleDBIF.queryForList(ExamContentDto.class, "select examanswerid, content from examanswer where examanswerid = :examanswerid",
				p(objectMap, "examanswerid"));
	}

	/** teacherid, starttime/endtime(可选): 老师布置的考试数 */
	@Override
	public int findExamNumByteacherid(Map<String, Object> objectMap) {
		String sql = "select count(*) from exam where teacherid = :teacherid";
		// The range applies only when both ends are present, and it is inclusive.
		if (has(objectMap.get("starttime")) && has(objectMap.get("endtime"))) {
			sql += " and created between cast(cast(:starttime as varchar) as timestamp) and cast(cast(:endtime as varchar) as timestamp)";
		}
		return simpleDBIF.queryForInt(sql, p(objectMap, "teacherid", "starttime", "endtime"));
	}

	/** classesid, teacherid, starttime/endtime(可选): 班级学生答该老师考试的次数 */
	@Override
	public int findClassStudentExamNum(Map<String, Object> objectMap) {
		// Counts answers, not students, so repeated attempts add up. Only active class members
		// count.
		String sql = "select count(*) from examanswer a join exam e on e.examid = a.examid join studentownclass so on so.studentid = a.userid"
				+ " and so.status = 1 where so.classesid = cast(:classesid as bigint) and e.teacherid = :teacherid";
		if (has(objectMap.get("starttime")) && has(objectMap.get("endtime"))) {
			sql += " and a.created between cast(cast(:starttime as varchar) as timestamp) and cast(cast(:endtime as varchar) as timestamp)";
		}
		return simpleDBIF.queryForInt(sql, p(objectMap, "classesid", "teacherid", "starttime", "endtime"));
	}

	/** classesid, examid, exampaperid: 班级错题按题(guid)汇总 */
	@Override
	public List<_3EExamAnsweranaly> findExamAnsweranalyAccordingToGuid(Map<String, Object> objectMap) {
		// classesid is echoed back from the parameter, and rows are grouped per question guid.
		// totalperson counts distinct students, and totalscore and avgscore sum and average
		// truescore across their entries.
		return simpleDBIF.queryForList(_3EExamAnsweranaly.class, "select cast(:classesid as bigint) as classesid, w.examid, w.guid, w.exampaperid,"
				+ " max(w.parttype) as parttype, count(distinct w.uid) as totalperson, sum(w.truescore) as totalscore, avg(w.truescore) as avgscore,"
				+ " max(w.created) as created from wrongbook w join studentownclass so on so.studentid = w.uid and so.status = 1"
				+ " where so.classesid = cast(:classesid as bigint) and w.examid = :examid and w.exampaperid = :exampaperid"
				+ " group by w.examid, w.guid, w.exampaperid order by w.guid", p(objectMap, "classesid", "examid", "exampaperid"));
	}

	@Override
	public List<ExamPaperContentDto> findAllExamPaperContent() {
		// Every paper of any status, never paged.
		return simpleDBIF.queryForList(ExamPaperContentDto.class, "select exampaperid, content from exampaper order by exampaperid", new HashMap<>());
	}

	/** paperIds(可选), startTime/endTime(可选) */
	private List<ExamPaper> papers(Map<String, Object> m, String extra) {
		// q binds type, but this query does not use it. extra is appended after the paper-id
		// filter. A null map is accepted.
		Map<String, Object> q = p(m, "paperIds", "startTime", "endTime", "type");
		StringBuilder sql = new StringBuilder("select * from exampaper where status = 1");
		// paperIds sent but empty returns an empty list instead of dropping the filter. A missing
		// key means no id filter at all.
		if (m != null && m.containsKey("paperIds")) {
			if (!has(m.get("paperIds"))) {
				return new ArrayList<>();
			}
			sql.append(" and exampaperid in (:paperIds)");
		}
		sql.append(extra);
		return list(ExamPaper.class, sql + " order by exampaperid desc", m, q);
	}

	@Override
	public List<ExamPaper> findExamPapersAdimission(Map<String, Object> params) {
		return papers(params, "");
	}

	@Override
	public List<Exam> findExam_v3(Map<String, Object> params) {
		Map<String, Object> q = new HashMap<>();
		return list(Exam.class, assigned(params, q, "exam", "classownexam"), params, q);
	}

	@Override
	public List<Hearexam> findHearexam_3(Map<String, Object> params) {
		Map<String, Object> q = new HashMap<>();
		return list(Hearexam.class, assigned(params, q, "hearexam", "classownhear"), params, q);
	}

	@Override
	public List<Exam> findExam_v4(Map<String, Object> params) {
		if (noClass(params)) {
			return new ArrayList<>();
		}
		Map<String, Object> q = new HashMap<>();
		return list(Exam.class, assigned(params, q, "exam", "classownexam"), params, q);
	}

	@Override
	public List<Hearexam> findHearexam_4(Map<String, Object> params) {
		if (noClass(params)) {
			return new ArrayList<>();
		}
		Map<String, Object> q = new HashMap<>();
		return list(Hearexam.class, assigned(params, q, "hearexam", "classownhear"), params, q);
	}

	@Override
	public List<Exam> findExam_v6(Map<String, Object> params) {
		Map<String, Object> q = new HashMap<>();
		return list(Exam.class, assigned(params, q, "exam", "classownexam"), params, q);
	}

	@Override
	public List<Hearexam> findHearexam_6(Map<String, Object> params) {
		Map<String, Object> q = new HashMap<>();
		return list(Hearexam.class, assigned(params, q, "hearexam", "classownhear"), params, q);
	}

	@Override
	public List<ClassOwnExam> findClassOwnExamByExamid(int examid) {
		// Returns every class assignment row of the exam.
		return simpleDBIF.queryForList(ClassOwnExam.class, "select * from classownexam where examid = :id", id("id", examid));
	}

	/** uid, examAnswerId: 只取本人的答卷 */
	@Override
	public ExamAnswer findExamAnswerByUidAndAnswerId(Map<String, Object> params) {
		// Matching both the answer id and the user means another user's answer id returns null.
		return first(simpleDBIF.queryForList(ExamAnswer.class, "select * from examanswer where examanswerid = :examAnswerId and userid = :uid",
				p(params, "uid", "examAnswerId")));
	}

	/** teacherId, isoral(可选), startTime/endTime(可选): 老师布置到班级的考试 */
	@Override
	public List<ClassExamPaper> findExampaperByteacherId(Map<String, Object> objectMap) {
		Map<String, Object> q = p(objectMap, "teacherId", "isoral", "startTime", "endTime");
		// Grouped per class and exam. max on the exam columns only lifts single values through
		// group by, and the left join leaves classname null when the class row is missing.
		String sql = "select c.classesid, max(cl.classname) as classname, e.examid, max(e.title) as title, max(e.exampapers) as exampapers,"
				+ " max(e.created) as created from exam e join classownexam c on c.examid = e.examid left join classes cl on cl.classesid = c.classesid"
				+ " where e.teacherid = :teacherId";
		if (has(objectMap.get("isoral"))) {
			sql += " and e.isoral = cast(:isoral as integer)";
		}
		if (has(objectMap.get("startTime")) && has(objectMap.get("endTime"))) {
			sql += " and e.created between cast(cast(:startTime as varchar) as timestamp) and cast(cast(:endTime as varchar) as timestamp)";
		}
		return list(ClassExamPaper.class, sql + " group by c.classesid, e.examid order by max(e.created) desc", objectMap, q);
	}

	/** exampaperId: 试卷标签(examtag: 标签值, 级别) */
	@Override
	public List<_3EResExamTag> findExamPaperTag(Map<String, Object> objectMap) {
		// Returns the paper's tags, with the paper's level repeated on every row.
		return simpleDBIF.queryForList(_3EResExamTag.class, "select t.tagid, t.valuestr, p.examlevel from examtag t join exampaper p"
				+ " on p.exampaperid = t.exampaperid where t.exampaperid = :exampaperId order by t.tagid", p(objectMap, "exampaperId"));
	}

	@Override
	public List<ExamPaper> findExamPapersByExamlevel(Map<String, Object> params) {
		// Tagged search limited to papers with a positive level.
		return tagged(params, " and p.examlevel > 0", false);
	}

	@Override
	public List<ExamPaper> findExamPapersAdimissionBylevel(Map<String, Object> params) {
		// Same id and paging rules as findExamPapersAdimission, limited to papers with a positive
		// level.
		return papers(params, " and examlevel > 0");
	}

	/**
	 * 老师可用的试卷(自己的或推荐的); 条件(可选): isoral, classlevelList(年级标签 paraint 的 valueint), tagid, goodid(版本标签
	 * editionParaint 的 valueint), cityAreaid(地区标签 cityParaint 的 valueint)。标签是 parameter(paratype) 行, examtag.tagid = paraid。
	 * byDefaultCity: 改按 defaultCityAreaid 的地区标签查, 不含已按 cityAreaid 查到的试卷
	 */
	private List<ExamPaper> tagged(Map<String, Object> params, String extra, boolean byDefaultCity) {
		// q binds every key that tagged can use.
		Map<String, Object> q = p(params, "teacherId", "isoral", "classlevelList", "tagid", "goodid", "cityAreaid", "defaultCityAreaid",
				"paratype", "paraint", "cityParaint", "editionParaint");
		// tag is left open: each use appends that tag kind's paraint value, a condition on
		// valueint and the closing parenthesis. All tag kinds share :paratype.
		String tag = " p.exampaperid in (select t.exampaperid from examtag t join parameter pa on pa.paraid = t.tagid"
				+ " where pa.paratype = :paratype and pa.paraint = ";
		StringBuilder sql = new StringBuilder("select p.* from exampaper p where p.status = 1 and (p.teacherid = :teacherId or p.isrecommend = 1)");
		if (has(params.get("isoral"))) {
			sql.append(" and p.isoral = cast(:isoral as integer)");
		}
		if (has(params.get("classlevelList"))) {
			// classlevelList selects tags whose paraint is :paraint and whose valueint is in the
			// list.
			sql.append(" and").append(tag).append(":paraint and pa.valueint in (:classlevelList))");
		}
		// A tagid or goodid of 0 counts as absent.
		if (has(params.get("tagid")) && !"0".equals(String.valueOf(params.get("tagid")))) {
			sql.append(" and p.exampaperid in (select exampaperid from examtag where tagid = cast(:tagid as integer))");
		}
		if (has(params.get("goodid")) && !"0".equals(String.valueOf(params.get("goodid")))) {
			sql.append(" and").append(tag).append(":editionParaint and pa.valueint = cast(:goodid as integer))");
		}
		// byDefaultCity requires the default city tag and turns the cityAreaid condition into an
		// exclusion. Example: defaultCityAreaid 3205 with cityAreaid 3201 keeps papers tagged 3205
		// but not 3201.
		if (byDefaultCity) {
			sql.append(" and").append(tag).append(":cityParaint and pa.valueint = cast(:defaultCityAreaid as integer))");
		}
		if (has(params.get("cityAreaid"))) {
			sql.append(byDefaultCity ? " and not" : " and").append(tag).append(":cityParaint and pa.valueint = cast(:cityAreaid as integer))");
		}
		// extra lands after all tag conditions and before the order by.
		return list(ExamPaper.class, sql.append(extra).append(" order by p.exampaperid desc").toString(), params, q);
	}

	@Override
	public List<ExamPaper> findExamPapersByAllCondition(Map<String, Object> params) {
		// Tagged search with no extra condition.
		return tagged(params, "", false);
	}

	@Override
	public List<ExamPaper> findExamPapersByDefaultAllCondition(Map<String, Object> params) {
		return tagged(params, "", true);
	}

	@Override
	public List<ExamPaper> findExamPapersByAllCondition_2(Map<String, Object> params) {
		return tagged(params, " and p.examlevel > 0", false);
	}

	/** examId, classesId: 班级学生对该考试的答卷 */
	@Override
	public List<ExamAnswer> findExamanswerClassAssign(Map<String, Object> objectMap) {
		// CLASS_SCORES is used unchanged: every answer of active class members, newest first.
		return simpleDBIF.queryForList(ExamAnswer.class, "select a.* from examanswer" + CLASS_SCORES + " order by a.created desc",
				p(objectMap, "examId", "classesId"));
	}
}

/*
 * Reads and writes listening exams, their papers, answer sheets and class assignments through the
 * shared SimpleDBIF bean, and hands several score and paper lookups to ExamDao. Query methods take
 * a loose parameter map. The keys each query needs are passed to ExamDaoImpl.p to build the bind
 * map. The list helper then runs the SQL paged when the map holds a Page under "page", and as a
 * plain list otherwise. The student, activity, area and school queries append the OPEN clause so
 * that expired exams drop out, and they order newest first. An exam's id comes from getNextSeq and
 * must be set on the Hearexam before doSave, because the insert binds examid directly.
 */
package com._3e.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.ClassOwnHear;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto._3EReqExamInfo;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 听力考试dao: hearexam(examid 取自 seq_hearexamid) - v_hearpaperall(听力试卷) - hearanswer(答卷) - classownhear(布置到班级)。
 * examtype O 为正式考试, 其余为模拟; isnetexam=1 为活动内(全网)可用
 */
@Repository
public class HearexamDaoImpl implements HearexamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Autowired
	private ExamDao examDao;

	/**
	 * SQL fragment shared by the open-exam queries. An exam with no end time never expires; any
	 * other exam stays listed until its end time has passed.
	 */
	private static final String OPEN = " (e.endtime is null or e.endtime >= now())";

	/**
	 * Short alias for ExamDaoImpl.p. The keys passed name the parameters that the calling query
	 * binds.
	 */
	private static Map<String, Object> p(Map<String, Object> m, String... keys) {
		return ExamDaoImpl.p(m, keys);
	}

	/**
	 * Paging is decided from the caller's map m, but only q is bound, so the Page object is never
	 * sent as a parameter. A null m, or a non-Page value under "page", falls back to an unpaged
	 * list.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> m, Map<String, Object> q) {
		Object page = m == null ? null : m.get("page");
		return page instanceof Page ? simpleDBIF.queryForPage(clazz, sql, (Page) page, q) : simpleDBIF.queryForList(clazz, sql, q);
	}

	/**
	 * Maps every hearexam column to a bind name. doSave uses all of them, while doSaveUpdate sets
	 * neither created nor teacherid, so an update never changes those two.
	 */
	private static MapSqlParameterSource values(Hearexam h) {
		return new MapSqlParameterSource("examid", h.getExamid()).addValue("created", h.getCreated()).addValue("description", h.getDescription())
				.addValue("endtime", h.getEndtime()).addValue("examtype", h.getExamtype()).addValue("hearpaperid", h.getHearpaperid())
				.addValue("isnetexam", h.getIsnetexam()).addValue("isrecommend", h.getIsrecommend()).addValue("starttime", h.getStarttime())
				.addValue("teacherid", h.getTeacherid()).addValue("title", h.getTitle());
	}

	/**
	 * Adds an exam-type filter only when the map carries a _3EReqExamInfo under "_3eReqExamInfo"
	 * whose exam type passes ExamDaoImpl.has. It also writes examType into q, so callers must bind
	 * the same q they passed in. In every other case it returns an empty string.
	 */
	private static String examType(Map<String, Object> m, Map<String, Object> q) {
		Object o = m.get("_3eReqExamInfo");
		if (o instanceof _3EReqExamInfo && ExamDaoImpl.has(((_3EReqExamInfo) o).getExamType())) {
			q.put("examType", ((_3EReqExamInfo) o).getExamType());
			return " and e.examtype = :examType";
		}
		return "";
	}

	@Override
	public int getNextSeq() {
		// The sequence advances even when the caller never saves the exam, so ids can have gaps.
		return simpleDBIF.queryForInt("select nextval('seq_hearexamid')", new HashMap<>());
	}

	@Override
	public long getNextSeqHearAnswerId() {
		return simpleDBIF.queryForLong("select nextval('seq_hearanswerid')", new HashMap<>());
	}

	@Override
	public boolean doSave(Hearexam hearexam) throws DataAccessException, SysException {
		// When the entity leaves created null, the database's now() is used instead. Returns true
		// when a row was inserted.
		return simpleDBIF.update("insert into hearexam (examid, created, description, endtime, examtype, hearpaperid, isnetexam, isrecommend, starttime,"
				+ " teacherid, title) values (:examid, coalesce(:created, now()), :description, :endtime, :examtype, :hearpaperid, :isnetexam, :isrecommend,"
				+ " :starttime, :teacherid, :title)", values(hearexam)) > 0;
	}

	@Override
	public boolean doSaveUpdate(Hearexam hearexam) throws DataAccessException, SysException {
		// Keyed on examid; returns false when no row has that id, so updating an unsaved exam
		// changes nothing.
		return simpleDBIF.update("update hearexam set description = :description, endtime = :endtime, examtype = :examtype, hearpaperid = :hearpaperid,"
				+ " isnetexam = :isnetexam, isrecommend = :isrecommend, starttime = :starttime, title = :title where examid = :examid", values(hearexam)) > 0;
	}

	@Override
	public boolean doSaveHearAnswer(HearAnswer hearAnswer) throws DataAccessException, SysException {
		return simpleDBIF.doSave(hearAnswer);
	}

	@Override
	public Hearexam findHearexam(int hearexamid) throws SysException {
		return ExamDaoImpl.first(simpleDBIF.queryForList(Hearexam.class, "select * from hearexam where examid = :id",
				new MapSqlParameterSource("id", hearexamid).getValues()));
	}

	/** 布置到该生(uid)所在班级的听力考试 */
	private static final String FOR_STUDENT = "select distinct e.* from hearexam e join classownhear ce on ce.examid = e.examid"
			+ " join studentownclass so on so.classesid = ce.classesid and so.status = 1 where so.studentid = :uid and";

	/** 该生可做的模拟听力考试 */
	@Override
	public List<HearexamDto> findMockhearexam(Map<String, Object> params) throws SysException {
		// Mock exams are any type other than 'O'. The coalesce keeps exams whose type is null,
		// which a plain <> 'O' would drop because a null comparison is unknown. FOR_STUDENT ends
		// in "and", so a condition must always follow it. The distinct removes repeats when
		// several of the student's classes were given the same exam.
		return list(HearexamDto.class, FOR_STUDENT + " coalesce(e.examtype, '') <> 'O' and" + OPEN + " order by e.created desc",
				params, p(params, "uid"));
	}

	/** 该生进行中的正式听力考试 */
	@Override
	public List<HearexamDto> findFormalhearexam(Map<String, Object> params) throws SysException {
		// Formal exams need examtype to be exactly 'O'. A null type is excluded here but included
		// in the mock list, so every exam falls into one of the two lists and not both.
		return list(HearexamDto.class, FOR_STUDENT + " e.examtype = 'O' and" + OPEN + " order by e.created desc", params, p(params, "uid"));
	}

	/** teacherId, title(可选): 老师可用的听力试卷 */
	@Override
	public List<Hearpaper> findHearpaper(Map<String, Object> params) throws SysException {
		// Lists the teacher's own papers plus shared papers whose teacherid is null or empty. The
		// cast lets a numeric teacherId be compared with the varchar column.
		String sql = "select * from v_hearpaperall where status = 1 and (teacherid = cast(:teacherId as varchar) or teacherid is null or teacherid = '')";
		// The title filter is added only when has accepts the value, and it then matches the title
		// anywhere as a substring.
		if (ExamDaoImpl.has(params.get("title"))) {
			sql += " and title like '%' || :title || '%'";
		}
		return list(Hearpaper.class, sql + " order by hearpaperid desc", params, p(params, "teacherId", "title"));
	}

	@Override
	public List<HearAnswer> findHearAnswer(Map<String, Object> params) throws SysException {
		return examDao.findHearAnswer(params);
	}

	@Override
	public List<Hearexam> findAssignHearexam(Map<String, Object> params) throws SysException {
		// All four keys go into the bind map, even when the matching clause below is skipped.
		Map<String, Object> q = p(params, "classesId", "examType", "startTime", "endTime");
		String sql = "select e.* from hearexam e join classownhear c on c.examid = e.examid where c.classesid = cast(:classesId as bigint)";
		if (ExamDaoImpl.has(params.get("examType"))) {
			sql += " and e.examtype = :examType";
		}
		// The creation window applies only when both bounds are present; a single bound is
		// ignored. The double cast turns whatever type the caller passed into text and then into a
		// timestamp, so date text is accepted.
		if (ExamDaoImpl.has(params.get("startTime")) && ExamDaoImpl.has(params.get("endTime"))) {
			sql += " and e.created between cast(cast(:startTime as varchar) as timestamp) and cast(cast(:endTime as varchar) as timestamp)";
		}
		return list(Hearexam.class, sql + " order by e.created desc", params, q);
	}

	@Override
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> params) {
		return examDao.findClassHearexamMaxScore(params);
	}

	@Override
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> params) {
		return examDao.findClassHearexamAllScore(params);
	}

	@Override
	public Hearpaper findHearexamPaperByID(int paperid) throws SysException {
		return examDao.findHearexamPaperByID(paperid);
	}

	/** hearPaperId */
	@Override
	public Hearpaper findHearexamPaperByIDV2(Map<String, Object> params) throws SysException {
		return ExamDaoImpl.first(simpleDBIF.queryForList(Hearpaper.class, "select * from v_hearpaperall where hearpaperid = :hearPaperId",
				p(params, "hearPaperId")));
	}

	@Override
	public boolean findIsExamToClass(Map<String, Object> params) throws DataAccessException, SysException {
		// Returns true when one or more classownhear rows link this exam to this class.
		return simpleDBIF.queryForInt("select count(*) from classownhear where examid = :examId and classesid = cast(:classesId as bigint)",
				p(params, "examId", "classesId")) > 0;
	}

	@Override
	public boolean doExamToClasses(ClassOwnHear classOwnHear) throws DataAccessException, SysException {
		return simpleDBIF.doSave(classOwnHear);
	}

	@Override
	public List<Hearexam> findHearIsNetExam(Map<String, Object> params) throws SysException {
		Map<String, Object> q = new HashMap<>();
		// Activity exams from all teachers that have isnetexam = 1 and are still open, plus the
		// optional type filter. q starts empty because examType is its only possible bind value.
		return list(Hearexam.class, "select e.* from hearexam e where e.isnetexam = 1 and" + OPEN + examType(params, q) + " order by e.created desc",
				params, q);
	}

	/** areaid: 该地区老师出的听力考试 */
	@Override
	public List<Hearexam> findHearExams(Map<String, Object> params) throws SysException {
		Map<String, Object> q = p(params, "areaid");
		// Integer division truncates the area code. For t.areaid 123456, areaid / 100 * 100 gives
		// 123400 and areaid / 10000 * 10000 gives 120000, so a request for 123456, 123400 or
		// 120000 finds that teacher's exams.
		return list(Hearexam.class, "select e.* from hearexam e join teacher t on t.teacherid = e.teacherid where"
				+ " (t.areaid = :areaid or t.areaid / 100 * 100 = :areaid or t.areaid / 10000 * 10000 = :areaid) and" + OPEN + examType(params, q)
				+ " order by e.created desc", params, q);
	}

	/** objid: 本校老师出的听力考试 */
	@Override
	public List<Hearexam> findSchoolHearExam(Map<String, Object> params) throws SysException {
		Map<String, Object> q = p(params, "objid");
		// Uses the same open and type rules as the area query, limited to teachers whose schoolid
		// equals objid.
		return list(Hearexam.class, "select e.* from hearexam e join teacher t on t.teacherid = e.teacherid where t.schoolid = :objid and" + OPEN
				+ examType(params, q) + " order by e.created desc", params, q);
	}

	@Override
	public Hearpaper findHearexamPaperByIDV3(Map<String, Object> params) {
		// Runs the same query as findHearexamPaperByIDV2 but declares no checked exception.
		return ExamDaoImpl.first(simpleDBIF.queryForList(Hearpaper.class, "select * from v_hearpaperall where hearpaperid = :hearPaperId",
				p(params, "hearPaperId")));
	}
}

/*
 * Builds the SQL for assignment reads: assignment lists per class, class set or teacher; overdue
 * assignments and exams; per-student completion statistics from achivement within an assignment's
 * time window; custom-assignment answers; and the book/unit/lesson tree of an assignment's
 * details. Most queries take a parameter map whose key names differ per method (classid,
 * classesid, classesId). An optional "page" entry switches list(...) to paged results. period(...)
 * and taskStatus(...) are shared by the statistics methods, byClass(...) by the per-class lists,
 * and overdue(...)/overdueExams(...) by the overdue lists.
 */
package com._3e.dao;

import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.AssignAnswer;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassUserVoices;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.zaldenex.dto.DubAssignDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 作业查询dao: 班级作业列表、学生完成情况(班级作业状态)、自定义作业答案。
 * 作业内容为 assigndetail 的课文(lessonid), 完成情况来自作业期内的 achivement
 */
@Repository
public class AssignDaoImpl implements AssignDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared select list for queries mapped to the Assignment entity, all using alias a.
	 */
	private static final String ASSIGNMENT_COLS = "a.assignmentid, a.teacherid, a.content, a.description, a.created, a.starttime, a.endtime,"
			+ " a.status, a.areaid, a.packagename, a.assigntype, a.pointcasetypesstr, a.assigntime";

	/**
	 * distinct is needed because joining assigntoclass yields one row per class the assignment
	 * went to. created is returned preformatted as text and pointcasetypes cast to varchar, so
	 * they map to the DTO's string fields.
	 */
	private static final String RES_ASSIGNMENT = "select distinct a.assignmentid, a.content, a.description, a.starttime, a.endtime, a.assigntype,"
			+ " to_char(a.created, 'YYYY-MM-DD HH24:MI:SS') as created, cast(a.pointcasetypes as varchar) as point_case_types, a.assigntime as assign_time"
			+ " from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid";

	/** 班级学生的作业完成情况; 条件: classesId, startTime, endTime, lessonIds(可选) */
	private static final String TASK_STATUS = "select s.studentid, cast(count(h.achivementid) as varchar) as howmuch,"
			+ " cast(coalesce(round(cast(avg(h.score) as numeric), 2), 0) as varchar) as avgscore, cast(coalesce(max(h.score), 0) as varchar) as maxscore,"
			+ " cast(count(distinct h.objectid) as varchar) as total, to_char(max(h.created), 'YYYY-MM-DD HH24:MI:SS') as lasttime,"
			+ " cast(coalesce(round(cast(avg(h.accuracy) as numeric), 2), 0) as varchar) as avgaccuracy,"
			+ " cast(coalesce(round(cast(avg(h.fluent) as numeric), 2), 0) as varchar) as avgfluent,"
			+ " cast(coalesce(round(cast(avg(h.integrity) as numeric), 2), 0) as varchar) as avgintegrity"
			+ " from student s join studentownclass so on so.studentid = s.studentid and so.status = 1"
			+ " left join achivement h on h.uid = s.studentid and h.created between :startTime and :endTime";

	/**
	 * A null or empty list gives null, so single-row lookups return null on no match.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Null and the empty string count as absent. Anything else, including 0, counts as present
	 * because it is tested through String.valueOf.
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/**
	 * Lets an "in (:x)" parameter accept either a collection or one value. A single value is
	 * wrapped in a one-element list, so a null becomes a list holding null, which matches nothing.
	 */
	private static Object ids(Object v) {
		return v instanceof Collection ? v : java.util.Collections.singletonList(v);
	}

	/**
	 * Paging applies only when the "page" entry is a Page instance. Any other value, or none,
	 * returns every row.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	/** 作业期: 参数中的 startTime/endTime, 否则取作业本身的起止时间 */
	private MapSqlParameterSource period(Map<String, Object> params) {
		// classesId is required: a missing value becomes the text "null" and makes Long.valueOf
		// throw NumberFormatException.
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", Long.valueOf(String.valueOf(params.get("classesId"))));
		Object start = params.get("startTime");
		Object end = params.get("endTime");
		// Only a missing bound is filled from the assignment. Example: startTime given, endTime
		// null and assignmentId 7 make endTime the endtime of assignment 7. An unknown assignment
		// leaves the bound null.
		if ((start == null || end == null) && params.get("assignmentId") != null) {
			Assignment a = findAssignment(Integer.parseInt(String.valueOf(params.get("assignmentId"))));
			if (a != null) {
				start = start == null ? a.getStarttime() : start;
				end = end == null ? a.getEndtime() : end;
			}
		}
		return p.addValue("startTime", start).addValue("endTime", end);
	}

	/**
	 * A non-empty lessonIds collection takes precedence: when it is present, objectFilter is not
	 * applied at all.
	 */
	private List<AssignmentTaskStatus> taskStatus(Map<String, Object> params, String objectFilter) {
		MapSqlParameterSource p = period(params);
		String lessons = "";
		if (params.get("lessonIds") instanceof Collection && !((Collection<?>) params.get("lessonIds")).isEmpty()) {
			lessons = " and h.objectid in (:lessonIds)";
			p.addValue("lessonIds", params.get("lessonIds"));
		} else if (objectFilter != null) {
			lessons = objectFilter;
		}
		// The lesson or type filter lands in the left join's on clause, before the where. Students
		// with no matching achievement therefore still appear, with count 0 and the coalesced zero
		// averages.
		String sql = TASK_STATUS + lessons + " where so.classesid = :classesId group by s.studentid order by s.studentid";
		return list(AssignmentTaskStatus.class, sql, p.getValues(), params.get("page"));
	}

	@Override
	public Assignment findAssignment(int assignmentid) {
		// Returns null when no assignment has that id.
		return first(simpleDBIF.queryForList(Assignment.class, "select " + ASSIGNMENT_COLS + " from assignment a where a.assignmentid = :id",
				new MapSqlParameterSource("id", assignmentid).getValues()));
	}

	@Override
	public List<Assigndetail> findAssignDetailByAssignmentid(int assignmentid) throws SysException {
		return simpleDBIF.queryForList(Assigndetail.class, "assignmentid = :id", "assigndetailid", new MapSqlParameterSource("id", assignmentid).getValues());
	}

	@Override
	public List<_3EResClassUserVoices> findUserVoice(Map<String, Object> params) throws DataAccessException, SysException {
		return findUserVoice_1(params);
	}

	@Override
	public boolean doUpdateAssignment(Assignment assign) {
		// Only endtime, status and description are written, and the result is true when at least
		// one row changed.
		return simpleDBIF.update("update assignment set endtime = :endtime, status = :status, description = :description where assignmentid = :id",
				new MapSqlParameterSource("endtime", assign.getEndtime()).addValue("status", assign.getStatus()).addValue("description", assign.getDescription())
						.addValue("id", assign.getAssignmentid()).getValues()) > 0;
	}

	@Override
	public List<Object> findAssignByClassids(List<Classes> classes) throws SysException {
		// Returns an empty list without querying, so the statement never runs with an in clause
		// holding no values.
		List<Long> ids = classes.stream().map(Classes::getClassesid).collect(Collectors.toList());
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		// Only assignments with status 1 are returned, newest id first.
		return simpleDBIF.queryForDynamicBeanList(RES_ASSIGNMENT + " where ac.classesid in (:ids) and a.status = 1 order by a.assignmentid desc",
				new MapSqlParameterSource("ids", ids).getValues());
	}

	/**
	 * classid is required in the map. status and assigntype are added only when has(...) says they
	 * are present, and current additionally keeps only assignments whose endtime has not passed.
	 */
	private List<_3EResAssignment> byClass(Map<String, Object> params, boolean current) {
		StringBuilder sql = new StringBuilder(RES_ASSIGNMENT).append(" where ac.classesid = :classid");
		MapSqlParameterSource p = new MapSqlParameterSource("classid", Long.valueOf(String.valueOf(params.get("classid"))));
		if (has(params.get("status"))) {
			sql.append(" and a.status = :status");
			p.addValue("status", Integer.valueOf(String.valueOf(params.get("status"))));
		}
		if (has(params.get("assigntype"))) {
			sql.append(" and a.assigntype = :assigntype");
			p.addValue("assigntype", String.valueOf(params.get("assigntype")));
		}
		if (current) {
			sql.append(" and a.endtime >= now()");
		}
		// Sorts by start time descending, with the assignment id breaking ties between equal start
		// times.
		return list(_3EResAssignment.class, sql.append(" order by a.starttime desc, a.assignmentid desc").toString(), p.getValues(), params.get("page"));
	}

	@Override
	public List<_3EResAssignment> findAssignByClassid(Map<String, Object> params) throws SysException {
		// Lists every assignment of the class, past ones included.
		return byClass(params, false);
	}

	@Override
	public List<_3EResAssignment> findAssignByClassid_1(Map<String, Object> params) throws SysException {
		// Keeps only assignments whose end time has not passed yet.
		return byClass(params, true);
	}

	@Override
	public List<_3EResAssignment> findAssignByClassid_2(Map<String, Object> params) throws SysException {
		// Same filters as findAssignByClassid.
		return byClass(params, false);
	}

	@Override
	public List<_3EResAssignment> findAllAssignByAllClass(Map<String, Object> params) throws SysException {
		StringBuilder sql = new StringBuilder(RES_ASSIGNMENT).append(" where ac.classesid in (:classesList)");
		// classesList holds the classes themselves (StudentDao.findAllClassByStudentid / ClassesDao.findAllClassByTeacherid)
		MapSqlParameterSource p = new MapSqlParameterSource("classesList", StudentDaoImpl.classIds(ids(params.get("classesList"))));
		if (has(params.get("status"))) {
			sql.append(" and a.status = :status");
			p.addValue("status", Integer.valueOf(String.valueOf(params.get("status"))));
		}
		if (has(params.get("assigntype"))) {
			sql.append(" and a.assigntype = :assigntype");
			p.addValue("assigntype", String.valueOf(params.get("assigntype")));
		}
		// Same optional status and assigntype filters as byClass, but without the endtime check.
		return list(_3EResAssignment.class, sql.append(" order by a.starttime desc, a.assignmentid desc").toString(), p.getValues(), params.get("page"));
	}

	/** 已过期的作业(课文/单词), classeslists 为班级id列表 */
	private List<_3EResAssignment_1> overdue(Map<String, Object> params, String type) {
		// Without classeslists the query covers overdue assignments of every class. A null type
		// means any assigntype.
		StringBuilder sql = new StringBuilder("select distinct a.assignmentid, a.content, a.description, a.starttime, a.endtime, a.assigntype"
				+ " from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid where a.endtime < now()");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (params.get("classeslists") != null) {
			sql.append(" and ac.classesid in (:classes)");
			p.addValue("classes", ids(params.get("classeslists")));
		}
		if (type != null) {
			sql.append(" and a.assigntype = :type");
			p.addValue("type", type);
		}
		return list(_3EResAssignment_1.class, sql.append(" order by a.endtime desc").toString(), p.getValues(), params.get("page"));
	}

	/** 已过期的考试 */
	private List<_3EResAssignment_1> overdueExams(Map<String, Object> params) {
		// Exam columns are aliased onto the assignment DTO: examid as assignmentid, title as
		// content, and the constant 'E' as assigntype. This lets exams and assignments share
		// _3EResAssignment_1.
		StringBuilder sql = new StringBuilder("select distinct e.examid, e.examid as assignmentid, e.title, e.title as content, e.description,"
				+ " e.starttime, e.endtime, 'E' as assigntype, e.type, e.examtype, e.exampapers from exam e join classownexam ce on ce.examid = e.examid"
				+ " where e.endtime < now()");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (params.get("classeslists") != null) {
			sql.append(" and ce.classesid in (:classes)");
			p.addValue("classes", ids(params.get("classeslists")));
		}
		return list(_3EResAssignment_1.class, sql.append(" order by e.endtime desc").toString(), p.getValues(), params.get("page"));
	}

	@Override
	public List<_3EResAssignment_1> findOverdueAssignment_1(Map<String, Object> params) throws SysException {
		// Overdue assignments of any type.
		return overdue(params, null);
	}

	@Override
	public List<_3EResAssignment_1> findOverdueAssignment(Map<String, Object> params) throws SysException {
		return overdue(params, null);
	}

	@Override
	public List<_3EResAssignment_1> findOverdueEAssignment(Map<String, Object> params) throws SysException {
		// Same as findOverdueAssignment_E.
		return overdueExams(params);
	}

	@Override
	public List<Assignment> findAllAssignByClassid(Map<String, Object> params) throws SysException {
		// This method reads the key classesid, unlike the classid used by byClass.
		StringBuilder sql = new StringBuilder("select distinct " + ASSIGNMENT_COLS
				+ " from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid where ac.classesid = :classesid");
		MapSqlParameterSource p = new MapSqlParameterSource("classesid", Long.valueOf(String.valueOf(params.get("classesid"))));
		if (has(params.get("assigntype"))) {
			sql.append(" and a.assigntype = :assigntype");
			p.addValue("assigntype", String.valueOf(params.get("assigntype")));
		}
		// Newest by created first, with the same optional paging as the other lists.
		return list(Assignment.class, sql.append(" order by a.created desc").toString(), p.getValues(), params.get("page"));
	}

	@Override
	public List<Assignment> findAssigned(Map<String, Object> params) throws SysException {
		// teacherid is bound as given from the map, without conversion.
		return list(Assignment.class, "select " + ASSIGNMENT_COLS + " from assignment a where a.teacherid = :teacherid order by a.created desc",
				new MapSqlParameterSource("teacherid", params.get("teacherid")).getValues(), params.get("page"));
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatus(Map<String, Object> params) throws SysException {
		return taskStatus(params, null);
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentGoodVoice(Map<String, Object> params) throws SysException {
		// distinct on (h.uid) together with order by h.uid, h.score desc keeps one row per
		// student: the highest-scored achievement that has a non-empty uuid. Example: scores 80
		// and 95 for one student give the 95 row.
		MapSqlParameterSource p = period(params).addValue("lessonIds", ids(params.get("lessonIds")));
		return simpleDBIF.queryForList(AssignmentTaskStatus.class, "select distinct on (h.uid) h.uid as studentid, h.uuid as goodvoice,"
				+ " cast(h.score as varchar) as maxscore from achivement h join studentownclass so on so.studentid = h.uid and so.status = 1"
				+ " where so.classesid = :classesId and h.objectid in (:lessonIds) and h.created between :startTime and :endTime"
				+ " and h.uuid is not null and h.uuid <> '' order by h.uid, h.score desc", p.getValues());
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatusOfWord(Map<String, Object> params) throws SysException {
		// Restricts achievements to achivetype 'W' unless a non-empty lessonIds is given, which
		// replaces that filter.
		return taskStatus(params, " and h.achivetype = 'W'");
	}

	@Override
	public int findAssignWordsCount(int assignmentid) throws SysException {
		// Counts one row per matching word and detail pair. A word reached through two detail
		// rows, by lessonid and by unitid, is therefore counted twice.
		return simpleDBIF.queryForInt("select count(*) from words w join assigndetail d on d.lessonid = w.lessonid or d.unitid = w.lessonid"
				+ " where d.assignmentid = :id", new MapSqlParameterSource("id", assignmentid).getValues());
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatusOfWordV2(Map<String, Object> params) throws SysException {
		// Same query as findAssignmentTaskStatusOfWord.
		return taskStatus(params, " and h.achivetype = 'W'");
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatusV2(Map<String, Object> params) throws SysException {
		// Same query as findAssignmentTaskStatus.
		return taskStatus(params, null);
	}

	@Override
	public int findDubvoiceNum(Map<String, Object> params) {
		// Reads the key assignmentid, in lower case.
		return simpleDBIF.queryForInt("select count(*) from dubuservoice where assignmentid = :assignmentid",
				new MapSqlParameterSource("assignmentid", params.get("assignmentid")).getValues());
	}

	@Override
	public List<Assigntoclass> findAssigntoclass(Map<String, Object> params) {
		// Reads the key assignmentId, in camel case, and orders by classesid.
		return simpleDBIF.queryForList(Assigntoclass.class, "select * from assigntoclass where assignmentid = :assignmentId order by classesid",
				new MapSqlParameterSource("assignmentId", params.get("assignmentId")).getValues());
	}

	@Override
	public List<_3EResClassUserVoices> findUserVoice_1(Map<String, Object> params) {
		// The window comes only from the assignment itself, never from the map. An unknown
		// assignment binds id 0 and null bounds, so between matches nothing and every student
		// shows zero scores.
		Assignment a = findAssignment(Integer.parseInt(String.valueOf(params.get("assignmentid"))));
		// Lists every current member of the class. Achievements count only if they fall in the
		// assignment period and their objectid is one of the assignment's detail lessonids.
		return simpleDBIF.queryForList(_3EResClassUserVoices.class, "select s.studentid, s.recognizecode, s.avatar, s.truename,"
				+ " cast(coalesce(max(h.score), 0) as varchar) as score, coalesce(avg(h.score), 0) as avgscore, coalesce(avg(h.accuracy), 0) as accuracy,"
				+ " coalesce(avg(h.fluent), 0) as fluent, coalesce(avg(h.integrity), 0) as integrity, max(h.created) as finishtime"
				+ " from student s join studentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " left join achivement h on h.uid = s.studentid and h.created between :start and :end"
				+ " and h.objectid in (select lessonid from assigndetail where assignmentid = :assignmentid)"
				+ " where so.classesid = :classesId group by s.studentid, s.recognizecode, s.avatar, s.truename order by s.recognizecode",
				new MapSqlParameterSource("classesId", Long.valueOf(String.valueOf(params.get("classesId")))).addValue("assignmentid", a == null ? 0 : a.getAssignmentid())
						.addValue("start", a == null ? null : a.getStarttime()).addValue("end", a == null ? null : a.getEndtime()).getValues());
	}

	@Override
	public int findDubvoiceNum_1(Map<String, Object> params) {
		return findDubvoiceNum(params);
	}

	@Override
	public List<_3EResAssignment> findAssignByClassid_3(Map<String, Object> params) {
		return byClass(params, true);
	}

	@Override
	public List<Assigndetail> findAssignDetailByAssignmentid_L(int assignmentid) {
		// Only details with assigntype 'L', in assigndetailid order.
		return simpleDBIF.queryForList(Assigndetail.class, "assignmentid = :id and assigntype = 'L'", "assigndetailid",
				new MapSqlParameterSource("id", assignmentid).getValues());
	}

	@Override
	public List<DubAssignDto> findDubVideoClassesByTeacherId(Map<String, Object> params) {
		// content must hold an integer video id for these rows. Classes are joined into one
		// comma-separated string per video. The two time conditions keep assignments that overlap
		// the window: one running 1–10 matches a window of 5–20.
		return simpleDBIF.queryForList(DubAssignDto.class, "select cast(a.content as integer) as videoid, string_agg(cast(ac.classesid as varchar), ',') as classesids"
				+ " from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid where a.teacherid = :teacherId and a.assigntype = :assignType"
				+ " and a.starttime <= :endTime and a.endtime >= :startTime group by a.content",
				new MapSqlParameterSource("teacherId", params.get("teacherId")).addValue("assignType", params.get("assignType")).addValue("startTime", params.get("startTime"))
						.addValue("endTime", params.get("endTime")).getValues());
	}

	@Override
	public List<_3EResAssignment_1> findOverdueAssignment_L(Map<String, Object> params) {
		return overdue(params, "L");
	}

	@Override
	public List<_3EResAssignment_1> findOverdueAssignment_E(Map<String, Object> params) {
		return overdueExams(params);
	}

	@Override
	public List<_3EResAssignment_1> findOverdueAssignment_AI(Map<String, Object> params) {
		return overdue(params, "AI");
	}

	@Override
	public List<_3EResClassUserVoices> findUserVoice1(Map<String, Object> params) {
		return findUserVoice_1(params);
	}

	@Override
	public String findCustomizeAssignMediasByAssignmentId(int assignmentid) {
		// Returns the first detail's medias by assigndetailid, or null when the assignment has no
		// details.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList("select medias from assigndetail where assignmentid = :id order by assigndetailid",
				new MapSqlParameterSource("id", assignmentid).getValues(), String.class));
	}

	@Override
	public ResAssignAnswer findCustomizeAssignAnswer(Map<String, Object> params) {
		// Returns null when that student has no answer for the assignment.
		return first(simpleDBIF.queryForList(ResAssignAnswer.class, "select medias from assignanswer where assignmentid = :assignmentId and uid = :uid",
				new MapSqlParameterSource("assignmentId", params.get("assignmentId")).addValue("uid", params.get("uid")).getValues()));
	}

	@Override
	public List<AssignmentTaskStatus> findCustomizeAssignmentTaskStatus(Map<String, Object> params) {
		// The left join keeps students without an answer, giving them null medias and lasttime.
		return simpleDBIF.queryForList(AssignmentTaskStatus.class, "select s.studentid, an.medias, to_char(an.created, 'YYYY-MM-DD HH24:MI:SS') as lasttime"
				+ " from student s join studentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " left join assignanswer an on an.uid = s.studentid and an.assignmentid = :assignmentId where so.classesid = :classesId order by s.studentid",
				new MapSqlParameterSource("assignmentId", params.get("assignmentId")).addValue("classesId", Long.valueOf(String.valueOf(params.get("classesId")))).getValues());
	}

	@Override
	public boolean doUpdateCustomizeAssignAnswer(AssignAnswer record) {
		try {
			// assignmentId and uid are passed as the key fields. The checked SysException is
			// rethrown as IllegalStateException because this method declares none.
			return simpleDBIF.doSaveUpdateByFields(record, new String[] { "assignmentId", "uid" });
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean doSaveCustomizeAssignAnswer(AssignAnswer record) {
		try {
			// A SysException from the save is rethrown unchecked, as in the update above.
			return simpleDBIF.doSave(record);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<Assignment> findAllCustomizeAssignByClassid(Map<String, Object> params) {
		// Copies the map so that forcing assigntype to "S" does not alter the caller's parameters.
		Map<String, Object> p = new java.util.HashMap<>(params);
		p.put("assigntype", "S");
		try {
			return findAllAssignByClassid(p);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<MaxScoreJContent> findMaxScoreJcontent(Map<String, Object> params) {
		// distinct on (h.uid) ordered by h.score descending keeps each student's highest-score
		// achievement in the window.
		StringBuilder sql = new StringBuilder("select distinct on (h.uid) h.achivementid, h.uid, h.jcontent from achivement h"
				+ " where h.created between :startTime and :endTime");
		MapSqlParameterSource p = new MapSqlParameterSource("startTime", params.get("startTime")).addValue("endTime", params.get("endTime"));
		if (params.get("lessonIds") instanceof Collection && !((Collection<?>) params.get("lessonIds")).isEmpty()) {
			sql.append(" and h.objectid in (:lessonIds)");
			p.addValue("lessonIds", params.get("lessonIds"));
		}
		// Without classesId the query spans every student with achievements in the window.
		if (params.get("classesId") != null) {
			sql.append(" and h.uid in (select studentid from studentownclass where classesid = :classesId and status = 1)");
			p.addValue("classesId", Long.valueOf(String.valueOf(params.get("classesId"))));
		}
		return simpleDBIF.queryForList(MaxScoreJContent.class, sql.append(" order by h.uid, h.score desc").toString(), p.getValues());
	}

	@Override
	public List<AssignDetailBookVO> findAssignDetailByAssignmentidV2(int assignmentid) {
		// Rows come sorted by bookid, unitorder and lessonorder, and the insertion-ordered maps
		// below keep that order in the result. bookid falls back to the unit's own id when the
		// unit has no parent, then to 0. Example: unit 30 with parent 10 gives bookid 10; unit 30
		// without a parent gives 30.
		List<Map<String, Object>> rows = simpleDBIF.queryForList("select d.assigndetailid, d.assignmentid, d.assigntype, d.areaid, d.lessonid, d.number,"
				+ " coalesce(l.lessonname, d.title) as lessonname, coalesce(l.orderid, 0) as lessonorder, d.unitid, coalesce(u.lessonname, d.title) as unitname,"
				+ " coalesce(u.orderid, 0) as unitorder, coalesce(b.lessonid, u.lessonid, 0) as bookid, coalesce(b.lessonname, u.lessonname) as bookname"
				+ " from assigndetail d left join lesson l on l.lessonid = d.lessonid left join lesson u on u.lessonid = d.unitid"
				+ " left join lesson b on b.lessonid = u.parentid where d.assignmentid = :id order by bookid, unitorder, lessonorder",
				new MapSqlParameterSource("id", assignmentid).getValues());
		Map<Integer, AssignDetailBookVO> books = new LinkedHashMap<>();
		Map<String, AssignDetailUnitVO> units = new LinkedHashMap<>();
		for (Map<String, Object> r : rows) {
			// The book node is created from the first row carrying that bookid; later rows reuse
			// it.
			int bookId = ((Number) r.get("bookid")).intValue();
			AssignDetailBookVO book = books.computeIfAbsent(bookId, k -> {
				AssignDetailBookVO b = new AssignDetailBookVO();
				b.setBookId(k);
				b.setBookName((String) r.get("bookname"));
				b.setUnits(new ArrayList<>());
				return b;
			});
			// A detail without a unit is grouped under unit 0 of its book.
			int unitId = r.get("unitid") == null ? 0 : ((Number) r.get("unitid")).intValue();
			// The key joins book and unit ids, so the same unit id under two book ids stays
			// separate. A new unit is attached to its book only when it is first created.
			AssignDetailUnitVO unit = units.computeIfAbsent(bookId + "/" + unitId, k -> {
				AssignDetailUnitVO u = new AssignDetailUnitVO();
				u.setUnitId(unitId);
				u.setUnitName((String) r.get("unitname"));
				u.setUnitOrderId(((Number) r.get("unitorder")).intValue());
				u.setLessons(new ArrayList<>());
				book.getUnits().add(u);
				return u;
			});
			AssignDetailLessonVO lesson = new AssignDetailLessonVO();
			lesson.setAssignDetailId(((Number) r.get("assigndetailid")).intValue());
			lesson.setAssignmentId(((Number) r.get("assignmentid")).intValue());
			lesson.setAssignType((String) r.get("assigntype"));
			// areaid, lessonid and number must be non-null here: a null is cast to Number and
			// unboxed, which throws NullPointerException.
			lesson.setAreaId(((Number) r.get("areaid")).intValue());
			lesson.setLessonId(((Number) r.get("lessonid")).intValue());
			lesson.setLessonName((String) r.get("lessonname"));
			lesson.setLessonOrderId(((Number) r.get("lessonorder")).intValue());
			lesson.setNumber(((Number) r.get("number")).intValue());
			unit.getLessons().add(lesson);
		}
		return new ArrayList<>(books.values());
	}

	@Override
	public int findAssgindetailNum(int assignmentId) {
		// No row, or a null number, yields 1.
		Integer n = first(simpleDBIF.getNamedParameterJdbcOperations().queryForList("select number from assigndetail where assigndetailid = :id",
				new MapSqlParameterSource("id", assignmentId).getValues(), Integer.class));
		return n == null ? 1 : n;
	}

	@Override
	public List<ResAssignAnswer> findCustomizeAssignAnswerList(Map<String, Object> params) {
		// Newest answer first, for all students of the assignment.
		return simpleDBIF.queryForList(ResAssignAnswer.class, "select medias from assignanswer where assignmentid = :assignmentId order by created desc",
				new MapSqlParameterSource("assignmentId", params.get("assignmentId")).getValues());
	}
}

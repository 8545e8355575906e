/*
 * Builds SQL over univassignment, its class links and details, exams and the score tables, and
 * runs it through SimpleDBIF. Assignment lists share the RES_ASSIGNMENT select and the assignments
 * helper, which filters by one class or a class list plus optional status and type. Per-student
 * progress goes through taskStatus, and per-user completion of one assignment goes through stat
 * with a lateral join limited to the assignment's time window. list pages any query whose map
 * holds a Page, and empty class lists return an empty list without querying.
 */
package com.dorralin.dao;

import com._3e.dto.AssignmentTaskStatus;
import com._3e.entity.FinishAssignStat;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;
import com.dorralin.entity.UnivClasses;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学作业查询dao: 班级作业列表、学生完成情况。作业内容为 univassigndetail 的课文(lessonid),
 * 完成情况来自作业期内的 univachivement / univwordachive
 */
@Repository
public class UnivAssignDaoImpl implements UnivAssignDao {

	/**
	 * The SimpleDBIF bean qualified as _3ESimpleDBIF, used by every query here.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * distinct is needed because an assignment linked to several listed classes joins once per
	 * class; created is returned as text in YYYY-MM-DD HH24:MI:SS form.
	 */
	private static final String RES_ASSIGNMENT = "select distinct a.assignmentid, a.content, a.description, a.starttime, a.endtime, a.assigntype,"
			+ " to_char(a.created, 'YYYY-MM-DD HH24:MI:SS') as created from univassignment a join univassigntoclass ac on ac.assignmentid = a.assignmentid";

	/** 班级学生的作业完成情况; 条件: classesId, startTime, endTime, lessonIds(可选) */
	private static final String TASK_STATUS = "select s.studentid, cast(count(h.achivementid) as varchar) as howmuch,"
			+ " cast(coalesce(round(cast(avg(h.score) as numeric), 2), 0) as varchar) as avgscore, cast(coalesce(max(h.score), 0) as varchar) as maxscore,"
			+ " cast(count(distinct h.objectid) as varchar) as total, to_char(max(h.created), 'YYYY-MM-DD HH24:MI:SS') as lasttime,"
			+ " cast(coalesce(round(cast(avg(h.accuracy) as numeric), 2), 0) as varchar) as avgaccuracy,"
			+ " cast(coalesce(round(cast(avg(h.fluent) as numeric), 2), 0) as varchar) as avgfluent,"
			+ " cast(coalesce(round(cast(avg(h.integrity) as numeric), 2), 0) as varchar) as avgintegrity"
			+ " from univstudent s join univstudentownclass so on so.studentid = s.studentid and so.status = 1"
			+ " left join univachivement h on h.uid = s.studentid and h.created between :startTime and :endTime";

	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/**
	 * Wraps a single value in a one-element list, e.g. 5 becomes [5]; null becomes [null], which
	 * then fails parsing in classIds.
	 */
	private static Object ids(Object v) {
		return v instanceof Collection ? v : Collections.singletonList(v);
	}

	/** 班级列表 (UnivClasses 或 id) 取 id */
	private static List<Long> classIds(Object v) {
		List<Long> ids = new ArrayList<>();
		for (Object o : (Collection<?>) ids(v)) {
			// Each item may be a UnivClasses, whose classesid is used, or anything whose text is a
			// number, e.g. "12" gives 12L.
			ids.add(o instanceof UnivClasses ? ((UnivClasses) o).getClassesid() : Long.valueOf(String.valueOf(o)));
		}
		return ids;
	}

	/**
	 * Runs a paged query when page is a Page, otherwise the full list.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	@Override
	public UnivAssignMent findAssignment(int assignmentId) {
		return simpleDBIF.queryForEntity(UnivAssignMent.class, "assignmentid = :id", new MapSqlParameterSource("id", assignmentId).getValues());
	}

	@Override
	public List<UnivAssignDetail> findAssignDetailByAssignmentid(int assignmentId) throws SysException {
		// Details are ordered by assigndetailid.
		return simpleDBIF.queryForList(UnivAssignDetail.class, "assignmentid = :id", "assigndetailid", new MapSqlParameterSource("id", assignmentId).getValues());
	}

	@Override
	public List<Object> findAssignByClassids(List<UnivClasses> classes) throws SysException {
		List<Long> ids = classes.stream().map(UnivClasses::getClassesid).collect(Collectors.toList());
		// An empty class list returns early, because in () with no values is not valid SQL.
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		// Only status 1 assignments come back, highest id first.
		return simpleDBIF.queryForDynamicBeanList(RES_ASSIGNMENT + " where ac.classesid in (:ids) and a.status = 1 order by a.assignmentid desc",
				new MapSqlParameterSource("ids", ids).getValues());
	}

	/** 某班(classid)或多班(classesList)的作业; status, assigntype 可选 */
	private <T> List<T> assignments(Class<T> clazz, Map<String, Object> m) {
		StringBuilder sql = new StringBuilder(RES_ASSIGNMENT);
		MapSqlParameterSource p = new MapSqlParameterSource();
		// The classid key picks this branch even when its value is null, and Long.valueOf("null")
		// then throws.
		if (m.containsKey("classid")) {
			sql.append(" where ac.classesid = :classid");
			p.addValue("classid", Long.valueOf(String.valueOf(m.get("classid"))));
		} else {
			List<Long> ids = classIds(m.get("classesList"));
			// An empty classesList returns an empty list instead of running an empty in ().
			if (ids.isEmpty()) {
				return new ArrayList<>();
			}
			sql.append(" where ac.classesid in (:classesList)");
			p.addValue("classesList", ids);
		}
		// status is parsed as Integer, while assigntype below is bound as text.
		if (has(m.get("status"))) {
			sql.append(" and a.status = :status");
			p.addValue("status", Integer.valueOf(String.valueOf(m.get("status"))));
		}
		if (has(m.get("assigntype"))) {
			sql.append(" and a.assigntype = :assigntype");
			p.addValue("assigntype", String.valueOf(m.get("assigntype")));
		}
		// Newest start first, with the id as tie-break so paging stays stable.
		return list(clazz, sql.append(" order by a.starttime desc, a.assignmentid desc").toString(), p.getValues(), m.get("page"));
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Object> findAssignByClassid(Map<String, Object> mapKey) throws SysException {
		// The double cast through List<?> reuses the same list as List<Object>.
		return (List<Object>) (List<?>) assignments(_3EResAssignment.class, mapKey);
	}

	@Override
	public List<_3EResAssignment> findAssignByClassid_2(Map<String, Object> mapKey) throws SysException {
		return assignments(_3EResAssignment.class, mapKey);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Object> findAllAssignByAllClass(Map<String, Object> mapKey) throws SysException {
		return (List<Object>) (List<?>) assignments(_3EResAssignment.class, mapKey);
	}

	@Override
	public List<_3EResAssignment> findAllAssignByAllClass_1(Map<String, Object> mapKey) throws SysException {
		return assignments(_3EResAssignment.class, mapKey);
	}

	@Override
	public List<UnivAssignMent> findAllAssignByClassid(Map<String, Object> mapKey) throws SysException {
		// Uses the lowercase classesid key, has no status filter and returns whole assignment
		// rows.
		StringBuilder sql = new StringBuilder("select distinct a.* from univassignment a join univassigntoclass ac on ac.assignmentid = a.assignmentid"
				+ " where ac.classesid = :classesid");
		MapSqlParameterSource p = new MapSqlParameterSource("classesid", Long.valueOf(String.valueOf(mapKey.get("classesid"))));
		if (has(mapKey.get("assigntype"))) {
			sql.append(" and a.assigntype = :assigntype");
			p.addValue("assigntype", String.valueOf(mapKey.get("assigntype")));
		}
		return list(UnivAssignMent.class, sql.append(" order by a.created desc").toString(), p.getValues(), mapKey.get("page"));
	}

	@Override
	public List<UnivAssignMent> findAssigned(Map<String, Object> maps) throws SysException {
		// teacherid is required and parsed as Long.
		return list(UnivAssignMent.class, "select * from univassignment where teacherid = :teacherid order by created desc",
				new MapSqlParameterSource("teacherid", Long.valueOf(String.valueOf(maps.get("teacherid")))).getValues(), maps.get("page"));
	}

	private List<AssignmentTaskStatus> taskStatus(Map<String, Object> m, String objectFilter) {
		// classesId, startTime and endTime must be present; the times are bound as given, and
		// between includes both.
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", Long.valueOf(String.valueOf(m.get("classesId"))))
				.addValue("startTime", m.get("startTime")).addValue("endTime", m.get("endTime"));
		// These filters are appended to the left join's on clause, before the where, so students
		// with no matching record still appear with howmuch 0, zero scores and a null lasttime.
		String lessons = objectFilter;
		if (m.get("lessonIds") instanceof Collection && !((Collection<?>) m.get("lessonIds")).isEmpty()) {
			lessons += " and h.objectid in (:lessonIds)";
			p.addValue("lessonIds", m.get("lessonIds"));
		}
		// One row per active student of the class, ordered by studentid.
		return list(AssignmentTaskStatus.class, TASK_STATUS + lessons + " where so.classesid = :classesId group by s.studentid order by s.studentid", p.getValues(),
				m.get("page"));
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatus(Map<String, Object> maps) throws SysException {
		return taskStatus(maps, "");
	}

	@Override
	public List<AssignmentTaskStatus> findAssignmentTaskStatusOfWord(Map<String, Object> maps) throws SysException {
		// Counts only records whose achivetype is W.
		return taskStatus(maps, " and h.achivetype = 'W'");
	}

	/** 已过期的作业, classeslists 为班级列表 */
	@Override
	public List<_3EResAssignment_1> findOverdueAssignment_1(Map<String, Object> maps) throws SysException {
		// Only assignments whose endtime is before now(); without classeslists every expired
		// assignment is listed.
		StringBuilder sql = new StringBuilder("select distinct a.assignmentid, a.content, a.description, a.starttime, a.endtime, a.assigntype, a.created"
				+ " from univassignment a join univassigntoclass ac on ac.assignmentid = a.assignmentid where a.endtime < now()");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (maps.get("classeslists") != null) {
			List<Long> ids = classIds(maps.get("classeslists"));
			if (ids.isEmpty()) {
				return new ArrayList<>();
			}
			sql.append(" and ac.classesid in (:classes)");
			p.addValue("classes", ids);
		}
		return list(_3EResAssignment_1.class, sql.append(" order by a.endtime desc").toString(), p.getValues(), maps.get("page"));
	}

	/** 已过期的考试 */
	@Override
	public List<_3EResAssignment_1> findOverdueEAssignment(Map<String, Object> maps) throws SysException {
		// Exam columns are aliased to assignment names and assigntype is fixed to E, so exams fill
		// the same _3EResAssignment_1 shape.
		StringBuilder sql = new StringBuilder("select distinct e.examid, e.examid as assignmentid, e.title, e.title as content, e.description,"
				+ " e.starttime, e.endtime, 'E' as assigntype, e.examtype, e.exampapers, e.created from univexam e"
				+ " join univclassownexam ce on ce.examid = e.examid where e.endtime < now()");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (maps.get("classeslists") != null) {
			List<Long> ids = classIds(maps.get("classeslists"));
			if (ids.isEmpty()) {
				return new ArrayList<>();
			}
			sql.append(" and ce.classesid in (:classes)");
			p.addValue("classes", ids);
		}
		return list(_3EResAssignment_1.class, sql.append(" order by e.endtime desc").toString(), p.getValues(), maps.get("page"));
	}


	/**
	 * Counts words in the assignment's lessons against distinct words the user read in the window.
	 */
	@Override
	public FinishAssignStat getFinishAssignStatWordByUid(Map<String, Object> map) throws SysException {
		// 作业课文中的单词数与作业期内读过的单词数、成绩
		return stat(map, "(select count(distinct w.wordsid) from words w join univassigndetail d on d.lessonid = w.lessonid where d.assignmentid = :assignmentid)",
				"from univwordachive h join words w on w.wordsid = h.wordsid join univassigndetail d on d.lessonid = w.lessonid and d.assignmentid = :assignmentid",
				"h.wordsid");
	}

	/**
	 * Counts the assignment's lessons against distinct lessons the user read in the window.
	 */
	@Override
	public FinishAssignStat getFinishAssignStatLessonByUid(Map<String, Object> map) throws SysException {
		// 作业课文数与作业期内读过的课文数、成绩
		return stat(map, "(select count(distinct d.lessonid) from univassigndetail d where d.assignmentid = :assignmentid)",
				"from univachivement h join univassigndetail d on d.lessonid = h.objectid and d.assignmentid = :assignmentid", "h.objectid");
	}

	/**
	 * count is a scalar subquery for the total, from is the joined source aliased h, and done is
	 * the column whose distinct values count as completed. The lateral subquery sees t, so only
	 * records created between the assignment's starttime and endtime qualify, and on true keeps
	 * the row when there are none. distinct h.* collapses repeats when a lesson appears in several
	 * detail rows. Example: 3 lessons, lesson 7 read twice and lesson 8 once gives lessoncount 3,
	 * completecount 2, howmuch 3.
	 */
	private FinishAssignStat stat(Map<String, Object> map, String count, String from, String done) {
		List<FinishAssignStat> list = simpleDBIF.queryForList(FinishAssignStat.class, "select cast(:uid as bigint) as uid, t.assignmentid, t.content,"
				+ " " + count + " as lessoncount, count(distinct " + done + ") as completecount, count(h.uid) as howmuch,"
				+ " coalesce(max(h.score), 0) as maxscore, coalesce(round(cast(avg(h.score) as numeric), 2), 0) as avgscore, max(h.created) as created"
				+ " from univassignment t left join lateral (select distinct h.* " + from + " where h.uid = :uid and h.created between t.starttime and t.endtime) h on true"
				+ " where t.assignmentid = :assignmentid group by t.assignmentid, t.content",
				new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(map.get("uid")))).addValue("assignmentid", Integer.valueOf(String.valueOf(map.get("assignmentid"))))
						.getValues());
		// An unknown assignment id yields no row and so null; otherwise the first grouped row.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doUpdateAssignment(UnivAssignMent assign) {
		// Overwrites endtime, status and description; true when at least one row changed.
		return simpleDBIF.update("update univassignment set endtime = :endtime, status = :status, description = :description where assignmentid = :id",
				new MapSqlParameterSource("endtime", assign.getEndtime()).addValue("status", assign.getStatus()).addValue("description", assign.getDescription())
						.addValue("id", assign.getAssignmentid()).getValues()) > 0;
	}
}

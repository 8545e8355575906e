/*
 * Stores essay assignments and the classes they are given to, and reads them back by class, by
 * assignment or by student. doSave writes an assignment row with an id from getNextSeq, and
 * doSaveClassOwnEssay links it to a class. doSaveUpdate and doUpdateEssayAssign change the row
 * later. The class listings pass through list(), which pages the result when the params carry a
 * Page. The status view joins each active class member to that member's latest answer.
 */
package com._3e.dao;

import com._3e.entity.ClassOwnEssay;
import com._3e.entity.EssayAssign;
import com._3e.entity.EssayBaseModel;
import com._3e.http.essay.dto.ResClassEssayAssignStatus;
import com._3e.http.essay.dto.ResEssayAssign;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.stereotype.Repository;

/** 作文作业(essayassign, assignmentid 取自 seq_essayassignid)及其布置班级(classownessay) */
@Repository
public class EssayAssignDaoImpl implements EssayAssignDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> m, Map<String, Object> q) {
		// Paging is used only when the caller's map holds a Page object under "page". Any other
		// value, or a null map, returns every row. The map that may hold the page is kept apart
		// from the bound parameters q.
		Object page = m == null ? null : m.get("page");
		return page instanceof Page ? simpleDBIF.queryForPage(clazz, sql, (Page) page, q) : simpleDBIF.queryForList(clazz, sql, q);
	}

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_essayassignid')", new HashMap<>());
	}

	@Override
	public void doSave(EssayAssign a) {
		// Sets created to now on the passed entity when it is unset, before the insert reads it.
		if (a.getCreated() == null) {
			a.setCreated(new java.util.Date());
		}
		simpleDBIF.update("insert into essayassign (assignmentid, areaid, assigntime, created, demand, description, endtime, essaybaseid, essaytype, picture,"
				+ " starttime, status, style, teacherid, title, totalscore, type, wordcount) values (:assignmentId, :areaId, :assignTime, :created, :demand,"
				+ " :description, :endTime, :essayBaseId, :essayType, :picture, :startTime, :status, :style, :teacherId, :title, :totalScore, :type, :wordCount)",
				new BeanPropertySqlParameterSource(a));
	}

	@Override
	public void doSaveClassOwnEssay(ClassOwnEssay c) {
		// Writes a single class link. An assignment given to several classes has one such row per
		// class.
		simpleDBIF.update("insert into classownessay (classesid, assignmentid, areaid) values (:classesId, :assignmentId, :areaId)",
				new BeanPropertySqlParameterSource(c));
	}

	/** classesId: 布置给该班级的作文作业 */
	@Override
	public List<EssayAssign> findAllEssayAssignByClassId(Map<String, Object> params) {
		// The text returned by XKWAssignmentDaoImpl.status for alias e is placed between the class
		// filter and the ordering. params is passed twice: once to find the page and once to build
		// the bound values.
		return list(EssayAssign.class, "select e.* from essayassign e join classownessay c on c.assignmentid = e.assignmentid"
				+ " where c.classesid = cast(:classesId as bigint)" + XKWAssignmentDaoImpl.status(params, "e") + " order by e.created desc", params, ExamDaoImpl.p(params, "classesId"));
	}

	/** classesIds(或 classesId): 布置给这些班级的作文作业 */
	@Override
	public List<EssayAssign> findAllEssayAssignByClassIds(Map<String, Object> params) {
		Object ids = params.get("classesIds");
		// A missing, non-collection or empty classesIds falls back to the single classesId query.
		// This also means an empty in list is never bound.
		if (!(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
			return findAllEssayAssignByClassId(params);
		}
		// distinct removes repeats when one assignment is linked to several of the requested
		// classes.
		return list(EssayAssign.class, "select distinct e.* from essayassign e join classownessay c on c.assignmentid = e.assignmentid"
				+ " where c.classesid in (:classesIds)" + XKWAssignmentDaoImpl.status(params, "e") + " order by e.created desc", params, ExamDaoImpl.p(params, "classesIds"));
	}

	@Override
	public EssayAssign findEssayAssign(int essayAssignId) {
		return ExamDaoImpl.first(simpleDBIF.queryForList(EssayAssign.class, "select * from essayassign where assignmentid = :id",
				ExamDaoImpl.id("id", essayAssignId)));
	}

	/** classesId, assignmentId: 班级每个学生该作业的完成情况(最近一份答卷) */
	@Override
	public List<ResClassEssayAssignStatus> findEssayAssignTaskStatusV1(Map<String, Object> params) {
		// The query starts from the class's active members, so students without answers still
		// appear. The lateral subquery picks each student's newest answer for this assignment, and
		// iscomplete is 1 when one exists. teacherscore keeps null where humanscore is coalesced
		// to 0. In a class of 30 where 12 answered, those 12 come first, and each group is sorted
		// by student id.
		return list(ResClassEssayAssignStatus.class, "select s.studentid, s.recognizecode, s.truename, a.score as aiscore, a.humanscore as teacherscore,"
				+ " coalesce(a.humanscore, 0) as humanscore, a.truescore, cast(a.created as varchar) as lasttime, a.essayanswerid, a.isexpire, now() as servertime,"
				+ " a.userexpirationtime, a.answercreatedtime, coalesce(e.totalscore, 0) as totalscore, case when a.essayanswerid is null then 0 else 1 end as iscomplete"
				+ " from studentownclass so join student s on s.studentid = so.studentid join essayassign e on e.assignmentid = :assignmentId"
				+ " left join lateral (select * from essayanswer x where x.uid = so.studentid and x.assignmentid = :assignmentId order by x.created desc limit 1) a"
				+ " on true where so.classesid = cast(:classesId as bigint) and so.status = 1 order by iscomplete desc, s.studentid", params,
				ExamDaoImpl.p(params, "classesId", "assignmentId"));
	}

	@Override
	public void doSaveUpdate(EssayAssign a) {
		// Rewrites every editable field from the entity, nulls included. assignmentid, teacherid,
		// areaid and created are left unchanged.
		simpleDBIF.update("update essayassign set assigntime = :assignTime, demand = :demand, description = :description, endtime = :endTime,"
				+ " essaybaseid = :essayBaseId, essaytype = :essayType, picture = :picture, starttime = :startTime, status = :status, style = :style,"
				+ " title = :title, totalscore = :totalScore, type = :type, wordcount = :wordCount where assignmentid = :assignmentId",
				new BeanPropertySqlParameterSource(a));
	}

	/** assignmentId */
	@Override
	public List<ClassOwnEssay> findClassOwnEssay(Map<String, Object> params) {
		return simpleDBIF.queryForList(ClassOwnEssay.class, "select * from classownessay where assignmentid = :assignmentId",
				ExamDaoImpl.p(params, "assignmentId"));
	}

	@Override
	public void doUpdateEssayAssign(EssayAssign a) {
		// Changes only status and endtime; all other columns keep their stored values.
		simpleDBIF.update("update essayassign set status = :status, endtime = :endTime where assignmentid = :assignmentId", new BeanPropertySqlParameterSource(a));
	}

	@Override
	public ResEssayAssign findEssayAssignById(Integer essayassginId) {
		return ExamDaoImpl.first(simpleDBIF.queryForList(ResEssayAssign.class, "select e.*, now() as servertime from essayassign e where e.assignmentid = :id",
				ExamDaoImpl.id("id", essayassginId)));
	}

	/** 作业的范文 */
	@Override
	public List<EssayBaseModel> findEssayBaseModel(Integer essayBaseId) {
		// Returns status 1 model essays whose assignmentid column equals the given id, ordered by
		// essaybasemodelid.
		return simpleDBIF.queryForList(EssayBaseModel.class, "select * from essaybasemodel where assignmentid = :id and status = 1 order by essaybasemodelid",
				ExamDaoImpl.id("id", essayBaseId));
	}

	@Override
	public List<ClassOwnEssay> findEssayAssignToClass(Map<String, Object> params) {
		return findClassOwnEssay(params);
	}

	/** studentId, classesIds: 布置给该生所在班级的最近一份作文作业 */
	@Override
	public EssayAssign findEssayAssignByUidAndClassesList(Map<String, Object> objectMap) {
		Object ids = objectMap.get("classesIds");
		// If classesIds is missing, empty or not a collection, null is returned before any query
		// runs.
		if (!(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
			return null;
		}
		// Only the class list decides the result. created desc with limit 1 returns the newest
		// assignment across all the given classes.
		List<EssayAssign> list = simpleDBIF.queryForList(EssayAssign.class, "select e.* from essayassign e join classownessay c on c.assignmentid = e.assignmentid"
				+ " where c.classesid in (:classesIds) order by e.created desc limit 1", ExamDaoImpl.p(objectMap, "classesIds"));
		return list.isEmpty() ? null : new ArrayList<>(list).get(0);
	}
}

/*
 * Reads and updates teacher records and the data a teacher works with: class messages, follow
 * lists, ranking-board user info and students waiting to join the teacher's teams. Ids arriving in
 * parameter maps go through id, which accepts numbers or numeric strings. findNeedAuditStudent
 * lists join requests and auditinTeam sets a membership row's status to 1. doSave inserts
 * membership rows.
 */
package com.dorralin.dao;

import com._3e.dto.NeedAuditStudent;
import com._3e.dto.PhbUserInfo;
import com._3e.http.myspace.dto._3EResClassMates;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivStudentOwnClass;
import com.dorralin.entity.UnivTeacher;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学教师dao
 */
@Repository
public class UnivTeacherDaoImpl implements UnivTeacherDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	private static final String MESS_SQL = "select distinct m.* from univclassmessage m join univclassownmessage o on o.classmessageid = m.classmessageid";

	/**
	 * Null or empty gives null and anything else gives the first row, so the query's ORDER BY
	 * picks the result.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Null stays null, and anything else is parsed through its string form. Both 15 and "15" give
	 * 15L, while non-numeric input throws NumberFormatException.
	 */
	private static Long id(Object v) {
		return v == null ? null : Long.valueOf(String.valueOf(v));
	}

	@Override
	public boolean doSaveUpdate(UnivTeacher teacher) throws DataAccessException, SysException {
		return simpleDBIF.doSaveUpdateByFields(teacher, new String[] { "teacherid" });
	}

	@Override
	public UnivTeacher findByLoginno(String loginno) throws SysException {
		// upper on both sides makes the login number match case-insensitively.
		return simpleDBIF.queryForEntity(UnivTeacher.class, "upper(loginno) = upper(:loginno)", new MapSqlParameterSource("loginno", loginno).getValues());
	}

	@Override
	public UnivTeacher findById(long id) throws SysException {
		return simpleDBIF.queryForEntity(UnivTeacher.class, "teacherid = :teacherid", new MapSqlParameterSource("teacherid", id).getValues());
	}

	@Override
	public List<UnivClassmessage> findClassMessByTeacherid(long teacherid) throws SysException {
		// Returns active messages this teacher created, filtered on the message table itself,
		// newest first.
		return simpleDBIF.queryForList(UnivClassmessage.class, "teacherid = :teacherid and status = 1", "created desc",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<UnivClassmessage> findClassMessByTeacherids(Map<String, Object> param) throws SysException {
		// A missing status defaults to 1, and any other value is parsed as an integer from its
		// string form.
		Object status = param.get("status");
		MapSqlParameterSource p = new MapSqlParameterSource("status", status == null ? 1 : Integer.valueOf(String.valueOf(status)));
		StringBuilder sql = new StringBuilder(MESS_SQL).append(" where m.status = cast(:status as integer)");
		// A single classesId takes priority, and classesList is ignored when it is present. For
		// example, classesId "7" filters on o.classesid = 7 only.
		if (param.get("classesId") != null) {
			sql.append(" and o.classesid = :classesId");
			p.addValue("classesId", id(param.get("classesId")));
		} else {
			sql.append(" and o.classesid in (:classesList)");
			p.addValue("classesList", param.get("classesList"));
		}
		return simpleDBIF.queryForList(UnivClassmessage.class, sql.append(" order by m.created desc").toString(), p.getValues());
	}

	@Override
	public List<_3EResClassMates> findFollowMates(long teacherid) throws SysException {
		// Teacher columns are aliased to the student-style names of _3EResClassMates (teacherid as
		// studentid, loginno as recognizecode), and isclassmate is cast to varchar. ORDER BY still
		// sorts the original f.isclassmate column, so classmates come first.
		return simpleDBIF.queryForList(_3EResClassMates.class, "select t.teacherid as studentid, t.loginno as recognizecode, t.truename, t.nickname, t.avatar,"
				+ " t.signature, cast(f.isclassmate as varchar) as isclassmate from univfollowship f join univteacher t on t.teacherid = f.befollower"
				+ " where f.follower = :uid order by f.isclassmate desc, t.teacherid", new MapSqlParameterSource("uid", teacherid).getValues());
	}

	@Override
	public List<UnivTeacher> findByIds(List<Long> teacherids) throws SysException {
		// Results are ordered by teacherid, not by the order of the given ids.
		return simpleDBIF.queryForList(UnivTeacher.class, "teacherid in (:ids)", "teacherid", new MapSqlParameterSource("ids", teacherids).getValues());
	}

	@Override
	public PhbUserInfo findPhbUserInfo(long teacherid) throws SysException {
		// The left joins keep a teacher who has no class, with a null schoolname. Otherwise the
		// school comes from the teacher's lowest classesid, because first takes the top row of
		// this ascending order.
		return first(simpleDBIF.queryForList(PhbUserInfo.class, "select t.teacherid as uid, t.truename, s.schoolname from univteacher t"
				+ " left join univclasses c on c.teacherid = t.teacherid left join university s on s.schoolid = c.schoolid"
				+ " where t.teacherid = :teacherId order by c.classesid nulls last", new MapSqlParameterSource("teacherId", teacherid).getValues()));
	}

	@Override
	public List<NeedAuditStudent> findNeedAuditStudent(Map<String, Object> paramMap) throws SysException {
		// Selects pending (status 0) join requests for teams (classtype 2) the teacher owns,
		// ordered by team and then student.
		String sql = "select so.studentid, so.classesid, c.classname, s.truename, s.avatar from univstudentownclass so"
				+ " join univclasses c on c.classesid = so.classesid join univstudent s on s.studentid = so.studentid"
				+ " where c.teacherid = :teacherId and c.classtype = 2 and so.status = 0 order by so.classesid, so.studentid";
		Map<String, Object> p = new MapSqlParameterSource("teacherId", id(paramMap.get("teacherId"))).getValues();
		// A Page in the map selects the paged query. Otherwise every pending request is returned.
		if (paramMap.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(NeedAuditStudent.class, sql, (Page) paramMap.get("page"), p);
		}
		return simpleDBIF.queryForList(NeedAuditStudent.class, sql, p);
	}

	@Override
	public boolean auditinTeam(Map<String, Object> paramMap) throws SysException {
		// The update does not check the current status, so a row already at 1 still counts as
		// updated. A false result means no membership row matched the two ids.
		return simpleDBIF.update("update univstudentownclass set status = 1 where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", id(paramMap.get("studentId"))).addValue("classesId", id(paramMap.get("classesId"))).getValues()) > 0;
	}

	@Override
	public boolean doSave(UnivStudentOwnClass studentownclass) throws DataAccessException, SysException {
		return simpleDBIF.doSave(studentownclass);
	}

	@Override
	public UnivTeacher findCreatedById(Map<String, Object> param) {
		// Matches on teacherid but reads the id from the map's studentid entry, so callers must
		// use that key.
		return simpleDBIF.queryForEntity(UnivTeacher.class, "teacherid = :studentid", new MapSqlParameterSource("studentid", id(param.get("studentid"))).getValues());
	}
}

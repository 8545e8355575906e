/*
 * Reads and writes student records and the student's class, team, follow and message data through
 * one shared SimpleDBIF. Most queries bind a single named parameter built by p and return entities
 * or DTOs directly. Lookups that can match several rows run a list query whose ORDER BY picks the
 * winner and hand the list to first. Every query that joins univstudentownclass keeps only status
 * 1 rows, while findIsJoinByStudentid reads that table directly and also returns pending rows. The
 * SQL relies on PostgreSQL features such as nextval and nulls last.
 */
package com.dorralin.dao;

import com._3e.dto.ClassesDto;
import com._3e.dto.PhbUserInfo;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivStudent;
import com.dorralin.http.myhome.dto.OwnTeamDto;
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
 * 大学生dao。univclasses.classtype: 1 常规班, 2 小组; univstudentownclass.status: 1 已加入, 0 正在加入
 */
@Repository
public class UnivStudentDaoImpl implements UnivStudentDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared base for the V3 class queries. It ends inside the WHERE clause, so callers append
	 * further and-conditions and an ORDER BY. The left joins keep a class whose school or teacher
	 * row is missing, with schoolname or teachername left null.
	 */
	private static final String CLASS_DTO_SQL = "select c.*, s.schoolname, t.truename as teachername from univclasses c"
			+ " join univstudentownclass so on so.classesid = c.classesid"
			+ " left join university s on s.schoolid = c.schoolid left join univteacher t on t.teacherid = c.teacherid"
			+ " where so.studentid = :studentid";

	/**
	 * distinct is needed because a message linked to several of the selected classes would
	 * otherwise come back once per matching link row. Callers append their own joins and where
	 * clause.
	 */
	private static final String MESSAGES = "select distinct m.* from univclassmessage m join univclassownmessage o on o.classmessageid = m.classmessageid";

	/**
	 * Returns null for a null or empty list and element 0 otherwise, so the caller's ORDER BY
	 * decides which row wins when several match.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Builds a one-entry parameter source. Callers chain addValue for more names and pass
	 * getValues() to SimpleDBIF.
	 */
	private static MapSqlParameterSource p(String name, Object value) {
		return new MapSqlParameterSource(name, value);
	}

	@Override
	public long findSeq() {
		// Each call advances the PostgreSQL sequence, so a value is consumed even if no row is
		// ever saved with it.
		return simpleDBIF.queryForLong("select nextval('seq_univstudentid')", p("x", 0).getValues());
	}

	@Override
	public boolean doSave(UnivStudent student) throws DataAccessException, SysException {
		return simpleDBIF.doSave(student);
	}

	@Override
	public boolean doSaveUpdate(UnivStudent student) throws DataAccessException, SysException {
		// Passes studentid as the key field for the save-or-update.
		return simpleDBIF.doSaveUpdateByFields(student, new String[] { "studentid" });
	}

	@Override
	public UnivStudent findByRecognizecode(String recognizecode) throws SysException {
		// upper on both sides makes the match case-insensitive, so abc12 and ABC12 find the same
		// student.
		return simpleDBIF.queryForEntity(UnivStudent.class, "upper(recognizecode) = upper(:recognizecode)", p("recognizecode", recognizecode).getValues());
	}

	@Override
	public UnivStudent findByStudentid(long studentid) throws SysException {
		return simpleDBIF.queryForEntity(UnivStudent.class, "studentid = :studentid", p("studentid", studentid).getValues());
	}

	@Override
	public List<UnivStudent> findByStudentids(List<Long> studentids) throws SysException {
		// Results are ordered by studentid, not by the order of the ids passed in.
		return simpleDBIF.queryForList(UnivStudent.class, "studentid in (:studentids)", "studentid", p("studentids", studentids).getValues());
	}

	@Override
	public UnivClasses findClassByStudentid(long studentid) throws SysException {
		// Only a joined membership in an active regular class counts. If several match, first
		// keeps the highest classesid: classes 5 and 9 give 9, and no match gives null.
		return first(simpleDBIF.queryForList(UnivClasses.class, "select c.* from univclasses c join univstudentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentid and so.status = 1 and c.classtype = 1 and c.status = 1 order by c.classesid desc",
				p("studentid", studentid).getValues()));
	}

	@Override
	public List<UnivClasses> findAllClassByStudentid(long studentid) throws SysException {
		// Sorting on classtype puts regular classes (1) before teams (2), each group in ascending
		// classesid order.
		return simpleDBIF.queryForList(UnivClasses.class, "select c.* from univclasses c join univstudentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentid and so.status = 1 and c.status = 1 order by c.classtype, c.classesid", p("studentid", studentid).getValues());
	}

	@Override
	public List<UnivClasses> findTeamsByStudentid(long studentid) throws SysException {
		return simpleDBIF.queryForList(UnivClasses.class, "select c.* from univclasses c join univstudentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentid and so.status = 1 and c.classtype = 2 and c.status = 1 order by c.classesid", p("studentid", studentid).getValues());
	}

	@Override
	public List<Object> findFollowMates(long studentid) throws SysException {
		// Returns the people this student follows (follower is the student, befollower is the
		// person listed). Classmates come first through isclassmate desc, then rows sort by id.
		// studentid is aliased to uid in the dynamic beans.
		return simpleDBIF.queryForDynamicBeanList("select s.studentid as uid, s.truename, s.nickname, s.avatar, s.signature, f.isclassmate from univfollowship f"
				+ " join univstudent s on s.studentid = f.befollower where f.follower = :studentid order by f.isclassmate desc, s.studentid",
				p("studentid", studentid).getValues());
	}

	@Override
	public List<UnivClassmessage> findClassMessByStudentid(long studentid) throws SysException {
		// Collects active messages for every class the student has joined, newest first.
		return simpleDBIF.queryForList(UnivClassmessage.class, MESSAGES + " join univstudentownclass so on so.classesid = o.classesid and so.status = 1"
				+ " where so.studentid = :studentid and m.status = 1 order by m.created desc", p("studentid", studentid).getValues());
	}

	@Override
	public List<UnivClassmessage> findClassMessByStudentids(Map<String, Object> param) throws SysException {
		// Delegates unchanged, so param must carry classesList and may carry status.
		return findClassMessByClassesList(param);
	}

	@Override
	public PhbUserInfo findPhbUserInfo(long studentid) throws SysException {
		// The left joins keep the student row even without a class or school. The class join
		// filters classtype, so a team membership yields a row with a null classname, and nulls
		// last sorts that row behind real classes. Example: memberships in regular class 12 and
		// team 30 give rows for 12 and for null, and first returns class 12.
		return first(simpleDBIF.queryForList(PhbUserInfo.class, "select s.studentid as uid, s.truename, c.classname, sc.schoolname from univstudent s"
				+ " left join univstudentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " left join univclasses c on c.classesid = so.classesid and c.classtype = 1"
				+ " left join university sc on sc.schoolid = s.schoolid where s.studentid = :studentid order by c.classesid desc nulls last",
				p("studentid", studentid).getValues()));
	}

	@Override
	public ClassesDto findClassByStudentidV3(long studentid) throws SysException {
		// Uses the same filters and highest-classesid choice as findClassByStudentid, but returns
		// a ClassesDto that also carries school and teacher names.
		return first(simpleDBIF.queryForList(ClassesDto.class, CLASS_DTO_SQL + " and so.status = 1 and c.classtype = 1 and c.status = 1 order by c.classesid desc",
				p("studentid", studentid).getValues()));
	}

	@Override
	public List<ClassesDto> findTeamsByStudentidV3(long studentid) throws SysException {
		// Team counterpart of findTeamsByStudentid, with school and teacher names added.
		return simpleDBIF.queryForList(ClassesDto.class, CLASS_DTO_SQL + " and so.status = 1 and c.classtype = 2 and c.status = 1 order by c.classesid",
				p("studentid", studentid).getValues());
	}

	@Override
	public List<OwnTeamDto> findIsJoinByStudentid(long studentid) {
		// Reads every membership row for the student with its raw status, so pending (0) joins
		// appear. Class type and class status are not filtered.
		return simpleDBIF.queryForList(OwnTeamDto.class, "select classesid, status from univstudentownclass where studentid = :studentid",
				p("studentid", studentid).getValues());
	}

	@Override
	public List<UnivClassmessage> findClassMessByClassesList(Map<String, Object> param) {
		// A missing status defaults to 1. Any other value goes through String.valueOf and
		// Integer.valueOf, so 0 and "0" both select status 0, and a non-numeric value throws
		// NumberFormatException.
		Object status = param.get("status");
		return simpleDBIF.queryForList(UnivClassmessage.class, MESSAGES + " where o.classesid in (:classesList) and m.status = cast(:status as integer) order by m.created desc",
				p("classesList", param.get("classesList")).addValue("status", status == null ? 1 : Integer.valueOf(String.valueOf(status))).getValues());
	}

	@Override
	public List<UnivStudent> findUnivStudentBySchoolId(Map<String, Object> param) {
		// schoolId may be a number or a numeric string. A missing key becomes "null", and
		// Long.valueOf then throws NumberFormatException.
		Map<String, Object> args = p("schoolId", Long.valueOf(String.valueOf(param.get("schoolId")))).getValues();
		// A Page in the map switches to the paged query. Otherwise all students of the school come
		// back, ordered by studentid.
		if (param.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(UnivStudent.class, "schoolid = :schoolId", "studentid", (Page) param.get("page"), args);
		}
		return simpleDBIF.queryForList(UnivStudent.class, "schoolid = :schoolId", "studentid", args);
	}

	@Override
	public String findSchoolNameById(Map<String, Object> param) {
		// Skips the entity mapping and runs a single-column query on the underlying
		// named-parameter JDBC operations. Because of the inner join, an unknown uid or a student
		// without a matching school gives null.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList("select sc.schoolname from univstudent s join university sc on sc.schoolid = s.schoolid"
				+ " where s.studentid = :uid", p("uid", Long.valueOf(String.valueOf(param.get("uid")))).getValues(), String.class));
	}

	@Override
	public UnivStudent findCreatedById(Map<String, Object> param) {
		// Same lookup as findByStudentid, but the id is taken from the studentid map entry and
		// converted from a number or a numeric string.
		return simpleDBIF.queryForEntity(UnivStudent.class, "studentid = :studentid",
				p("studentid", Long.valueOf(String.valueOf(param.get("studentid")))).getValues());
	}
}

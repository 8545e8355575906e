/*
 * Provides data access for teachers: teacher records, class messages sent to classes, audits of
 * student membership in studentownclass, and the register rows used for teacher login. Every
 * method delegates to the injected SimpleDBIF with named parameters. Several methods take a Map
 * whose keys name the parameters, and a missing key binds null. Finders that may match several
 * rows but return one go through first. List queries switch to paged results when the map holds a
 * Page under "page".
 */
package com._3e.dao;

import com._3e.dto.NeedAuditStudent;
import com._3e.dto.PhbUserInfo;
import com._3e.entity.Classmessage;
import com._3e.entity.Register;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Teacher;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 教师信息dao
 */
@Repository
public class TeacherDaoImpl implements TeacherDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * The join to classownmessage yields one row per class a message was sent to. distinct
	 * collapses a message addressed to several of the selected classes into a single row.
	 */
	private static final String MESS_SQL = "select distinct m.* from classmessage m join classownmessage o on o.classmessageid = m.classmessageid";

	/**
	 * Returns null for a null or empty list and element 0 otherwise, so the single-row finders
	 * give null instead of throwing when nothing matches.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doSave(StudentOwnClass student) throws DataAccessException, SysException {
		return simpleDBIF.doSave(student);
	}

	@Override
	public boolean doSaveUpdate(Teacher teacher) throws DataAccessException, SysException {
		return simpleDBIF.doSaveUpdate(teacher);
	}

	@Override
	public Teacher findByLoginno(String loginno) throws SysException {
		// Upper-casing both sides makes the match case-insensitive, so "t001" finds loginno
		// "T001".
		return simpleDBIF.queryForEntity(Teacher.class, "upper(loginno) = upper(:loginno)", new MapSqlParameterSource("loginno", loginno).getValues());
	}

	@Override
	public Teacher findById(long teacherid) throws SysException {
		return simpleDBIF.queryForEntity(Teacher.class, "teacherid = :teacherid", new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByTeacherid(long teacherid) throws SysException {
		// This passes a bare condition and a separate ordering rather than full SQL. Only status 1
		// messages are returned, newest first.
		return simpleDBIF.queryForList(Classmessage.class, "teacherid = :teacherid and status = 1", "created desc",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByTeacherids(Map<String, Object> map) throws SysException {
		MapSqlParameterSource p = new MapSqlParameterSource("status", map.get("status"));
		// The cast on the SQL side accepts status either as a number or as text such as "1".
		StringBuilder sql = new StringBuilder(MESS_SQL).append(" where m.status = cast(:status as integer)");
		// A single classesId takes precedence over classesList. It is converted through its string
		// form, so 7 and "7" both bind as 7L, and non-numeric text throws NumberFormatException.
		if (map.get("classesId") != null) {
			sql.append(" and o.classesid = :classesId");
			p.addValue("classesId", Long.valueOf(String.valueOf(map.get("classesId"))));
		} else {
			// Used only when classesId is absent; classesList supplies the class ids for the in
			// list.
			sql.append(" and o.classesid in (:classesList)");
			p.addValue("classesList", map.get("classesList"));
		}
		return simpleDBIF.queryForList(Classmessage.class, sql.append(" order by m.created desc").toString(), p.getValues());
	}

	@Override
	public List<Object> findFollowMates(long classesid) throws SysException {
		// Returns untyped beans with uid, names, avatar, signature and isclassmate, ordered
		// classmates first and then by teacher id.
		return simpleDBIF.queryForDynamicBeanList(
				"select t.teacherid as uid, t.truename, t.nickname, t.avatar, t.signature, f.isclassmate from followship f"
						+ " join teacher t on t.teacherid = f.befollower where f.follower = :uid order by f.isclassmate desc, t.teacherid",
				new MapSqlParameterSource("uid", classesid).getValues());
	}

	@Override
	public List<Teacher> findByIds(List<Long> teacherids) throws SysException {
		// The result is ordered by teacherid, whatever order the given ids were in.
		return simpleDBIF.queryForList(Teacher.class, "teacherid in (:ids)", "teacherid", new MapSqlParameterSource("ids", teacherids).getValues());
	}

	@Override
	public PhbUserInfo findPhbUserInfo(long teacherId) throws SysException {
		// The left join keeps a teacher with no school, who gets a null schoolname rather than no
		// row.
		return first(simpleDBIF.queryForList(PhbUserInfo.class,
				"select t.teacherid as uid, t.truename, s.schoolname from teacher t left join school s on s.schoolid = t.schoolid"
						+ " where t.teacherid = :teacherId",
				new MapSqlParameterSource("teacherId", teacherId).getValues()));
	}

	@Override
	public List<NeedAuditStudent> findNeedAuditStudent(Map<String, Object> map) throws SysException {
		// Lists pending join requests: status 0 rows for classes of type 2 owned by the teacher.
		// Sorting by class and then by student keeps page boundaries stable.
		String sql = "select so.studentid, so.classesid, c.classname, s.truename, s.avatar from studentownclass so"
				+ " join classes c on c.classesid = so.classesid join student s on s.studentid = so.studentid"
				+ " where c.teacherid = :teacherId and c.classtype = 2 and so.status = 0 order by so.classesid, so.studentid";
		Map<String, Object> p = new MapSqlParameterSource("teacherId", map.get("teacherId")).getValues();
		// A "page" entry that is absent or is not a Page gives the full list.
		if (map.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(NeedAuditStudent.class, sql, (Page) map.get("page"), p);
		}
		return simpleDBIF.queryForList(NeedAuditStudent.class, sql, p);
	}

	@Override
	public void auditinTeam(Map<String, Object> map) throws SysException {
		// Always writes status 1, whereas auditInClass writes whatever status it is given.
		simpleDBIF.update("update studentownclass set status = 1 where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", map.get("studentId")).addValue("classesId", map.get("classesId")).getValues());
	}

	@Override
	public int getSeqTeacher() throws SysException {
		return simpleDBIF.queryForInt("select nextval('seq_teacherid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean insertTeacher(Teacher teacher) throws DataAccessException, SysException {
		return simpleDBIF.doSave(teacher);
	}

	@Override
	public Teacher findByCellphone(String cellphone) throws SysException {
		// Several teachers may share a cellphone; ordering by teacherid makes the lowest id the
		// one returned.
		return first(simpleDBIF.queryForList(Teacher.class, "cellphone = :cellphone", "teacherid", new MapSqlParameterSource("cellphone", cellphone).getValues()));
	}

	@Override
	public void auditInClass(Map<String, Object> map) throws SysException {
		simpleDBIF.update("update studentownclass set status = :status where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("status", map.get("status")).addValue("studentId", map.get("studentId")).addValue("classesId", map.get("classesId")).getValues());
	}

	@Override
	public StudentOwnClass getStudentOwnClass(Map<String, Object> map) throws SysException {
		return simpleDBIF.queryForEntity(StudentOwnClass.class, "studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", map.get("studentId")).addValue("classesId", map.get("classesId")).getValues());
	}

	@Override
	public boolean doSaveUpdateStatus(Teacher teacher) {
		// True only when a row with that teacherid exists and was updated.
		return simpleDBIF.update("update teacher set status = :status where teacherid = :teacherid",
				new MapSqlParameterSource("status", teacher.getStatus()).addValue("teacherid", teacher.getTeacherid()).getValues()) > 0;
	}

	@Override
	public Teacher findCreatedById(Map<String, Object> map) {
		return simpleDBIF.queryForEntity(Teacher.class, "teacherid = :studentid", new MapSqlParameterSource("studentid", map.get("studentid")).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByTeacherids1(Map<String, Object> map) {
		// classesIdList takes precedence and classesList is the fallback. Either one is bound to
		// the same :classesList parameter.
		Object classes = map.get("classesIdList") != null ? map.get("classesIdList") : map.get("classesList");
		String sql = MESS_SQL + " where m.status = cast(:status as integer) and o.classesid in (:classesList) order by m.created desc";
		Map<String, Object> p = new MapSqlParameterSource("status", map.get("status")).addValue("classesList", classes).getValues();
		if (map.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(Classmessage.class, sql, (Page) map.get("page"), p);
		}
		return simpleDBIF.queryForList(Classmessage.class, sql, p);
	}

	@Override
	public Register findRegister(String phone) {
		// Only register rows with usertype 2 are considered. If there are duplicates, the first
		// row returned is used, and the query sets no order.
		return first(simpleDBIF.queryForList(Register.class, "select * from register where cellphone = :phone and usertype = 2",
				new MapSqlParameterSource("phone", phone).getValues()));
	}

	@Override
	public void doSaveUpdatePassword(Register register) {
		// Every register row with that cellphone and usertype receives the new password.
		simpleDBIF.update("update register set password = :password where cellphone = :cellphone and usertype = :usertype",
				new MapSqlParameterSource("password", register.getPassword()).addValue("cellphone", register.getCellphone())
						.addValue("usertype", register.getUsertype()).getValues());
	}

	@Override
	public boolean doSaveUpdateReco(Map<String, Object> map) {
		// Writes the new code into loginno and the new phone into cellphone. Returns false when no
		// teacher has the given id.
		return simpleDBIF.update("update teacher set loginno = :newRecognizecode, cellphone = :newCellphone where teacherid = :studentId",
				new MapSqlParameterSource("newRecognizecode", map.get("newRecognizecode")).addValue("newCellphone", map.get("newCellphone"))
						.addValue("studentId", map.get("studentId")).getValues()) > 0;
	}

	@Override
	public boolean doSaveUpdateRegister(Map<String, Object> map) {
		// Matches on the old recognizecode, so it returns false once the code has already been
		// changed.
		return simpleDBIF.update("update register set recognizecode = :newRecognizecode, cellphone = :newCellphone"
				+ " where recognizecode = :oldRecognizecode and usertype = 2",
				new MapSqlParameterSource("newRecognizecode", map.get("newRecognizecode")).addValue("newCellphone", map.get("newCellphone"))
						.addValue("oldRecognizecode", map.get("oldRecognizecode")).getValues()) > 0;
	}

	@Override
	public List<Classmessage> findClassMessByTeacherids_2(Map<String, Object> map) {
		// Runs the same query, with the same paging, as findClassMessByTeacherids1.
		return findClassMessByTeacherids1(map);
	}

	@Override
	public void doSaveUpdateCellPhoneNull(String cellphone) {
		// Clears the number from every teacher holding it and reports no count.
		simpleDBIF.update("update teacher set cellphone = null where cellphone = :cellphone", new MapSqlParameterSource("cellphone", cellphone).getValues());
	}
}

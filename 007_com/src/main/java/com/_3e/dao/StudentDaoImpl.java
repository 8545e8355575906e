/*
 * Looks up and updates students, their class memberships, class messages and register rows through
 * one injected SimpleDBIF. Membership rows in studentownclass link students to classes; most reads
 * join through them and filter on membership and class status. Single-row lookups take the first
 * row of an ordered list through first(), giving null when there is none. Map-based methods read
 * fixed string keys, and several parse numeric keys from their string form, so a missing key there
 * fails with NumberFormatException instead of binding null. classIds lets the message queries
 * accept either Classes rows or plain ids.
 */
package com._3e.dao;

import com._3e.dto.ClassesDto;
import com._3e.dto.PhbUserInfo;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.FinishLessonStat;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.management._3EResReplyStudent;
import com.dorralin.http.myhome.dto.OwnTeamDto;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 学生信息dao。studentownclass.status: 1 已加入, 0 正在加入; classes.classtype: 1 常规班, 2 作业班(小组)
 */
@Repository
public class StudentDaoImpl implements StudentDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * A student's classes with school name and teacher name; the left joins keep a class whose
	 * school or teacher row is missing. It ends in a where clause, so callers append "and" filters
	 * and their own order by.
	 */
	private static final String CLASS_DTO_SQL = "select c.*, s.schoolname, t.truename as teachername from classes c"
			+ " join studentownclass so on so.classesid = c.classesid"
			+ " left join school s on s.schoolid = c.schoolid left join teacher t on t.teacherid = c.teacherid"
			+ " where so.studentid = :studentid";

	/**
	 * Returns null when the list is null or empty, else its first element; each caller's order by
	 * decides which row that is.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doSaveUpdate(Student student) throws DataAccessException, SysException {
		return simpleDBIF.doSaveUpdate(student);
	}

	@Override
	public Student findByRecognizecode(String recognizecode) throws SysException {
		// Case-insensitive match, with upper applied to both sides.
		return simpleDBIF.queryForEntity(Student.class, "upper(recognizecode) = upper(:recognizecode)",
				new MapSqlParameterSource("recognizecode", recognizecode).getValues());
	}

	@Override
	public Student findByStudentid(long studentid) throws SysException {
		return simpleDBIF.queryForEntity(Student.class, "studentid = :studentid", new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public Classes findClassByStudentid(long studentid) throws SysException {
		// The student's joined, active regular class with the highest classesid.
		return first(simpleDBIF.queryForList(Classes.class,
				"select c.* from classes c join studentownclass so on so.classesid = c.classesid"
						+ " where so.studentid = :studentid and so.status = 1 and c.classtype = 1 and c.status = 1 order by c.classesid desc",
				new MapSqlParameterSource("studentid", studentid).getValues()));
	}

	@Override
	public List<Classes> findAllClassByStudentid(Map<String, Object> conditions) throws SysException {
		StringBuilder sql = new StringBuilder("select c.* from classes c join studentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentId and so.status = 1 and c.status = 1");
		// Accepts either key; if "classesid" is present it wins even when its value is null, and
		// "classesId" is then not consulted.
		Object classesid = conditions.containsKey("classesid") ? conditions.get("classesid") : conditions.get("classesId");
		MapSqlParameterSource param = new MapSqlParameterSource("studentId", conditions.get("studentId"));
		// null and the empty string skip the filter. Other values go through their string form, so
		// "12" and 12L both bind 12L, while a non-numeric string throws NumberFormatException.
		if (classesid != null && !"".equals(String.valueOf(classesid))) {
			sql.append(" and c.classesid = :classesid");
			param.addValue("classesid", Long.valueOf(String.valueOf(classesid)));
		}
		Object teachers = conditions.get("teacherlist");
		// Only a non-empty List adds the teacher filter, so an empty list means no teacher
		// restriction, not zero rows.
		if (teachers instanceof List && !((List<?>) teachers).isEmpty()) {
			sql.append(" and c.teacherid in (:teacherlist)");
			param.addValue("teacherlist", teachers);
		}
		// classtype 1 sorts before 2, so regular classes come ahead of teams.
		sql.append(" order by c.classtype, c.classesid");
		return simpleDBIF.queryForList(Classes.class, sql.toString(), param.getValues());
	}

	@Override
	public List<Classes> findTeamsByStudentid(long studentid) throws SysException {
		// Teams are classes with classtype 2; joined and active only.
		return simpleDBIF.queryForList(Classes.class,
				"select c.* from classes c join studentownclass so on so.classesid = c.classesid"
						+ " where so.studentid = :studentid and so.status = 1 and c.classtype = 2 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public List<Object> findFollowMates(long studentid) throws SysException {
		// Rows become dynamic beans keyed by the selected columns, sorted by isclassmate
		// descending, then studentid.
		return simpleDBIF.queryForDynamicBeanList(
				"select s.studentid as uid, s.truename, s.nickname, s.avatar, s.signature, f.isclassmate from followship f"
						+ " join student s on s.studentid = f.befollower where f.follower = :studentid order by f.isclassmate desc, s.studentid",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByStudentid(long studentid) throws SysException {
		// distinct is needed because a message linked to several of the student's classes would
		// otherwise repeat once per class.
		return simpleDBIF.queryForList(Classmessage.class,
				"select distinct m.* from classmessage m join classownmessage o on o.classmessageid = m.classmessageid join studentownclass so"
						+ " on so.classesid = o.classesid and so.status = 1 where so.studentid = :studentid and m.status = 1 order by m.created desc",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByStudentids(Map<String, Object> paramMap) throws SysException {
		// Runs the same query as findClassMessByClassesList, so the map must carry classesList and
		// status.
		return findClassMessByClassesList(paramMap);
	}

	@Override
	public List<Student> findByStudentids(List<Long> studentids) throws SysException {
		return simpleDBIF.queryForList(Student.class, "studentid in (:studentids)", "studentid",
				new MapSqlParameterSource("studentids", studentids).getValues());
	}

	@Override
	public PhbUserInfo findPhbUserInfo(long studentid) throws SysException {
		// The left joins keep a student who has no joined regular class; that row has null
		// classname and schoolname. nulls last puts a real class ahead of such rows, and the
		// highest classesid wins.
		return first(simpleDBIF.queryForList(PhbUserInfo.class,
				"select s.studentid as uid, s.truename, c.classname, sc.schoolname from student s"
						+ " left join studentownclass so on so.studentid = s.studentid and so.status = 1"
						+ " left join classes c on c.classesid = so.classesid and c.classtype = 1"
						+ " left join school sc on sc.schoolid = c.schoolid where s.studentid = :studentid order by c.classesid desc nulls last",
				new MapSqlParameterSource("studentid", studentid).getValues()));
	}

	@Override
	public List<VBaseUser> findUsersByPhoneNum(Map<String, Object> conditions) throws SysException {
		// userType is parsed from its string form, so a missing key becomes "null" and throws
		// NumberFormatException.
		return simpleDBIF.queryForList(VBaseUser.class, "select * from v_baseuser where cellphone = :cellphone and usertype = :userType",
				new MapSqlParameterSource("cellphone", conditions.get("cellphone")).addValue("userType", Integer.valueOf(String.valueOf(conditions.get("userType")))).getValues());
	}

	@Override
	public ClassesDto findClassByStudentidV3(long studentid) throws SysException {
		// Unlike V4, this does not check class status.
		return first(simpleDBIF.queryForList(ClassesDto.class, CLASS_DTO_SQL + " and so.status = 1 and c.classtype = 1 order by c.classesid desc",
				new MapSqlParameterSource("studentid", studentid).getValues()));
	}

	@Override
	public ClassesDto findClassByStudentidV4(long studentid) throws SysException {
		// Also requires an active class (c.status = 1).
		return first(simpleDBIF.queryForList(ClassesDto.class,
				CLASS_DTO_SQL + " and so.status = 1 and c.classtype = 1 and c.status = 1 order by c.classesid desc",
				new MapSqlParameterSource("studentid", studentid).getValues()));
	}

	@Override
	public List<ClassesDto> findTeamsByStudentidV3(long studentid) throws SysException {
		// Active teams the student has joined, lowest classesid first.
		return simpleDBIF.queryForList(ClassesDto.class, CLASS_DTO_SQL + " and so.status = 1 and c.classtype = 2 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	/** The services pass the student's Classes rows; the query takes their ids. */
	static Object classIds(Object list) {
		// When the first element is a Classes, every element is cast and mapped to its classesid.
		// A list of plain ids, an empty list or a non-list value passes through unchanged. A list
		// whose first element is a Classes fails with ClassCastException on any later element that
		// is not.
		return list instanceof List<?> l && !l.isEmpty() && l.get(0) instanceof Classes ? l.stream().map(c -> ((Classes) c).getClassesid()).toList() : list;
	}

	@Override
	public List<Classmessage> findClassMessByClassesList(Map<String, Object> paramMap) {
		// status is cast to integer in SQL, so both "1" and 1 match status 1.
		return simpleDBIF.queryForList(Classmessage.class,
				"select distinct m.* from classmessage m join classownmessage o on o.classmessageid = m.classmessageid"
						+ " where o.classesid in (:classesList) and m.status = cast(:status as integer) order by m.created desc",
				new MapSqlParameterSource("classesList", classIds(paramMap.get("classesList"))).addValue("status", paramMap.get("status")).getValues());
	}

	@Override
	public List<Classmessage> findClassMessByClassesList_1(Map<String, Object> paramMap) {
		String sql = "select distinct m.* from classmessage m join classownmessage o on o.classmessageid = m.classmessageid"
				+ " where o.classesid in (:classesList) and m.status = cast(:status as integer)";
		Map<String, Object> params = new MapSqlParameterSource("classesList", classIds(paramMap.get("classesList"))).addValue("status", paramMap.get("status")).getValues();
		// With a Page the query goes through queryForPage; without one all rows are returned.
		if (paramMap.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(Classmessage.class, sql + " order by m.created desc", (Page) paramMap.get("page"), params);
		}
		return simpleDBIF.queryForList(Classmessage.class, sql + " order by m.created desc", params);
	}

	@Override
	public List<OwnTeamDto> findIsJoinByStudentid(long studentid) {
		// Returns both joined (1) and pending (0) memberships, unfiltered.
		return simpleDBIF.queryForList(OwnTeamDto.class, "select classesid, status from studentownclass where studentid = :studentid",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public List<Long> findTeacherByStudentid(long studentid) {
		// Scalar list through the underlying NamedParameterJdbcOperations, with teachers of
		// regular classes first; a teacher of several classes appears once per class.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select c.teacherid from classes c join studentownclass so on so.classesid = c.classesid"
						+ " where so.studentid = :studentid and so.status = 1 order by c.classtype, c.classesid",
				new MapSqlParameterSource("studentid", studentid).getValues(), Long.class);
	}

	@Override
	public int getSeqStudent() throws SysException {
		return simpleDBIF.queryForInt("select nextval('seq_studentid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean insertStudent(Student student) throws SysException {
		return simpleDBIF.doSave(student);
	}

	@Override
	public List<_3EResReplyStudent> getAllStudentbyClassesId(long classesid) throws SysException {
		// status 0 lists the students still waiting to join the class.
		return simpleDBIF.queryForList(_3EResReplyStudent.class,
				"select s.studentid, s.avatar, s.truename, s.nickname, s.recognizecode from student s join studentownclass so on so.studentid = s.studentid"
						+ " where so.classesid = :classesid and so.status = 0 order by s.studentid",
				new MapSqlParameterSource("classesid", classesid).getValues());
	}

	@Override
	public List<_3EResReplyStudent> getAllStudentbyClassesId_1(long classesid) throws SysException {
		// Joined students only, with only id and avatar filled.
		return simpleDBIF.queryForList(_3EResReplyStudent.class,
				"select s.studentid, s.avatar from student s join studentownclass so on so.studentid = s.studentid"
						+ " where so.classesid = :classesid and so.status = 1 order by s.studentid",
				new MapSqlParameterSource("classesid", classesid).getValues());
	}

	@Override
	public ClassesDto findClassByStudentidV5(long studentid) throws SysException {
		// Looks at a pending (status 0) regular-class membership, newest class first.
		return first(simpleDBIF.queryForList(ClassesDto.class, CLASS_DTO_SQL + " and so.status = 0 and c.classtype = 1 order by c.classesid desc",
				new MapSqlParameterSource("studentid", studentid).getValues()));
	}

	@Override
	public int getStudentNumbyClassesId(long classesid) {
		// Counts joined members only.
		return simpleDBIF.queryForInt("select count(*) from studentownclass where classesid = :classesid and status = 1",
				new MapSqlParameterSource("classesid", classesid).getValues());
	}

	@Override
	public List<String> findStudentsByUids(Map<String, Object> conditions) {
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList("select truename from student where studentid in (:uids)",
				new MapSqlParameterSource("uids", conditions.get("uids")).getValues(), String.class);
	}

	@Override
	public List<Student> findStudentTruenameByclassesid(Map<String, Object> conditions) {
		// Same key fallback as findAllClassByStudentid, but without its null check: a missing
		// value becomes "null" and throws NumberFormatException.
		Object classesid = conditions.containsKey("classesid") ? conditions.get("classesid") : conditions.get("classesId");
		return simpleDBIF.queryForList(Student.class,
				"select s.* from student s join studentownclass so on so.studentid = s.studentid"
						+ " where so.classesid = :classesid and so.status = 1 order by s.studentid",
				new MapSqlParameterSource("classesid", Long.valueOf(String.valueOf(classesid))).getValues());
	}

	@Override
	public boolean doSaveUpdateStatus(Student student) {
		// Returns true when the student row exists.
		return simpleDBIF.update("update student set status = :status where studentid = :studentid",
				new MapSqlParameterSource("status", student.getStatus()).addValue("studentid", student.getStudentid()).getValues()) > 0;
	}

	@Override
	public boolean doSaveUpdateStudentOwnClassStatus(Student student) {
		// Sets every membership row of the student, in every class, to the student's status.
		return simpleDBIF.update("update studentownclass set status = :status where studentid = :studentid",
				new MapSqlParameterSource("status", student.getStatus()).addValue("studentid", student.getStudentid()).getValues()) > 0;
	}

	@Override
	public String findSchoolNameById(Map<String, Object> conditions) {
		// School of the student's first joined class, regular classes before teams, or null.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select sc.schoolname from studentownclass so join classes c on c.classesid = so.classesid"
						+ " join school sc on sc.schoolid = c.schoolid where so.studentid = :uid and so.status = 1 order by c.classtype, c.classesid",
				new MapSqlParameterSource("uid", conditions.get("uid")).getValues(), String.class));
	}

	@Override
	public long findSchoolId(Map<String, Object> conditions) {
		Long id = first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select c.schoolid from studentownclass so join classes c on c.classesid = so.classesid"
						+ " where so.studentid = :uid and so.status = 1 order by c.classtype, c.classesid",
				new MapSqlParameterSource("uid", conditions.get("uid")).getValues(), Long.class));
		// Returns 0 when the student has no joined class.
		return id == null ? 0 : id;
	}

	@Override
	public Student findCreatedById(Map<String, Object> conditions) {
		// Looks up by the studentid key only.
		return simpleDBIF.queryForEntity(Student.class, "studentid = :studentid",
				new MapSqlParameterSource("studentid", conditions.get("studentid")).getValues());
	}

	@Override
	public void updateFinishLessonStat(FinishLessonStat f) {
		simpleDBIF.doSaveUpdate(f);
	}

	@Override
	public void addFinishLessonStat(FinishLessonStat f) {
		try {
			// SysException is wrapped in IllegalStateException because this method declares no
			// checked exception.
			simpleDBIF.doSave(f);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public FinishLessonStat getFinishlesson(FinishLessonStat f) {
		// Matched on uid alone; other fields of f are ignored.
		return simpleDBIF.queryForEntity(FinishLessonStat.class, "uid = :uid", new MapSqlParameterSource("uid", f.getUid()).getValues());
	}

	@Override
	public String findSchoolNameFromSignupadditionalinfo(long classid) {
		// The argument is bound to uid; the school of the newest signup row wins.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select schoolname from signupadditionalinfo where uid = :uid order by created desc",
				new MapSqlParameterSource("uid", classid).getValues(), String.class));
	}

	@Override
	public void doSaveUpdateClass(Map<String, Object> conditions) {
		// Moves every signup record of the old class to the new class id and type.
		simpleDBIF.update("update signupadditionalinfo set classesid = :classesId, classtype = :classType where classesid = :oldClassesId",
				new MapSqlParameterSource("classesId", conditions.get("classesId")).addValue("classType", conditions.get("classType"))
						.addValue("oldClassesId", conditions.get("oldClassesId")).getValues());
	}

	@Override
	public void doSaveUpdateSchoolName(Map<String, Object> conditions) {
		// All signup rows of the class get the new school name.
		simpleDBIF.update("update signupadditionalinfo set schoolname = :schoolName where classesid = :classesId",
				new MapSqlParameterSource("schoolName", conditions.get("schoolName")).addValue("classesId", conditions.get("classesId")).getValues());
	}

	@Override
	public Register findRegister(String account) {
		// usertype is fixed to 1 here.
		return first(simpleDBIF.queryForList(Register.class, "select * from register where cellphone = :account and usertype = 1",
				new MapSqlParameterSource("account", account).getValues()));
	}

	@Override
	public void updateRegister(Map<String, Object> conditions) {
		MapSqlParameterSource p = new MapSqlParameterSource("isfirstlogin", conditions.get("isfirstlogin")).addValue("recognizecode", conditions.get("recognizecode"))
				.addValue("usertype", conditions.get("usertype"));
		// Narrowed by usertype, unlike updateRegisterStatus.
		simpleDBIF.update("update register set isfirstlogin = :isfirstlogin where recognizecode = :recognizecode and usertype = :usertype",
				p.getValues());
	}

	@Override
	public void deleteStudentById(long uid) {
		// Removes only the student row; memberships are deleted through
		// deleteStudentOwnClassByStudentId.
		simpleDBIF.update("delete from student where studentid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public void deleteStudentOwnClassByStudentId(long uid) {
		simpleDBIF.update("delete from studentownclass where studentid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public void updateCellPhone(Map<String, Object> conditions) {
		simpleDBIF.update("update student set cellphone = :cellphone where studentid = :studentId",
				new MapSqlParameterSource("cellphone", conditions.get("cellphone")).addValue("studentId", conditions.get("studentId")).getValues());
	}

	@Override
	public void doSaveAllUpdateClass(Map<String, Object> conditions) {
		// Moves only the listed students out of the old class, leaving its other members in place.
		simpleDBIF.update("update studentownclass set classesid = :classesId where classesid = :oldClassesId and studentid in (:studentIds)",
				new MapSqlParameterSource("classesId", conditions.get("classesId")).addValue("oldClassesId", conditions.get("oldClassesId"))
						.addValue("studentIds", conditions.get("studentIds")).getValues());
	}

	@Override
	public void updateRegisterStatus(Map<String, Object> conditions) {
		// Matches every user type that shares the recognizecode.
		simpleDBIF.update("update register set isfirstlogin = :isfirstlogin where recognizecode = :recognizecode",
				new MapSqlParameterSource("isfirstlogin", conditions.get("isfirstlogin")).addValue("recognizecode", conditions.get("recognizecode")).getValues());
	}

	@Override
	public void insertRegister(Register register) {
		try {
			// Same wrapping as addFinishLessonStat.
			simpleDBIF.doSave(register);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void doSaveUpdatePassword(Register register) {
		simpleDBIF.update("update register set password = :password where cellphone = :cellphone and usertype = :usertype",
				new MapSqlParameterSource("password", register.getPassword()).addValue("cellphone", register.getCellphone())
						.addValue("usertype", register.getUsertype()).getValues());
	}

	@Override
	public boolean doSaveUpdateReco(Map<String, Object> conditions) {
		// Updates the student row only; the register row changes through doSaveUpdateRegister,
		// which finds it by the old recognizecode.
		return simpleDBIF.update("update student set recognizecode = :newRecognizecode, cellphone = :newCellphone where studentid = :studentId",
				new MapSqlParameterSource("newRecognizecode", conditions.get("newRecognizecode")).addValue("newCellphone", conditions.get("newCellphone"))
						.addValue("studentId", conditions.get("studentId")).getValues()) > 0;
	}

	@Override
	public boolean doSaveUpdateRegister(Map<String, Object> conditions) {
		// Matched by the old recognizecode with usertype fixed to 1; returns true when any row
		// changed.
		return simpleDBIF.update("update register set recognizecode = :newRecognizecode, cellphone = :newCellphone"
				+ " where recognizecode = :oldRecognizecode and usertype = 1",
				new MapSqlParameterSource("newRecognizecode", conditions.get("newRecognizecode")).addValue("newCellphone", conditions.get("newCellphone"))
						.addValue("oldRecognizecode", conditions.get("oldRecognizecode")).getValues()) > 0;
	}

	@Override
	public void insertXinHuaRegister(Register register) {
		// Delegates to insertRegister unchanged.
		insertRegister(register);
	}

	@Override
	public Register findRegisterByUserType(Map<String, Object> conditions) {
		// userid matches either the cellphone or the recognizecode; the first matching row is
		// returned.
		return first(simpleDBIF.queryForList(Register.class,
				"select * from register where (cellphone = :userid or recognizecode = :userid) and usertype = :usertype",
				new MapSqlParameterSource("userid", conditions.get("userid")).addValue("usertype", Integer.valueOf(String.valueOf(conditions.get("usertype"))))
						.getValues()));
	}

	@Override
	public void insertRegisterGDXH(Register register) {
		insertRegister(register);
	}

	@Override
	public String getPassCodeByCellphone(Map<String, Object> conditions) {
		// Returns null when no register row matches.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select passcode from register where cellphone = :cellphone and usertype = :userType",
				new MapSqlParameterSource("cellphone", conditions.get("cellphone")).addValue("userType", Integer.valueOf(String.valueOf(conditions.get("userType"))))
						.getValues(), String.class));
	}

	@Override
	public Boolean doSaveUpdateStudentsPassword(Map<String, Object> conditions) {
		// Returns true when at least one listed student was updated.
		return simpleDBIF.update("update student set password = :password where studentid in (:studentIds)",
				new MapSqlParameterSource("password", conditions.get("password")).addValue("studentIds", conditions.get("studentIds")).getValues()) > 0;
	}

	@Override
	public Student findByCellPhone(String cellPhone) {
		// First match, or null.
		return first(simpleDBIF.queryForList(Student.class, "cellphone = :cellphone", "studentid",
				new MapSqlParameterSource("cellphone", cellPhone).getValues()));
	}

	@Override
	public void doSaveUpdateCellPhoneNull(String uid) {
		// The argument holds a cellphone number, which is cleared from every student carrying it.
		simpleDBIF.update("update student set cellphone = null where cellphone = :cellphone", new MapSqlParameterSource("cellphone", uid).getValues());
	}

	@Override
	public void doSaveWcjTest() {
		// Inserts a row with num 0 and the current time.
		simpleDBIF.update("insert into wcj_test (num, created) values (:num, now())", new MapSqlParameterSource("num", 0).getValues());
	}

	@Override
	public List<Student> findLoginOutStudent(String uid) {
		// like lets % and _ in uid act as wildcards, matched case-insensitively, so several
		// students may be returned.
		return simpleDBIF.queryForList(Student.class, "upper(recognizecode) like upper(:uid)", "studentid",
				new MapSqlParameterSource("uid", uid).getValues());
	}
}

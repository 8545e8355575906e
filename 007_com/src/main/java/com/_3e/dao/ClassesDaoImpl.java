/*
 * Queries and updates classes, teams and their members, class notices and class delegates.
 * Membership lives in studentownclass, whose status separates joined students (1) from applicants
 * (0); most member queries keep only status 1, and most class queries keep only live classes.
 * Small helpers shape the calls: id() turns map values into Long and has() tells whether an
 * optional filter was given. list() runs a paged query when a Page object sits under "page" and a
 * full query otherwise, and first() keeps the first row or null. DTO_SQL and MATES are shared
 * select bases; each method appends its own WHERE and ORDER BY.
 */
package com._3e.dao;

import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.http.myspace.dto.ResGroupDto;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 班级dao。classes.classtype: 1 常规班, 2 作业班(小组), 3 虚拟班; classes.status: 1 正常, 0 毕业/解散;
 * studentownclass.status: 1 已加入, 0 正在加入
 */
@Repository
public class ClassesDaoImpl implements ClassesDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * applynum counts membership rows with status 0 and joinnum those with status 1. The left
	 * joins keep a class with no school or teacher row, leaving its names null. Callers append a
	 * WHERE clause, or a JOIN followed by a WHERE clause.
	 */
	private static final String DTO_SQL = "select c.*, s.schoolname, t.truename as teachername,"
			+ " (select count(*) from studentownclass a where a.classesid = c.classesid and a.status = 0) as applynum,"
			+ " (select count(*) from studentownclass j where j.classesid = c.classesid and j.status = 1) as joinnum"
			+ " from classes c left join school s on s.schoolid = c.schoolid left join teacher t on t.teacherid = c.teacherid";

	/**
	 * Starts with " from", so callers put a select list in front; findStudesByClassid splices in a
	 * join by replacing " where".
	 */
	private static final String MEMBERS = " from student s join studentownclass so on so.studentid = s.studentid"
			+ " where so.classesid = :classesId and so.status = 1";

	/**
	 * null or empty gives null, else the first row.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * False for null and for any value whose string form is empty, so "" counts as not given.
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/**
	 * Parses the string form, so 12, 12L and "12" all give 12L; null stays null, while "" or "abc"
	 * throws NumberFormatException.
	 */
	private static Long id(Object v) {
		return v == null ? null : Long.valueOf(String.valueOf(v));
	}

	/**
	 * A Page under the key switches to queryForPage; null or any other object returns the full
	 * list.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	/**
	 * The caller's value only chooses one of three fixed ORDER BY texts and is never put into the
	 * SQL. "truename" sorts by name, any value starting with "isdelegate" puts delegates first,
	 * and anything else, null included, sorts by recognizecode.
	 */
	private static String orderBy(Object o) {
		// classstudent/v1 asks for the delegates first ("isdelegate DESC, recognizecode")
		return "truename".equals(o) ? "s.truename" : String.valueOf(o).startsWith("isdelegate") ? "so.isdelegate desc, s.recognizecode" : "s.recognizecode";
	}

	@Override
	public int getNextSeqClassmessage() {
		return simpleDBIF.queryForInt("select nextval('seq_classmessageid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public int getNextSeqClass() {
		// Next classesid from seq_classesid, read before the class is saved.
		return simpleDBIF.queryForInt("select nextval('seq_classesid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public Classes findClassesByID(long classesid) throws SysException {
		return simpleDBIF.queryForEntity(Classes.class, "classesid = :classesid", new MapSqlParameterSource("classesid", classesid).getValues());
	}

	@Override
	public List<Classes> findClassesByNameAndTeacher(Map<String, Object> params) throws SysException {
		// Live classes with exactly this name for this teacher, lowest id first; teacherId goes
		// through id(), so a text id works.
		return simpleDBIF.queryForList(Classes.class, "classname = :className and teacherid = :teacherId and status = 1", "classesid",
				new MapSqlParameterSource("className", params.get("className")).addValue("teacherId", id(params.get("teacherId"))).getValues());
	}

	@Override
	public boolean doSave(Classes classes) throws SysException {
		return simpleDBIF.doSave(classes);
	}

	@Override
	public boolean doUpdateSave(Classes classes) throws SysException {
		return simpleDBIF.doSaveUpdate(classes);
	}

	@Override
	public School findSchoolByClassid(long classesid) throws SysException {
		// School reached through the class; null when either the class or its school row is
		// missing.
		return first(simpleDBIF.queryForList(School.class, "select s.* from school s join classes c on c.schoolid = s.schoolid where c.classesid = :classesid",
				new MapSqlParameterSource("classesid", classesid).getValues()));
	}

	@Override
	public List<Student> findStudentsByClassid(long classesid) throws SysException {
		// Joined members only (status 1), ordered by recognizecode.
		return simpleDBIF.queryForList(Student.class, "select s.*" + MEMBERS + " order by s.recognizecode",
				new MapSqlParameterSource("classesId", classesid).getValues());
	}

	@Override
	public List<Student> findStudentsByClassid_1(long classesid) throws SysException {
		return findStudentsByClassid(classesid);
	}

	@Override
	public List<ClassStudentDto> findStudesByClassid(Map<String, Object> map) throws SysException {
		// userhonor is left joined, so a student without an honor row still appears with a null
		// level; the sort comes from orderBy().
		return list(ClassStudentDto.class, "select s.*, so.isdelegate, h.userlevel as level" + MEMBERS.replace(" where", " left join userhonor h on h.uid = s.studentid where")
				+ " order by " + orderBy(map.get("orderby")), new MapSqlParameterSource("classesId", id(map.get("classesId"))).getValues(), map.get("page"));
	}

	@Override
	public List<Object> findStudesByTeacherid(long teacherid) throws SysException {
		// A student who is in two of the teacher's live classes comes back once per class, because
		// the class columns are part of the distinct row.
		return simpleDBIF.queryForDynamicBeanList("select distinct s.studentid, s.recognizecode, s.truename, s.nickname, s.avatar, c.classesid, c.classname"
				+ " from student s join studentownclass so on so.studentid = s.studentid and so.status = 1 join classes c on c.classesid = so.classesid"
				+ " where c.teacherid = :teacherid and c.status = 1 order by c.classesid, s.recognizecode", new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Object> findStudesByTeacherid_1(long teacherid) throws SysException {
		return findStudesByTeacherid(teacherid);
	}

	@Override
	public List<Classes> findClassByTeacherid(long teacherid) throws SysException {
		// Live regular classes only (classtype 1).
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid and classtype = 1 and status = 1", "classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classes> findClassesByTeacherid(long teacherid) throws SysException {
		// All live classes of the teacher; sorting by classtype puts regular classes before teams.
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid and status = 1", "classtype, classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classes> findAllClassByTeacherid(long teacherid) throws SysException {
		// Includes ended classes (status 0).
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid", "classtype, classesid", new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classes> findTeamByTeacherid(long teacherid) throws SysException {
		// Live teams only (classtype 2).
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid and classtype = 2 and status = 1", "classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Classmessage> findMessageByTeacherid(Map<String, Object> params) throws SysException {
		// Notices not deleted (status 1), newest first; paged when a Page is given.
		return list(Classmessage.class, "select * from classmessage where teacherid = :teacherId and status = 1 order by created desc",
				new MapSqlParameterSource("teacherId", id(params.get("teacherId"))).getValues(), params.get("page"));
	}

	@Override
	public boolean doPublishClassNotice(Classmessage classmessage) throws SysException {
		// Saves the notice alone; links to classes are written separately by doClassMessageLink.
		return simpleDBIF.doSave(classmessage);
	}

	@Override
	public boolean doClassMessageLink(ClassOwnMessage classOwnMessage) throws SysException {
		return simpleDBIF.update("insert into classownmessage (classesid, classmessageid, areaid) values (:classesid, :classmessageid, :areaid)",
				new MapSqlParameterSource("classesid", classOwnMessage.getClassesid()).addValue("classmessageid", classOwnMessage.getClassmessageid())
						.addValue("areaid", classOwnMessage.getAreaid()).getValues()) > 0;
	}

	@Override
	public int doDelClassNotice(int id, long teacherId) throws SysException {
		// Soft delete by setting status 0. The teacherId condition leaves other teachers' notices
		// untouched, and the result is 0 when nothing matched.
		return simpleDBIF.update("update classmessage set status = 0 where classmessageid = :id and teacherid = :teacherId",
				new MapSqlParameterSource("id", id).addValue("teacherId", teacherId).getValues());
	}

	@Override
	public List<StudentOwnClass> findClassdelegate(long userId) throws SysException {
		// Every membership row where the user is delegate, in any class type, class status or
		// membership status.
		return simpleDBIF.queryForList(StudentOwnClass.class, "select * from studentownclass where studentid = :uid and isdelegate = 1",
				new MapSqlParameterSource("uid", userId).getValues());
	}

	@Override
	public int doDelClassesDelegate(long classesId) {
		// Clears every delegate flag in the class. If doAssignDelegate runs after this, the new
		// delegate keeps the flag; in the reverse order the new flag is cleared again.
		return simpleDBIF.update("update studentownclass set isdelegate = 0 where classesid = :classesid", new MapSqlParameterSource("classesid", classesId).getValues());
	}

	@Override
	public int doAssignDelegate(Map<String, Object> map) {
		// Flags one membership row; returns 0 when the student is not in the class.
		return simpleDBIF.update("update studentownclass set isdelegate = 1 where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", id(map.get("studentId"))).addValue("classesId", id(map.get("classesId"))).getValues());
	}

	@Override
	public List<ClassAchivement> findClassAchivement(Map<String, Object> map) throws SysException {
		// One row per joined student. Scores are left joined and limited to the period, so a
		// student without scores gets totalnum 0 and avgscore 0; e.g. scores 80 and 91 give
		// totalnum "2" and avgscore "85.50". totalassign counts finishassignstat rows in the same
		// period where completecount reached lessoncount.
		return list(ClassAchivement.class, "select s.studentid as uid, s.recognizecode, s.truename, s.nickname,"
				+ " cast(coalesce(h.studyduration, 0) as varchar) as totaltime, cast(count(a.achivementid) as varchar) as totalnum,"
				+ " cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore,"
				+ " cast(count(distinct a.objectid) as varchar) as totallesson, cast((select count(*) from finishassignstat f where f.uid = s.studentid"
				+ " and f.completecount >= f.lessoncount and f.created between :startTime and :endTime) as varchar) as totalassign"
				+ " from student s join studentownclass so on so.studentid = s.studentid and so.status = 1 left join userhonor h on h.uid = s.studentid"
				+ " left join achivement a on a.uid = s.studentid and a.created between :startTime and :endTime"
				+ " where so.classesid = :classesId group by s.studentid, s.recognizecode, s.truename, s.nickname, h.studyduration order by s.recognizecode",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).addValue("startTime", map.get("startTime")).addValue("endTime", map.get("endTime")).getValues(),
				map.get("page"));
	}

	@Override
	public List<ClassesDto> findClassByTeacheridV3(long teacherid) throws SysException {
		// Live regular classes with their applicant and member counts.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " where c.teacherid = :teacherid and c.classtype = 1 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<ClassesDto> findTeamByTeacheridV3(long teacherid) throws SysException {
		// Live teams with their applicant and member counts.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " where c.teacherid = :teacherid and c.classtype = 2 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<Map<String, Object>> findAllClass() {
		// Plain column maps of every live class, lowest id first.
		return simpleDBIF.queryForList("select classesid, classname, schoolid, teacherid, areaid from classes where status = 1 order by classesid",
				new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doDelTeamMember(Map<String, Object> params) throws DataAccessException, SysException {
		// studentIds may be a collection or comma-separated text: "3, 5" becomes [3L, 5L], while a
		// null value becomes "null" and throws NumberFormatException.
		Object ids = params.get("studentIds");
		if (!(ids instanceof Collection)) {
			ids = java.util.Arrays.stream(String.valueOf(ids).split(",")).map(s -> Long.valueOf(s.trim())).toList();
		}
		// Deletes regardless of membership status, so applicants are removed too; true when at
		// least one row went.
		return simpleDBIF.update("delete from studentownclass where classesid = :classesId and studentid in (:studentIds)",
				new MapSqlParameterSource("classesId", id(params.get("classesId"))).addValue("studentIds", ids).getValues()) > 0;
	}

	@Override
	public List<ClassesDto> findTeamsByLookLike(Map<String, Object> params) {
		// The "title" key is preferred and "titile" is read only when "title" is absent. A present
		// null title, like a missing one, gives "%%", which matches every live team; % or _ inside
		// the title act as wildcards.
		Object title = params.containsKey("title") ? params.get("title") : params.get("titile");
		return list(ClassesDto.class, DTO_SQL + " where c.classtype = 2 and c.status = 1 and c.classname like :title order by c.classesid",
				new MapSqlParameterSource("title", "%" + (title == null ? "" : title) + "%").getValues(), params.get("page"));
	}

	@Override
	public List<ClassesDto> findMyTeams(Map<String, Object> params) {
		// Live teams the student has joined (status 1).
		return list(ClassesDto.class, DTO_SQL + " join studentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentId and so.status = 1 and c.classtype = 2 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("studentId", id(params.get("studentId"))).getValues(), params.get("page"));
	}

	@Override
	public List<ClassesDto> findTeamByIsdelegate(long studentid) {
		// Live teams where the student is delegate, whatever the membership status.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " join studentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentid and so.isdelegate = 1 and c.classtype = 2 and c.status = 1 order by c.classesid", new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public boolean doDelClassesMember(long studentId) throws DataAccessException, SysException {
		// Removes the student from every regular class, with any status, and leaves team
		// memberships alone.
		return simpleDBIF.update("delete from studentownclass where studentid = :studentId and classesid in (select classesid from classes where classtype = 1)",
				new MapSqlParameterSource("studentId", studentId).getValues()) > 0;
	}

	@Override
	public Classes findVirtualClassesBySchoolID(long schoolId) throws SysException {
		// The school's live virtual class (classtype 3); the lowest id wins if there are several.
		return first(simpleDBIF.queryForList(Classes.class, "schoolid = :schoolId and classtype = 3 and status = 1", "classesid",
				new MapSqlParameterSource("schoolId", schoolId).getValues()));
	}

	@Override
	public int changeClasses(Map<String, Object> params) throws SysException {
		// Moves the membership row, keeping its other columns such as status and isdelegate; 0
		// when the student is not in the old class.
		return simpleDBIF.update("update studentownclass set classesid = :classesId where studentid = :studentId and classesid = :oldClassesId",
				new MapSqlParameterSource("classesId", id(params.get("classesId"))).addValue("studentId", id(params.get("studentId")))
						.addValue("oldClassesId", id(params.get("oldClassesId"))).getValues());
	}

	@Override
	public int deleteStudentOwnClasses(Map<String, Object> params) throws SysException {
		// Deletes the row whatever its status.
		return simpleDBIF.update("delete from studentownclass where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", id(params.get("studentId"))).addValue("classesId", id(params.get("classesId"))).getValues());
	}

	@Override
	public int findClassesApplyNum(Map<String, Object> params) throws SysException {
		// status is parsed from text; e.g. 0 counts applicants and 1 counts members.
		return simpleDBIF.queryForInt("select count(*) from studentownclass where classesid = :classesId and status = :status",
				new MapSqlParameterSource("classesId", id(params.get("classesId"))).addValue("status", Integer.valueOf(String.valueOf(params.get("status")))).getValues());
	}

	@Override
	public int findUserLevel(Map<String, Object> params) {
		// 学段: 所在常规班的届别换算的年级段 (classes.classlevel 存学段 1 小学 2 初中 3 高中 4 大学)
		Integer level = first(simpleDBIF.getNamedParameterJdbcOperations().queryForList("select c.classlevel from classes c"
				+ " join studentownclass so on so.classesid = c.classesid and so.status = 1 where so.studentid = :uid and c.classtype = 1"
				+ " order by c.classesid desc", new MapSqlParameterSource("uid", id(params.get("uid"))).getValues(), Integer.class));
		// Reads classlevel straight from the joined regular class with the highest classesid; no
		// such class, or a null classlevel, gives 0.
		return level == null ? 0 : level;
	}

	@Override
	public List<Object> findStudesByTeacherid_2(long teacherid) {
		try {
			return findStudesByTeacherid(teacherid);
		} catch (SysException e) {
			// Rethrows the checked SysException unchecked, keeping it as the cause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<Classes> findClassBySourceAndAreaId(Map<String, Object> map) {
		// Any membership status and any class status; source is parsed as an integer.
		return simpleDBIF.queryForList(Classes.class, "select c.* from classes c join studentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentId and c.source = :source order by c.classesid",
				new MapSqlParameterSource("studentId", id(map.get("studentId"))).addValue("source", Integer.valueOf(String.valueOf(map.get("source")))).getValues());
	}

	@Override
	public void doDelClassNotice1(Map<String, Object> map) {
		// Soft-deletes several of the teacher's notices at once; the ids and teacherId are bound
		// as given, without id().
		simpleDBIF.update("update classmessage set status = 0 where classmessageid in (:ids) and teacherid = :teacherId",
				new MapSqlParameterSource("ids", map.get("classmessageIds")).addValue("teacherId", map.get("teacherId")).getValues());
	}

	@Override
	public _3EResSchoolClass findSchoolClassByClassId(Map<String, Object> map) {
		// Ids come back as text; the left join keeps the class when its school row is missing,
		// with a null schoolname.
		return first(simpleDBIF.queryForList(_3EResSchoolClass.class, "select c.classname, cast(c.classesid as varchar) as classesid,"
				+ " cast(c.schoolid as varchar) as schoolid, s.schoolname, cast(c.teacherid as varchar) as teacherid from classes c"
				+ " left join school s on s.schoolid = c.schoolid where c.classesid = :classid",
				new MapSqlParameterSource("classid", id(map.get("classid"))).getValues()));
	}

	@Override
	public Classes findFictitiousClass(Map<String, Object> map) {
		// Virtual class for this school, teacher and source, lowest id first; class status is not
		// checked.
		return first(simpleDBIF.queryForList(Classes.class, "schoolid = :schoolId and teacherid = :teacherId and source = :source and classtype = 3",
				"classesid", new MapSqlParameterSource("schoolId", id(map.get("schoolId"))).addValue("teacherId", id(map.get("teacherId")))
						.addValue("source", Integer.valueOf(String.valueOf(map.get("source")))).getValues()));
	}

	/**
	 * Selects both the membership status and the class status (as classstatus). The left joins
	 * keep students without honor or message rows, with those columns null.
	 */
	private static final String MATES = "select s.studentid, s.recognizecode, s.avatar, s.truename, s.nickname, s.signature, s.source,"
			+ " h.goldmedalcount, h.userlevel, m.welcome, so.classesid, c.classname, so.status, c.status as classstatus"
			+ " from student s join studentownclass so on so.studentid = s.studentid join classes c on c.classesid = so.classesid"
			+ " left join userhonor h on h.uid = s.studentid left join leavemessmaster m on m.uid = s.studentid";

	@Override
	public List<_3EResClassMates> findStudentsByClassid_3(long classesid) {
		return simpleDBIF.queryForList(_3EResClassMates.class, MATES + " where so.classesid = :classesId and so.status = 1 order by s.recognizecode",
				new MapSqlParameterSource("classesId", classesid).getValues());
	}

	@Override
	public List<_3EResClassMates> findStudesByTeacherid_4(long teacherid) {
		// Joined students of the teacher's live classes, grouped by class.
		return simpleDBIF.queryForList(_3EResClassMates.class, MATES + " where c.teacherid = :teacherid and so.status = 1 and c.status = 1"
				+ " order by c.classesid, s.recognizecode", new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<_3EResClassMates> findStudesByTeacherid_5(Map<String, Object> params) {
		StringBuilder sql = new StringBuilder(MATES).append(" where c.teacherid = :teacherId and c.status = 1");
		MapSqlParameterSource p = new MapSqlParameterSource("teacherId", id(params.get("teacherId")));
		// Each filter applies only when given and not ""; without status, both applicants and
		// members come back.
		if (has(params.get("classesId"))) {
			sql.append(" and so.classesid = :classesId");
			p.addValue("classesId", id(params.get("classesId")));
		}
		if (has(params.get("status"))) {
			sql.append(" and so.status = :status");
			p.addValue("status", Integer.valueOf(String.valueOf(params.get("status"))));
		}
		return simpleDBIF.queryForList(_3EResClassMates.class, sql.append(" order by c.classesid, s.recognizecode").toString(), p.getValues());
	}

	@Override
	public List<Classes> findClassesByTeacherid_1(long userid) {
		// Regular classes of the teacher, ended ones included.
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid and classtype = 1", "classesid", new MapSqlParameterSource("teacherid", userid).getValues());
	}

	@Override
	public void deleteClassById(long id) {
		// Soft delete: the class gets status 0 and its membership rows stay.
		simpleDBIF.update("update classes set status = 0 where classesid = :id", new MapSqlParameterSource("id", id).getValues());
	}

	@Override
	public List<Classes> findClassesBySchoolID(Long schoolid) {
		// Sorted by level, then by the class's order within its level.
		return simpleDBIF.queryForList(Classes.class, "schoolid = :schoolid and status = 1", "classlevel, classorder, classesid",
				new MapSqlParameterSource("schoolid", schoolid).getValues());
	}

	@Override
	public List<Classes> findClassesBySchoolIDAndClassLevel(Map<String, Object> map) {
		return simpleDBIF.queryForList(Classes.class, "schoolid = :schoolId and classlevel = :classLevel and status = 1", "classorder, classesid",
				new MapSqlParameterSource("schoolId", id(map.get("schoolId"))).addValue("classLevel", Integer.valueOf(String.valueOf(map.get("classLevel")))).getValues());
	}

	@Override
	public List<Classes> findClassesByTeacherid_2(long userid) {
		// Teams of the teacher, ended ones included.
		return simpleDBIF.queryForList(Classes.class, "teacherid = :teacherid and classtype = 2", "classesid", new MapSqlParameterSource("teacherid", userid).getValues());
	}

	@Override
	public List<Student> findStudentsByClassid_map(Map<String, Object> map) {
		return simpleDBIF.queryForList(Student.class, "select s.*" + MEMBERS + " order by s.recognizecode",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).getValues());
	}

	@Override
	public List<_3EResClassMates> findStudentsByClassid_map3(Map<String, Object> map) {
		// A missing classesId gives a null Long, and unboxing it for the long parameter throws
		// NullPointerException.
		return findStudentsByClassid_3(id(map.get("classesId")));
	}

	@Override
	public List<ResGroupDto> findGroupByStudentId(Map<String, Object> map) {
		// Live classes and teams the student has joined, regular classes first because of the
		// classtype sort.
		return simpleDBIF.queryForList(ResGroupDto.class, "select c.classesid, c.classname, c.classtype from classes c"
				+ " join studentownclass so on so.classesid = c.classesid where so.studentid = :studentId and so.status = 1 and c.status = 1"
				+ " order by c.classtype, c.classesid", new MapSqlParameterSource("studentId", id(map.get("studentId"))).getValues());
	}

	@Override
	public List<Student> findStudentsByClassesId(Map<String, Object> map) {
		// Same members query as findStudentsByClassid, paged when a Page is given.
		return list(Student.class, "select s.*" + MEMBERS + " order by s.recognizecode", new MapSqlParameterSource("classesId", id(map.get("classesId"))).getValues(),
				map.get("page"));
	}

	@Override
	public void doSaveClass(Classes classes) {
		try {
			simpleDBIF.doSave(classes);
		} catch (SysException e) {
			// Rethrows the checked SysException unchecked; the success flag of doSave is not
			// returned.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<ClassesDto> findTeacherTeamsByLookLike(Map<String, Object> map) {
		// The teacher's live teams whose name contains title; a null title matches them all.
		return list(ClassesDto.class, DTO_SQL + " where c.teacherid = :teacherId and c.classtype = 2 and c.status = 1 and c.classname like :title"
				+ " order by c.classesid", new MapSqlParameterSource("teacherId", id(map.get("teacherId"))).addValue("title", "%" + (map.get("title") == null ? "" : map.get("title")) + "%")
				.getValues(), map.get("page"));
	}
}

/*
 * Data access for university classes and teams, their student memberships and delegates, class
 * notices and per-student achievement summaries. Every query runs through the injected SimpleDBIF.
 * Small helpers parse map values into Long ids, take the first row of a result, and choose between
 * a paged and an unpaged query depending on whether the map holds a Page under "page". Two shared
 * SQL fragments keep the queries consistent: DTO_SQL enriches each class row with school name,
 * teacher name and member counts, and MEMBERS limits rows to students whose membership has status
 * 1.
 */
package com.dorralin.dao;

import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com.dorralin.entity.UnivClassOwnMessage;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivStudentOwnClass;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学班级dao。univclasses.classtype: 1 常规班, 2 小组; univclasses.status: 1 正常, 0 解散;
 * univstudentownclass.status: 1 已加入, 0 正在加入
 */
@Repository
public class UnivClassesDaoImpl implements UnivClassesDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * applynum counts memberships with status 0 (joining) and joinnum those with status 1
	 * (joined). Callers append a where clause, and two of them append a join first. That works
	 * because this string ends with its last join and has no where of its own.
	 */
	private static final String DTO_SQL = "select c.*, s.schoolname, t.truename as teachername,"
			+ " (select count(*) from univstudentownclass a where a.classesid = c.classesid and a.status = 0) as applynum,"
			+ " (select count(*) from univstudentownclass j where j.classesid = c.classesid and j.status = 1) as joinnum"
			+ " from univclasses c left join university s on s.schoolid = c.schoolid left join univteacher t on t.teacherid = c.teacherid";

	/**
	 * The bind name is classesId with a capital I. findStudesByClassid inserts a join before "
	 * where", so this fragment must keep exactly one " where".
	 */
	private static final String MEMBERS = " from univstudent s join univstudentownclass so on so.studentid = s.studentid"
			+ " where so.classesid = :classesId and so.status = 1";

	private <T> T first(List<T> list) {
		// Returns null for a null or empty list; otherwise returns the first row in the query's
		// own order.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private static Long id(Object v) {
		// Any value is parsed through its string form, so Integer 5 and "5" both give 5L. Null
		// stays null and binds a value that matches no row; an empty string throws
		// NumberFormatException.
		return v == null ? null : Long.valueOf(String.valueOf(v));
	}

	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		// Only a real Page instance turns on paging. Any other value, including null, returns the
		// full result.
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	/** 成员排序: 调用方给出 recognizecode / truename / "isdelegate DESC, recognizecode" */
	private static String orderBy(Object o) {
		// The caller's value is only compared against fixed options, never copied into the SQL.
		// Anything other than "truename" or text starting with "isdelegate" falls back to
		// recognizecode, including null, which String.valueOf turns into "null".
		if ("truename".equals(o)) {
			return "s.truename";
		}
		return String.valueOf(o).startsWith("isdelegate") ? "so.isdelegate desc, s.recognizecode" : "s.recognizecode";
	}

	@Override
	public int getNextSeqClassmessage() {
		return simpleDBIF.queryForInt("select nextval('seq_univclassmessageid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public UnivClasses findClassesByID(long classesId) throws SysException {
		// The second argument is a where-clause fragment; SimpleDBIF supplies the rest of the
		// select for the entity.
		return simpleDBIF.queryForEntity(UnivClasses.class, "classesid = :classesid", new MapSqlParameterSource("classesid", classesId).getValues());
	}

	@Override
	public List<UnivClasses> findClassesByNameAndTeacher(Map<String, Object> maps) throws SysException {
		// The third argument gives the order column, as in the other fragment-based list queries
		// in this class. Dissolved classes (status 0) are skipped. A missing teacherId binds null
		// and matches nothing.
		return simpleDBIF.queryForList(UnivClasses.class, "classname = :className and teacherid = :teacherId and status = 1", "classesid",
				new MapSqlParameterSource("className", maps.get("className")).addValue("teacherId", id(maps.get("teacherId"))).getValues());
	}

	@Override
	public boolean doSave(UnivClasses univClasses) throws SysException {
		return simpleDBIF.doSave(univClasses);
	}

	@Override
	public boolean doUpdateSave(UnivClasses univClasses) throws SysException {
		return simpleDBIF.doSaveUpdate(univClasses);
	}

	@Override
	public UnivErsity findSchoolByClassid(long classesid) throws SysException {
		// A list query plus first() gives null, not an exception, when the class or its school
		// does not exist.
		return first(simpleDBIF.queryForList(UnivErsity.class, "select s.* from university s join univclasses c on c.schoolid = s.schoolid where c.classesid = :classesid",
				new MapSqlParameterSource("classesid", classesid).getValues()));
	}

	@Override
	public List<UnivStudent> findStudentsByClassid(long cid) throws SysException {
		// Only joined members (status 1) are returned, ordered by recognizecode.
		return simpleDBIF.queryForList(UnivStudent.class, "select s.*" + MEMBERS + " order by s.recognizecode", new MapSqlParameterSource("classesId", cid).getValues());
	}

	@Override
	public List<ClassStudentDto> findStudesByClassid(Map<String, Object> maps) throws SysException {
		// The replace turns "... where so.classesid" into "... left join univuserhonor h on h.uid
		// = s.studentid where so.classesid". Students with no honor row therefore still appear,
		// with a null level.
		return list(ClassStudentDto.class, "select s.*, so.isdelegate, h.userlevel as level"
				+ MEMBERS.replace(" where", " left join univuserhonor h on h.uid = s.studentid where") + " order by " + orderBy(maps.get("orderby")),
				new MapSqlParameterSource("classesId", id(maps.get("classesId"))).getValues(), maps.get("page"));
	}

	@Override
	public List<Object> findStudesByTeacherid(long userId) throws SysException {
		// One row per student per class, so a student in two of the teacher's classes appears
		// twice, once with each classesid. Only active classes and joined members are included.
		return simpleDBIF.queryForDynamicBeanList("select distinct s.studentid, s.recognizecode, s.truename, s.nickname, s.avatar, s.signature, s.schoolid, s.areaid,"
				+ " c.classesid, c.classname from univstudent s join univstudentownclass so on so.studentid = s.studentid and so.status = 1"
				+ " join univclasses c on c.classesid = so.classesid where c.teacherid = :teacherid and c.status = 1 order by c.classesid, s.recognizecode",
				new MapSqlParameterSource("teacherid", userId).getValues());
	}

	@Override
	public List<UnivClasses> findClassByTeacherid(long id) throws SysException {
		// Returns regular classes (classtype 1) only; teams are excluded.
		return simpleDBIF.queryForList(UnivClasses.class, "teacherid = :teacherid and classtype = 1 and status = 1", "classesid",
				new MapSqlParameterSource("teacherid", id).getValues());
	}

	@Override
	public UnivClasses findClassesByTeacherid(long id) throws SysException {
		// Returns the teacher's active regular class with the lowest classesid, or null when there
		// is none.
		return first(findClassByTeacherid(id));
	}

	@Override
	public List<UnivClasses> findAllClassByTeacherid(long teacherid) throws SysException {
		// Sorting by classtype puts regular classes (1) before teams (2), and each group is
		// ordered by id.
		return simpleDBIF.queryForList(UnivClasses.class, "teacherid = :teacherid and status = 1", "classtype, classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<UnivClasses> findTeamByTeacherid(long teacherid) throws SysException {
		return simpleDBIF.queryForList(UnivClasses.class, "teacherid = :teacherid and classtype = 2 and status = 1", "classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<UnivClassmessage> findMessageByTeacherid(Map<String, Object> mapkey) throws SysException {
		// Only notices with status 1 are listed, so notices hidden by doDelClassNotice no longer
		// appear.
		return list(UnivClassmessage.class, "select * from univclassmessage where teacherid = :teacherId and status = 1 order by created desc",
				new MapSqlParameterSource("teacherId", id(mapkey.get("teacherId"))).getValues(), mapkey.get("page"));
	}

	@Override
	public boolean doPublishClassNotice(UnivClassmessage univclassmessage) throws SysException {
		return simpleDBIF.doSave(univclassmessage);
	}

	@Override
	public boolean doClassMessageLink(UnivClassOwnMessage classownmessage) throws SysException {
		return simpleDBIF.doSave(classownmessage);
	}

	@Override
	public boolean doDelClassNotice(int id, long teacherId) throws SysException {
		// A soft delete. The teacherid condition limits it to the teacher's own notice, and it
		// returns false when no row matched.
		return simpleDBIF.update("update univclassmessage set status = 0 where classmessageid = :id and teacherid = :teacherId",
				new MapSqlParameterSource("id", id).addValue("teacherId", teacherId).getValues()) > 0;
	}

	@Override
	public List<UnivStudentOwnClass> findClassdelegate(long classId) throws SysException {
		return simpleDBIF.queryForList(UnivStudentOwnClass.class, "classesid = :classesid and isdelegate = 1 and status = 1", "studentid",
				new MapSqlParameterSource("classesid", classId).getValues());
	}

	@Override
	public boolean doDelClassesDelegate(long ucid) {
		// Clears the flag for every membership in the class, pending ones included. Running it
		// before doAssignDelegate leaves a single delegate.
		return simpleDBIF.update("update univstudentownclass set isdelegate = 0 where classesid = :classesid", new MapSqlParameterSource("classesid", ucid).getValues()) > 0;
	}

	@Override
	public boolean doAssignDelegate(Map<String, Object> map) {
		// Status is not checked, so a pending membership can also be flagged. Returns false when
		// the student has no membership in that class.
		return simpleDBIF.update("update univstudentownclass set isdelegate = 1 where studentid = :studentId and classesid = :classesId",
				new MapSqlParameterSource("studentId", id(map.get("studentId"))).addValue("classesId", id(map.get("classesId"))).getValues()) > 0;
	}

	@Override
	public List<ClassAchivement> findClassAchivement(Map<String, Object> map) throws SysException {
		// Builds one row per joined member over the time window. totalnum counts achievement rows,
		// avgscore is the average rounded to two places (0 when there is none), totallesson counts
		// distinct lessons, and totalassign counts finishassignstat rows where completecount
		// reaches lessoncount. The window is inside the left join's on clause, so members with no
		// rows in range still appear with zeros. For example, scores 80 and 91 give "85.50". Study
		// duration is not limited to the window.
		return list(ClassAchivement.class, "select s.studentid as uid, s.recognizecode, s.truename, s.nickname,"
				+ " cast(coalesce(h.studyduration, 0) as varchar) as totaltime, cast(count(a.achivementid) as varchar) as totalnum,"
				+ " cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore,"
				+ " cast(count(distinct a.objectid) as varchar) as totallesson, cast((select count(*) from finishassignstat f where f.uid = s.studentid"
				+ " and f.completecount >= f.lessoncount and f.created between :startTime and :endTime) as varchar) as totalassign"
				+ " from univstudent s join univstudentownclass so on so.studentid = s.studentid and so.status = 1 left join univuserhonor h on h.uid = s.studentid"
				+ " left join univachivement a on a.uid = s.studentid and a.created between :startTime and :endTime"
				+ " where so.classesid = :classesId group by s.studentid, s.recognizecode, s.truename, s.nickname, h.studyduration order by s.recognizecode",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).addValue("startTime", map.get("startTime")).addValue("endTime", map.get("endTime"))
						.getValues(), map.get("page"));
	}

	@Override
	public List<ClassesDto> findClassByTeacheridV3(long teacherid) throws SysException {
		// Returns regular classes (classtype 1) in the enriched DTO form.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " where c.teacherid = :teacherid and c.classtype = 1 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<ClassesDto> findTeamByTeacheridV3(long teacherid) throws SysException {
		// Returns teams (classtype 2) in the enriched DTO form.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " where c.teacherid = :teacherid and c.classtype = 2 and c.status = 1 order by c.classesid",
				new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public List<ClassesDto> findTeamsByLookLike(Map<String, Object> map) {
		// Falls back to the key "titile" when "title" is absent.
		Object title = map.containsKey("title") ? map.get("title") : map.get("titile");
		// A null title gives the pattern "%%", which matches every non-null class name. Any % or _
		// inside the title act as wildcards.
		return list(ClassesDto.class, DTO_SQL + " where c.classtype = 2 and c.status = 1 and c.classname like :title order by c.classesid",
				new MapSqlParameterSource("title", "%" + (title == null ? "" : title) + "%").getValues(), map.get("page"));
	}

	@Override
	public List<ClassesDto> findTeamByIsdelegate(long id) {
		// Returns the teams where the student is a delegate. Membership status is not checked
		// here.
		return simpleDBIF.queryForList(ClassesDto.class, DTO_SQL + " join univstudentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentid and so.isdelegate = 1 and c.classtype = 2 and c.status = 1 order by c.classesid", new MapSqlParameterSource("studentid", id).getValues());
	}

	@Override
	public List<ClassesDto> findMyTeams(Map<String, Object> map) {
		Object title = map.containsKey("title") ? map.get("title") : map.get("titile");
		// Title handling is the same as in findTeamsByLookLike; only joined memberships count.
		return list(ClassesDto.class, DTO_SQL + " join univstudentownclass so on so.classesid = c.classesid"
				+ " where so.studentid = :studentId and so.status = 1 and c.classtype = 2 and c.status = 1 and c.classname like :title order by c.classesid",
				new MapSqlParameterSource("studentId", id(map.get("studentId"))).addValue("title", "%" + (title == null ? "" : title) + "%").getValues(), map.get("page"));
	}

	@Override
	public boolean doDelTeamMember(Map<String, Object> map) throws DataAccessException, SysException {
		// studentIds may be a comma-separated string, any Collection, or a single value.
		Object ids = map.get("studentIds");
		if (ids instanceof String) {
			// "1,2,3" 形式的学生id串
			List<Long> list = new java.util.ArrayList<>();
			for (String s : ((String) ids).split(",")) {
				// Each piece is trimmed, so "1, 2" works. An empty piece, as in "1,,2", throws
				// NumberFormatException.
				list.add(Long.valueOf(s.trim()));
			}
			ids = list;
		} else if (!(ids instanceof Collection)) {
			// A single value is wrapped in a list. A null becomes a one-element list holding null,
			// which matches no row.
			ids = Collections.singletonList(ids);
		}
		// A hard delete that removes joined and pending memberships alike. Returns true when at
		// least one row was deleted.
		return simpleDBIF.update("delete from univstudentownclass where classesid = :classesId and studentid in (:studentIds)",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).addValue("studentIds", ids).getValues()) > 0;
	}
}

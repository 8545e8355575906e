/*
 * Reads and writes teaching assignments for regular and university students and teachers through
 * SimpleDBIF. It joins assignment, assigntoclass and assigndetail, or their univ* counterparts,
 * with class membership and score tables. Every progress lookup passes through progress(), which
 * adds the optional unit filter and then the ordering. stuProgress and teaProgress hand it a plain
 * query. univProgress hands it an unclosed distinct subquery, and the order text closes that
 * subquery. Both save methods bind their values through assignmentParams(). pointCaseTypes() turns
 * the point-case types into an array literal that the SQL casts to smallint[].
 */
package com._3e.dao;

import com._3e.dto.AssignmentMaxScore;
import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Assigndetail;
import com._3e.http.teachercenter.dto.achivement.AssigndetailDto;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.http.teachercenter.dto.management._3EResTeacherReport;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 作业dao: assignment(作业) - assigntoclass(布置到班级) - assigndetail(作业内容: 单元/课文)。
 * assignment.pointcasetypes 为 smallint[], 读出时为 "{1,2}" 形式
 */
@Repository
public class AssignmentDaoImpl implements AssignmentDao {

	/**
	 * Database access used by every query and update in this class; the qualifier picks the
	 * _3ESimpleDBIF bean.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 学生所在班级收到的作业内容, 完成数为该生在作业期内对该课文的成绩条数 */
	private static final String STU_PROGRESS = "select cast(d.assigndetailid as varchar) as assigndetailid, cast(a.assignmentid as varchar) as assignmentid,"
			+ " d.assigntype, cast(d.unitid as varchar) as unitid, cast(d.lessonid as varchar) as lessonid, d.title, cast(d.areaid as varchar) as areaid,"
			+ " a.starttime, a.endtime, cast(a.pointcasetypes as varchar) as pointcasetypes, d.number,"
			+ " cast((select count(*) from achivement h where h.uid = :uid and h.objectid = d.lessonid and h.created between a.starttime and a.endtime) as varchar) as finishcount"
			+ " from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid join assigndetail d on d.assignmentid = a.assignmentid"
			+ " join studentownclass so on so.classesid = ac.classesid and so.status = 1 where so.studentid = :uid and a.status = 1";

	/**
	 * Select list shared by both university queries; unlike STU_PROGRESS it has no pointcasetypes
	 * or number column, and it stops before FROM so each user adds its own FROM (and, for
	 * students, the finishcount column).
	 */
	private static final String UNIV_COLS = "select cast(d.assigndetailid as varchar) as assigndetailid, cast(a.assignmentid as varchar) as assignmentid,"
			+ " d.assigntype, cast(d.unitid as varchar) as unitid, cast(d.lessonid as varchar) as lessonid, d.title, cast(d.areaid as varchar) as areaid,"
			+ " a.starttime, a.endtime";

	/** 大学版: univassignment - univassigntoclass - univassigndetail, 成绩在 univachivement */
	private static final String UNIV_STU_PROGRESS = UNIV_COLS
			+ ", cast((select count(*) from univachivement h where h.uid = :uid and h.objectid = d.lessonid and h.created between a.starttime and a.endtime) as varchar) as finishcount"
			+ " from univassignment a join univassigntoclass ac on ac.assignmentid = a.assignmentid join univassigndetail d on d.assignmentid = a.assignmentid"
			+ " join univstudentownclass so on so.classesid = ac.classesid and so.status = 1 where so.studentid = :uid and a.status = 1";

	/**
	 * Every live (status 1) university assignment detail the teacher created, with no class join
	 * and therefore no finishcount; a detail given to several classes still comes back once.
	 */
	private static final String UNIV_TEA_PROGRESS = UNIV_COLS
			+ " from univassignment a join univassigndetail d on d.assignmentid = a.assignmentid where a.teacherid = :uid and a.status = 1";

	/**
	 * Opens "select distinct * from (" and leaves the subquery unclosed, so the unit filter that
	 * progress() appends still lands inside it; the order text ") p order by ..." closes it and
	 * sorts by latest start time first. The distinct folds rows repeated when a student reaches
	 * one detail through several classes. Only uid and assigntype are bound here; units arrive
	 * through progress().
	 */
	private List<AssignmentProgressDto> univProgress(String sql, Map<String, Object> param, String assigntype) {
		return progress("select distinct * from (" + sql + " and d.assigntype = :assigntype", param, new MapSqlParameterSource("uid", param.get("uid"))
				.addValue("assigntype", assigntype), ") p order by p.starttime desc, p.assigndetailid");
	}

	/** units(调用方给出的单元 id): 只取这些单元的作业内容; 给了空列表则没有 */
	private List<AssignmentProgressDto> progress(String sql, Map<String, Object> param, MapSqlParameterSource p, String order) {
		// units may be absent, a single id or a collection of ids, all read from the caller's map.
		Object units = param.get("units");
		// An empty collection means no units were chosen, so the result is an empty list and the
		// database is not queried; e.g. units = [] returns [] at once, while a missing key skips
		// the filter and returns every unit.
		if (units instanceof Collection && ((Collection<?>) units).isEmpty()) {
			return new ArrayList<>();
		}
		// The filter is appended to the end of sql before order is added, so sql must end inside
		// its WHERE clause, as every caller's query does.
		if (units != null) {
			sql += " and d.unitid in (:units)";
			p.addValue("units", units);
		}
		return simpleDBIF.queryForList(AssignmentProgressDto.class, sql + order, p.getValues());
	}

	/**
	 * Builds the array literal bound as :pct. Non-empty text wins and gets braces unless it
	 * already starts with "{"; otherwise the array is joined. E.g. "1,2" and "{1,2}" both give
	 * "{1,2}", and an array [3] gives "{3}". Text " " is not empty, so it trims to "" and yields
	 * "{}". Null text with a null array gives null, which doSave reads as "leave the column out".
	 */
	private static String pointCaseTypes(Assignment a) {
		if (a.getPointCaseTypesStr() != null && !a.getPointCaseTypesStr().isEmpty()) {
			String s = a.getPointCaseTypesStr().trim();
			return s.startsWith("{") ? s : "{" + s + "}";
		}
		if (a.getPointCaseTypes() == null) {
			return null;
		}
		return Arrays.stream(a.getPointCaseTypes()).map(String::valueOf).collect(Collectors.joining(",", "{", "}"));
	}

	/**
	 * One parameter set serves both doSave and doSaveUpdate, so each statement can use whichever
	 * names it needs. pct holds the normalised literal and pctstr the raw text; both are stored.
	 * created may be null; doSave then replaces it with now().
	 */
	private static MapSqlParameterSource assignmentParams(Assignment a) {
		return new MapSqlParameterSource("assignmentid", a.getAssignmentid()).addValue("teacherid", a.getTeacherid()).addValue("content", a.getContent())
				.addValue("description", a.getDescription()).addValue("created", a.getCreated()).addValue("starttime", a.getStarttime())
				.addValue("endtime", a.getEndtime()).addValue("status", a.getStatus()).addValue("areaid", a.getAreaid()).addValue("packagename", a.getPackagename())
				.addValue("assigntype", a.getAssigntype()).addValue("pct", pointCaseTypes(a)).addValue("pctstr", a.getPointCaseTypesStr())
				.addValue("assigntime", a.getAssignTime());
	}

	@Override
	public int getNextSeq() {
		// Next value of seq_assignmentid, read as an int, so a caller can set assignmentid before
		// calling doSave.
		return simpleDBIF.queryForInt("select nextval('seq_assignmentid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(Assignment a) throws DataAccessException, SysException {
		// pointcasetypes and its cast placeholder are added or dropped together, keeping the
		// column list and the value list the same length.
		boolean pct = pointCaseTypes(a) != null; // else the column default (the request's default types)
		// True when at least one row was inserted; a null created falls back to now() through
		// coalesce.
		return simpleDBIF.update("insert into assignment (assignmentid, teacherid, content, description, created, starttime, endtime, status,"
				+ " areaid, packagename, assigntype, " + (pct ? "pointcasetypes, " : "") + "pointcasetypesstr, assigntime) values (:assignmentid, :teacherid, :content,"
				+ " :description, coalesce(:created, now()), :starttime, :endtime, :status, :areaid, :packagename, :assigntype,"
				+ (pct ? " cast(:pct as smallint[])," : "") + " :pctstr, :assigntime)", assignmentParams(a).getValues()) > 0;
	}

	@Override
	public boolean doSaveUpdate(Assignment a) throws DataAccessException, SysException {
		// Unlike doSave, this always writes pointcasetypes, so an assignment with neither text nor
		// array stores NULL there rather than the column default. created is never changed.
		// Returns false when no row has the assignmentid.
		return simpleDBIF.update("update assignment set teacherid = :teacherid, content = :content, description = :description,"
				+ " starttime = :starttime, endtime = :endtime, status = :status, areaid = :areaid, packagename = :packagename,"
				+ " assigntype = :assigntype, pointcasetypes = cast(:pct as smallint[]), pointcasetypesstr = :pctstr, assigntime = :assigntime"
				+ " where assignmentid = :assignmentid", assignmentParams(a).getValues()) > 0;
	}

	@Override
	public boolean findIsAssignToClass(Map<String, Object> params) throws DataAccessException, SysException {
		// True when the assignment is linked to the class at least once; doSaveAssignToClasses
		// itself inserts without checking for an existing link.
		return simpleDBIF.queryForInt("select count(*) from assigntoclass where assignmentid = :assignmentid and classesid = :classesid",
				new MapSqlParameterSource("assignmentid", params.get("assignmentid")).addValue("classesid", params.get("classesid")).getValues()) > 0;
	}

	@Override
	public boolean doSaveAssignToClasses(Assigntoclass assigntoclass) throws DataAccessException, SysException {
		return simpleDBIF.update("insert into assigntoclass (classesid, assignmentid, areaid) values (:classesid, :assignmentid, :areaid)",
				new MapSqlParameterSource("classesid", assigntoclass.getClassesid()).addValue("assignmentid", assigntoclass.getAssignmentid())
						.addValue("areaid", assigntoclass.getAreaid()).getValues()) > 0;
	}

	@Override
	public boolean doSetAssignDetail(Assigndetail assigndetail) throws DataAccessException, SysException {
		// Generic entity save of SimpleDBIF, unlike doSetCustomizeAssignDetail, which lists its
		// columns and takes its id from seq_assigndetailid.
		return simpleDBIF.doSave(assigndetail);
	}

	private List<AssignmentProgressDto> stuProgress(Map<String, Object> param, String assigntype) {
		// assigntype is "L" for the plain finders and "W" for the OfWord ones. STU_PROGRESS ends
		// inside its WHERE clause, so the extra condition and progress()'s unit filter can both be
		// appended. Rows come newest assignment first, then by detail id.
		return progress(STU_PROGRESS + " and d.assigntype = :assigntype", param,
				new MapSqlParameterSource("uid", param.get("uid")).addValue("assigntype", assigntype), " order by a.created desc, d.assigndetailid");
	}

	@Override
	public List<AssignmentProgressDto> findStuAssignmentProgress(Map<String, Object> param) throws DataAccessException, SysException {
		return stuProgress(param, "L");
	}

	@Override
	public List<AssignmentProgressDto> findStuAssignmentProgressOfWord(Map<String, Object> param) throws DataAccessException, SysException {
		return stuProgress(param, "W");
	}

	@Override
	public List<AssignmentProgressDto> findUnivStuAssignmentProgress(Map<String, Object> param) throws DataAccessException, SysException {
		// University tables, so finishcount is counted from univachivement within each
		// assignment's start and end time.
		return univProgress(UNIV_STU_PROGRESS, param, "L");
	}

	@Override
	public List<AssignmentProgressDto> findUnivStuAssignmentProgressOfWord(Map<String, Object> param) throws DataAccessException, SysException {
		return univProgress(UNIV_STU_PROGRESS, param, "W");
	}

	private List<AssignmentProgressDto> teaProgress(Map<String, Object> param, String assigntype) {
		// Same columns as STU_PROGRESS but taken from the teacher's own live assignments with no
		// class join, so there is no finishcount and each detail appears once.
		return progress("select cast(d.assigndetailid as varchar) as assigndetailid,"
				+ " cast(a.assignmentid as varchar) as assignmentid, d.assigntype, cast(d.unitid as varchar) as unitid,"
				+ " cast(d.lessonid as varchar) as lessonid, d.title, cast(d.areaid as varchar) as areaid, a.starttime, a.endtime,"
				+ " cast(a.pointcasetypes as varchar) as pointcasetypes, d.number from assignment a join assigndetail d on d.assignmentid = a.assignmentid"
				+ " where a.teacherid = :uid and a.status = 1 and d.assigntype = :assigntype", param,
				new MapSqlParameterSource("uid", param.get("uid")).addValue("assigntype", assigntype), " order by a.created desc, d.assigndetailid");
	}

	@Override
	public List<AssignmentProgressDto> findTeaAssignmentProgress(Map<String, Object> param) throws DataAccessException, SysException {
		return teaProgress(param, "L");
	}

	@Override
	public List<AssignmentProgressDto> findTeaAssignmentProgressOfWord(Map<String, Object> param) throws DataAccessException, SysException {
		return teaProgress(param, "W");
	}

	@Override
	public List<AssignmentProgressDto> findUnivTeaAssignmentProgress(Map<String, Object> param) throws DataAccessException, SysException {
		return univProgress(UNIV_TEA_PROGRESS, param, "L");
	}

	@Override
	public List<AssignmentProgressDto> findUnivTeaAssignmentProgressOfWord(Map<String, Object> param) throws DataAccessException, SysException {
		return univProgress(UNIV_TEA_PROGRESS, param, "W");
	}

	/** 该生在其班级作业期内对该课文的成绩 */
	private List<AssignmentMaxScore> maxScore(Map<String, Object> param) {
		// An achivement row is kept only if it was created inside the period of an assignment that
		// contains the lesson and was given to a class the student is in, with any membership
		// status. If several assignments or classes match, the same score appears once per match.
		StringBuilder sql = new StringBuilder("select h.score as maxscore from achivement h join assigndetail d on d.lessonid = h.objectid"
				+ " join assignment a on a.assignmentid = d.assignmentid join assigntoclass ac on ac.assignmentid = a.assignmentid"
				+ " join studentownclass so on so.classesid = ac.classesid and so.studentid = h.uid"
				+ " where h.uid = :uid and h.objectid = :lessonid and h.created between a.starttime and a.endtime");
		MapSqlParameterSource p = new MapSqlParameterSource("uid", param.get("uid")).addValue("lessonid", param.get("lessonid"));
		// Optional lower bound: when created is given, only scores from that time on are returned.
		if (param.get("created") != null) {
			sql.append(" and h.created >= :created");
			p.addValue("created", param.get("created"));
		}
		// Highest score first, so element 0 is the best; an empty list means no score fell inside
		// any matching assignment period.
		return simpleDBIF.queryForList(AssignmentMaxScore.class, sql.append(" order by h.score desc").toString(), p.getValues());
	}

	@Override
	public List<AssignmentMaxScore> findAssignmentMaxScore(Map<String, Object> param) throws DataAccessException, SysException {
		return maxScore(param);
	}

	@Override
	public List<AssignmentMaxScore> findUnivAssignmentMaxScore(Map<String, Object> param) throws DataAccessException, SysException {
		// University scores are not tied to any assignment period or class: every univachivement
		// row of the user for the lesson, highest first.
		return simpleDBIF.queryForList(AssignmentMaxScore.class, "select score as maxscore from univachivement where uid = :uid and objectid = :lessonid"
				+ " order by score desc", new MapSqlParameterSource("uid", param.get("uid")).addValue("lessonid", param.get("lessonid")).getValues());
	}

	@Override
	public _3EResTeacherReport findLessionNumAndWordNumByTeacherid(Map<String, Object> params) {
		// Three scalar subqueries and no FROM, so the query yields one row: counts of 'L' details,
		// 'W' details and exams the teacher gave the class. Each count uses the creation time of
		// the assignment or exam, with both bounds of between inclusive. Details are counted
		// whatever their assignment's status.
		List<_3EResTeacherReport> list = simpleDBIF.queryForList(_3EResTeacherReport.class, "select"
				+ " (select count(*) from assigndetail d join assignment a on a.assignmentid = d.assignmentid join assigntoclass ac on ac.assignmentid = a.assignmentid"
				+ "   where a.teacherid = :teacherid and ac.classesid = :classesid and d.assigntype = 'L' and a.created between :starttime and :endtime) as achivementnum,"
				+ " (select count(*) from assigndetail d join assignment a on a.assignmentid = d.assignmentid join assigntoclass ac on ac.assignmentid = a.assignmentid"
				+ "   where a.teacherid = :teacherid and ac.classesid = :classesid and d.assigntype = 'W' and a.created between :starttime and :endtime) as wordnum,"
				+ " (select count(*) from exam e join classownexam ce on ce.examid = e.examid"
				+ "   where e.teacherid = :teacherid and ce.classesid = :classesid and e.created between :starttime and :endtime) as examnum",
				new MapSqlParameterSource("teacherid", params.get("teacherid")).addValue("classesid", params.get("classesid")).addValue("starttime", params.get("starttime"))
						.addValue("endtime", params.get("endtime")).getValues());
		// Returns null only if no row comes back; otherwise the single row of counts.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int findAssignmentNum(Map<String, Object> params) {
		// Counts assignment-to-class links of live assignments for the class, so each link row
		// counts once.
		return simpleDBIF.queryForInt("select count(*) from assignment a join assigntoclass ac on ac.assignmentid = a.assignmentid"
				+ " where ac.classesid = :classesid and a.status = 1", new MapSqlParameterSource("classesid", params.get("classesid")).getValues());
	}

	@Override
	public List<AssignmentProgressDto> findStuAssignment(Map<String, Object> param) {
		// Same query as stuProgress without the assigntype condition, so lesson and word details
		// come back together.
		return progress(STU_PROGRESS, param, new MapSqlParameterSource("uid", param.get("uid")), " order by a.created desc, d.assigndetailid");
	}

	@Override
	public List<AssignmentMaxScore> findAssignmentMaxScoreV2(Map<String, Object> param) {
		return maxScore(param);
	}

	@Override
	public void doSetCustomizeAssignDetail(AssigndetailDto d) {
		// The id comes from seq_assigndetailid inside the statement, and number is always 1.
		// medias is stored as its toString() text, or NULL when absent. The update count is
		// discarded.
		simpleDBIF.update("insert into assigndetail (assigndetailid, assignmentid, assigntype, unitid, lessonid, title, areaid, number, medias)"
				+ " values (nextval('seq_assigndetailid'), :assignmentid, :assigntype, :unitid, :lessonid, :title, :areaid, 1, :medias)",
				new MapSqlParameterSource("assignmentid", d.getAssignmentid()).addValue("assigntype", d.getAssigntype()).addValue("unitid", d.getUnitid())
						.addValue("lessonid", d.getLessonid()).addValue("title", d.getTitle()).addValue("areaid", d.getAreaid())
						.addValue("medias", d.getMedias() == null ? null : d.getMedias().toString()).getValues());
	}

	@Override
	public Assignment findLastAssignByTeacherId(Map<String, Object> params) {
		// teacherid is used when present, otherwise uid. Rows come newest created first. Only
		// pointcasetypesstr is selected, not pointcasetypes.
		List<Assignment> list = simpleDBIF.queryForList(Assignment.class, "select assignmentid, teacherid, content, description, created, starttime,"
				+ " endtime, status, areaid, packagename, assigntype, pointcasetypesstr, assigntime from assignment where teacherid = :teacherid"
				+ " order by created desc", new MapSqlParameterSource("teacherid", params.get("teacherid") != null ? params.get("teacherid") : params.get("uid"))
				.getValues());
		// null when the teacher has no assignment of any status.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void doSetAssignDetailNum(Assigndetail assigndetail) {
		// Changes only number; an unknown id updates nothing, and the count is discarded.
		simpleDBIF.update("update assigndetail set number = :number where assigndetailid = :assigndetailid",
				new MapSqlParameterSource("number", assigndetail.getNumber()).addValue("assigndetailid", assigndetail.getAssigndetailid()).getValues());
	}
}

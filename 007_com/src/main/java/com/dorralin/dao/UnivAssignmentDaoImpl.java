/*
 * Data access for university assignments: the assignment row, its links to classes, its detail
 * rows, and two progress queries that join them. Every read and write goes through the injected
 * SimpleDBIF. New ids come from a database sequence, and plain saves hand the entity straight to
 * SimpleDBIF. Both progress finders share one private helper, which adds an optional type filter,
 * removes duplicate rows and sorts the result. Map values are parsed through their string form, so
 * an id given as a String, an Integer or a Long all work.
 */
package com.dorralin.dao;

import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Assigntoclass;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学作业布置: univassignment - univassigntoclass - univassigndetail, 成绩在 univachivement
 */
@Repository
public class UnivAssignmentDaoImpl implements UnivAssignmentDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared select list for both progress queries, with ids cast to varchar in SQL. The wrapping
	 * query in progress orders by p.starttime and p.assigndetailid, so both aliases must stay in
	 * this list.
	 */
	private static final String COLS = "select cast(d.assigndetailid as varchar) as assigndetailid, cast(a.assignmentid as varchar) as assignmentid,"
			+ " d.assigntype, cast(d.unitid as varchar) as unitid, cast(d.lessonid as varchar) as lessonid, d.title, cast(d.areaid as varchar) as areaid,"
			+ " a.starttime, a.endtime";

	@Override
	public int getNextSeq() {
		// Each call takes a fresh value from the assignment sequence, even if the caller never
		// saves a row with it.
		return simpleDBIF.queryForInt("select nextval('seq_univassignmentid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(UnivAssignMent record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public boolean doSaveUpdate(UnivAssignMent assign) {
		try {
			// Updates the row matched on assignmentid. The checked SysException is rethrown as an
			// unchecked IllegalStateException, so this method declares no checked exception.
			return simpleDBIF.doSaveUpdateByFields(assign, new String[] { "assignmentid" });
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean findIsAssignToClass(Map<String, Object> maps) throws DataAccessException, SysException {
		// Both values are parsed from String.valueOf, so a missing key becomes the text "null" and
		// throws NumberFormatException instead of matching nothing. assignmentid is bound as
		// Integer and classesid as Long. Returns true when at least one link row exists.
		return simpleDBIF.queryForInt("select count(*) from univassigntoclass where assignmentid = :assignmentid and classesid = :classesid",
				new MapSqlParameterSource("assignmentid", Integer.valueOf(String.valueOf(maps.get("assignmentid"))))
						.addValue("classesid", Long.valueOf(String.valueOf(maps.get("classesid")))).getValues()) > 0;
	}

	@Override
	public boolean doSaveAssignToClasses(Assigntoclass assignToClass) throws DataAccessException, SysException {
		// Inserts without an existence check; findIsAssignToClass can test for an existing link
		// first. Returns true when a row is inserted.
		return simpleDBIF.update("insert into univassigntoclass (classesid, assignmentid, areaid) values (:classesid, :assignmentid, :areaid)",
				new MapSqlParameterSource("classesid", assignToClass.getClassesid()).addValue("assignmentid", assignToClass.getAssignmentid())
						.addValue("areaid", assignToClass.getAreaid()).getValues()) > 0;
	}

	@Override
	public boolean doSetAssignDetail(UnivAssignDetail record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	private List<AssignmentProgressDto> progress(String sql, Map<String, Object> maps) {
		// The uid key is required: if it is absent, Long.valueOf("null") throws
		// NumberFormatException.
		MapSqlParameterSource p = new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(maps.get("uid"))));
		if (maps.get("assigntype") != null) {
			// Appended to the end of the caller's SQL, so that SQL must end inside its where
			// clause with no order by after it.
			sql += " and d.assigntype = :assigntype";
			p.addValue("assigntype", String.valueOf(maps.get("assigntype")));
		}
		// The outer select distinct collapses identical rows. For example, a student in two
		// classes that both received the same assignment sees each detail once, because no class
		// column is selected. Rows are sorted by start time, newest first, then by detail id.
		return simpleDBIF.queryForList(AssignmentProgressDto.class, "select distinct * from (" + sql + ") p order by p.starttime desc, p.assigndetailid",
				p.getValues());
	}

	/** 学生所在班级收到的作业内容, 完成数为该生在作业期内对该课文的成绩条数 */
	@Override
	public List<AssignmentProgressDto> findStuAssignmentProgress(Map<String, Object> maps) throws DataAccessException, SysException {
		// finishcount is the number of the student's univachivement rows on the detail's lesson
		// whose created time falls between start and end, with both ends included. Only joined
		// memberships (so.status 1) and assignments with status 1 count.
		return progress(COLS + ", cast((select count(*) from univachivement h where h.uid = :uid and h.objectid = d.lessonid"
				+ " and h.created between a.starttime and a.endtime) as varchar) as finishcount"
				+ " from univassignment a join univassigntoclass ac on ac.assignmentid = a.assignmentid join univassigndetail d on d.assignmentid = a.assignmentid"
				+ " join univstudentownclass so on so.classesid = ac.classesid and so.status = 1 where so.studentid = :uid and a.status = 1", maps);
	}

	@Override
	public List<AssignmentProgressDto> findTeaAssignmentProgress(Map<String, Object> maps) throws DataAccessException, SysException {
		// The teacher view has no finishcount column. It lists every active assignment the teacher
		// created, whether or not it is linked to a class.
		return progress(COLS + " from univassignment a join univassigndetail d on d.assignmentid = a.assignmentid where a.teacherid = :uid and a.status = 1", maps);
	}
}

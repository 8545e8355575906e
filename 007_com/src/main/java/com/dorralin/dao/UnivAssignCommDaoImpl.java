/*
 * Saves, updates and reads rows of univassigncomm through SimpleDBIF. Writes take entities. The
 * map-based readers convert the request map with args into typed bind values and return only
 * status 1 rows for one assignment. toobject decides whether objectid is read as a class or a
 * student id.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivAssignComm;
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
 * 作业点评: toobject 1 点评班级(objectid 为班级id), 2 点评学生(objectid 为学生id); status 1 有效
 */
@Repository
public class UnivAssignCommDaoImpl implements UnivAssignCommDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * assignmentId is required and parsed as Integer, so a missing one throws
	 * NumberFormatException on "null"; objectId, studentId and classesId are parsed as Long and
	 * bound only when present.
	 */
	private static MapSqlParameterSource args(Map<String, Object> m) {
		MapSqlParameterSource p = new MapSqlParameterSource("assignmentId", Integer.valueOf(String.valueOf(m.get("assignmentId"))));
		for (String k : new String[] { "objectId", "studentId", "classesId" }) {
			if (m.get(k) != null) {
				p.addValue(k, Long.valueOf(String.valueOf(m.get(k))));
			}
		}
		return p;
	}

	@Override
	public boolean doSave(UnivAssignComm assignComm) throws DataAccessException, SysException {
		return simpleDBIF.doSave(assignComm);
	}

	@Override
	public boolean doUpdate(UnivAssignComm assignComm) {
		// Overwrites description, voice, voicelen and status by id; true when at least one row
		// changed.
		return simpleDBIF.update("update univassigncomm set description = :description, voice = :voice, voicelen = :voicelen, status = :status"
				+ " where assigncommid = :id", new MapSqlParameterSource("description", assignComm.getDescription()).addValue("voice", assignComm.getVoice())
				.addValue("voicelen", assignComm.getVoicelen()).addValue("status", assignComm.getStatus()).addValue("id", assignComm.getAssignCommId())
				.getValues()) > 0;
	}

	@Override
	public UnivAssignComm getAssignCommByPk(int assignCommId) {
		// Looks up by primary key with no status filter.
		return simpleDBIF.queryForEntity(UnivAssignComm.class, "assigncommid = :id", new MapSqlParameterSource("id", assignCommId).getValues());
	}

	/** 对班级(objectId)的点评 */
	@Override
	public List<UnivAssignComm> getAssignCommByObjectId(Map<String, Object> urlParams) {
		// Only comments addressed to a class (toobject 1), newest first.
		return simpleDBIF.queryForList(UnivAssignComm.class, "assignmentid = :assignmentId and objectid = :objectId and toobject = 1 and status = 1",
				"created desc", args(urlParams).getValues());
	}

	/** 学生看到的点评: 对本人的与对所在班级的 */
	@Override
	public List<UnivAssignComm> getStudentCommInfo(Map<String, Object> urlParams) {
		// Sorting by toobject puts class comments (1) before personal ones (2), each newest first;
		// both studentId and classesId are used.
		return simpleDBIF.queryForList(UnivAssignComm.class, "assignmentid = :assignmentId and status = 1"
				+ " and ((toobject = 2 and objectid = :studentId) or (toobject = 1 and objectid = :classesId))", "toobject, created desc",
				args(urlParams).getValues());
	}

	/** 班级(objectId)的全部点评: 对班级的与对班上学生的 */
	@Override
	public List<UnivAssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> urlParams) {
		// objectId is the class id in both branches, covering comments on the class and on its
		// active members.
		return simpleDBIF.queryForList(UnivAssignComm.class, "assignmentid = :assignmentId and status = 1 and ((toobject = 1 and objectid = :objectId)"
				+ " or (toobject = 2 and objectid in (select studentid from univstudentownclass where classesid = :objectId and status = 1)))",
				"toobject, created desc", args(urlParams).getValues());
	}

	/** 对某一对象(objectId)的点评 */
	@Override
	public List<UnivAssignComm> getAssignCommsByObjectId(Map<String, Object> urlParams) {
		// Matches objectid for either toobject value.
		return simpleDBIF.queryForList(UnivAssignComm.class, "assignmentid = :assignmentId and objectid = :objectId and status = 1", "created desc",
				args(urlParams).getValues());
	}

	@Override
	public int getNextSeq() {
		// Each call advances seq_univassigncommid.
		return simpleDBIF.queryForInt("select nextval('seq_univassigncommid')", new MapSqlParameterSource().getValues());
	}
}

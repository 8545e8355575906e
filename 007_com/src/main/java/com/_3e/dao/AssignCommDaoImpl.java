/*
 * Reads and writes assignment comments (assigncomm) from either the AssignComm entity or the
 * AssignCommDto. Both shapes go through a values(...) builder into the shared INSERT and the
 * update statements. The list queries add status = 1 and newest-first ordering through list(...),
 * and each takes its named parameters from the caller's map through p(...). getNextSeq supplies
 * ids from seq_assigncommid, because INSERT writes assigncommid as given.
 */
package com._3e.dao;

import com._3e.entity.AssignComm;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 作业点评(assigncomm): toobject 1 点评班级(objectid 为班级id), 2 点评学生(objectid 为学生id); status 1 有效
 */
@Repository
public class AssignCommDaoImpl implements AssignCommDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * The column order here must line up with the value placeholders in INSERT.
	 */
	private static final String COLS = "assigncommid, assignmentid, badge, created, description, medias, objectid, status, teacherid, tier, toobject, voice, voicelen";

	/**
	 * Callers supply only a fixed where-fragment with named parameters. Only status 1 rows are
	 * returned, ordered by created descending with assigncommid as the tie-break, so index 0 is
	 * the newest comment.
	 */
	private List<AssignComm> list(String where, Map<String, Object> params) {
		return simpleDBIF.queryForList(AssignComm.class, "select * from assigncomm where status = 1 and " + where + " order by created desc, assigncommid desc",
				params);
	}

	/**
	 * Delegates to ExamDaoImpl.p, passing the caller's map and the parameter names each query
	 * binds.
	 */
	private static Map<String, Object> p(Map<String, Object> m, String... keys) {
		return ExamDaoImpl.p(m, keys);
	}

	/**
	 * Binds every column, so the same source serves both INSERT and doUpdate; the update simply
	 * ignores names it does not use.
	 */
	private static MapSqlParameterSource values(AssignComm c) {
		return new MapSqlParameterSource("assigncommid", c.getAssignCommId()).addValue("assignmentid", c.getAssignmentId()).addValue("badge", c.getBadge())
				.addValue("created", c.getCreated()).addValue("description", c.getDescription()).addValue("medias", c.getMedias())
				.addValue("objectid", c.getObjectId()).addValue("status", c.getStatus()).addValue("teacherid", c.getTeacherId()).addValue("tier", c.getTier())
				.addValue("toobject", c.getToObject()).addValue("voice", c.getVoice()).addValue("voicelen", c.getVoicelen());
	}

	/**
	 * A non-null medias is stored as its toString() text, and null stays null. doUpdateCustomize
	 * relies on that null to keep the existing medias.
	 */
	private static MapSqlParameterSource values(AssignCommDto c) {
		return new MapSqlParameterSource("assigncommid", c.getAssignCommId()).addValue("assignmentid", c.getAssignmentId()).addValue("badge", c.getBadge())
				.addValue("created", c.getCreated()).addValue("description", c.getDescription())
				.addValue("medias", c.getMedias() == null ? null : c.getMedias().toString()).addValue("objectid", c.getObjectId())
				.addValue("status", c.getStatus()).addValue("teacherid", c.getTeacherId()).addValue("tier", c.getTier()).addValue("toobject", c.getToObject())
				.addValue("voice", c.getVoice()).addValue("voicelen", c.getVoicelen());
	}

	/**
	 * No id is generated here: assigncommid is inserted as supplied, and a null created falls back
	 * to now().
	 */
	private static final String INSERT = "insert into assigncomm (" + COLS + ") values (:assigncommid, :assignmentid, :badge, coalesce(:created, now()),"
			+ " :description, :medias, :objectid, :status, :teacherid, :tier, :toobject, :voice, :voicelen)";

	@Override
	public boolean doSave(AssignComm assigncomm) throws DataAccessException, SysException {
		// Returns true when at least one row was inserted.
		return simpleDBIF.update(INSERT, values(assigncomm)) > 0;
	}

	@Override
	public boolean doUpdate(AssignComm assigncomm) {
		// Only description, voice, voicelen and medias change. Unlike doUpdateCustomize, a null
		// medias overwrites the stored value.
		return simpleDBIF.update("update assigncomm set description = :description, voice = :voice, voicelen = :voicelen, medias = :medias"
				+ " where assigncommid = :assigncommid", values(assigncomm)) > 0;
	}

	@Override
	public AssignComm getAssignCommByPk(int id) {
		// Goes straight to the table without the status filter, so a comment with any status can
		// be returned. No match gives null.
		List<AssignComm> list = simpleDBIF.queryForList(AssignComm.class, "select * from assigncomm where assigncommid = :id",
				new MapSqlParameterSource("id", id).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	/** assignmentId, objectId */
	@Override
	public List<AssignComm> getAssignCommByObjectId(Map<String, Object> params) {
		// toobject is not checked, so class comments and student comments that share this objectid
		// both match. objectId is cast to bigint for the comparison.
		return list("assignmentid = :assignmentId and objectid = cast(:objectId as bigint)", p(params, "assignmentId", "objectId"));
	}

	/** assignmentId, studentId, classesId: 给该生的点评及给其班级的点评 */
	@Override
	public List<AssignComm> getStudentCommInfo(Map<String, Object> params) {
		// Example: studentId 5 and classesId 12 return the comments addressed to student 5
		// (toobject 2) together with those addressed to class 12 (toobject 1).
		return list("assignmentid = :assignmentId and ((toobject = 2 and objectid = :studentId) or (toobject = 1 and objectid = cast(:classesId as bigint)))",
				p(params, "assignmentId", "studentId", "classesId"));
	}

	/** assignmentId, objectId(班级id): 给该班级及其学生的点评 */
	@Override
	public List<AssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params) {
		// The same :objectId is used both as the class id and to pick that class's students with
		// membership status 1, so comments to current members are included.
		return list("assignmentid = :assignmentId and ((toobject = 1 and objectid = :objectId) or (toobject = 2 and objectid in"
				+ " (select studentid from studentownclass where classesid = :objectId and status = 1)))", p(params, "assignmentId", "objectId"));
	}

	/** assignmentId, objectId(学生id) */
	@Override
	public List<AssignComm> getAssignCommsByObjectId(Map<String, Object> params) {
		return list("assignmentid = :assignmentId and toobject = 2 and objectid = :objectId", p(params, "assignmentId", "objectId"));
	}

	@Override
	public int getNextSeq() {
		// Each call consumes one sequence value, whether or not a row is later inserted with it.
		return simpleDBIF.queryForInt("select nextval('seq_assigncommid')", new HashMap<>());
	}

	@Override
	public void doSaveCustomize(AssignCommDto assignCommDto) {
		// The update count is not checked, so nothing here signals that no row was inserted.
		simpleDBIF.update(INSERT, values(assignCommDto));
	}

	@Override
	public void doUpdateCustomize(AssignCommDto assignCommDto) {
		// coalesce(:medias, medias) keeps the stored medias when the DTO's medias is null. tier
		// and badge are overwritten unconditionally.
		simpleDBIF.update("update assigncomm set description = :description, voice = :voice, voicelen = :voicelen, tier = :tier, badge = :badge,"
				+ " medias = coalesce(:medias, medias) where assigncommid = :assigncommid", values(assignCommDto));
	}

	/** 段位: 该作业给该对象的所有点评取同一段位 */
	@Override
	public void doUpdateTier(AssignCommDto assignCommDto) {
		// Updates every comment matching the assignment, object and toobject, not just one
		// assigncommid, so all of them end up with the same tier.
		simpleDBIF.update("update assigncomm set tier = :tier where assignmentid = :assignmentid and objectid = :objectid and toobject = :toobject",
				values(assignCommDto));
	}

	@Override
	public void doUpdateBadge(AssignCommDto assignCommDto) {
		// Like doUpdateTier, this sets the badge on every comment of that assignment, object and
		// toobject.
		simpleDBIF.update("update assigncomm set badge = :badge where assignmentid = :assignmentid and objectid = :objectid and toobject = :toobject",
				values(assignCommDto));
	}

	/** assignmentId, objectId: 最新一条点评 */
	@Override
	public AssignComm getLastAssignComm(Map<String, Object> params) {
		// Index 0 is the newest because list(...) sorts by created descending, but toobject is not
		// filtered, as in getAssignCommByObjectId.
		List<AssignComm> list = getAssignCommByObjectId(params);
		return list.isEmpty() ? null : list.get(0);
	}
}

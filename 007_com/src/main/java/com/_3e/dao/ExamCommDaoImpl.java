/*
 * Stores and reads teachers' comments on exams; toobject and objectid aim each comment at a class
 * or a student. Reads pass a condition to list, which adds status = 1 and newest-first ordering.
 * Insert and update both bind through values, which maps entity getters to lowercase, column-named
 * keys. The insert takes assigncommid from the entity, and getNextSeq can supply it.
 */
package com._3e.dao;

import com._3e.entity.ExamComm;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 考试点评(examcomm): toobject 1 点评班级, 2 点评学生; status 1 有效 */
@Repository
public class ExamCommDaoImpl implements ExamCommDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * where must be a complete condition with no leading "and". assigncommid breaks ties between
	 * comments created at the same time.
	 */
	private List<ExamComm> list(String where, Map<String, Object> params) {
		return simpleDBIF.queryForList(ExamComm.class, "select * from examcomm where status = 1 and " + where + " order by created desc, assigncommid desc",
				params);
	}

	private static MapSqlParameterSource values(ExamComm c) {
		// All fourteen keys are always set, so one builder serves both the insert and the update.
		return new MapSqlParameterSource("assigncommid", c.getAssignCommId()).addValue("teacherid", c.getTeacherId()).addValue("examid", c.getExamId())
				.addValue("toobject", c.getToObject()).addValue("objectid", c.getObjectId()).addValue("created", c.getCreated()).addValue("voice", c.getVoice())
				.addValue("description", c.getDescription()).addValue("status", c.getStatus()).addValue("memo", c.getMemo()).addValue("voicelen", c.getVoicelen())
				.addValue("tier", c.getTier()).addValue("badge", c.getBadge()).addValue("medias", c.getMedias());
	}

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_examcommid')", new HashMap<>());
	}

	@Override
	public void doSave(ExamComm examComm) {
		// A null created falls back to now().
		simpleDBIF.update("insert into examcomm (assigncommid, teacherid, examid, toobject, objectid, created, voice, description, status, memo, voicelen,"
				+ " tier, badge, medias) values (:assigncommid, :teacherid, :examid, :toobject, :objectid, coalesce(:created, now()), :voice, :description,"
				+ " :status, :memo, :voicelen, :tier, :badge, :medias)", values(examComm));
	}

	@Override
	public ExamComm getAssignCommByPk(int id) {
		// There is no status filter here, so inactive comments are returned too. The result is
		// null when the id is unknown.
		List<ExamComm> list = simpleDBIF.queryForList(ExamComm.class, "select * from examcomm where assigncommid = :id",
				new MapSqlParameterSource("id", id).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void doUpdate(ExamComm examComm) {
		// Only the content fields change; teacher, exam, target, status and created keep their
		// stored values. An unknown assigncommid updates no row.
		simpleDBIF.update("update examcomm set description = :description, voice = :voice, voicelen = :voicelen, memo = :memo, tier = :tier,"
				+ " badge = :badge, medias = :medias where assigncommid = :assigncommid", values(examComm));
	}

	/** examId, objectId(班级id): 给该班级及其学生的点评 */
	@Override
	public List<ExamComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params) {
		// objectId serves twice: as the class id for class comments, and as classesid to find the
		// class's active students for student comments.
		return list("examid = :examId and ((toobject = 1 and objectid = :objectId) or (toobject = 2 and objectid in"
				+ " (select studentid from studentownclass where classesid = :objectId and status = 1)))", ExamDaoImpl.p(params, "examId", "objectId"));
	}

	/** examId, objectId(学生id) */
	@Override
	public List<ExamComm> getAssignCommsByObjectId(Map<String, Object> params) {
		// Matches student comments only.
		return list("examid = :examId and toobject = 2 and objectid = :objectId", ExamDaoImpl.p(params, "examId", "objectId"));
	}

	/** examId, objectId */
	@Override
	public List<ExamComm> getAssignCommByObjectId(Map<String, Object> params) {
		// toobject is not checked, so a class and a student that share the same numeric id both
		// match. The cast accepts an id passed as text.
		return list("examid = :examId and objectid = cast(:objectId as bigint)", ExamDaoImpl.p(params, "examId", "objectId"));
	}

	/** examId, studentId, classesId: 给该生的点评及给其班级的点评 */
	@Override
	public List<ExamComm> getStudentCommInfo(Map<String, Object> params) {
		// The class id is cast to bigint, so it may arrive as text, while studentId is compared as
		// given.
		return list("examid = :examId and ((toobject = 2 and objectid = :studentId) or (toobject = 1 and objectid = cast(:classesId as bigint)))",
				ExamDaoImpl.p(params, "examId", "studentId", "classesId"));
	}
}

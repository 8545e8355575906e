/*
 * Stores teacher comments on essay assignments and lists the active ones by assignment and target.
 * Reads go through list(), which keeps only status 1 rows and orders them newest first. Ids for
 * new rows come from getNextSeq and are bound from assignCommId on save. toobject decides whether
 * objectid holds a class id or a student id.
 */
package com._3e.dao;

import com._3e.entity.EssayAssignComm;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.stereotype.Repository;

/** 作文作业点评(essayassigncomm): toobject 1 点评班级, 2 点评学生; status 1 有效 */
@Repository
public class EssayAssignCommDaoImpl implements EssayAssignCommDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	private List<EssayAssignComm> list(String where, Map<String, Object> params) {
		// Ordering by assigncommid desc breaks ties between rows with the same created time, so
		// the order stays stable.
		return simpleDBIF.queryForList(EssayAssignComm.class, "select * from essayassigncomm where status = 1 and " + where
				+ " order by created desc, assigncommid desc", params);
	}

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_essayassigncommid')", new HashMap<>());
	}

	/** assignmentId, objectId */
	@Override
	public List<EssayAssignComm> getEssayAssignCommByObjectId(Map<String, Object> params) {
		return list("assignmentid = :assignmentId and objectid = cast(:objectId as bigint)", ExamDaoImpl.p(params, "assignmentId", "objectId"));
	}

	/** assignmentId, objectId(班级id): 给该班级及其学生的点评 */
	@Override
	public List<EssayAssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params) {
		// Returns the class-level comments plus comments to any student with an active membership
		// in that class, all for one assignment. objectId serves both as the class id and as the
		// studentownclass filter.
		return list("assignmentid = :assignmentId and ((toobject = 1 and objectid = :objectId) or (toobject = 2 and objectid in"
				+ " (select studentid from studentownclass where classesid = :objectId and status = 1)))", ExamDaoImpl.p(params, "assignmentId", "objectId"));
	}

	@Override
	public List<EssayAssignComm> getAssignCommsByObjectId(Map<String, Object> params) {
		// Only comments addressed to a student (toobject 2) match here.
		return list("assignmentid = :assignmentId and toobject = 2 and objectid = :objectId", ExamDaoImpl.p(params, "assignmentId", "objectId"));
	}

	@Override
	public void doSave(EssayAssignComm c) {
		// Fills created with the current time when it is unset, on the passed object itself.
		if (c.getCreated() == null) {
			c.setCreated(new java.util.Date());
		}
		simpleDBIF.update("insert into essayassigncomm (assigncommid, teacherid, assignmentid, toobject, objectid, created, voice, description, status, memo,"
				+ " voicelen, tier, badge, medias) values (:assignCommId, :teacherId, :assignmentId, :toObject, :objectId, :created, :voice, :description,"
				+ " :status, :memo, :voiceLen, :tier, :badge, :medias)", new BeanPropertySqlParameterSource(c));
	}

	@Override
	public EssayAssignComm getAssignCommByPk(int id) {
		return ExamDaoImpl.first(simpleDBIF.queryForList(EssayAssignComm.class, "select * from essayassigncomm where assigncommid = :id",
				ExamDaoImpl.id("id", id)));
	}

	@Override
	public void doUpdate(EssayAssignComm c) {
		// Only the content fields change. Teacher, assignment, target, status and created stay as
		// they were saved.
		simpleDBIF.update("update essayassigncomm set description = :description, voice = :voice, voicelen = :voiceLen, memo = :memo, tier = :tier,"
				+ " badge = :badge, medias = :medias where assigncommid = :assignCommId", new BeanPropertySqlParameterSource(c));
	}

	/** assignmentId, studentId, classesId */
	@Override
	public List<EssayAssignComm> getStudentCommInfo(Map<String, Object> params) {
		// Gives one student both the comments addressed to them and those addressed to their
		// class. Only classesId is cast to bigint; studentId is compared as bound.
		return list("assignmentid = :assignmentId and ((toobject = 2 and objectid = :studentId) or (toobject = 1 and objectid = cast(:classesId as bigint)))",
				ExamDaoImpl.p(params, "assignmentId", "studentId", "classesId"));
	}
}

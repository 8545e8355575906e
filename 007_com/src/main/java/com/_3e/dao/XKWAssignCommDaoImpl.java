/*
 * Stores teacher comments on XKW assignments and reads them back by target. A caller takes an id
 * from getNextSeq and sets it as assignCommId before doSave. comm builds one parameter set from
 * every field, and both doSave and doUpdate bind it. The reads differ in which toobject targets
 * and status values they admit; all sort newest first except getStudentCommInfo, which sorts by
 * tier first.
 */
package com._3e.dao;

import com._3e.entity.XKWAssignComm;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学科网练习作业评语 dao: xkwassigncomm 的 objectid 为班级 (toobject 1) 或学生 (toobject 2), status 1 有效
 */
@Repository
public class XKWAssignCommDaoImpl implements XKWAssignCommDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Copies the named keys from the map into named parameters. A key absent from the map binds
	 * null, which then matches no row.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	@Override
	public List<XKWAssignComm> getXKWAssignCommByObjectId(Map<String, Object> map) {
		// Returns only class-level comments (toobject 1) that are active.
		return simpleDBIF.queryForList(XKWAssignComm.class, "select * from xkwassigncomm where assignmentid = :assignmentId and objectid = :objectId"
				+ " and toobject = 1 and status = 1 order by created desc", of(map, "assignmentId", "objectId").getValues());
	}

	/** 作业给班级及班级学生的评语 */
	@Override
	public List<XKWAssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> map) {
		// :objectId is the class id in both branches: once for the class's own comments, once to
		// select comments on its active members. Comment status is not filtered here.
		return simpleDBIF.queryForList(XKWAssignComm.class, "select * from xkwassigncomm where assignmentid = :assignmentId and ((toobject = 1 and objectid = :objectId)"
				+ " or (toobject = 2 and objectid in (select studentid from studentownclass where classesid = :objectId and status = 1))) order by created desc",
				of(map, "assignmentId", "objectId").getValues());
	}

	@Override
	public List<XKWAssignComm> getAssignCommsByObjectId(Map<String, Object> map) {
		// There is no toobject or status filter, so inactive comments and both target types are
		// returned.
		return simpleDBIF.queryForList(XKWAssignComm.class, "select * from xkwassigncomm where assignmentid = :assignmentId and objectid = :objectId"
				+ " order by created desc", of(map, "assignmentId", "objectId").getValues());
	}

	@Override
	public int getNextSeq() {
		// The bigint sequence value is cast to integer, and PostgreSQL raises an error once the
		// value exceeds the integer range.
		return simpleDBIF.queryForInt("select cast(nextval('seq_xkwassigncommid') as integer)", new MapSqlParameterSource().getValues());
	}

	@Override
	public void doSave(XKWAssignComm c) {
		simpleDBIF.update("insert into xkwassigncomm (assigncommid, teacherid, assignmentid, toobject, objectid, created, voice, description, status,"
				+ " memo, voicelen, tier, badge, medias) values (:assigncommid, :teacherid, :assignmentid, :toobject, :objectid, :created, :voice,"
				+ " :description, :status, :memo, :voicelen, :tier, :badge, :medias)", comm(c));
	}

	@Override
	public XKWAssignComm getAssignCommByPk(int pk) {
		List<XKWAssignComm> list = simpleDBIF.queryForList(XKWAssignComm.class, "select * from xkwassigncomm where assigncommid = :id",
				new MapSqlParameterSource("id", pk).getValues());
		// Null when no comment has that id.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void doUpdate(XKWAssignComm c) {
		// Only the content fields and status change. Teacher, assignment, target and created keep
		// their stored values, even though comm binds them.
		simpleDBIF.update("update xkwassigncomm set voice = :voice, description = :description, status = :status, memo = :memo, voicelen = :voicelen,"
				+ " tier = :tier, badge = :badge, medias = :medias where assigncommid = :assigncommid", comm(c));
	}

	/** 学生能看到的评语: 给本人的和给班级的 */
	@Override
	public List<XKWAssignComm> getStudentCommInfo(Map<String, Object> map) {
		// Results are sorted by tier ascending, then newest first within a tier.
		return simpleDBIF.queryForList(XKWAssignComm.class, "select * from xkwassigncomm where assignmentid = :assignmentId and status = 1"
				+ " and ((toobject = 2 and objectid = :studentId) or (toobject = 1 and objectid = :classesId)) order by tier, created desc",
				of(map, "assignmentId", "studentId", "classesId").getValues());
	}

	private static MapSqlParameterSource comm(XKWAssignComm c) {
		return new MapSqlParameterSource("assigncommid", c.getAssignCommId()).addValue("teacherid", c.getTeacherId())
				.addValue("assignmentid", c.getAssignmentId()).addValue("toobject", c.getToObject()).addValue("objectid", c.getObjectId())
				.addValue("created", c.getCreated()).addValue("voice", c.getVoice()).addValue("description", c.getDescription())
				.addValue("status", c.getStatus()).addValue("memo", c.getMemo()).addValue("voicelen", c.getVoiceLen()).addValue("tier", c.getTier())
				.addValue("badge", c.getBadge()).addValue("medias", c.getMedias());
	}
}

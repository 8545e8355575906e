/*
 * Records each student answer to an XKW question in three tables. doSaveXKWAnswer appends one row
 * per attempt to xkwanswer. The two doSaveOrUpdate methods keep one overwritten row per student
 * and question in xkwlastanswer, and per student, assignment and question in xkwassignanswer. The
 * attempt row's id is not generated by the insert, so a caller takes it from getSeqXKWAnswer and
 * sets it on the XKWAnswer first. The reads return a student's newest attempt and the answers of a
 * class's current members.
 */
package com._3e.dao;

import com._3e.entity.XKWLastAnswer;
import com._3e.http.practice.dto.XKWAnswer;
import com._3e.http.practice.dto.XKWAssignAnswer;
import com._3e.http.practice.dto.XKWUserAnswer;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学科网题目作答 dao: 每次作答记入 xkwanswer, 每人每题最近一次在 xkwlastanswer, 作业中的作答在 xkwassignanswer
 */
@Repository
public class XKWAnswerDaoImpl implements XKWAnswerDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public long getSeqXKWAnswer() {
		// Each call advances the PostgreSQL sequence, so a value taken and never inserted leaves a
		// gap; the result must be set as xkwAnswerId before doSaveXKWAnswer.
		return simpleDBIF.queryForLong("select nextval('seq_xkwanswerid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSaveXKWAnswer(XKWAnswer a) {
		// Every field is inserted as given, including the id; the result is true when the update
		// count is above zero.
		return simpleDBIF.update("insert into xkwanswer (xkwanswerid, uid, questionid, answer, created, areaid, isright, bookid, unitid, lessonid)"
				+ " values (:id, :uid, :questionid, :answer, :created, :areaid, :isright, :bookid, :unitid, :lessonid)",
				new MapSqlParameterSource("id", a.getXkwAnswerId()).addValue("uid", a.getUid()).addValue("questionid", a.getQuestionId())
						.addValue("answer", a.getAnswer()).addValue("created", a.getCreated()).addValue("areaid", a.getAreaId())
						.addValue("isright", a.getIsRight()).addValue("bookid", a.getBookId()).addValue("unitid", a.getUnitId())
						.addValue("lessonid", a.getLessonId())) > 0;
	}

	@Override
	public void doSaveOrUpdateXKWLastAnswer(XKWLastAnswer a) {
		// The PostgreSQL upsert needs (uid, questionid) to be unique, so a repeat answer replaces
		// answer, created, areaid and isright in place instead of adding a row.
		simpleDBIF.update("insert into xkwlastanswer (uid, questionid, answer, created, areaid, isright) values (:uid, :questionid, :answer, :created,"
				+ " :areaid, :isright) on conflict (uid, questionid) do update set answer = excluded.answer, created = excluded.created,"
				+ " areaid = excluded.areaid, isright = excluded.isright",
				new MapSqlParameterSource("uid", a.getUid()).addValue("questionid", a.getQuestionId()).addValue("answer", a.getAnswer())
						.addValue("created", a.getCreated()).addValue("areaid", a.getAreaId()).addValue("isright", a.getIsRight()));
	}

	@Override
	public void doSaveOrUpdateXKWAssignAnswer(XKWAssignAnswer a) {
		// Same upsert, keyed on (uid, assignmentid, questionid): an answer to the same question in
		// another assignment is a separate row.
		simpleDBIF.update("insert into xkwassignanswer (uid, assignmentid, questionid, answer, created, areaid, isright) values (:uid, :assignmentid,"
				+ " :questionid, :answer, :created, :areaid, :isright) on conflict (uid, assignmentid, questionid) do update set answer = excluded.answer,"
				+ " created = excluded.created, areaid = excluded.areaid, isright = excluded.isright",
				new MapSqlParameterSource("uid", a.getUid()).addValue("assignmentid", a.getAssignmentId()).addValue("questionid", a.getQuestionId())
						.addValue("answer", a.getAnswer()).addValue("created", a.getCreated()).addValue("areaid", a.getAreaId())
						.addValue("isright", a.getIsRight()));
	}

	/** 学生对该题的最近一次作答 */
	@Override
	public XKWAnswer getXKWAnswer(Map<String, Object> map) {
		// A key missing from the map binds null, which matches no row. Ties on created go to the
		// larger xkwanswerid.
		List<XKWAnswer> list = simpleDBIF.queryForList(XKWAnswer.class, "select * from xkwanswer where uid = :uid and questionid = :questionId"
				+ " order by created desc, xkwanswerid desc limit 1",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("questionId", map.get("questionId")).getValues());
		// Null when the student has never answered the question.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 班级学生在作业中对该题的作答 */
	@Override
	public List<XKWUserAnswer> findXKWAssignAnswer(Map<String, Object> map) {
		// The inner joins keep only students with an active (status 1) membership in the class who
		// have a saved answer, so students who have not answered are absent. Earliest answers come
		// first.
		return simpleDBIF.queryForList(XKWUserAnswer.class, "select a.uid, s.truename, a.answer as useranswer from xkwassignanswer a"
				+ " join studentownclass c on c.studentid = a.uid and c.classesid = :classesId and c.status = 1 join student s on s.studentid = a.uid"
				+ " where a.assignmentid = :assignmentId and a.questionid = :questionId order by a.created",
				new MapSqlParameterSource("classesId", map.get("classesId")).addValue("assignmentId", map.get("assignmentId"))
						.addValue("questionId", map.get("questionId")).getValues());
	}
}

/*
 * Stores and queries essay answer rows. New ids come from seq_essayanswerid through
 * getSeqEssayAnswer and must be set on the entity before doSaveEssayAnswer, because the insert
 * binds essayAnswerId from the bean. Single-row lookups share one(), which takes the newest
 * matching row and adds the database time as servertime. The counts cover daily free practice,
 * answers per race, and answers per user and race. The class query joins answers to active class
 * memberships and student names.
 */
package com._3e.dao;

import com._3e.entity.EssayAnswer;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.stereotype.Repository;

/** 作文答卷(essayanswer): answertype 区分自由练习/作业(assignmentid)/赛事(raceid) */
@Repository
public class EssayAnswerDaoImpl implements EssayAnswerDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * These columns must match the values list in doSaveEssayAnswer, position by position. Adding
	 * a column means adding its bean placeholder there as well.
	 */
	private static final String COLS = "essayanswerid, uid, answertype, assignmentid, raceid, essaybaseid, score, origiscore, humanscore, truescore,"
			+ " areaid, created, content, language, structure, overall, correct, steponecorrect, picture, pictext, usewords, isexpire,"
			+ " userexpirationtime, answercreatedtime";

	private EssayAnswer one(String where, Map<String, Object> q) {
		// The where text is spliced into the SQL, and every caller here passes a literal fragment.
		// created desc with limit 1 returns the latest answer, so a second attempt at the same
		// assignment hides the first.
		return ExamDaoImpl.first(simpleDBIF.queryForList(EssayAnswer.class, "select a.*, now() as servertime from essayanswer a where " + where
				+ " order by a.created desc limit 1", q));
	}

	@Override
	public int getSeqEssayAnswer() {
		return simpleDBIF.queryForInt("select nextval('seq_essayanswerid')", new HashMap<>());
	}

	@Override
	public boolean doSaveEssayAnswer(EssayAnswer essayAnswer) {
		// A missing created time is set from the JVM clock on the passed entity itself, so the
		// caller sees that value after saving.
		if (essayAnswer.getCreated() == null) {
			essayAnswer.setCreated(new java.util.Date());
		}
		return simpleDBIF.update("insert into essayanswer (" + COLS + ") values (:essayAnswerId, :uid, :answerType, :assignmentId, :raceId, :essayBaseId,"
				+ " :score, :origiScore, :humanScore, :trueScore, :areaId, :created, :content, :language, :structure, :overall, :correct, :stepOneCorrect,"
				+ " :picture, :picText, :useWords, :isExpire, :userExpirationTime, :answerCreatedTime)", new BeanPropertySqlParameterSource(essayAnswer)) > 0;
	}

	@Override
	public void doUpdateEssayAnswerScoreAndHumanScore(EssayAnswer essayAnswer) {
		// humanScore is always overwritten, even with null. score and trueScore keep their stored
		// values when the entity holds null.
		simpleDBIF.update("update essayanswer set score = coalesce(:score, score), humanscore = :humanScore, truescore = coalesce(:trueScore, truescore)"
				+ " where essayanswerid = :essayAnswerId", new BeanPropertySqlParameterSource(essayAnswer));
	}

	/** uid, assignmentId */
	@Override
	public EssayAnswer getEssayAnswerByUidAndAssignmentId(Map<String, Object> map) {
		return one("a.uid = :uid and a.assignmentid = :assignmentId", ExamDaoImpl.p(map, "uid", "assignmentId"));
	}

	@Override
	public EssayAnswer getEssayAnswerById(Integer id) {
		return one("a.essayanswerid = :id", ExamDaoImpl.id("id", id));
	}

	/** uid, startTime, endTime: 当天自由练习次数 */
	@Override
	public int getUserAnswerDayCount(Map<String, Object> map) {
		// Free practice means both assignmentid and raceid are null or 0. between includes both
		// ends, so a row created exactly at endTime is counted.
		return simpleDBIF.queryForInt("select count(*) from essayanswer where uid = :uid and coalesce(assignmentid, 0) = 0 and coalesce(raceid, 0) = 0"
				+ " and created between :startTime and :endTime", ExamDaoImpl.p(map, "uid", "startTime", "endTime"));
	}

	@Override
	public void doUpdateEssayAnswer(EssayAnswer essayAnswer) {
		// Unlike the score-only update, this overwrites every listed column with the entity's
		// values, nulls included. Only created is kept when the entity's value is null.
		simpleDBIF.update("update essayanswer set score = :score, origiscore = :origiScore, humanscore = :humanScore, truescore = :trueScore,"
				+ " content = :content, language = :language, structure = :structure, overall = :overall, correct = :correct,"
				+ " steponecorrect = :stepOneCorrect, picture = :picture, pictext = :picText, usewords = :useWords, isexpire = :isExpire,"
				+ " created = coalesce(:created, created), userexpirationtime = :userExpirationTime, answercreatedtime = :answerCreatedTime"
				+ " where essayanswerid = :essayAnswerId", new BeanPropertySqlParameterSource(essayAnswer));
	}

	/** uid, raceId */
	@Override
	public int getEssayAnswerCountByUidAndRaceId(Map<String, Object> param) {
		return simpleDBIF.queryForInt("select count(*) from essayanswer where uid = :uid and raceid = :raceId", ExamDaoImpl.p(param, "uid", "raceId"));
	}

	/** raceId: 该赛事的作文答卷总数 */
	@Override
	public int getAllCountByRaceId(Map<String, Object> param) {
		return simpleDBIF.queryForInt("select count(*) from essayanswer where raceid = :raceId", ExamDaoImpl.p(param, "raceId"));
	}

	/** assignmentId, classesId: 班级学生对该作文作业的答卷 */
	@Override
	public List<EssayAnswer> findEssayAnswerClassAssign(Map<String, Object> param) {
		// Only students whose studentownclass row has status 1 appear. The left join keeps an
		// answer even without a student row, leaving truename null. classesId is cast to bigint in
		// SQL, so a text value also matches.
		return simpleDBIF.queryForList(EssayAnswer.class, "select a.*, s.truename from essayanswer a join studentownclass so on so.studentid = a.uid"
				+ " and so.status = 1 left join student s on s.studentid = a.uid where a.assignmentid = :assignmentId and so.classesid = cast(:classesId as bigint)"
				+ " order by a.created desc", ExamDaoImpl.p(param, "assignmentId", "classesId"));
	}
}

/*
 * Reads and writes per-student homework statistics. Some lookups fetch one stored finishassignstat
 * row by uid and assignment. Others compute a fresh statistic from raw word or lesson recordings
 * inside a time window. In a typical flow, the get...IdByAssignmentId methods resolve an
 * assignment's ids, and those ids go with uid, startTime and endTime into the matching aggregate
 * query. The result can then be stored with insertFinishAssignStat.
 */
package com._3e.dao;

import com._3e.entity.FinishAssignStat;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 作业完成统计(finishassignstat, 每生每份作业一行, 作业结束后由老师端写入)。
 * 课文作业的课文为 assigndetail(assigntype L).lessonid, 成绩在 achivement(objectid 为课文id);
 * 单词作业的单词为 assigndetail(assigntype W).unitid 单元下的 words, 成绩在 wordachive
 */
@Repository
public class FinishAssignStatDaoImpl implements FinishAssignStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared by every single-row lookup below; it binds uid and the lowercase assignmentid key
	 * that uidAssign fills in.
	 */
	private static final String STAT = "select * from finishassignstat where uid = :uid and assignmentid = :assignmentid";

	private static Map<String, Object> p(Map<String, Object> m, String... keys) {
		return ExamDaoImpl.p(m, keys);
	}

	/**
	 * Runs the query into a list of clazz and hands that list to ExamDaoImpl.first to reduce it to
	 * one result.
	 */
	private <T> T one(Class<T> clazz, String sql, Map<String, Object> q) {
		return ExamDaoImpl.first(simpleDBIF.queryForList(clazz, sql, q));
	}

	/** 该生某作业的统计(assignmentid 或 assignmentId) */
	private Map<String, Object> uidAssign(Map<String, Object> m) {
		// Callers may pass the assignment id under either spelling. The camelCase value is used
		// only when q holds no non-null lowercase assignmentid.
		Map<String, Object> q = p(m, "uid", "assignmentid");
		if (q.get("assignmentid") == null) {
			q.put("assignmentid", m.get("assignmentId"));
		}
		return q;
	}

	/**
	 * The three V1 lookups and the two V2 ones below run the same STAT query; V1 maps to
	 * FinishAssignStat and V2 to FinishAssignStatVO.
	 */
	@Override
	public FinishAssignStat findFinishAssignStatByUidAndAssignId(Map<String, Object> params) throws SysException {
		return one(FinishAssignStat.class, STAT, uidAssign(params));
	}

	@Override
	public FinishAssignStat getFinishAssignStatWordByUid(Map<String, Object> params) throws SysException {
		return one(FinishAssignStat.class, STAT, uidAssign(params));
	}

	@Override
	public FinishAssignStat getFinishAssignStatLessonByUid(Map<String, Object> params) throws SysException {
		return one(FinishAssignStat.class, STAT, uidAssign(params));
	}

	@Override
	public List<Integer> getAssignWordsIdByAssignmentId(Map<String, Object> params) {
		// Words come from the units named by the assignment's W detail rows, matched on
		// words.lessonid and returned in wordsid order.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList("select cast(w.wordsid as integer) from assigndetail d join words w on w.lessonid = d.unitid"
				+ " where d.assignmentid = :assignmentId and d.assigntype = 'W' order by w.wordsid", p(params, "assignmentId"), Integer.class);
	}

	/** uid, wordsIds, startTime, endTime: 作业期内该生已读单词数、最高分、平均分 */
	@Override
	public FinishAssignStat getFinishAssignStatByWordsIds(Map<String, Object> params) {
		// Returns null without querying when ExamDaoImpl.has rejects wordsIds, so callers must
		// allow null even though the query itself always yields a row.
		if (!ExamDaoImpl.has(params.get("wordsIds"))) {
			return null;
		}
		// With no GROUP BY the aggregate returns one row even when nothing matches: counts 0,
		// scores coalesced to 0 and areaid null. Example: recordings of words 5, 5 and 7 scoring
		// 80, 90 and 70 give completecount 2, howmuch 3, maxscore 90 and avgscore 80.
		return one(FinishAssignStat.class, "select cast(:uid as bigint) as uid, cast(count(distinct wordsid) as integer) as completecount,"
				+ " cast(count(*) as integer) as howmuch, coalesce(max(score), 0) as maxscore, coalesce(avg(score), 0) as avgscore, now() as created,"
				+ " max(areaid) as areaid from wordachive where uid = :uid and wordsid in (:wordsIds) and created between :startTime and :endTime",
				p(params, "uid", "wordsIds", "startTime", "endTime"));
	}

	@Override
	public void insertFinishAssignStat(FinishAssignStat s) {
		// A null created falls back to the database time through coalesce.
		simpleDBIF.update("insert into finishassignstat (uid, assignmentid, content, lessoncount, completecount, created, howmuch, maxscore, avgscore,"
				+ " areaid, uuid, issign, lessoncountstat) values (:uid, :assignmentid, :content, :lessoncount, :completecount, coalesce(:created, now()),"
				+ " :howmuch, :maxscore, :avgscore, :areaid, :uuid, :issign, :lessoncountstat)",
				new MapSqlParameterSource("uid", s.getUid()).addValue("assignmentid", s.getAssignmentid()).addValue("content", s.getContent())
						.addValue("lessoncount", s.getLessoncount()).addValue("completecount", s.getCompletecount()).addValue("created", s.getCreated())
						.addValue("howmuch", s.getHowmuch()).addValue("maxscore", s.getMaxscore()).addValue("avgscore", s.getAvgscore())
						.addValue("areaid", s.getAreaid()).addValue("uuid", s.getUuid()).addValue("issign", s.getIssign())
						.addValue("lessoncountstat", s.getLessoncountstat()));
	}

	@Override
	public List<Integer> getAssignLessonIdByAssignmentId(Map<String, Object> params) {
		// Lesson ids come back in ascending assigndetailid order, the same row order that
		// getFinishAssignStatLessonNumAndScore uses.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList("select lessonid from assigndetail where assignmentid = :assignmentId and assigntype = 'L'"
				+ " order by assigndetailid", p(params, "assignmentId"), Integer.class);
	}

	/**
	 * Starts with a space so it can follow a select list directly. Both lesson queries share it,
	 * so both see the same uid, lesson and inclusive time-window filter.
	 */
	private static final String LESSON_ACHIVES = " from achivement where uid = :uid and objectid in (:lessonIds) and created between :startTime and :endTime";

	/** uid, lessonIds, startTime, endTime: 作业期内该生已读课文数、最高分、平均分 */
	@Override
	public FinishAssignStat getFinishAssignStatByLessonIds(Map<String, Object> params) {
		if (!ExamDaoImpl.has(params.get("lessonIds"))) {
			return null;
		}
		return one(FinishAssignStat.class, "select cast(:uid as bigint) as uid, cast(count(distinct objectid) as integer) as completecount,"
				+ " cast(count(*) as integer) as howmuch, coalesce(max(score), 0) as maxscore, coalesce(avg(score), 0) as avgscore, now() as created,"
				+ " cast(max(areaid) as integer) as areaid" + LESSON_ACHIVES, p(params, "uid", "lessonIds", "startTime", "endTime"));
	}

	/** 最高分那次录音的 uuid */
	@Override
	public String getFinishAssignStatsUUIDByLessonIds(Map<String, Object> params) {
		if (!ExamDaoImpl.has(params.get("lessonIds"))) {
			return null;
		}
		// The highest score wins, and a tie goes to the most recent recording.
		return ExamDaoImpl.first(simpleDBIF.getNamedParameterJdbcOperations().queryForList("select uuid" + LESSON_ACHIVES + " order by score desc, created desc limit 1",
				p(params, "uid", "lessonIds", "startTime", "endTime"), String.class));
	}

	/** uid: 已完成(completecount >= lessoncount)的作业数 */
	@Override
	public FinishAssignStat getFinishAssignCompleteCount(Map<String, Object> params) {
		// A row where either count is null fails the comparison and is not counted. Example: rows
		// with completecount/lessoncount of 3/3, 4/3 and 2/3 give 2.
		return one(FinishAssignStat.class, "select cast(:uid as bigint) as uid, cast(count(*) as integer) as completecount from finishassignstat"
				+ " where uid = :uid and completecount >= lessoncount", p(params, "uid"));
	}

	@Override
	public FinishAssignStatVO getFinishAssignStatLessonByUidV2(Map<String, Object> params) {
		return one(FinishAssignStatVO.class, STAT, uidAssign(params));
	}

	/** uid, assignmentId, startTime, endTime: 作业中每课该生的录音次数和平均分 */
	@Override
	public List<LessonCountVO> getFinishAssignStatLessonNumAndScore(Map<String, Object> objectMap) {
		// A null uid returns an empty list without querying.
		if (objectMap.get("uid") == null) {
			return new ArrayList<>();
		}
		// The left join keeps every L detail row; one with no recordings shows studentnum 0,
		// studentscore 0, achivementid 0 and a null audiourl. A null startTime or endTime
		// collapses to a.created, which leaves that side of the window open. Grouping by
		// assigndetailid gives one row per detail row.
		return simpleDBIF.queryForList(LessonCountVO.class, "select d.lessonid, d.number, cast(count(a.achivementid) as integer) as studentnum,"
				+ " coalesce(avg(a.score), 0) as studentscore, max(a.uuid) as audiourl, coalesce(max(a.achivementid), 0) as achivementid"
				+ " from assigndetail d left join achivement a on a.objectid = d.lessonid and a.uid = :uid"
				+ " and a.created between coalesce(cast(:startTime as timestamp), a.created) and coalesce(cast(:endTime as timestamp), a.created)"
				+ " where d.assignmentid = :assignmentId and d.assigntype = 'L' group by d.lessonid, d.number, d.assigndetailid order by d.assigndetailid",
				p(objectMap, "uid", "assignmentId", "startTime", "endTime"));
	}

	@Override
	public FinishAssignStatVO getFinishAssignStatWordByUidV2(Map<String, Object> objectMap) {
		return one(FinishAssignStatVO.class, STAT, uidAssign(objectMap));
	}

	/** assignmentId, classesId: 班级各生该作业的统计 */
	@Override
	public List<FinishAssignStatVO> getFinishAssignStatByAssignId(Map<String, Object> objectMap) {
		// Only students with a status 1 membership in the given class are included.
		return simpleDBIF.queryForList(FinishAssignStatVO.class, "select f.* from finishassignstat f join studentownclass so on so.studentid = f.uid"
				+ " and so.status = 1 where f.assignmentid = :assignmentId and so.classesid = cast(:classesId as bigint)",
				p(objectMap, "assignmentId", "classesId"));
	}
}

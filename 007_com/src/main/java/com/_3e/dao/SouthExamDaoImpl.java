/*
 * Stores and queries trainings that teachers assign to classes, and the students' answer sheets,
 * using hand-built PostgreSQL. An answer sheet belongs to a training only through IN_EXAM, which
 * looks for its paper id inside the training's exampapers JSON. Most queries also require the
 * sheet to be created inside a time window. ONGOING separates open trainings from finished ones.
 * page() adds limit and offset only when a Page is given, and of() copies chosen map keys into
 * bound parameters. Single-row lookups end in first(), which gives null when nothing matches.
 */
package com._3e.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.entity.ClassOwnSouth;
import com._3e.entity.SouthAnswer;
import com._3e.entity.SouthExam;
import com._3e.entity.SouthPaper;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.dto._3EResStudentGrade;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 北京高考 (南方) 训练 dao: 老师布置的训练在 southexam (exampapers 为 [{"paperId":n}], status 0 已终止), 布置到班级记在
 * classownsouth; 学生的答卷 (southanswer) 按试卷属于训练; 每题的答题分析在 southansweranaly
 */
@Repository
public class SouthExamDaoImpl implements SouthExamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 答卷 a 的试卷属于训练 e */
	private static final String IN_EXAM = " exists (select 1 from json_array_elements(cast(e.exampapers as json)) x"
			+ " where cast(x->>'paperId' as integer) = a.exampaperid)";

	/** 进行中: 未终止且未到截止时间 */
	private static final String ONGOING = " (e.status = 1 and e.endtime > now())";

	/**
	 * Adds pageOffset and pageLimit to the same parameter source the caller passes on. For
	 * example, a Page with offset 20 and limit 10 appends " limit :pageLimit offset :pageOffset"
	 * bound to 10 and 20.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/**
	 * Every listed key is bound, including keys missing from the map, which are bound as null; a
	 * null compared with "=" never matches.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/**
	 * Expects a non-null list of query results and returns null when it is empty.
	 */
	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int getNextSeq() {
		// The cast makes nextval fit queryForInt; each call uses up one sequence value.
		return simpleDBIF.queryForInt("select cast(nextval('seq_southexamid') as integer)", new MapSqlParameterSource().getValues());
	}

	@Override
	public void doSave(SouthExam southexam) {
		// The checked SysException is rethrown as IllegalStateException, keeping it as the cause,
		// so this method declares no checked exception.
		try {
			simpleDBIF.doSave(southexam);
		} catch (com.mobile.exception.SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void doExamToClasses(ClassOwnSouth classownexam) {
		try {
			// Uses the same wrapping as doSave, so a failed class assignment surfaces as
			// IllegalStateException.
			simpleDBIF.doSave(classownexam);
		} catch (com.mobile.exception.SysException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 班级的训练 (可按类型、口语、布置时间筛选), 新的在前; completeNum 为答过卷的学生数, totalNum 为班级人数 */
	@Override
	public List<_3EResAssignedExam> findAssignSouthExam(Map<String, Object> map) {
		// classesId is always bound; the filters below are added only when their keys are present.
		MapSqlParameterSource p = of(map, "classesId");
		// completenum counts distinct active students of the class with any sheet for one of the
		// training's papers created between starttime and endtime. totalnum counts the class's
		// active members. Ids and times are cast to varchar to fill the DTO's fields.
		StringBuilder sql = new StringBuilder("select cast(e.examid as varchar) as examid, e.examtype, e.title, cast(e.created as varchar) as created,"
				+ " cast(e.endtime as varchar) as endtime, cast(e.teacherid as varchar) as teacherid, e.exampapers, e.isoral, e.status, e.assigntime,"
				+ " (select count(distinct a.uid) from southanswer a join studentownclass s on s.studentid = a.uid and s.classesid = c.classesid"
				+ " and s.status = 1 where a.created between e.starttime and e.endtime and" + IN_EXAM + ") as completenum,"
				+ " (select count(*) from studentownclass s where s.classesid = c.classesid and s.status = 1) as totalnum"
				+ " from southexam e join classownsouth c on c.examid = e.examid where c.classesid = :classesId");
		// A blank examType is ignored, while isOral, startTime and endTime only need to be
		// non-null to apply.
		if (map.get("examType") != null && StringUtils.isNotBlank(map.get("examType").toString())) {
			sql.append(" and e.examtype = :examType");
			p.addValue("examType", map.get("examType").toString());
		}
		if (map.get("isOral") != null) {
			sql.append(" and e.isoral = :isOral");
			p.addValue("isOral", map.get("isOral"));
		}
		if (map.get("startTime") != null) {
			sql.append(" and e.created >= :startTime");
			p.addValue("startTime", map.get("startTime"));
		}
		if (map.get("endTime") != null) {
			sql.append(" and e.created <= :endTime");
			p.addValue("endTime", map.get("endTime"));
		}
		// examid descending breaks ties between equal created times, so pages stay consistent.
		sql.append(" order by e.created desc, e.examid desc");
		// Java evaluates arguments left to right, so page() adds the paging values before
		// p.getValues() reads them.
		return simpleDBIF.queryForList(_3EResAssignedExam.class, page(sql.toString(), map.get("page"), p), p.getValues());
	}

	@Override
	public List<_3EResPaper> findSouthExamPaperNamesByPaperIds(List<Integer> examids) {
		// A null or empty id list returns an empty list without running a query that would have an
		// empty in list.
		if (examids == null || examids.isEmpty()) {
			return new ArrayList<>();
		}
		return simpleDBIF.queryForList(_3EResPaper.class, "select exampaperid as paperid, title, papertype from southpaper where exampaperid in (:ids)"
				+ " order by exampaperid", new MapSqlParameterSource("ids", examids).getValues());
	}

	@Override
	public SouthExam findExam(int examid) {
		return first(simpleDBIF.queryForList(SouthExam.class, "select * from southexam where examid = :examid",
				new MapSqlParameterSource("examid", examid).getValues()));
	}

	@Override
	public void doSaveUpdate(SouthExam e) {
		// Every listed column is overwritten from the entity, null values included. teacherid and
		// created are not touched, and a row is updated only when examid matches.
		simpleDBIF.update("update southexam set title = :title, description = :description, examtype = :examtype, exampapers = :exampapers,"
				+ " exampapercount = :exampapercount, starttime = :starttime, endtime = :endtime, status = :status, isoral = :isoral,"
				+ " isnetexam = :isnetexam, isrecommend = :isrecommend, assigntime = :assigntime where examid = :examid",
				new MapSqlParameterSource("title", e.getTitle()).addValue("description", e.getDescription()).addValue("examtype", e.getExamtype())
						.addValue("exampapers", e.getExampapers()).addValue("exampapercount", e.getExampapercount())
						.addValue("starttime", e.getStarttime()).addValue("endtime", e.getEndtime()).addValue("status", e.getStatus())
						.addValue("isoral", e.getIsoral()).addValue("isnetexam", e.getIsnetexam()).addValue("isrecommend", e.getIsrecommend())
						.addValue("assigntime", e.getAssignTime()).addValue("examid", e.getExamid()));
	}

	@Override
	public List<ClassOwnSouth> findClassOwnExamByExamid(int examid) {
		return simpleDBIF.queryForList(ClassOwnSouth.class, "select * from classownsouth where examid = :examid",
				new MapSqlParameterSource("examid", examid).getValues());
	}

	/** 布置给班级 classid 的进行中训练, 新的在前 */
	@Override
	public List<SouthExam> findSouthExam_v6(Map<String, Object> map) {
		// The class id is read from the "classid" key, unlike the "classesId" and "classesid" keys
		// used by the other methods.
		return simpleDBIF.queryForList(SouthExam.class, "select e.* from southexam e join classownsouth c on c.examid = e.examid where c.classesid = :classid"
				+ " and" + ONGOING + " order by e.created desc", of(map, "classid").getValues());
	}

	/** 老师 (teacherlist) 给班级 classesid 布置的已结束训练 */
	@Override
	public List<SouthExam> findSouthExam_v3(Map<String, Object> map) {
		// teacherlist fills the in (...) list. "not ONGOING" keeps trainings that are stopped or
		// past their endtime.
		MapSqlParameterSource p = of(map, "classesid", "teacherlist");
		return simpleDBIF.queryForList(SouthExam.class, page("select e.* from southexam e join classownsouth c on c.examid = e.examid"
				+ " where c.classesid = :classesid and e.teacherid in (:teacherlist) and not" + ONGOING + " order by e.created desc",
				map.get("page"), p), p.getValues());
	}

	/** 学生所在班级 (classids) 的已结束训练 */
	@Override
	public List<SouthExam> findSouthExam_v4(Map<String, Object> map) {
		@SuppressWarnings("unchecked")
		List<Long> classids = (List<Long>) map.get("classids");
		// Null or empty classids returns an empty list without querying.
		if (classids == null || classids.isEmpty()) {
			return new ArrayList<>();
		}
		MapSqlParameterSource p = new MapSqlParameterSource("classids", classids);
		// distinct keeps a training assigned to several of the student's classes from appearing
		// once per class.
		return simpleDBIF.queryForList(SouthExam.class, page("select distinct e.* from southexam e join classownsouth c on c.examid = e.examid"
				+ " where c.classesid in (:classids) and not" + ONGOING + " order by e.created desc", map.get("page"), p), p.getValues());
	}

	/** 学生在训练期内最近一次答卷 */
	@Override
	public ExamAnswerDto findExamAnswerByUidAndExamid(Map<String, Object> map) {
		// The training row is joined in only to supply the time window and papers. Sorting by
		// created descending with limit 1 gives the latest matching sheet.
		return first(simpleDBIF.queryForList(ExamAnswerDto.class, "select a.created, a.truescore, a.origiscore, a.score from southanswer a, southexam e"
				+ " where e.examid = :examid and a.uid = :userid and a.created between e.starttime and e.endtime and" + IN_EXAM
				+ " order by a.created desc limit 1", of(map, "examid", "userid").getValues()));
	}

	@Override
	public SouthPaper findSouthPaper(int paperid) {
		return first(simpleDBIF.queryForList(SouthPaper.class, "select * from southpaper where exampaperid = :id",
				new MapSqlParameterSource("id", paperid).getValues()));
	}

	@Override
	public List<_3EExamAnsweranaly> findSouthAnsweranalyAccordingToGuid(Map<String, Object> map) {
		// Rows are ordered by guid.
		return simpleDBIF.queryForList(_3EExamAnsweranaly.class, "select * from southansweranaly where classesid = :classesid and examid = :examid"
				+ " and exampaperid = :exampaperid order by guid", of(map, "classesid", "examid", "exampaperid").getValues());
	}

	@Override
	public boolean findIsExamToClass(Map<String, Object> map) {
		// Returns true when at least one assignment row links the class and the training, even if
		// there are duplicates.
		return simpleDBIF.queryForInt("select count(*) from classownsouth where classesid = :classesId and examid = :examId",
				of(map, "classesId", "examId").getValues()) > 0;
	}

	/** 班级每个学生在训练期内的最好答卷 (没答过的 examPaperId 为 0), 高分在前 */
	@Override
	public List<ExamScoreDto> findClassExamMaxScore(Map<String, Object> map) {
		// The time window comes from the caller's startTime and endTime, not from the training
		// row.
		MapSqlParameterSource p = of(map, "classesId", "examId", "startTime", "endTime");
		// The lateral subquery picks each active student's best sheet: highest truescore, with the
		// newest winning a tie. The left join on true keeps students with no sheet, giving them
		// exampaperid 0 and a null score, and nulls last puts them at the end. For example,
		// truescores 95, 80 and none come back in that order.
		return simpleDBIF.queryForList(ExamScoreDto.class, page("select s.studentid as userid, coalesce(b.exampaperid, 0) as exampaperid,"
				+ " cast(b.score as varchar) as score, b.truescore from studentownclass s left join lateral (select a.* from southanswer a, southexam e"
				+ " where e.examid = :examId and a.uid = s.studentid and a.created between :startTime and :endTime and" + IN_EXAM
				+ " order by a.truescore desc, a.created desc limit 1) b on true where s.classesid = :classesId and s.status = 1"
				+ " order by b.truescore desc nulls last, s.studentid", map.get("page"), p), p.getValues());
	}

	/** 学生该试卷在训练期内最好的一次答卷 */
	@Override
	public _3EResStudentGrade findSouthAnswerIdByExam(Map<String, Object> map) {
		// There is no IN_EXAM check here, so any sheet for this paper inside the window counts,
		// whatever training it came from.
		return first(simpleDBIF.queryForList(_3EResStudentGrade.class, "select a.*, p.papertype, p.title from southanswer a join southpaper p"
				+ " on p.exampaperid = a.exampaperid where a.uid = :uid and a.exampaperid = :exampaperId and a.created between :startTime and :endTime"
				+ " order by a.truescore desc, a.created desc limit 1", of(map, "uid", "exampaperId", "startTime", "endTime").getValues()));
	}

	@Override
	public SouthAnswer findSouthAnswerByUidAndAnswerId(Map<String, Object> map) {
		// Both uid and examanswerid must match, so the id of another user's sheet gives null.
		return first(simpleDBIF.queryForList(SouthAnswer.class, "select * from southanswer where uid = :uid and examanswerid = :examAnswerId",
				of(map, "uid", "examAnswerId").getValues()));
	}
}

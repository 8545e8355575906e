/*
 * Persists XKW practice assignments and serves the teacher and student queries about them.
 * Creation runs in steps: getNextSeq supplies the id, doSave writes the assignment, then
 * doSaveXKWAssignToClasses and doSaveXKWAssignDetail add one row per class and per question under
 * that id. Listing methods filter through status and page optionally through page. Per-student
 * progress is either computed by STATUS_SQL or upserted into finishxkwassignstat. Most queries
 * share the helpers of, first and page, and several interface methods just delegate to another.
 */
package com._3e.dao;

import com._3e.entity.FinishXKWAssignStat;
import com._3e.entity.XKWAssignDetail;
import com._3e.entity.XKWAssignToClass;
import com._3e.http.practice.dto.ResClassXKWAssignmentStatus;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.XKWAssignAnswer;
import com._3e.http.practice.dto.XKWAssignment;
import com._3e.http.practice.dto.XKWAssignmentBookUnitLesson;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学科网练习作业 dao: xkwassignment 布置到班级 (xkwassigntoclass), 题目在 xkwassigndetail (按 orderid), 学生作答在
 * xkwassignanswer, 完成情况在 finishxkwassignstat; 进行中 = 未到 endtime
 */
@Repository
public class XKWAssignmentDaoImpl implements XKWAssignmentDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Question columns from xkwquestion, aliased q; hearread comes back under the name
	 * hearandread.
	 */
	private static final String Q_COLS = "q.id, q.status, q.isedit, q.media, q.answerscoreable, q.createdate, q.courseid, q.difficultylevel, q.typeid,"
			+ " q.difficulty, q.catalogid, q.created, q.truestem, q.assigntime, q.stem, q.explanation, q.answer, q.hearread as hearandread";

	/**
	 * Produces one row per active class member, even with no answers, because the left join keeps
	 * unmatched students; the cross join adds the assignment's question total to every row.
	 * completecount counts answer rows, rightcount counts isright 1, and wrongcount counts
	 * answered rows with any other isright. Example: 5 questions, 3 answered, 2 right gives
	 * completecount 3, rightcount 2, wrongcount 1, iscomplete 0. A student with no answers gets 0,
	 * 0, 0 and a null lasttime.
	 */
	private static final String STATUS_SQL = "select s.studentid, s.recognizecode, s.truename, d.questioncount,"
			+ " cast(count(a.questionid) as integer) as completecount, cast(coalesce(sum(case when a.isright = 1 then 1 else 0 end), 0) as integer) as rightcount,"
			+ " cast(coalesce(sum(case when a.isright = 1 then 0 else 1 end) filter (where a.questionid is not null), 0) as integer) as wrongcount,"
			+ " d.questioncount as total, to_char(max(a.created), 'YYYY-MM-DD HH24:MI:SS') as lasttime,"
			+ " case when count(a.questionid) >= d.questioncount then 1 else 0 end as iscomplete"
			+ " from studentownclass c join student s on s.studentid = c.studentid"
			+ " cross join (select cast(count(*) as integer) as questioncount from xkwassigndetail where assignmentid = :assignmentId) d"
			+ " left join xkwassignanswer a on a.uid = c.studentid and a.assignmentid = :assignmentId"
			+ " where c.classesid = :classesId and c.status = 1 group by s.studentid, s.recognizecode, s.truename, d.questioncount"
			+ " order by completecount desc, rightcount desc, s.studentid";

	/**
	 * When page is a Page, its offset and limit are bound and a limit/offset clause is appended.
	 * Any other value, null included, leaves the SQL unpaged, so all rows return.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/**
	 * Null for an empty list, otherwise the first row.
	 */
	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** 表 t 中未删除(status 0)的作业; status "1" 进行中, 其余非空值为已结束 */
	static String status(Map<String, Object> map, String t) {
		// Example with t "a": no status gives " and a.status > 0"; "1" adds " and a.endtime >
		// now()"; "2" or any other non-empty value adds " and a.endtime <= now()".
		Object status = map.get("status");
		if (status == null || status.toString().isEmpty()) {
			return " and " + t + ".status > 0";
		}
		return " and " + t + ".status > 0 and " + t + ("1".equals(status.toString()) ? ".endtime > now()" : ".endtime <= now()");
	}

	@Override
	public int getNextSeq() {
		// The cast to integer fails in PostgreSQL once the sequence passes the integer range. Set
		// the result as assignmentId before doSave and before the class and detail inserts.
		return simpleDBIF.queryForInt("select cast(nextval('seq_xkwassignmentid') as integer)", new MapSqlParameterSource().getValues());
	}

	@Override
	public void doSave(XKWAssignment a) {
		simpleDBIF.update("insert into xkwassignment (assignmentid, teacherid, content, description, starttime, endtime, status, assigntime, created, areaid)"
				+ " values (:assignmentid, :teacherid, :content, :description, :starttime, :endtime, :status, :assigntime, :created, :areaid)", assignment(a));
	}

	/**
	 * Shared by doSave and doSaveUpdate; the update statement does not use teacherid, created or
	 * areaid.
	 */
	private static MapSqlParameterSource assignment(XKWAssignment a) {
		return new MapSqlParameterSource("assignmentid", a.getAssignmentId()).addValue("teacherid", a.getTeacherId()).addValue("content", a.getContent())
				.addValue("description", a.getDescription()).addValue("starttime", a.getStartTime()).addValue("endtime", a.getEndTime())
				.addValue("status", a.getStatus()).addValue("assigntime", a.getAssignTime()).addValue("created", a.getCreated())
				.addValue("areaid", a.getAreaId());
	}

	@Override
	public void doSaveXKWAssignToClasses(XKWAssignToClass c) {
		simpleDBIF.update("insert into xkwassigntoclass (classesid, assignmentid, areaid) values (:classesid, :assignmentid, :areaid)",
				new MapSqlParameterSource("classesid", c.getClassesId()).addValue("assignmentid", c.getAssignmentId()).addValue("areaid", c.getAreaId()));
	}

	@Override
	public void doSaveXKWAssignDetail(XKWAssignDetail d) {
		// orderid is stored as given and later fixes the question order in reads, with
		// assigndetailid breaking ties.
		simpleDBIF.update("insert into xkwassigndetail (assignmentid, questionid, areaid, orderid, bookid, unitid, lessonid) values (:assignmentid,"
				+ " :questionid, :areaid, :orderid, :bookid, :unitid, :lessonid)", new MapSqlParameterSource("assignmentid", d.getAssignmentId())
						.addValue("questionid", d.getQuestionId()).addValue("areaid", d.getAreaId()).addValue("orderid", d.getOrderId())
						.addValue("bookid", d.getBookId()).addValue("unitid", d.getUnitId()).addValue("lessonid", d.getLessonId()));
	}

	/** 布置给班级的练习, 新的在前 (status 见 {@link #status}) */
	@Override
	public List<XKWAssignment> findAllPracticeAssignByClassId(Map<String, Object> map) {
		// Java evaluates arguments left to right, so page adds the paging values to p before
		// p.getValues() reads them. Reading the values earlier would drop the limit and offset.
		MapSqlParameterSource p = of(map, "classesId");
		return simpleDBIF.queryForList(XKWAssignment.class, page("select a.* from xkwassignment a join xkwassigntoclass c on c.assignmentid = a.assignmentid"
				+ " where c.classesid = :classesId" + status(map, "a") + " order by a.created desc, a.assignmentid desc", map.get("page"), p), p.getValues());
	}

	@Override
	public List<XKWAssignment> findAllPracticeAssignByClassIds(Map<String, Object> map) {
		Object ids = map.get("classesIds");
		// Returns an empty list without querying when classesIds is missing, not a List, or empty,
		// which also keeps an empty IN list out of the SQL.
		if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
			return new ArrayList<>();
		}
		MapSqlParameterSource p = of(map, "classesIds");
		// distinct collapses an assignment sent to several of the given classes, which the join
		// would otherwise return once per class.
		return simpleDBIF.queryForList(XKWAssignment.class, page("select distinct a.* from xkwassignment a join xkwassigntoclass c"
				+ " on c.assignmentid = a.assignmentid where c.classesid in (:classesIds)" + status(map, "a") + " order by a.created desc, a.assignmentid desc",
				map.get("page"), p), p.getValues());
	}

	@Override
	public XKWAssignment findXKWAssignment(int assignmentId) {
		// Null when no such assignment exists.
		return first(simpleDBIF.queryForList(XKWAssignment.class, "select * from xkwassignment where assignmentid = :id",
				new MapSqlParameterSource("id", assignmentId).getValues()));
	}

	@Override
	public boolean doSaveUpdate(XKWAssignment a) {
		// True when a row was updated; false for an unknown assignmentid.
		return simpleDBIF.update("update xkwassignment set content = :content, description = :description, starttime = :starttime, endtime = :endtime,"
				+ " status = :status, assigntime = :assigntime where assignmentid = :assignmentid", assignment(a)) > 0;
	}

	@Override
	public List<XKWAssignToClass> findXKWAssignToClass(Map<String, Object> map) {
		return simpleDBIF.queryForList(XKWAssignToClass.class, "select * from xkwassigntoclass where assignmentid = :assignmentId",
				of(map, "assignmentId").getValues());
	}

	@Override
	public FinishXKWAssignStat getFinishXKWAssignStatByUidAndAssignmentId(Map<String, Object> map) {
		// Null when the student has no stat row for the assignment.
		return first(simpleDBIF.queryForList(FinishXKWAssignStat.class, "select * from finishxkwassignstat where uid = :uid and assignmentid = :assignmentId",
				of(map, "uid", "assignmentId").getValues()));
	}

	@Override
	public List<XKWAssignDetail> findXKWAssignDetailByAssignmentId(int assignmentId) {
		return simpleDBIF.queryForList(XKWAssignDetail.class, "select * from xkwassigndetail where assignmentid = :id order by orderid, assigndetailid",
				new MapSqlParameterSource("id", assignmentId).getValues());
	}

	/** 作业各题及学生是否做过、是否做对 */
	@Override
	public List<ResQuestionAnswer> findXKWDoQuestionsByAssignmentIdAndUid(Map<String, Object> map) {
		// The left join keeps every question in the assignment. isdone is 1 only when the student
		// has an answer row, and isright falls back to 0 for unanswered questions.
		return simpleDBIF.queryForList(ResQuestionAnswer.class, "select d.questionid, d.orderid, case when a.questionid is null then 0 else 1 end as isdone,"
				+ " coalesce(a.isright, 0) as isright from xkwassigndetail d left join xkwassignanswer a on a.assignmentid = d.assignmentid"
				+ " and a.questionid = d.questionid and a.uid = :uid where d.assignmentid = :assignmentId order by d.orderid, d.assigndetailid",
				of(map, "uid", "assignmentId").getValues());
	}

	/** 题目详情与学生在作业中的作答 */
	@Override
	public ResXKWQuestion findXKWQuestionDetailAndAnswer(Map<String, Object> map) {
		// The question is returned even when unanswered, with useranswer null; the result is null
		// only when no question has that id.
		return first(simpleDBIF.queryForList(ResXKWQuestion.class, "select " + Q_COLS + ", a.answer as useranswer from xkwquestion q"
				+ " left join xkwassignanswer a on a.questionid = q.id and a.uid = :uid and a.assignmentid = :assignmentId where q.id = :questionId",
				of(map, "uid", "assignmentId", "questionId").getValues()));
	}

	@Override
	public List<ResClassXKWAssignmentStatus> findXKWAssignmentTaskStatusV1(Map<String, Object> map) {
		// As above, page adds paging values to p before the following argument p.getValues() is
		// evaluated.
		MapSqlParameterSource p = of(map, "assignmentId", "classesId");
		return simpleDBIF.queryForList(ResClassXKWAssignmentStatus.class, page(STATUS_SQL, map.get("page"), p), p.getValues());
	}

	@Override
	public void doUpdateXKWAssignment(XKWAssignment a) {
		// Delegates to doSaveUpdate and discards whether a row changed.
		doSaveUpdate(a);
	}

	@Override
	public FinishXKWAssignStat getFinishXKWAssignStatByAssignmentIdAndUid(Map<String, Object> map) {
		// Runs the same query as getFinishXKWAssignStatByUidAndAssignmentId; both read the map
		// keys "uid" and "assignmentId".
		return getFinishXKWAssignStatByUidAndAssignmentId(map);
	}

	/** 学生在作业中做过的题数 */
	@Override
	public int getQuestionHowMuch(Map<String, Object> map) {
		// count(distinct questionid) counts questions, not attempts; the result is 0 when there
		// are none.
		return simpleDBIF.queryForInt("select count(distinct questionid) from xkwassignanswer where uid = :uid and assignmentid = :assignmentId",
				of(map, "uid", "assignmentId").getValues());
	}

	@Override
	public void insertOrUpdateFinishXKWAssignStat(FinishXKWAssignStat s) {
		// Upsert on (uid, assignmentid): a repeat call overwrites the counts and created but keeps
		// the first areaid.
		simpleDBIF.update("insert into finishxkwassignstat (uid, assignmentid, content, questioncount, completecount, created, howmuch, areaid, rightcount,"
				+ " wrongcount) values (:uid, :assignmentid, :content, :questioncount, :completecount, :created, :howmuch, :areaid, :rightcount, :wrongcount)"
				+ " on conflict (uid, assignmentid) do update set content = excluded.content, questioncount = excluded.questioncount,"
				+ " completecount = excluded.completecount, created = excluded.created, howmuch = excluded.howmuch, rightcount = excluded.rightcount,"
				+ " wrongcount = excluded.wrongcount", new MapSqlParameterSource("uid", s.getUid()).addValue("assignmentid", s.getAssignmentId())
						.addValue("content", s.getContent()).addValue("questioncount", s.getQuestionCount()).addValue("completecount", s.getCompleteCount())
						.addValue("created", s.getCreated()).addValue("howmuch", s.getHowMuch()).addValue("areaid", s.getAreaId())
						.addValue("rightcount", s.getRightCount()).addValue("wrongcount", s.getWrongCount()));
	}

	/** 老师最近一次布置给这些班级 (classesList) 的练习 */
	@Override
	public XKWAssignment findXKWLastAssignByTeacherId(Map<String, Object> map) {
		// Returns null without querying when classesList is absent, not a List, or empty.
		Object classes = map.get("classesList");
		if (!(classes instanceof List) || ((List<?>) classes).isEmpty()) {
			return null;
		}
		// exists keeps one assignment that reaches several listed classes from matching more than
		// once; the newest by created is returned.
		return first(simpleDBIF.queryForList(XKWAssignment.class, "select a.* from xkwassignment a where a.teacherid = :teacherId and exists (select 1"
				+ " from xkwassigntoclass c where c.assignmentid = a.assignmentid and c.classesid in (:classesList)) order by a.created desc limit 1",
				of(map, "teacherId", "classesList").getValues()));
	}

	/** 这些班级中布置过该题的班级 */
	@Override
	public List<Long> getAssignedByClassesIds(Map<String, Object> map) {
		Object ids = map.get("classesIds");
		if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
			return new ArrayList<>();
		}
		// Each matching class id is returned once, in ascending order, read as a long from the
		// first column.
		return simpleDBIF.query("select distinct c.classesid from xkwassigntoclass c join xkwassigndetail d on d.assignmentid = c.assignmentid"
				+ " where c.classesid in (:classesIds) and d.questionid = :questionId order by c.classesid", (rs, i) -> rs.getLong(1),
				of(map, "classesIds", "questionId").getValues());
	}

	/** 作业所属的书、单元、课 (取第一题的) */
	@Override
	public XKWAssignmentBookUnitLesson findXKWAssignmentBookUnitLesson(Integer assignmentid) {
		// The left joins keep the first detail row when its book or catalog entries are missing,
		// giving null names. The result is null when the assignment has no questions.
		return first(simpleDBIF.queryForList(XKWAssignmentBookUnitLesson.class, "select d.assignmentid, d.bookid, b.bookname, d.unitid, u.name as unitname,"
				+ " d.lessonid, l.name as lessonname from xkwassigndetail d left join xkwbook b on b.bookid = d.bookid left join xkwcatalog u on u.id = d.unitid"
				+ " left join xkwcatalog l on l.id = d.lessonid where d.assignmentid = :id order by d.orderid, d.assigndetailid limit 1",
				new MapSqlParameterSource("id", assignmentid).getValues()));
	}

	@Override
	public String getLastuserAnswer(Map<String, Object> map) {
		// Reads xkwlastanswer, so the answer may come from any context, not only this assignment;
		// null when none exists.
		List<String> list = simpleDBIF.query("select answer from xkwlastanswer where uid = :uid and questionid = :questionId", (rs, i) -> rs.getString(1),
				of(map, "uid", "questionId").getValues());
		return first(list);
	}

	/** 学生在作业中对该题最近的作答 */
	@Override
	public XKWAssignAnswer getXKWQuestionAnswer(Map<String, Object> map) {
		// Filtered only by uid and questionId, so the newest row across all of the student's
		// assignments containing the question is returned.
		return first(simpleDBIF.queryForList(XKWAssignAnswer.class, "select * from xkwassignanswer where uid = :uid and questionid = :questionId"
				+ " order by created desc limit 1", of(map, "uid", "questionId").getValues()));
	}

	@Override
	public List<XKWAssignment> findAllPracticeAssignByClassIdPC(Map<String, Object> map) {
		// No status filter and no Page object: limit and offset are read directly from the map
		// keys "limit" and "offset".
		return simpleDBIF.queryForList(XKWAssignment.class, "select a.* from xkwassignment a join xkwassigntoclass c on c.assignmentid = a.assignmentid"
				+ " where c.classesid = :classesId order by a.created desc, a.assignmentid desc limit :limit offset :offset",
				of(map, "classesId", "limit", "offset").getValues());
	}

	@Override
	public List<ResClassXKWAssignmentStatus> findXKWAssignmentTaskStatusPCV1(Map<String, Object> map) {
		// STATUS_SQL without paging, so every active class member is returned.
		return simpleDBIF.queryForList(ResClassXKWAssignmentStatus.class, STATUS_SQL, of(map, "assignmentId", "classesId").getValues());
	}

	@Override
	public XKWAssignment findXKWLastAssignByTeacherIdAndClassesId(Map<String, Object> map) {
		// Takes a single classesId, so unlike findXKWLastAssignByTeacherId it needs no list guard.
		return first(simpleDBIF.queryForList(XKWAssignment.class, "select a.* from xkwassignment a join xkwassigntoclass c on c.assignmentid = a.assignmentid"
				+ " where a.teacherid = :teacherId and c.classesid = :classesId order by a.created desc limit 1", of(map, "teacherId", "classesId").getValues()));
	}
}

/*
 * Handles listening exams: sequence values for new exam and answer ids, saving exams, answers and
 * class assignments (univclassownhear), and listing papers and the exams assigned to a class.
 * Several lookups are handed to UnivExamDao, and the mock exam list reuses that DAO's student
 * query builder with type M. Every listing goes through list(), which pages only when the map
 * holds a Page under "page".
 */
package com.dorralin.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com.dorralin.entity.UnivClassOwnHear;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.VUnivHearPaper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学听力考试dao。univhearexam.examtype: M 模拟, O 正式; 发布到班级见 univclassownhear
 */
@Repository
public class UnivHearexamDaoImpl implements UnivHearexamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Autowired
	private UnivExamDao examDao;

	/**
	 * Unlike id() in the followship DAO, an empty string also becomes null here, so a blank form
	 * value binds as SQL null instead of failing to parse.
	 */
	private static Long id(Object v) {
		return v == null || "".equals(String.valueOf(v)) ? null : Long.valueOf(String.valueOf(v));
	}

	/**
	 * Runs the paged query only when page is a Page. Any other value, null included, returns the
	 * full list.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	/**
	 * Next value of seq_univhearexamid, returned as an int.
	 */
	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_univhearexamid')", new MapSqlParameterSource().getValues());
	}

	/**
	 * Next value of seq_univhearanswerid, returned as an int.
	 */
	@Override
	public int getNextSeqHearAnswerId() {
		return simpleDBIF.queryForInt("select nextval('seq_univhearanswerid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(UnivHearExam record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public int doSaveUpdate(UnivHearExam univhearexam) throws DataAccessException, SysException {
		// Saves or updates the exam, keyed by examid, and turns the boolean result into 1 or 0.
		return simpleDBIF.doSaveUpdateByFields(univhearexam, new String[] { "examid" }) ? 1 : 0;
	}

	@Override
	public boolean doSaveHearAnswer(UnivHearAnswer record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public UnivHearExam findHearexam(int hearExamID) throws SysException {
		return examDao.findHearexam(hearExamID);
	}

	@Override
	public List<HearexamDto> findMockhearexam(Map<String, Object> mapKey) throws SysException {
		// Mock exams (type M) for the student with this uid. A blank or missing uid binds as null.
		return list(HearexamDto.class, UnivExamDaoImpl.hearForStudent("M"), new MapSqlParameterSource("uid", id(mapKey.get("uid"))).getValues(), mapKey.get("page"));
	}

	@Override
	public List<HearexamDto> findFormalhearexam(Map<String, Object> mapKey) throws SysException {
		return examDao.findFormalhearexam(mapKey);
	}

	@Override
	public List<VUnivHearPaper> findHearpaper(Map<String, Object> mapKey) throws SysException {
		StringBuilder sql = new StringBuilder("select * from v_univhearpaper");
		MapSqlParameterSource p = new MapSqlParameterSource();
		// The title filter is added only for a non-empty title and matches anywhere in it:
		// listening becomes %listening%. Without a title, all papers are listed, newest id first.
		if (mapKey.get("title") != null && !"".equals(mapKey.get("title"))) {
			sql.append(" where title like :title");
			p.addValue("title", "%" + mapKey.get("title") + "%");
		}
		return list(VUnivHearPaper.class, sql.append(" order by hearpaperid desc").toString(), p.getValues(), mapKey.get("page"));
	}

	@Override
	public List<UnivHearAnswer> findHearAnswer(Map<String, Object> mapKey) throws SysException {
		return examDao.findHearAnswer(mapKey);
	}

	@Override
	public List<UnivHearExam> findAssignHearexam(Map<String, Object> mapKey) throws SysException {
		// distinct keeps an exam from appearing more than once if it has several assignment rows
		// for the class.
		StringBuilder sql = new StringBuilder("select distinct e.* from univhearexam e join univclassownhear ce on ce.examid = e.examid where ce.classesid = :classesId");
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", id(mapKey.get("classesId")));
		if (mapKey.get("examType") != null && !"".equals(mapKey.get("examType"))) {
			sql.append(" and e.examtype = :examType");
			p.addValue("examType", String.valueOf(mapKey.get("examType")));
		}
		// The time range is applied only when both ends are present. between includes both bounds,
		// and the values are bound as given.
		if (mapKey.get("startTime") != null && mapKey.get("endTime") != null) {
			sql.append(" and e.created between :startTime and :endTime");
			p.addValue("startTime", mapKey.get("startTime")).addValue("endTime", mapKey.get("endTime"));
		}
		return list(UnivHearExam.class, sql.append(" order by e.created desc").toString(), p.getValues(), mapKey.get("page"));
	}

	@Override
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> map) {
		return examDao.findClassHearexamMaxScore(map);
	}

	@Override
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> map) {
		return examDao.findClassHearexamAllScore(map);
	}

	@Override
	public VUnivHearPaper findHearexamPaperByID(int hearpaperid) throws SysException {
		// Returns the first matching paper, or null when the id does not exist.
		List<VUnivHearPaper> list = simpleDBIF.queryForList(VUnivHearPaper.class, "hearpaperid = :id", null, new MapSqlParameterSource("id", hearpaperid).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean findIsExamToClass(Map<String, Object> map) throws DataAccessException, SysException {
		// examId must be present, because a missing value fails in Integer.valueOf. Returns true
		// when the exam is already assigned to the class.
		return simpleDBIF.queryForInt("select count(*) from univclassownhear where classesid = :classesId and examid = :examId",
				new MapSqlParameterSource("classesId", id(map.get("classesId"))).addValue("examId", Integer.valueOf(String.valueOf(map.get("examId")))).getValues()) > 0;
	}

	@Override
	public boolean doExamToClasses(UnivClassOwnHear classHear) throws DataAccessException, SysException {
		// Inserts one class-to-exam link without checking whether it already exists.
		return simpleDBIF.doSave(classHear);
	}
}

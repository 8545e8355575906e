/*
 * Reads and updates a student's wrong-question book: counts overall, by part type and by question
 * type, filtered lists, and revision records. The count queries share the COUNTS fragment. The
 * list queries share oneType, which adds conditions only for the map keys present and pages
 * through page. Revising a question updates its wrongbook rows, while doSaveMyWrongBookReco
 * separately logs the attempt; findMyDaySumReviseWrong counts from that log.
 */
package com._3e.dao;

import com._3e.http.wrongbook.dto.ExamNameDto;
import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto.WrongBookNum;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 错题本 dao: wrongbook 一行为学生 (uid) 的一道错题 (guid), iscorrect 1 为已订正; 每次订正记入 wrongbookreco
 */
@Repository
public class WrongBookDaoImpl implements WrongBookDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * The fragment ends at the uid condition so callers can append further "and" conditions or a
	 * group by. Wrapping sum in coalesce gives 0 rather than null when no rows match; five rows
	 * with two corrected give 5 and 2.
	 */
	private static final String COUNTS = "cast(count(*) as integer) as sumallwrong,"
			+ " cast(coalesce(sum(case when iscorrect = 1 then 1 else 0 end), 0) as integer) as sumrevisewrong from wrongbook where uid = :uid";

	/**
	 * Limit and offset are added only for a Page. They are bound on the same parameter source the
	 * caller reads afterwards.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	@Override
	public WrongBookNum findMyWrongBookNum(Map<String, Object> map) {
		List<WrongBookNum> list = simpleDBIF.queryForList(WrongBookNum.class, "select " + COUNTS,
				new MapSqlParameterSource("uid", map.get("uid")).getValues());
		// An aggregate without group by always yields exactly one row, so a student with no wrong
		// questions gets 0 and 0 rather than an empty list.
		return list.get(0);
	}

	@Override
	public List<WrongBookNum> findMyEveryWrongBookNum(Map<String, Object> map) {
		// Part types with no rows do not appear in the result.
		return simpleDBIF.queryForList(WrongBookNum.class, "select parttype, " + COUNTS + " group by parttype order by parttype",
				new MapSqlParameterSource("uid", map.get("uid")).getValues());
	}

	@Override
	public List<WrongBookNum> findMyEveryWrongBookNumByqerstype(Map<String, Object> map) {
		// Gives the same counts for one parttype, split by questype.
		return simpleDBIF.queryForList(WrongBookNum.class, "select parttype, questype, " + COUNTS
				+ " and parttype = :parttype group by parttype, questype order by questype",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("parttype", map.get("parttype")).getValues());
	}

	/** 当天订正过的错题数 */
	@Override
	public WrongBookNum findMyDaySumReviseWrong(Map<String, Object> map) {
		// Distinct guid counts a question revised twice today only once. current_date starts at
		// midnight of the database's current day.
		List<WrongBookNum> list = simpleDBIF.queryForList(WrongBookNum.class, "select cast(count(distinct guid) as integer) as daysumrevisewrong"
				+ " from wrongbookreco where uid = :uid and iscorrect = 1 and created >= current_date",
				new MapSqlParameterSource("uid", map.get("uid")).getValues());
		return list.get(0);
	}

	/** 某题型的错题; iscorrect 为空时不分是否订正 */
	@Override
	public List<WrongBook> findMyOneTypeWrongByIscorrect(Map<String, Object> map) {
		return oneType(map, false, true);
	}

	/** 同上, 另按小题型 questype 筛选 (20001/20002) */
	@Override
	public List<WrongBook> findMyOneTypeWrongByIscorrect_1(Map<String, Object> map) {
		return oneType(map, true, true);
	}

	/** 某题型某小题型的全部错题, 不分是否订正 */
	@Override
	public List<WrongBook> findMyOneTypeWrongByIscorrect_2(Map<String, Object> map) {
		return oneType(map, true, false);
	}

	private List<WrongBook> oneType(Map<String, Object> map, boolean byQuestype, boolean byIscorrect) {
		MapSqlParameterSource param = new MapSqlParameterSource("uid", map.get("uid")).addValue("parttype", map.get("parttype"));
		StringBuilder sql = new StringBuilder("select * from wrongbook where uid = :uid and parttype = :parttype");
		Object iscorrect = map.get("iscorrect");
		// A blank or absent iscorrect drops this filter. " 1 " is trimmed and parsed to 1, and
		// non-numeric text throws NumberFormatException.
		if (byIscorrect && iscorrect != null && StringUtils.isNotBlank(iscorrect.toString())) {
			sql.append(" and iscorrect = :iscorrect");
			param.addValue("iscorrect", Integer.parseInt(iscorrect.toString().trim()));
		}
		if (byQuestype && map.get("questype") != null) {
			sql.append(" and questype = :questype");
			param.addValue("questype", map.get("questype"));
		}
		// The ordering must come before paging, so page is applied to the finished statement.
		sql.append(" order by created desc");
		// Java evaluates arguments left to right, so page adds the limit and offset values before
		// param.getValues() reads them.
		return simpleDBIF.queryForList(WrongBook.class, page(sql.toString(), map.get("page"), param), param.getValues());
	}

	@Override
	public void doUpdateMyWrongBookStatus(Map<String, Object> map) {
		// Updates every row for the question, one per exam it appeared in. A missing or blank
		// iscorrect writes 0.
		simpleDBIF.update("update wrongbook set iscorrect = :iscorrect, truescore = :truescore where uid = :uid and guid = :guid",
				new MapSqlParameterSource("iscorrect", toInt(map.get("iscorrect"))).addValue("truescore", map.get("truescore"))
						.addValue("uid", map.get("uid")).addValue("guid", map.get("guid")));
	}

	@Override
	public void doSaveMyWrongBookReco(Map<String, Object> map) {
		Object multiques = map.get("multiques");
		// The id is drawn from seq_wrongbookrecoid inside the insert, and multiques is stored as
		// its text form. A missing created uses the application's current time.
		simpleDBIF.update("insert into wrongbookreco (wrongbookrecoid, uid, guid, examid, iscorrect, origiscore, truescore, multiques, created)"
				+ " values (nextval('seq_wrongbookrecoid'), :uid, :guid, :examid, :iscorrect, :origiscore, :truescore, :multiques, :created)",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("guid", map.get("guid")).addValue("examid", map.get("examid"))
						.addValue("iscorrect", toInt(map.get("iscorrect"))).addValue("origiscore", map.get("origiscore"))
						.addValue("truescore", map.get("truescore")).addValue("multiques", multiques == null ? null : multiques.toString())
						.addValue("created", map.get("created") == null ? new Date() : map.get("created")));
	}

	/** 这道错题出现过的考试 (学生答过的试卷所属考试) */
	@Override
	public List<ExamNameDto> findExamByUidAndGuid(Map<String, Object> map) {
		// The row's own examtype wins, with the exam's type as the fallback. There is one result
		// per wrongbook entry, newest first.
		return simpleDBIF.queryForList(ExamNameDto.class, "select e.examid, e.title as examname, coalesce(w.examtype, e.examtype) as examtype"
				+ " from wrongbook w join exam e on e.examid = w.examid where w.uid = :uid and w.guid = :guid order by w.created desc",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("guid", map.get("guid")).getValues());
	}

	private static int toInt(Object o) {
		// null, "" and "  " all give 0; " 2 " gives 2.
		return o == null || StringUtils.isBlank(o.toString()) ? 0 : Integer.parseInt(o.toString().trim());
	}
}

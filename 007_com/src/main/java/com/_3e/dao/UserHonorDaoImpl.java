/*
 * Maintains per-user honor totals in userhonor (points, medals, money, follower count, level) and
 * builds class ranking boards from them. Most updates add deltas inside SQL, so concurrent calls
 * accumulate instead of overwriting each other. Both board variants share classBoard. It joins
 * honors to the active students of the given classes and sorts by a column chosen from bdType; the
 * second variant also adds an average score column.
 */
package com._3e.dao;

import com._3e.entity.UserHonor;
import com.mobile.common.page.Page;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 用户荣誉(积分、奖牌、等级)dao
 */
@Repository
public class UserHonorDaoImpl implements UserHonorDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 班级荣誉榜的排序列, 按 bdType: 1 积分 2 金牌 3 学习时长 4 奖杯 5 小红花 */
	private static String bdColumn(Object bdType) {
		// String.valueOf lets both Integer 3 and "3" select studyduration. null or any unlisted
		// value falls through to totalpoint, so the result is always one of five fixed column
		// names.
		switch (String.valueOf(bdType)) {
		case "2": return "goldmedalcount";
		case "3": return "studyduration";
		case "4": return "cupcount";
		case "5": return "flowercount";
		default: return "totalpoint";
		}
	}

	@Override
	public boolean doUpdateHonor(Map<String, Object> map) throws DataAccessException, SysException {
		// Each counter adds its delta through coalesce, so an absent key adds 0; for example,
		// totalpoint 100 with a delta of 15 becomes 115. userlevel and levelname are overwritten
		// and become null when their keys are absent. Returns false when the uid has no honor row.
		return simpleDBIF.update("update userhonor set totalpoint = totalpoint + coalesce(:totalpoint, 0), userlevel = :userlevel, levelname = :levelname,"
				+ " totalmoney = totalmoney + coalesce(:totalmoney, 0), goldmedalcount = goldmedalcount + coalesce(:goldmedalcount, 0),"
				+ " silvermedalcount = silvermedalcount + coalesce(:silvermedalcount, 0), bronzemedalcount = bronzemedalcount + coalesce(:bronzemedalcount, 0),"
				+ " totalscore = totalscore + coalesce(:totalscore, 0), howmuch = howmuch + coalesce(:howmuch, 0) where uid = :uid",
				new MapSqlParameterSource("totalpoint", map.get("totalpoint")).addValue("userlevel", map.get("userlevel")).addValue("levelname", map.get("levelname"))
						.addValue("totalmoney", map.get("totalmoney")).addValue("goldmedalcount", map.get("goldmedalcount"))
						.addValue("silvermedalcount", map.get("silvermedalcount")).addValue("bronzemedalcount", map.get("bronzemedalcount"))
						.addValue("totalscore", map.get("totalscore")).addValue("howmuch", map.get("howmuch")).addValue("uid", map.get("uid")).getValues()) > 0;
	}

	@Override
	public boolean doMinusBefollowcount(long uid) throws DataAccessException, SysException {
		// The befollowcount > 0 guard stops the count at zero. Returns false when the count is
		// already 0 or the row is missing.
		return simpleDBIF.update("update userhonor set befollowcount = befollowcount - 1 where uid = :uid and befollowcount > 0",
				new MapSqlParameterSource("uid", uid).getValues()) > 0;
	}

	@Override
	public boolean doPlusBefollowcount(long uid) throws DataAccessException, SysException {
		return simpleDBIF.update("update userhonor set befollowcount = befollowcount + 1 where uid = :uid", new MapSqlParameterSource("uid", uid).getValues()) > 0;
	}

	@Override
	public UserHonor getUserHonorByUid(long uid) throws DataAccessException, SysException {
		return simpleDBIF.queryForEntity(UserHonor.class, "uid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	private List<Object> classBoard(Map<String, Object> map, String score) throws SysException {
		// A single id is wrapped in a one-element list, so the in clause works for one class or
		// many.
		Object classids = map.get("classids");
		if (!(classids instanceof List)) {
			classids = java.util.Collections.singletonList(classids);
		}
		String col = bdColumn(map.get("bdType"));
		// score is spliced in right after levelname and must be either empty or end with a comma,
		// because h.<col> follows directly. The ranking value is always aliased rankvalue.
		String sql = "select s.studentid, s.studentid as uid, s.recognizecode, s.avatar, s.truename, h.userlevel, h.levelname," + score
				+ " h." + col + " as rankvalue from userhonor h join student s on s.studentid = h.uid"
				+ " join studentownclass so on so.studentid = s.studentid where so.classesid in (:classids) and so.status = 1";
		// time is bound even when the score fragment does not use it.
		Map<String, Object> p = new MapSqlParameterSource("classids", classids).addValue("time", map.get("time")).getValues();
		if (map.get("page") instanceof Page) {
			// Ties on rankvalue fall back to student id, so equal values keep a fixed order across
			// pages.
			return simpleDBIF.queryForDynamicBeanPage(sql, "rankvalue desc, s.studentid", (Page) map.get("page"), p);
		}
		return simpleDBIF.queryForDynamicBeanList(sql + " order by rankvalue desc, s.studentid", p);
	}

	@Override
	public List<Object> findClassBD(Map<String, Object> map) throws DataAccessException, SysException {
		return classBoard(map, "");
	}

	@Override
	public List<Object> findClassBD_1(Map<String, Object> map) throws DataAccessException, SysException {
		// board v2 (rankingList_1 formats score): each one's average lesson score since the day time (yyyy-MM-dd), or of all time
		boolean all = map.get("time") == null || "".equals(map.get("time"));
		// A null or "" time averages all of the student's scores; otherwise only rows created on
		// or after that date count. A student with no scores gets 0 instead of null.
		return classBoard(map, " (select coalesce(avg(a.score), 0) from achivement a where a.uid = s.studentid"
				+ (all ? "" : " and a.created >= cast(:time as date)") + ") as score,");
	}

	/**
	 * Each value comes from its own subquery, so one row is returned even when the user has no
	 * logs. between includes both endpoints, so an entry at exactly endTime is counted.
	 */
	@Override
	public Map<String, Object> getLastMonthUserHonorByUid(Map<String, Object> map) throws DataAccessException, SysException {
		// 上月金牌(badgecaseid 1)、金杯(badgecaseid 8)数量与E币收入
		return simpleDBIF.queryForMap("select"
				+ " (select count(*) from badgelog where userid = :uid and badgecaseid = 1 and created between :startTime and :endTime) as gold,"
				+ " (select count(*) from badgelog where userid = :uid and badgecaseid = 8 and created between :startTime and :endTime) as cup,"
				+ " (select coalesce(sum(howmuch), 0) from emoneylog where uid = :uid and created between :startTime and :endTime) as emoney",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("startTime", map.get("startTime")).addValue("endTime", map.get("endTime")).getValues());
	}

	@Override
	public boolean insertUserHonor(UserHonor userhonor) throws DataAccessException, SysException {
		return simpleDBIF.doSave(userhonor);
	}

	@Override
	public void deleteuserHonorById(long uid) {
		// Removes the user's honor row. After this, doUpdateHonor for the uid returns false until
		// insertUserHonor adds a new row.
		simpleDBIF.update("delete from userhonor where uid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public boolean doUpdateSouthHonor(Map<String, Object> map) {
		// String.valueOf turns the value into text, so 3 is stored as "3" and a missing key as
		// "null". The row must match both uid and areaid.
		return simpleDBIF.update("update userhonor set jmark = :jmark where uid = :uid and areaid = :areaid",
				new MapSqlParameterSource("jmark", String.valueOf(map.get("jMark"))).addValue("uid", map.get("uid"))
						.addValue("areaid", map.get("areaId")).getValues()) > 0;
	}
}

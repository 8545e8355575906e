/*
 * Keeps each user's honor counters in univuserhonor and builds class ranking boards from them.
 * Counter changes are applied as deltas inside the UPDATE statements, so each call adds to the
 * stored value instead of writing back a total read earlier. The board queries choose their
 * ranking column through bdColumn and join membership rows, which limits a board to joined
 * students of the given classes.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivUserHonor;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学用户荣誉 (积分、等级、奖牌、E币、被关注数)
 */
@Repository
public class UnivUserHonorDaoImpl implements UnivUserHonorDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** 班级荣誉榜的排序列, 按 bdType: 1 积分 2 金牌 3 学习时长 4 奖杯 5 小红花 */
	private static String bdColumn(Object bdType) {
		// String.valueOf lets both 2 and "2" match, and a null or unknown type falls back to
		// totalpoint. Only these five fixed names ever reach the SQL text that classBoard
		// concatenates.
		switch (String.valueOf(bdType)) {
		case "2": return "goldmedalcount";
		case "3": return "studyduration";
		case "4": return "cupcount";
		case "5": return "flowercount";
		default: return "totalpoint";
		}
	}

	@Override
	public boolean doSave(UnivUserHonor honor) throws DataAccessException, SysException {
		return simpleDBIF.doSave(honor);
	}

	@Override
	public boolean doUpdateHonor(Map<String, Object> paramMap) throws DataAccessException, SysException {
		// Counters grow by the supplied delta, and coalesce treats a missing delta as 0: a stored
		// totalpoint of 120 with a totalpoint of 30 becomes 150. userlevel and levelname are
		// replaced rather than added to, so a missing key writes null. The result is false when no
		// row has this uid.
		return simpleDBIF.update("update univuserhonor set totalpoint = totalpoint + coalesce(:totalpoint, 0), userlevel = :userlevel, levelname = :levelname,"
				+ " totalmoney = totalmoney + coalesce(:totalmoney, 0), goldmedalcount = goldmedalcount + coalesce(:goldmedalcount, 0),"
				+ " silvermedalcount = silvermedalcount + coalesce(:silvermedalcount, 0), bronzemedalcount = bronzemedalcount + coalesce(:bronzemedalcount, 0),"
				+ " totalscore = totalscore + coalesce(:totalscore, 0), howmuch = howmuch + coalesce(:howmuch, 0) where uid = :uid",
				new MapSqlParameterSource("totalpoint", paramMap.get("totalpoint")).addValue("userlevel", paramMap.get("userlevel"))
						.addValue("levelname", paramMap.get("levelname")).addValue("totalmoney", paramMap.get("totalmoney"))
						.addValue("goldmedalcount", paramMap.get("goldmedalcount")).addValue("silvermedalcount", paramMap.get("silvermedalcount"))
						.addValue("bronzemedalcount", paramMap.get("bronzemedalcount")).addValue("totalscore", paramMap.get("totalscore"))
						.addValue("howmuch", paramMap.get("howmuch")).addValue("uid", paramMap.get("uid")).getValues()) > 0;
	}

	@Override
	public boolean doMinusBefollowcount(long uid) throws DataAccessException, SysException {
		// The befollowcount > 0 guard keeps the count from going below zero. At 0, or with no row
		// for uid, nothing changes and the result is false.
		return simpleDBIF.update("update univuserhonor set befollowcount = befollowcount - 1 where uid = :uid and befollowcount > 0",
				new MapSqlParameterSource("uid", uid).getValues()) > 0;
	}

	@Override
	public boolean doPlusBefollowcount(long uid) throws DataAccessException, SysException {
		// Returns false if the user has no honor row, since no row is created here.
		return simpleDBIF.update("update univuserhonor set befollowcount = befollowcount + 1 where uid = :uid", new MapSqlParameterSource("uid", uid).getValues()) > 0;
	}

	@Override
	public UnivUserHonor getUserHonorByUid(long uid) throws DataAccessException, SysException {
		return simpleDBIF.queryForEntity(UnivUserHonor.class, "uid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	private List<Object> classBoard(Map<String, Object> map) throws SysException {
		// A single class id is wrapped in a one-element list, so the in clause works for one id or
		// a collection.
		Object classids = map.get("classids");
		if (!(classids instanceof Collection)) {
			classids = Collections.singletonList(classids);
		}
		// Only joined memberships count. rankvalue carries whichever column bdColumn picked, so
		// callers read one field whatever the board type.
		String sql = "select s.studentid, s.studentid as uid, s.recognizecode, s.avatar, s.truename, h.userlevel, h.levelname,"
				+ " h." + bdColumn(map.get("bdType")) + " as rankvalue from univuserhonor h join univstudent s on s.studentid = h.uid"
				+ " join univstudentownclass so on so.studentid = s.studentid where so.classesid in (:classids) and so.status = 1";
		Map<String, Object> p = new MapSqlParameterSource("classids", classids).getValues();
		// The paged path passes the ordering separately and the list path appends it. Both rank by
		// rankvalue descending, with studentid breaking ties.
		if (map.get("page") instanceof Page) {
			return simpleDBIF.queryForDynamicBeanPage(sql, "rankvalue desc, s.studentid", (Page) map.get("page"), p);
		}
		return simpleDBIF.queryForDynamicBeanList(sql + " order by rankvalue desc, s.studentid", p);
	}

	@Override
	public List<Object> findClassBD(Map<String, Object> paramMapTotal) throws DataAccessException, SysException {
		return classBoard(paramMapTotal);
	}

	@Override
	public List<Object> findClassBD_1(Map<String, Object> paramMapTotal) throws DataAccessException, SysException {
		// Same query as findClassBD, since both pass the map unchanged to classBoard.
		return classBoard(paramMapTotal);
	}

	/**
	 * The three scalar subqueries return one row with gold, cup and emoney, and between includes
	 * both startTime and endTime. The counts are already 0 when nothing matches, and coalesce
	 * gives emoney 0 when there is no log entry.
	 */
	@Override
	public Map<String, Object> getLastMonthUserHonorByUid(Map<String, Object> paramMap) throws DataAccessException, SysException {
		// 上月金牌(badgecaseid 1)、金杯(badgecaseid 8)数量与E币收入
		return simpleDBIF.queryForMap("select"
				+ " (select count(*) from univbadgelog where userid = :uid and badgecaseid = 1 and created between :startTime and :endTime) as gold,"
				+ " (select count(*) from univbadgelog where userid = :uid and badgecaseid = 8 and created between :startTime and :endTime) as cup,"
				+ " (select coalesce(sum(howmuch), 0) from univemoneylog where uid = :uid and created between :startTime and :endTime) as emoney",
				new MapSqlParameterSource("uid", paramMap.get("uid")).addValue("startTime", paramMap.get("startTime")).addValue("endTime", paramMap.get("endTime"))
						.getValues());
	}
}

/*
 * Reads and updates users' dubbing works and the source videos they are made on. Each query is
 * built from fixed SQL fragments plus named parameters in one MapSqlParameterSource. Helpers
 * supply the pieces: of copies chosen keys, page adds limit and offset, userWhere and scope add
 * visibility and audience conditions, and recommendScope stacks two scopes. Each helper that adds
 * a condition also writes its parameters into the shared source, so the source is read only after
 * the SQL string is complete. Updates go through a column whitelist and accept increment
 * expressions for counters.
 */
package com._3e.dubdao;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubUserVoice;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 用户配音作品 dao。dubuservoice.isshare 1 公开, isdelete 1 已删, isrecommend 1 推荐; 视频为 dubvideostatic
 * (播放/配音人数在 dubvideodynamic), 视频 status 1 可浏览
 */
@Repository
public class DubUserVoiceDaoImpl implements DubUserVoiceDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * The left join keeps videos that have no dubvideodynamic row and shows their counts as 0. The
	 * where clause is already open, so callers append conditions starting with ' and'.
	 */
	private static final String VIDEO_SQL = "select s.*, coalesce(d.playcount, 0) as playcount, coalesce(d.dubcount, 0) as dubcount"
			+ " from dubvideostatic s left join dubvideodynamic d on d.videoid = s.videoid where s.status = 1";

	/**
	 * The author name falls back from nickname to truename. The left join keeps works whose uid
	 * has no v_baseuser row, with null author fields.
	 */
	private static final String RANK_SQL = "select v.voiceid, v.voicename, v.production, v.created, v.likecount, v.uid,"
			+ " coalesce(u.nickname, u.truename) as authorname, u.avatar as authoravatar from dubuservoice v"
			+ " left join v_baseuser u on u.studentid = v.uid where v.isshare = 1 and v.isdelete = 0";

	/**
	 * Only these column names can reach the SET clause of doUpdateUserVoicById, and they appear in
	 * this order; other map keys are ignored.
	 */
	private static final String[] UPDATABLE = { "draft", "isdelete", "isrecommend", "isshare", "likecount", "playcount", "recommendtime",
			"thirdpartylink" };

	/** "likecount + 1", "likecount - 1", "playcount + 1": 在列原值上增减 */
	private static final Pattern INCREMENT = Pattern.compile("^\\s*(likecount|playcount)\\s*([+-])\\s*(-?\\d+)\\s*$");

	/**
	 * A null or empty list gives null; otherwise the first row is returned.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Keys missing from map are bound as null rather than skipped, so every requested name is
	 * defined.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/** 看他人作品时只列公开的 (otherOrMe: "ME" 自己, "OTHER" 他人) */
	private static String userWhere(Map<String, Object> map) {
		Object other = map.get("otherOrMe");
		// A missing otherOrMe becomes the string "null" and so gets the owner's view, with
		// unshared works included.
		return " where uid = :uid and isdelete = 0" + ("OTHER".equals(String.valueOf(other)) ? " and isshare = 1" : "");
	}

	/** 作者在哪些班级的学生中: schoolType "UNIV" 为大学版的班级 */
	private static String members(Map<String, Object> map, String where) {
		boolean univ = "UNIV".equals(map.get("schoolType"));
		// so.status = 1 keeps only active class memberships. where is one of scope's fixed
		// fragments, and scope adds its parameters.
		return " v.uid in (select so.studentid from " + (univ ? "univstudentownclass" : "studentownclass") + " so join " + (univ ? "univclasses" : "classes")
				+ " c on c.classesid = so.classesid where so.status = 1 and " + where + ")";
	}

	/**
	 * 作品范围 objType: 1 同班(classesId), 2 同年级(schoolid, classlevel, schoolyear), 3 同校(schoolid), 4/5 地区; 地区为 areaId(市 xxxx00 /
	 * 省 xx0000 码) 时作品地区属于它, 为 areaid(用户所在区) 时 4 同区 5 同市; 其它为全网
	 */
	private static String scope(Map<String, Object> map, Object objType, MapSqlParameterSource param) {
		// Example with areaId 320500: a work with areaid 320581 matches the city branch, because
		// integer division gives 320581 / 100 * 100 = 320500. Map values are cast in SQL so that
		// string inputs compare as numbers. An unknown objType yields an always-true condition.
		switch (String.valueOf(objType)) {
		case "1":
			param.addValue("classesId", map.get("classesId"));
			return members(map, "c.classesid = cast(:classesId as bigint)");
		case "2":
			param.addValue("schoolid", map.get("schoolid")).addValue("classlevel", map.get("classlevel")).addValue("schoolyear", map.get("schoolyear"));
			return members(map, "c.schoolid = cast(:schoolid as bigint) and c.classlevel = cast(:classlevel as integer) and c.schoolyear = cast(:schoolyear as integer)");
		case "3":
			param.addValue("schoolid", map.get("schoolid"));
			return members(map, "c.schoolid = cast(:schoolid as bigint)");
		case "4":
		case "5":
			if (map.get("areaId") != null) {
				param.addValue("areaId", map.get("areaId"));
				return " (v.areaid = :areaId or v.areaid / 100 * 100 = :areaId or v.areaid / 10000 * 10000 = :areaId)";
			}
			param.addValue("areaid", map.get("areaid"));
			// Without areaId, objType 4 needs the same district and 5 only the same city. For
			// example, 320581 and 320502 both truncate to 320500.
			return "4".equals(String.valueOf(objType)) ? " v.areaid = cast(:areaid as integer)" : " v.areaid / 100 * 100 = cast(:areaid as integer) / 100 * 100";
		default:
			return " 1 = 1";
		}
	}

	/** 推荐的作品逐级取(班、年级、校、区、市), 每级不含上一级已取的; 全网(0)为全部, 因为 theRecommendVoice 最后只返回全网这一级 */
	private static String recommendScope(Map<String, Object> map, MapSqlParameterSource param) {
		Object objType = map.get("objType");
		// Example objType 3: the result is ' and <same school> and not <same grade>', which gives
		// school-level recommendations outside the user's grade. objType 1 gets only the class
		// condition, and null or 0 gets none. A non-numeric objType throws NumberFormatException.
		int level = objType == null ? 0 : Integer.parseInt(String.valueOf(objType));
		String sql = level == 0 ? "" : " and" + scope(map, level, param);
		// The second scope call re-adds keys such as schoolid with the same value, which simply
		// overwrites them in param.
		return level <= 1 ? sql : sql + " and not" + scope(map, level - 1, param);
	}

	@Override
	public int getDubVoiceCount(long uid) {
		return simpleDBIF.queryForInt("select count(*) from dubuservoice where uid = :uid and isdelete = 0", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public List<DubUserVoice> findDubsByUser(Map<String, Object> map) {
		// userWhere decides whether unshared works are included. Newest come first, and the list
		// is paged only when a Page is given.
		MapSqlParameterSource param = of(map, "uid");
		return simpleDBIF.queryForList(DubUserVoice.class, page("select * from dubuservoice" + userWhere(map) + " order by created desc", map.get("page"), param),
				param.getValues());
	}

	@Override
	public List<DubUserVoice> searchDubsByUser(Map<String, Object> map) {
		// The name is wrapped in % on both sides, so it matches anywhere in voicename. Unlike
		// findDubsByUser, unshared works are always included.
		MapSqlParameterSource param = of(map, "uid").addValue("voicename", "%" + map.get("voicename") + "%");
		return simpleDBIF.queryForList(DubUserVoice.class, page("select * from dubuservoice where uid = :uid and isdelete = 0 and voicename like :voicename"
				+ " order by created desc", map.get("page"), param), param.getValues());
	}

	@Override
	public int getDubsCount(Map<String, Object> map) {
		// Uses the same userWhere as findDubsByUser, so the count equals that list's unpaged size.
		return simpleDBIF.queryForInt("select count(*) from dubuservoice" + userWhere(map), of(map, "uid").getValues());
	}

	@Override
	public List<ResDubInfo> findHotProduction(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		// Most-played videos come first. Ties are broken by priority and then by videoid, which
		// keeps the order fixed across pages.
		return simpleDBIF.queryForList(ResDubInfo.class, page(VIDEO_SQL + " order by coalesce(d.playcount, 0) desc, s.priority desc, s.videoid desc", map.get("page"), param),
				param.getValues());
	}

	@Override
	public List<DubVideo> findHotProduction_1(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		return simpleDBIF.queryForList(DubVideo.class, page(VIDEO_SQL + " order by coalesce(d.playcount, 0) desc, s.priority desc, s.videoid desc", map.get("page"), param),
				param.getValues());
	}

	@Override
	public List<ResDubInfo> findNewProduction(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		String sql = VIDEO_SQL;
		// The video-name filter is added only when voicename is present, wrapped in % for a
		// substring match.
		if (map.get("voicename") != null) {
			sql += " and s.videoname like :voicename";
			param.addValue("voicename", "%" + map.get("voicename") + "%");
		}
		return simpleDBIF.queryForList(ResDubInfo.class, page(sql + " order by s.created desc, s.videoid desc", map.get("page"), param), param.getValues());
	}

	/**
	 * extra is a fixed suffix from the three callers below. It narrows the match from any row, to
	 * undeleted rows, to undeleted and shared rows.
	 */
	private DubUserVoice byId(long id, String extra) {
		return first(simpleDBIF.queryForList(DubUserVoice.class, "select * from dubuservoice where voiceid = :voiceid" + extra,
				new MapSqlParameterSource("voiceid", id).getValues()));
	}

	@Override
	public DubUserVoice findVoiceByID(long pid) {
		return byId(pid, "");
	}

	@Override
	public DubUserVoice findDubByID(long id) {
		return byId(id, " and isdelete = 0");
	}

	@Override
	public DubUserVoice findShareDubByID(long id) {
		return byId(id, " and isdelete = 0 and isshare = 1");
	}

	@Override
	public List<DubRankDto> findVoiceRankListByVideo(Map<String, Object> map) {
		MapSqlParameterSource param = of(map, "videoid");
		// Ranks one video's shared works by likes, with newer works first on ties.
		return simpleDBIF.queryForList(DubRankDto.class, page(RANK_SQL + " and v.videoid = :videoid order by v.likecount desc, v.created desc",
				map.get("page"), param), param.getValues());
	}

	@Override
	public List<DubRankDto> findVoiceRankList(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		// A missing objType means all users; otherwise scope's audience condition is appended and
		// its parameters go into param.
		String sql = RANK_SQL + (map.get("objType") == null ? "" : " and" + scope(map, map.get("objType"), param));
		ReqFiltrate filtrate = (ReqFiltrate) map.get("reqFiltrate");
		if (filtrate != null) {
			// 月榜/周榜/日榜: 本月、本周、今天的作品
			String unit = filtrate.getMonth() == 1 ? "month" : filtrate.getWeek() == 1 ? "week" : filtrate.getDay() == 1 ? "day" : null;
			if (unit != null) {
				// date_trunc cuts now() to the start of the month, week or day, so 'week' keeps
				// works created since the current week began. Month wins when several flags are 1.
				sql += " and v.created >= date_trunc(:unit, now())";
				param.addValue("unit", unit);
			}
		}
		return simpleDBIF.queryForList(DubRankDto.class, page(sql + " order by v.likecount desc, v.created desc", map.get("page"), param),
				param.getValues());
	}

	@Override
	public int getUserCount(long videoId) {
		// Counts distinct authors, so several works by one user count once.
		return simpleDBIF.queryForInt("select count(distinct uid) from dubuservoice where videoid = :videoid and isdelete = 0",
				new MapSqlParameterSource("videoid", videoId).getValues());
	}

	@Override
	public List<DubUserVoice> findUserIdByVideoId(long videoId) {
		// Includes unshared works, newest first.
		return simpleDBIF.queryForList(DubUserVoice.class, "select * from dubuservoice where videoid = :videoid and isdelete = 0 order by created desc",
				new MapSqlParameterSource("videoid", videoId).getValues());
	}

	@Override
	public List<DubUserVoice> findUserIdByVideoId_1(long videoId) {
		return simpleDBIF.queryForList(DubUserVoice.class, "select * from dubuservoice where videoid = :videoid and isdelete = 0 and isshare = 1"
				+ " order by likecount desc, created desc", new MapSqlParameterSource("videoid", videoId).getValues());
	}

	@Override
	public boolean doSaveUserVoice(DubUserVoice userVoice) throws SysException {
		return simpleDBIF.doSave(userVoice);
	}

	/** 只改 map 中给出的列 */
	@Override
	public boolean doUpdateUserVoicById(Map<String, Object> map) {
		// Example: {voiceid: 7, likecount: "likecount - 1", isshare: 1} builds 'likecount =
		// likecount + :likecount, isshare = :isshare' with likecount bound to -1. An expression
		// naming another column, such as "playcount + 1" under likecount, fails the group check
		// and is bound as the literal value.
		StringBuilder set = new StringBuilder();
		MapSqlParameterSource param = of(map, "voiceid");
		for (String column : UPDATABLE) {
			if (map.containsKey(column)) {
				Matcher m = INCREMENT.matcher(String.valueOf(map.get(column)));
				boolean inc = m.matches() && m.group(1).equals(column);
				set.append(set.length() == 0 ? "" : ", ").append(column).append(" = ").append(inc ? column + " + :" : ":").append(column);
				param.addValue(column, inc ? Integer.parseInt(m.group(3)) * ("-".equals(m.group(2)) ? -1 : 1) : map.get(column));
			}
		}
		// With no whitelisted key present, this returns false without touching the database;
		// otherwise it returns true only if the row with voiceid was updated.
		return set.length() > 0 && simpleDBIF.update("update dubuservoice set " + set + " where voiceid = :voiceid", param) > 0;
	}

	@Override
	public List<DubUserVoice> findAllNetRecommend(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		String where = recommendScope(map, param);
		// not paged here: theRecommendVoice takes its page out of the whole list (page is only part of the cache key)
		return simpleDBIF.queryForList(DubUserVoice.class, "select * from dubuservoice v where isrecommend = 1 and isdelete = 0 and isshare = 1"
				+ where + " order by recommendtime desc, voiceid desc", param.getValues());
	}

	@Override
	public int getRecommendCount(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		// Uses the same filter as findAllNetRecommend, so the count matches that list's length.
		String where = recommendScope(map, param);
		return simpleDBIF.queryForInt("select count(*) from dubuservoice v where isrecommend = 1 and isdelete = 0 and isshare = 1" + where,
				param.getValues());
	}

	/** 首页: 播放最多的视频, 同播放数时新的在前 */
	@Override
	public List<DubVideo> getMaxPlayCountAndNewVoice(Map<String, Object> map) {
		// map is ignored; the result is always the top four videos by plays, newest first on ties.
		return simpleDBIF.queryForList(DubVideo.class, VIDEO_SQL + " order by coalesce(d.playcount, 0) desc, s.created desc limit 4", new MapSqlParameterSource().getValues());
	}

	/** 勤学榜: 作品数最多的用户, 可限区域/学校 */
	@Override
	public List<DubRankDto> findDubDiligentStudyList(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		// The work count is returned under the likecount alias so that DubRankDto can carry it.
		// The user columns are grouped because they are selected.
		StringBuilder sql = new StringBuilder("select v.uid, coalesce(u.nickname, u.truename) as authorname, u.avatar as authoravatar,"
				+ " count(*) as likecount from dubuservoice v left join v_baseuser u on u.studentid = v.uid where v.isdelete = 0");
		if (map.get("areaId") != null) {
			sql.append(" and (v.areaid = :areaId or v.areaid / 100 * 100 = :areaId or v.areaid / 10000 * 10000 = :areaId)");
			param.addValue("areaId", map.get("areaId"));
		}
		// The school filter reads only the standard class tables, not the university ones.
		if (map.get("schoolId") != null) {
			sql.append(" and v.uid in (select so.studentid from studentownclass so join classes c on c.classesid = so.classesid"
					+ " where so.status = 1 and c.schoolid = :schoolId)");
			param.addValue("schoolId", map.get("schoolId"));
		}
		// Ties on count are ordered by uid, which keeps the order fixed across pages.
		sql.append(" group by v.uid, u.nickname, u.truename, u.avatar order by count(*) desc, v.uid");
		return simpleDBIF.queryForList(DubRankDto.class, page(sql.toString(), map.get("page"), param), param.getValues());
	}

	@Override
	public List<DubVideo> findTeachProduction(Map<String, Object> map) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		return simpleDBIF.queryForList(DubVideo.class, page(VIDEO_SQL + " order by s.priority desc, s.created desc", map.get("page"), param),
				param.getValues());
	}

	@Override
	public List<String> getDubVoiceByCreated(long uid) {
		// Goes straight to NamedParameterJdbcOperations to get plain strings: one 'YYYY-MM-DD' for
		// each day the user created an undeleted work, oldest first.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList("select distinct to_char(created, 'YYYY-MM-DD') as day from dubuservoice"
				+ " where uid = :uid and isdelete = 0 order by day", new MapSqlParameterSource("uid", uid), String.class);
	}
}

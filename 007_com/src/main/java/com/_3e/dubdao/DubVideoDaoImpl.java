/*
 * Reads source videos for browsing, search, regions and assignment, and keeps their play and dub
 * counters. Most queries start from a base select over dubvideostatic left-joined to
 * dubvideodynamic. They then append the condition string from filters and finally the paging from
 * page. filters and page both write their parameters into the same source that the query reads.
 * Counter updates first make sure a dubvideodynamic row exists, then apply absolute or incremental
 * values.
 */
package com._3e.dubdao;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ResDubDifficulty;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubInfoAssign;
import com.zaldenex.dto.ResDubInfo_1;
import com.zaldenex.entity.DubVideoStatic;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 配音素材 dao: 素材在 dubvideostatic (status 1 可浏览), 播放/配音人数在 dubvideodynamic; 板块筛选:
 * isteach 教学素材, difficulty 难度, timelength 时长档 (1 一分钟内, 2 三分钟内, 3 更长), sentcount 句数档
 * (1 十句内, 2 二十句内, 3 更多), gradetype 年级, themetype 主题, knowledgetype 知识点
 */
@Repository
public class DubVideoDaoImpl implements DubVideoDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * The left join keeps videos that were never played or dubbed and shows both counts as 0.
	 */
	private static final String VIDEO_SQL = "select s.*, coalesce(d.playcount, 0) as playcount, coalesce(d.dubcount, 0) as dubcount"
			+ " from dubvideostatic s left join dubvideodynamic d on d.videoid = s.videoid where s.status = 1";

	/**
	 * Selects named columns with url aliases instead of s.*, with the same join and status
	 * condition as VIDEO_SQL.
	 */
	private static final String INFO_SQL = "select s.videoid, s.videoname, s.video, s.video as videourl, s.sound as soundurl,"
			+ " s.soundeffect as soundeffecturl, s.subtitle as subtitleurl, s.description, s.summary, s.created, s.starttime, s.difficulty,"
			+ " s.source, s.crowd, s.label, s.videopic, s.keyword, s.copyrighter, s.timelength, s.sentcount, s.knowledge, s.assigntime,"
			+ " coalesce(d.playcount, 0) as playcount, coalesce(d.dubcount, 0) as dubcount"
			+ " from dubvideostatic s left join dubvideodynamic d on d.videoid = s.videoid where s.status = 1";

	/**
	 * Only the '+' form is accepted, so a decrease is written as 'playcount + -1'. Group 1 is the
	 * column and group 2 the amount.
	 */
	private static final Pattern INCREMENT = Pattern.compile("^\\s*(playcount|dubcount)\\s*\\+\\s*(-?\\d+)\\s*$");

	/**
	 * A Page instance adds limit and offset; any other value leaves sql as it is.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	private static boolean has(Map<String, Object> map, String key) {
		// Null, empty and whitespace-only values count as absent, so a blank input adds no
		// condition.
		return map.get(key) != null && StringUtils.isNotBlank(map.get(key).toString());
	}

	/** 关键字 (like 模式) 与板块条件 */
	private static String filters(Map<String, Object> map, MapSqlParameterSource p) {
		// Each condition is appended only when its key is present, starting with ' and', so the
		// result attaches directly to an open where clause; an empty result means no filtering.
		// keyWord is bound unchanged, so the caller supplies the like wildcards.
		StringBuilder sql = new StringBuilder();
		if (has(map, "keyWord")) {
			sql.append(" and (s.videoname like :keyWord or s.keyword like :keyWord)");
			p.addValue("keyWord", map.get("keyWord"));
		}
		if (has(map, "isTeach")) {
			sql.append(" and s.isteach = :isTeach");
			p.addValue("isTeach", map.get("isTeach"));
		}
		if (has(map, "difficultyType")) {
			sql.append(" and s.difficulty = :difficultyType");
			p.addValue("difficultyType", map.get("difficultyType"));
		}
		if (has(map, "timeLengthType")) {
			// Example: timelength 60 falls in bucket 1, 61 in bucket 2 and 181 in bucket 3.
			// sentcount works the same way with cut-offs at 10 and 20.
			sql.append(" and (case when s.timelength <= 60 then 1 when s.timelength <= 180 then 2 else 3 end) = :timeLengthType");
			p.addValue("timeLengthType", map.get("timeLengthType"));
		}
		if (has(map, "sentenceNumType")) {
			sql.append(" and (case when s.sentcount <= 10 then 1 when s.sentcount <= 20 then 2 else 3 end) = :sentenceNumType");
			p.addValue("sentenceNumType", map.get("sentenceNumType"));
		}
		// Column names come from this fixed list in lower case; for example, gradeType targets
		// s.gradetype and binds :gradeType.
		for (String key : new String[] { "gradeType", "themeType", "knowledgeType" }) {
			if (has(map, key)) {
				sql.append(" and s.").append(key.toLowerCase()).append(" = :").append(key);
				p.addValue(key, map.get(key));
			}
		}
		return sql.toString();
	}

	@Override
	public List<DubVideo> findByType(Map<String, Object> param) throws DataAccessException, SysException {
		// type is bound as its string form, whatever the type of the input value.
		MapSqlParameterSource p = new MapSqlParameterSource("type", String.valueOf(param.get("type")));
		return simpleDBIF.queryForList(DubVideo.class, page(VIDEO_SQL + " and s.type = :type order by s.priority desc, s.created desc, s.videoid desc",
				param.get("page"), p), p.getValues());
	}

	@Override
	public DubVideo findDubByID(long id) throws DataAccessException, SysException {
		// Unlike VIDEO_SQL there is no status condition, so a video not open for browsing is still
		// found by id. Returns null when no row exists.
		List<DubVideo> list = simpleDBIF.queryForList(DubVideo.class, "select s.*, coalesce(d.playcount, 0) as playcount, coalesce(d.dubcount, 0)"
				+ " as dubcount from dubvideostatic s left join dubvideodynamic d on d.videoid = s.videoid where s.videoid = :id",
				new MapSqlParameterSource("id", id).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public DubVideoStatic findDubStaticByID(long id) throws DataAccessException, SysException {
		List<DubVideoStatic> list = simpleDBIF.queryForList(DubVideoStatic.class, "select * from dubvideostatic where videoid = :id",
				new MapSqlParameterSource("id", id).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	/** 播放/配音人数加减, 值为 "playcount + 1" 这样的增量; 没有动态行时先建一行 */
	@Override
	public boolean doUpdateVideoDynamicById(Map<String, Object> param) throws DataAccessException, SysException {
		// Example: {videoid: 9, playcount: "playcount + 1", dubcount: "3"} builds 'playcount =
		// dubvideodynamic.playcount + :playcount, dubcount = :dubcount' with the values 1 and 3. A
		// value that is neither such an increment nor an integer throws NumberFormatException from
		// parseInt.
		MapSqlParameterSource p = new MapSqlParameterSource("videoid", param.get("videoid"));
		StringBuilder set = new StringBuilder();
		for (String column : new String[] { "playcount", "dubcount" }) {
			Object value = param.get(column);
			if (value == null) {
				continue;
			}
			Matcher m = INCREMENT.matcher(value.toString());
			set.append(set.length() == 0 ? "" : ", ").append(column).append(" = ");
			if (m.matches() && m.group(1).equals(column)) {
				set.append("dubvideodynamic.").append(column).append(" + :").append(column);
				p.addValue(column, Integer.parseInt(m.group(2)));
			} else {
				set.append(":").append(column);
				p.addValue(column, Integer.parseInt(value.toString().trim()));
			}
		}
		// With no counter given, nothing is inserted or updated and the method returns false.
		if (set.length() == 0) {
			return false;
		}
		// The insert of a zeroed row must run first, or the update would find nothing for a video
		// with no counters yet. on conflict leaves an existing row unchanged, which relies on
		// videoid being unique.
		simpleDBIF.update("insert into dubvideodynamic (videoid, playcount, dubcount) values (:videoid, 0, 0) on conflict (videoid) do nothing", p);
		return simpleDBIF.update("update dubvideodynamic set " + set + " where videoid = :videoid", p) > 0;
	}

	/** 名称或关键字搜索素材, 可限某类型 */
	@Override
	public List<DubVideo> findByKeyWord(Map<String, Object> param) throws DataAccessException, SysException {
		return search(param, " order by s.priority desc, s.created desc, s.videoid desc");
	}

	/** 同上, 播放多的在前 */
	@Override
	public List<DubVideo> findByKeyWord_1(Map<String, Object> param) throws DataAccessException, SysException {
		return search(param, " order by coalesce(d.playcount, 0) desc, s.videoid desc");
	}

	private List<DubVideo> search(Map<String, Object> param, String orderBy) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		String sql = VIDEO_SQL + filters(param, p);
		// type is appended after the region conditions. Both feed p, which is read only once the
		// SQL is complete.
		if (has(param, "type")) {
			sql += " and s.type = :type";
			p.addValue("type", param.get("type").toString());
		}
		return simpleDBIF.queryForList(DubVideo.class, page(sql + orderBy, param.get("page"), p), p.getValues());
	}

	/** 热门素材: 配音人数多的在前 */
	@Override
	public List<ResDubInfo_1> findByKeyWord_Hot(Map<String, Object> param) throws DataAccessException, SysException {
		return info1(param, " order by dubcount desc, playcount desc, s.videoid desc");
	}

	/** 每日更新: 新上传的素材在前 */
	@Override
	public List<ResDubInfo_1> findByKeyWord_EveryDay(Map<String, Object> param) throws DataAccessException, SysException {
		return info1(param, " order by s.created desc, s.videoid desc");
	}

	private List<ResDubInfo_1> info1(Map<String, Object> param, String orderBy) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// sound is selected both raw and as soundurl. orderBy can use the dubcount and playcount
		// aliases because they come from this select list.
		String sql = "select s.videoid, s.videoname, s.video, s.sound, s.sound as soundurl, s.soundeffect, s.subtitle, s.videopic, s.description,"
				+ " s.summary, s.copyrighter, s.difficulty, s.created, coalesce(d.playcount, 0) as playcount, coalesce(d.dubcount, 0) as dubcount"
				+ " from dubvideostatic s left join dubvideodynamic d on d.videoid = s.videoid where s.status = 1" + filters(param, p);
		return simpleDBIF.queryForList(ResDubInfo_1.class, page(sql + orderBy, param.get("page"), p), p.getValues());
	}

	@Override
	public List<ResDubDifficulty> findDubDifficulty() {
		// Difficulties 1 to 3 get fixed labels, other values show their number as text, and null
		// difficulties are excluded.
		return simpleDBIF.queryForList(ResDubDifficulty.class, "select distinct difficulty, case difficulty when 1 then '简单' when 2 then '中等'"
				+ " when 3 then '困难' else cast(difficulty as varchar) end as difficultyname from dubvideostatic where status = 1 and difficulty is not null"
				+ " order by difficulty", new MapSqlParameterSource().getValues());
	}

	/** 板块中的素材, 优先级高、新的在前 */
	@Override
	public List<ResDubInfo> findDubStaticByPlate(Map<String, Object> param) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		return simpleDBIF.queryForList(ResDubInfo.class, page(INFO_SQL + filters(param, p) + " order by s.priority desc, s.created desc, s.videoid desc",
				param.get("page"), p), p.getValues());
	}

	/** 板块中的热门素材, 播放多的在前 */
	@Override
	public List<ResDubInfo> findHotDubStaticByPlate(Map<String, Object> param) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// Sorts on the playcount alias, which is 0 for videos without counters.
		return simpleDBIF.queryForList(ResDubInfo.class, page(INFO_SQL + filters(param, p) + " order by playcount desc, s.videoid desc",
				param.get("page"), p), p.getValues());
	}

	/** 板块素材的最新公开配音作品; copyrighter 为作者 uid */
	@Override
	public List<ResDubInfo> findNewDubStaticByPlate(Map<String, Object> param) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		String sql = "select v.voiceid, s.videoid, v.voicename as videoname, v.production as soundurl, s.video, s.videopic, s.description,"
				+ " s.summary, v.created, s.difficulty, cast(v.uid as varchar) as copyrighter, v.likecount, v.playcount, s.timelength, s.sentcount"
				+ " from dubuservoice v join dubvideostatic s on s.videoid = v.videoid where v.isshare = 1 and v.isdelete = 0 and s.status = 1"
				+ filters(param, p) + " order by v.created desc, v.voiceid desc";
		return simpleDBIF.queryForList(ResDubInfo.class, page(sql, param.get("page"), p), p.getValues());
	}

	@Override
	public List<DubVideo> findByKeyWordV3(Map<String, Object> param) {
		// Same query and order as findByKeyWord.
		return search(param, " order by s.priority desc, s.created desc, s.videoid desc");
	}

	/** 全部可布置的素材 */
	@Override
	public List<ResDubInfoAssign> findAllDubStatic(Map<String, Object> param) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// No paging is applied: returns every browsable video that matches the filters.
		return simpleDBIF.queryForList(ResDubInfoAssign.class, INFO_SQL + filters(param, p) + " order by s.priority desc, s.videoid desc",
				p.getValues());
	}
}

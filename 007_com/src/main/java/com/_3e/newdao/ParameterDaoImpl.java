/*
 * Reads and writes rows of the single parameter table, where paratype picks the kind of record and
 * the generic columns paraint, paralong, valueint, valuelong and valuestr mean different things
 * per kind. Most lookups build a where fragment and take bind values by name from the caller's map
 * through of, then go through list for every match or one for the match with the highest paraid.
 * Queries for a single scalar column skip entity mapping and use the named-parameter operations
 * directly. Inserts take their key from the seq_parameterid sequence unless the caller already set
 * paraid.
 */
package com._3e.newdao;

import com._3e.entity.Parameter;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.essay.dto.ResGrade;
import com._3e.http.essay.dto.ResPara;
import com._3e.http.essay.dto.ResVersion;
import com._3e.http.myspace.dto._3EResExamTag;
import com.mobile.common.db.service.SimpleDBIF;
import com.zaldenex.entity.DubRegion;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 参数表 parameter 的 dao。paratype 区分参数种类，例如 8 加入正式班级时间, 13 教师收藏试卷, 14 获奖者信息,
 * 15 晋级名单, 16 注销申请, 17 评语, 18 智能评语, 19 比赛人数修正, 20 学生申请加入班级, 21 自然拼读,
 * 22 考试支付开关, 23 支付码, 24 省市, 26 通行码, 27 南方课本, 28 机器识别码, 30 省份课本, 31 学校支付开关,
 * 32 学校过期可用, 35 配音版块, 36 配音热搜, 38 作文参数, 42 安卓日志账号, 44 模块弹窗权限
 */
@Repository
public class ParameterDaoImpl implements ParameterDao {

	/**
	 * Every query and update here goes through this one service; the qualifier binds it to the
	 * bean named _3ESimpleDBIF.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Lists all twelve columns; insertParameter binds each from the entity, so whatever a field
	 * holds, including null, is stored as is.
	 */
	private static final String INSERT_SQL = "insert into parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr,"
			+ " starttime, created, status, description, memo) values (:paraid, :paratype, :paraint, :paralong, :valueint, :valuelong,"
			+ " :valuestr, :starttime, :created, :status, :description, :memo)";

	/**
	 * Gives null for both a null and an empty list, so callers treat "no row" the same either way.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Copies only the named keys into bind values. A key the map lacks is bound as null rather
	 * than rejected, so in a where clause a misspelled key compares against null and matches no
	 * rows. Keys are case-sensitive: callers must use exactly the spelling each method names, e.g.
	 * paraType in one method and paratype in another.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/**
	 * Only a non-empty Collection counts as present; null, an array or any other object is treated
	 * as empty, which makes the optional in-list filters drop out.
	 */
	private static boolean empty(Object list) {
		return !(list instanceof Collection) || ((Collection<?>) list).isEmpty();
	}

	/**
	 * The fragment may carry its own order by and limit after the conditions; it is fixed SQL
	 * text, and all values travel as named parameters.
	 */
	private List<Parameter> list(String where, MapSqlParameterSource param) {
		return simpleDBIF.queryForList(Parameter.class, "select * from parameter where " + where, param.getValues());
	}

	/**
	 * Appends its own ordering and limit, so the fragment must not already contain order by or
	 * limit; of several matches the largest paraid wins, and no match gives null.
	 */
	private Parameter one(String where, MapSqlParameterSource param) {
		return first(list(where + " order by paraid desc limit 1", param));
	}

	@Override
	public Parameter getParameterByParam(Parameter parameter) {
		// Newest row (highest paraid) for the type and paraint of the given entity; other fields
		// of the argument are ignored.
		return one("paratype = :paratype and paraint = :paraint",
				new MapSqlParameterSource("paratype", parameter.getParatype()).addValue("paraint", parameter.getParaint()));
	}

	@Override
	public Parameter getParameterByParaIntAndType(Parameter parameter) {
		return getParameterByParam(parameter);
	}

	@Override
	public int insertParameter(Parameter parameter) {
		// A paraid of 0 means unset: a fresh sequence value is drawn and written back into the
		// caller's object, so the caller can read the new key afterwards. A non-zero paraid is
		// inserted as given.
		if (parameter.getParaid() == 0) {
			parameter.setParaid(getSeqParameter());
		}
		return simpleDBIF.update(INSERT_SQL, new MapSqlParameterSource("paraid", parameter.getParaid())
				.addValue("paratype", parameter.getParatype()).addValue("paraint", parameter.getParaint())
				.addValue("paralong", parameter.getParalong()).addValue("valueint", parameter.getValueint())
				.addValue("valuelong", parameter.getValuelong()).addValue("valuestr", parameter.getValuestr())
				.addValue("starttime", parameter.getStarttime()).addValue("created", parameter.getCreated())
				.addValue("status", parameter.getStatus()).addValue("description", parameter.getDescription())
				.addValue("memo", parameter.getMemo()));
	}

	@Override
	public int deleteStudentJoinClassTime(Map<String, Object> map) {
		// Deletes every row of the type for that valuelong, whatever its paralong or status, and
		// returns the number deleted.
		return simpleDBIF.update("delete from parameter where paratype = :paraType and valuelong = :valueLong", of(map, "paraType", "valueLong"));
	}

	@Override
	public int getSeqParameter() {
		// Each call consumes one sequence value even if the insert that follows fails; an empty
		// map is passed because nothing is bound.
		return simpleDBIF.queryForInt("select nextval('seq_parameterid')", new HashMap<String, Object>());
	}

	@Override
	public int dogetSeqParameter() {
		return getSeqParameter();
	}

	@Override
	public int updateJoinClassTime(Map<String, Object> map) {
		// Sets starttime from joinTime on every row matching type, paralong and valuelong; returns
		// the affected count, 0 when none match.
		return simpleDBIF.update("update parameter set starttime = :joinTime where paratype = :paraType and paralong = :paraLong and valuelong = :valueLong",
				of(map, "joinTime", "paraType", "paraLong", "valueLong"));
	}

	@Override
	public Parameter getParameterByParaLongAndValueLong(Map<String, Object> map) {
		return one("paratype = :paraType and paralong = :paraLong and valuelong = :valueLong", of(map, "paraType", "paraLong", "valueLong"));
	}

	@Override
	public void doSaveAdimissionParameter(Parameter parameter) {
		// Goes through insertParameter, so a zero paraid gets a sequence value.
		insertParameter(parameter);
	}

	/** 教师收藏的试卷: paralong 教师, valueint 是否口语(isoral), valuestr 试卷 JSON */
	@Override
	public Parameter getParameterByTeacherId(Map<String, Object> map) {
		// When a teacher has several rows for the same isoral value, only the newest paraid is
		// returned.
		return one("paratype = :paratype and paralong = :teacherId and valueint = :isoral", of(map, "paratype", "teacherId", "isoral"));
	}

	@Override
	public void doUpdateParameterValuestr(Parameter parameter) {
		// Changes only valuestr of the row with this paraid; all other columns stay.
		simpleDBIF.update("update parameter set valuestr = :valuestr where paraid = :paraid",
				new MapSqlParameterSource("valuestr", parameter.getValuestr()).addValue("paraid", parameter.getParaid()));
	}

	@Override
	public Parameter findMyAuditing(Map<String, Object> map) {
		// All four keys must match; with several matches the newest paraid is returned.
		return one("paratype = :paratype and paralong = :paralong and paraint = :paraint and valueint = :valueint",
				of(map, "paratype", "paralong", "paraint", "valueint"));
	}

	@Override
	public void doUpdateMyAuditing(Parameter parameter) {
		// Overwrites valuelong, description, created, memo and valuestr of one row; paratype,
		// paraint, paralong, valueint and status keep their values.
		simpleDBIF.update("update parameter set valuelong = :valuelong, description = :description, created = :created, memo = :memo,"
				+ " valuestr = :valuestr where paraid = :paraid",
				new MapSqlParameterSource("valuelong", parameter.getValuelong()).addValue("description", parameter.getDescription())
						.addValue("created", parameter.getCreated()).addValue("memo", parameter.getMemo())
						.addValue("valuestr", parameter.getValuestr()).addValue("paraid", parameter.getParaid()));
	}

	/** 晋级名单: paraint 比赛, paralong 学生, valuestr 是否大学版("0"/"1") */
	@Override
	public Parameter getStudentById(Map<String, Object> map) {
		// coalesce makes a null valuestr count as "0", so isUniv "0" also matches rows that never
		// stored the flag, while "1" matches only rows holding "1".
		return one("paratype = :paraType and paraint = :raceId and paralong = :studentId and coalesce(valuestr, '0') = :isUniv",
				of(map, "paraType", "raceId", "studentId", "isUniv"));
	}

	/** 注销申请: paralong 学生, valuelong 教师, paraint 1 申请中 2 已拒绝 3 已注销 */
	@Override
	public Parameter getStudentById_1(Map<String, Object> map) {
		// No paraint filter, so the newest row is returned whatever its state.
		return one("paratype = :paraType and paralong = :studentId and valuelong = :teacherId", of(map, "paraType", "studentId", "teacherId"));
	}

	@Override
	public void doUpdateParameterByParaId(int paraid) {
		// Marks the row inactive with status 0 instead of deleting it; reads that require status =
		// 1 then skip it.
		simpleDBIF.update("update parameter set status = 0 where paraid = :paraid", new MapSqlParameterSource("paraid", paraid));
	}

	@Override
	public void doSaveLogoutUser(Parameter parameter) {
		insertParameter(parameter);
	}

	@Override
	public List<Parameter> getStudentByTeacherId(Map<String, Object> map) {
		// Only active rows, newest created first.
		return list("paratype = :paraType and valuelong = :teacherId and status = 1 order by created desc", of(map, "paraType", "teacherId"));
	}

	@Override
	public void doUpdateParameterParaInt(Map<String, Object> map) {
		// Changes paraint only on active rows for the student and teacher pair; rows already at
		// status 0 are left alone.
		simpleDBIF.update("update parameter set paraint = :paraInt where paratype = :paraType and paralong = :studentId and valuelong = :teacherId"
				+ " and status = 1", of(map, "paraInt", "paraType", "studentId", "teacherId"));
	}

	@Override
	public List<ResComments> getAllComments(Map<String, Object> map) {
		// Aliases paraid to commentsid and valuestr to commentsstr so the rows map onto
		// ResComments; only active rows, in key order.
		return simpleDBIF.queryForList(ResComments.class,
				"select paraid as commentsid, valuestr as commentsstr from parameter where paratype = :paraType and status = 1 order by paraid",
				of(map, "paraType").getValues());
	}

	@Override
	public void doUpdateParameterParaInt_1(Map<String, Object> map) {
		// Also sets status; once it is set to anything but 1, the same call can no longer reach
		// those rows, because the where clause requires status = 1.
		simpleDBIF.update("update parameter set paraint = :paraInt, status = :status where paratype = :paraType and paralong = :studentId"
				+ " and valuelong = :teacherId and status = 1", of(map, "paraInt", "status", "paraType", "studentId", "teacherId"));
	}

	@Override
	public List<Parameter> getAllParameters(int paratype) {
		// Every row of the type, whatever its status, in key order.
		return list("paratype = :paratype order by paraid", new MapSqlParameterSource("paratype", paratype));
	}

	@Override
	public Parameter getParameterByValuestr(Map<String, Object> map) {
		// Newest by created rather than by paraid; all matches are loaded and only the first is
		// kept.
		return first(list("paratype = :paratype and valuestr = :valuestr order by created desc", of(map, "paratype", "valuestr")));
	}

	@Override
	public void deleteStudentJoinClassBy(Map<String, Object> map) {
		// Deletes every row of the type for that paralong.
		simpleDBIF.update("delete from parameter where paratype = :paratype and paralong = :paralong", of(map, "paratype", "paralong"));
	}

	/** 解散班级时改写班中学生的加入申请: paralong 学生, valuelong 班级 */
	@Override
	public void updateJoinClassApplyStatus(Map<String, Object> map) {
		// Returns without touching any row when studentIds is missing or not a non-empty
		// collection, so no update is issued with an empty in list.
		if (empty(map.get("studentIds"))) {
			return;
		}
		// Every listed student's row of the type gets the new paraint and created, and valuelong
		// is set to classesId.
		simpleDBIF.update("update parameter set paraint = :paraint, created = :created, valuelong = :classesId where paratype = :paratype"
				+ " and paralong in (:studentIds)", of(map, "paraint", "created", "classesId", "paratype", "studentIds"));
	}

	/** 加入班级申请 (paratype 20) 的班级 valuelong 属于该教师 */
	@Override
	public List<Parameter> getAllStudentByTeacherId(Map<String, Object> map) {
		// Restricts valuelong to ids of classes whose teacherid is the given teacher, newest
		// created first.
		return list("paratype = :paraType and valuelong in (select classesid from classes where teacherid = :teacherId) order by created desc",
				of(map, "paraType", "teacherId"));
	}

	@Override
	public int findClassesApplyNum(Map<String, Object> map) {
		// Counts rows of one class with one paraint; 0 when none match.
		return simpleDBIF.queryForInt("select count(*) from parameter where paratype = :paraType and valuelong = :classesId and paraint = :paraInt",
				of(map, "paraType", "classesId", "paraInt").getValues());
	}

	@Override
	public List<Parameter> getAllStudentByClassesId(Map<String, Object> map) {
		// All rows of the type for one class, whatever their paraint or status, newest created
		// first.
		return list("paratype = :paraType and valuelong = :classesId order by created desc", of(map, "paraType", "classesId"));
	}

	/** 学生改识别码后，其加入班级申请里的账号 (valuestr) 随之改 */
	@Override
	public void doSaveUpdateValuestr(Map<String, Object> map) {
		// The type is fixed at 20 here rather than taken from the map, and every such row of the
		// student is rewritten, whatever its paraint or status.
		simpleDBIF.update("update parameter set valuestr = :recognizecode where paratype = 20 and paralong = :studentId",
				of(map, "recognizecode", "studentId"));
	}

	@Override
	public List<Parameter> getParameterByStudentId(Map<String, Object> map) {
		// Newest key first.
		return list("paratype = :paratype and paralong = :studentId order by paraid desc", of(map, "paratype", "studentId"));
	}

	@Override
	public void doUpdateParameterValuestrByParaId(Parameter parameter) {
		// Rewrites six columns of the row chosen by paraid; paratype, paralong, valuelong, status
		// and description stay.
		simpleDBIF.update("update parameter set paraint = :paraint, valueint = :valueint, valuestr = :valuestr, starttime = :starttime,"
				+ " created = :created, memo = :memo where paraid = :paraid",
				new MapSqlParameterSource("paraint", parameter.getParaint()).addValue("valueint", parameter.getValueint())
						.addValue("valuestr", parameter.getValuestr()).addValue("starttime", parameter.getStarttime())
						.addValue("created", parameter.getCreated()).addValue("memo", parameter.getMemo())
						.addValue("paraid", parameter.getParaid()));
	}

	/** 试卷标签: paraint -1 年级, valueint 年级号; paralong 0 为公共标签, 否则为该教师的 */
	@Override
	public List<_3EResExamTag> getExamPaperAllTag(Map<String, Object> map) {
		// The base query always binds paratype, paraint and teacherId; rows with paralong 0 are
		// shared, so they come back for any teacher id.
		MapSqlParameterSource param = of(map, "paratype", "paraint", "teacherId");
		StringBuilder sql = new StringBuilder("select valuestr, paraid as tagid, valueint as examlevel from parameter"
				+ " where paratype = :paratype and paraint = :paraint and (paralong = 0 or paralong = :teacherId)");
		// The level filter is added only for a non-empty collection; otherwise tags of every level
		// are returned.
		if (!empty(map.get("classlevelList"))) {
			sql.append(" and valueint in (:classlevelList)");
			param.addValue("classlevelList", map.get("classlevelList"));
		}
		// Sorts by level first, then by key within a level.
		sql.append(" order by valueint, paraid");
		return simpleDBIF.queryForList(_3EResExamTag.class, sql.toString(), param.getValues());
	}

	@Override
	public Parameter getExamIsPay(Map<String, Object> map) {
		// Only an active row counts; with several, the newest paraid wins, and none gives null.
		return one("paratype = :paratype and paraint = :paraint and status = 1", of(map, "paratype", "paraint"));
	}

	@Override
	public List<Parameter> getEditionTag(Map<String, Object> map) {
		// Same teacher scope as the tag query: shared rows (paralong 0) plus the teacher's own, in
		// key order.
		return list("paratype = :paratype and paraint = :paraint and (paralong = 0 or paralong = :teacherId) order by paraid",
				of(map, "paratype", "paraint", "teacherId"));
	}

	/** 省: 区域号 (paraint) 后四位为 0 */
	@Override
	public List<Parameter> getProvinceList(Map<String, Object> map) {
		// mod keeps the last four digits: paraint 120000 gives 0 and is listed, 120300 gives 300
		// and is not.
		return list("paratype = :paratype and mod(paraint, 10000) = 0 order by paraint", of(map, "paratype"));
	}

	/** 市: 以省号前两位开头, 后两位为 0 */
	@Override
	public List<Parameter> getCityList(Map<String, Object> map) {
		// startString is matched as a text prefix of paraint. With "12": 120300 passes all three
		// tests, 120000 fails mod 10000 <> 0, and 120301 fails mod 100 = 0.
		return list("paratype = :paratype and cast(paraint as varchar) like :startString || '%' and mod(paraint, 10000) <> 0"
				+ " and mod(paraint, 100) = 0 order by paraint", of(map, "paratype", "startString"));
	}

	/** 教师默认版本: 教师所拥有课本对应的版本标签 (paratype 5, paraint -3, valueint 课本) */
	@Override
	public List<Parameter> getDefaultGoodsidName(long uid) {
		// Empty list when the uid owns no goodsid that has a matching tag.
		return list("paratype = 5 and paraint = -3 and valueint in (select goodsid from userownlesson where uid = :uid) order by paraid",
				new MapSqlParameterSource("uid", uid));
	}

	/** 教师默认年级: 其班级年级对应的年级标签 (paratype 5, paraint -1, valueint 年级) */
	@Override
	public Parameter getDefaultClassLevelName(long uid) {
		// Picks the smallest level among the teacher's active classes (status 1); null when the
		// teacher has none or no tag matches.
		return first(list("paratype = 5 and paraint = -1 and valueint in (select classlevel from classes where teacherid = :uid and status = 1)"
				+ " order by valueint limit 1", new MapSqlParameterSource("uid", uid)));
	}

	@Override
	public Parameter getDefaultCityAreaidName(String prefix) {
		// prefix "1203" becomes "120300" and is compared with paraint as text; with several
		// matches the newest paraid wins.
		return one("paratype = 24 and cast(paraint as varchar) = :areaid", new MapSqlParameterSource("areaid", prefix + "00"));
	}

	@Override
	public List<String> getValueStrByParaType(int paratype) {
		// No order by, so row order is left to the database.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList("select valuestr from parameter where paratype = :paratype",
				new MapSqlParameterSource("paratype", paratype), String.class);
	}

	@Override
	public List<Integer> getValueIntByValueStr(Map<String, Object> map) {
		// Only the valueint column, in key order; empty when nothing matches.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select valueint from parameter where paratype = :paraType and valuestr = :passport order by paraid",
				of(map, "paraType", "passport"), Integer.class);
	}

	@Override
	public Integer getParaIntByValueStr(Map<String, Object> map) {
		// Lowest paraid wins among several matches; null when none match.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select paraint from parameter where paratype = :paraType and valuestr = :passport order by paraid",
				of(map, "paraType", "passport"), Integer.class));
	}

	@Override
	public String getCityNameByAreaId(Map<String, Object> map) {
		// No ordering: with more than one match the returned name is whichever row the database
		// yields first, and no match gives null.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select valuestr from parameter where paratype = 24 and paraint = :cityAreaId", of(map, "cityAreaId"), String.class));
	}

	@Override
	public String getProvinceNameByAreaId(Map<String, Object> map) {
		// Same lookup as getCityNameByAreaId, keyed by provinceAreaId.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select valuestr from parameter where paratype = 24 and paraint = :provinceAreaId", of(map, "provinceAreaId"), String.class));
	}

	@Override
	public long getParaLongByValueStr(Map<String, Object> map) {
		Long value = first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select paralong from parameter where paratype = :paraType and valuestr = :passport order by paraid",
				of(map, "paraType", "passport"), Long.class));
		// A missing row and a null paralong both end up as 0, since first returns null in either
		// case.
		return value == null ? 0L : value;
	}

	@Override
	public void updateJoinClassParaint(Map<String, Object> map) {
		// Touches every row of the type for the student, with no status or class filter.
		simpleDBIF.update("update parameter set paraint = :paraInt, created = :created where paratype = :paraType and paralong = :studentId",
				of(map, "paraInt", "created", "paraType", "studentId"));
	}

	@Override
	public List<Long> getParalongByValueLong(Map<String, Object> map) {
		// Student ids only, unordered, for one class and one paraint.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select paralong from parameter where paratype = :paratype and paraint = :paraint and valuelong = :classesId",
				of(map, "paratype", "paraint", "classesId"), Long.class);
	}

	@Override
	public List<String> getReconizecodeByValueLong(Map<String, Object> map) {
		// Unordered, and includes rows of every paraint and status.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select valuestr from parameter where paratype = :paratype and valuelong = :classesId", of(map, "paratype", "classesId"),
				String.class);
	}

	@Override
	public Parameter getBookLessonIdByUid(Map<String, Object> map) {
		// Newest paraid among rows matching type, paralong and paraint.
		return one("paratype = :paraType and paralong = :paraLong and paraint = :paraInt", of(map, "paraType", "paraLong", "paraInt"));
	}

	@Override
	public void updateBookLessonId(Parameter parameter) {
		// Only valueint changes.
		simpleDBIF.update("update parameter set valueint = :valueint where paraid = :paraid",
				new MapSqlParameterSource("valueint", parameter.getValueint()).addValue("paraid", parameter.getParaid()));
	}

	@Override
	public void doSaveBookLessonId(Parameter parameter) {
		insertParameter(parameter);
	}

	@Override
	public Parameter getSchoolIdByIdentifyingCode(Map<String, Object> map) {
		// Newest paraid among rows whose valuestr matches exactly.
		return one("paratype = :paraType and valuestr = :valueStr", of(map, "paraType", "valueStr"));
	}

	/** 同一账号已有未处理 (paraint 0) 的加入班级申请 */
	@Override
	public Parameter getParameterByValuestrAndParaInt(Parameter parameter) {
		// paraint 0 is fixed in the SQL, so only the type and valuestr come from the argument.
		return one("paratype = :paratype and valuestr = :valuestr and paraint = 0",
				new MapSqlParameterSource("paratype", parameter.getParatype()).addValue("valuestr", parameter.getValuestr()));
	}

	/** 该学生所在班级已解散 (paraint -3) 的申请 */
	@Override
	public Parameter getParameterByValuestrAndParaIntV1(Parameter parameter) {
		// paraint -3 is fixed in the SQL; only the type and paralong come from the argument.
		return one("paratype = :paratype and paralong = :paralong and paraint = -3",
				new MapSqlParameterSource("paratype", parameter.getParatype()).addValue("paralong", parameter.getParalong()));
	}

	@Override
	public List<Integer> getAllLessonId_C(Map<String, Object> map) {
		// Only valueint, in key order, for one type and area id.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select valueint from parameter where paratype = :paraType and paraint = :proAreaId order by paraid", of(map, "paraType", "proAreaId"),
				Integer.class);
	}

	@Override
	public List<Integer> getAreaIdByPassport(Map<String, Object> map) {
		// Same filter as getValueIntByValueStr but returns paraint values.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select paraint from parameter where paratype = :paraType and valuestr = :passport order by paraid", of(map, "paraType", "passport"),
				Integer.class);
	}

	@Override
	public Parameter getParameterByParaLongAndTypeMap(Map<String, Object> map) {
		// Newest paraid for the type and paralong.
		return one("paratype = :paratype and paralong = :paralong", of(map, "paratype", "paralong"));
	}

	@Override
	public List<Parameter> getParameterByStudentIdAndValueInt(Map<String, Object> map) {
		// Every matching row, oldest key first.
		return list("paratype = :paratype and paralong = :studentId and valueint = :valueInt order by paraid", of(map, "paratype", "studentId", "valueInt"));
	}

	/** 配音版块: valueint 版块类型, valuestr 标题, memo 类型 */
	@Override
	public List<DubRegion> getDubPlate(Map<String, Object> map) {
		// Aliases the columns to DubRegion's platetype, title and type properties so the rows map
		// directly.
		return simpleDBIF.queryForList(DubRegion.class, "select valueint as platetype, valuestr as title, memo as type from parameter"
				+ " where paratype = :paraType and paraint = :paraInt order by paraid", of(map, "paraType", "paraInt").getValues());
	}

	/** 配音热搜: valuestr 关键词, valuelong 次数 */
	@Override
	public Parameter getHotSearch(Parameter parameter) {
		// With duplicate keywords the newest paraid is returned.
		return one("paratype = :paratype and valuestr = :valuestr",
				new MapSqlParameterSource("paratype", parameter.getParatype()).addValue("valuestr", parameter.getValuestr()));
	}

	@Override
	public void doUpdateHotSearchNum(Parameter parameter) {
		// Sets valuelong on every row sharing type and keyword, not only the one getHotSearch
		// returned; the caller supplies the new count, nothing is incremented here.
		simpleDBIF.update("update parameter set valuelong = :valuelong where paratype = :paratype and valuestr = :valuestr",
				new MapSqlParameterSource("valuelong", parameter.getValuelong()).addValue("paratype", parameter.getParatype())
						.addValue("valuestr", parameter.getValuestr()));
	}

	@Override
	public List<Parameter> getHotSearchPHB(int paratype) {
		// At most ten active rows, highest count first; equal counts fall back to the lower
		// paraid.
		return list("paratype = :paratype and status = 1 order by valuelong desc, paraid limit 10", new MapSqlParameterSource("paratype", paratype));
	}

	/** 某年级 (valuelong) 下学生所拥有课本的版本 */
	@Override
	public List<Parameter> getDefaultGoodsidName_2(Map<String, Object> map) {
		// Both the grade (valuelong) and the student's owned goodsids must match.
		return list("paratype = 5 and paraint = -3 and valuelong = :classLevel and valueint in (select goodsid from userownlesson where uid = :studentId)"
				+ " order by paraid", of(map, "classLevel", "studentId"));
	}

	@Override
	public Parameter getDefaultClassLevelName_1(long uid) {
		// Takes the level tag with the smallest valueint across all rows, ties going to the lowest
		// paraid; nothing is bound.
		return first(list("paratype = 5 and paraint = -1 order by valueint, paraid limit 1", new MapSqlParameterSource()));
	}

	/** 某年级 (valuelong) 的全部版本 */
	@Override
	public List<Parameter> getDefaultGoodsidName_3(HashMap<String, Object> map) {
		// Every version tag of one grade, in key order.
		return list("paratype = 5 and paraint = -3 and valuelong = :classLevel order by paraid", of(map, "classLevel"));
	}

	@Override
	public List<ResPara> getParameterByParaIntAndTypeAndValueInt(Map<String, Object> map) {
		// The three base keys are always bound; a missing one binds null and yields no rows.
		MapSqlParameterSource param = of(map, "paraType", "paraInt", "valueInt");
		StringBuilder sql = new StringBuilder("select paraid, paralong, valuestr from parameter where paratype = :paraType and paraint = :paraInt"
				+ " and valueint = :valueInt");
		// Optional: the paralong filter applies only when essayTypeList is a non-empty collection.
		if (!empty(map.get("essayTypeList"))) {
			sql.append(" and paralong in (:essayTypeList)");
			param.addValue("essayTypeList", map.get("essayTypeList"));
		}
		return simpleDBIF.queryForList(ResPara.class, sql.append(" order by paraid").toString(), param.getValues());
	}

	@Override
	public List<ResGrade> getParameterByParaIntAndType_1(Map<String, Object> map) {
		// Orders by valuelong first, then by key.
		return simpleDBIF.queryForList(ResGrade.class, "select paraid, valuestr, valuelong from parameter where paratype = :paraType"
				+ " and paraint = :paraInt order by valuelong, paraid", of(map, "paraType", "paraInt").getValues());
	}

	@Override
	public List<ResVersion> getParameterByParaIntAndTypeAndClassLevel(Map<String, Object> map) {
		// Here the classLevel value is compared with valueint.
		return simpleDBIF.queryForList(ResVersion.class, "select paraid, valuestr, valuelong from parameter where paratype = :paraType"
				+ " and paraint = :paraInt and valueint = :classLevel order by paraid", of(map, "paraType", "paraInt", "classLevel").getValues());
	}

	@Override
	public Parameter getParaUseNode(Map<String, Object> map) {
		// Newest paraid matching type, paraint and valuelong.
		return one("paratype = :paraType and paraint = :paraInt and valuelong = :valueLong", of(map, "paraType", "paraInt", "valueLong"));
	}

	@Override
	public int getCountByValueLongAndType(Map<String, Object> map) {
		// Counts only active rows; getAllCountByValueLongAndType counts every status.
		return simpleDBIF.queryForInt("select count(*) from parameter where paratype = :paraType and valuelong = :valueLong and status = 1",
				of(map, "paraType", "valueLong").getValues());
	}

	@Override
	public int getAllCountByValueLongAndType(Map<String, Object> map) {
		// Counts rows of every status for the type and valuelong.
		return simpleDBIF.queryForInt("select count(*) from parameter where paratype = :paraType and valuelong = :valueLong",
				of(map, "paraType", "valueLong").getValues());
	}

	@Override
	public Parameter getDefaultClassLevelName_2(Map<String, Object> map) {
		// The level tag whose valueint equals grade; lowest paraid wins, null when none.
		return first(list("paratype = 5 and paraint = -1 and valueint = :grade order by paraid limit 1", of(map, "grade")));
	}

	@Override
	public List<Long> getStudentIdsByRaceId(Map<String, Object> map) {
		// Same coalesce rule as getStudentById: a null valuestr is read as "0".
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select paralong from parameter where paratype = :paraType and paraint = :raceId and coalesce(valuestr, '0') = :isUniv",
				of(map, "paraType", "raceId", "isUniv"), Long.class);
	}

	/** 获奖证书: paraint 比赛, paralong 用户, description 证书内容 */
	@Override
	public List<Parameter> getCertificatesList(Map<String, Object> map) {
		// raceId is optional: without it, certificates for every race are listed.
		MapSqlParameterSource param = of(map, "paraType", "uid");
		StringBuilder sql = new StringBuilder("paratype = :paraType and paralong = :uid");
		if (map.get("raceId") != null) {
			sql.append(" and paraint = :raceId");
			param.addValue("raceId", map.get("raceId"));
		}
		// Newest created first; equal times fall back to the larger paraid.
		sql.append(" order by created desc, paraid desc");
		// Paging applies only when limit is present, and offset is then read too: limit 10 with
		// offset 20 returns rows 21 to 30.
		if (map.get("limit") != null) {
			sql.append(" limit :limit offset :offset");
			param.addValue("limit", map.get("limit")).addValue("offset", map.get("offset"));
		}
		return list(sql.toString(), param);
	}

	/** 模块弹窗权限的默认设置 (valueint 0): paraint 权限类型 (>= 10000 为模块权限), status 1 有效 */
	@Override
	public List<Parameter> getModulePopAuths(Map<String, Object> map) {
		// Active defaults only, ordered by paraint.
		return list("paratype = :paraType and valueint = 0 and status = 1 order by paraint", of(map, "paraType"));
	}

	/**
	 * 用户可用的模块权限: valueint 授权范围 (1 来源, 2 区域, 3 学校, 4 班级), valuelong 对应的来源/区域/学校/班级号
	 */
	@Override
	public List<Parameter> getUserModulePopAuths(Map<String, Object> map) {
		// A row applies when its scope matches the matching user value, e.g. valueint 3 with
		// valuelong equal to userSchoolId. A user key missing from the map binds null, and since =
		// null is never true in SQL, that scope matches nothing.
		return list("paratype = :paraType and status = 1 and ((valueint = 1 and valuelong = :userSource) or (valueint = 2 and valuelong = :userAreaId)"
				+ " or (valueint = 3 and valuelong = :userSchoolId) or (valueint = 4 and valuelong = :userClassesId)) order by paraint",
				of(map, "paraType", "userSource", "userAreaId", "userSchoolId", "userClassesId"));
	}

	@Override
	public Parameter getSchoolDate(Map<String, Object> map) {
		// Newest paraid for the type and school id; null when none.
		return one("paratype = :paraType and paralong = :schoolId", of(map, "paraType", "schoolId"));
	}
}

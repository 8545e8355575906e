/*
 * Static helpers for the app's backend that classify user IDs and app codes, map scores to grades
 * and remark text, query follow and badge counts, and load app version and app source settings.
 * User-ID helpers read the two digits at string positions 7–8 of the decimal ID. Database helpers
 * share one SimpleDBIF bean, which is looked up once when the class loads. Version and source data
 * come from the classpath files version.json and appSource.json. After each file is parsed, the
 * entry found is cached through CacheHelper, so the public getters read the cache first and
 * re-parse only on a miss.
 */
package com._3e.common.utils;

import com._3e.dto._3EAppVersionJsonData;
import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class _3EUtil {

	/**
	 * Looked up by bean name when the class initializes and shared by every query method below, so
	 * the application engine must be able to supply this bean before any of these helpers runs.
	 */
	private static SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");

	/**
	 * Any code not listed, including null, yields 0, because equals is called on the constant.
	 */
	public static int getDeviceType(String appcode) {
		if ("3E_AND_PHO".equals(appcode)) {
			return 2;
		} else if ("3E".equals(appcode)) {
			return 3;
		} else if ("3E_IOS_PHO".equals(appcode)) {
			return 4;
		} else if ("3E_IOS_PAD".equals(appcode)) {
			return 5;
		} else if ("3E_AND_SPEC".equals(appcode)) {
			return 6;
		}else {
			return 0;
		}
	}

	/**
	 * 判断该ID是否为学生ID（ID第7、8位为01）
	 * 
	 * @param uid
	 *            用户ID
	 * @return 是否为学生
	 */
	public static boolean isStudent(long uid) {
		// The uid must have at least 8 decimal digits, or substring throws. For example,
		// 1234560112 gives "1234560112", whose characters at index 6 and 7 are "01".
		String uidStr = String.valueOf(uid);
		String type = uidStr.substring(6, 8);
		if ("01".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	// 根据平均分获取等级，空值按E处理
	public static String getLevel(String avgscore) {
		if (avgscore == null || avgscore.equals("")) {
			return "E";
		}
		// A non-numeric string makes Double.valueOf throw NumberFormatException. Only null and the
		// empty string fall back to "E".
		Double aDouble = Double.valueOf(avgscore);
		if (aDouble < 60) {
			return "E";
		}else if (aDouble >= 60 && aDouble < 70) {
			return "D";
		}else if (aDouble >= 70 && aDouble < 80) {
			return "C";
		}else if (aDouble >= 80 && aDouble < 85) {
			return "B";
		}else{
			return "A";
		}
	}

	/**
	 * 判断该ID是否为大学生ID（ID第7、8位为04）
	 * 
	 * @param uid
	 *            用户ID
	 * @return 是否为大学生
	 */
	public static boolean isUnivStudent(long uid) {
		String uidStr = String.valueOf(uid);
		String type = uidStr.substring(6, 8);
		if ("04".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断该ID是否为管理员ID（ID第7、8位为03）
	public static boolean isManager(long uid) {
		String uidStr = String.valueOf(uid);
		String type = uidStr.substring(6, 8);
		if ("03".equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	// 获取用户类型
	public static String getStudentType(long uid) {
		// Same 8-digit precondition as isStudent. ID type 03 has no branch of its own and returns
		// "3", the same as any unlisted type.
		String uidStr = String.valueOf(uid);
		String type = uidStr.substring(6, 8);
		if ("01".equals(type)) {// 学生
			return "0";
		} else if ("02".equals(type)) {// 职员
			return "1";
		} else if ("04".equals(type)) {// 大学生
			return "4";
		} else if ("05".equals(type)) {
			return "5";
		} else {
			return "3";// 其他
		}
	}

	/**
	 * 得到我关注的人和关注的状态
	 * 
	 * @param uid
	 *            我的ID
	 * @return map<String,String[]> key ：好友ID value : [好友ID,状态ID]
	 */
	public static Map<String, String[]> getMyFollowShip(long uid) {
		Map<String, String[]> myFollowShip = new HashMap<String, String[]>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("follower", uid);
		// Returns one row per follow record where this uid is the follower.
		List<Map<String, Object>> list = simpleDBIF
				.queryForList("select befollower,isclassmate "
						+ "from followship where follower = :follower",
						paramMap);
		// Both columns are read with toString, so each row needs non-null values. If befollower
		// repeats, the later row overwrites the earlier entry.
		for (Map<String, Object> row : list) {
			String[] followships = { row.get("befollower").toString(),
					row.get("isclassmate").toString() };
			myFollowShip.put(row.get("befollower").toString(), followships);
		}
		return myFollowShip;
	}

	/**
	 * 得到我关注的人和关注的状态（大学）
	 * 
	 * @param uid
	 *            我的ID
	 * @return map<String,String[]> key ：好友ID value : [好友ID,状态ID]
	 */
	public static Map<String, String[]> getMyUnivFollowShip(long uid) {
		Map<String, String[]> myFollowShip = new HashMap<String, String[]>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("follower", uid);
		// Same as getMyFollowShip, but it reads the univfollowship table instead of followship.
		List<Map<String, Object>> list = simpleDBIF
				.queryForList("select befollower,isclassmate "
						+ "from univfollowship where follower = :follower",
						paramMap);
		for (Map<String, Object> row : list) {
			String[] followships = { row.get("befollower").toString(),
					row.get("isclassmate").toString() };
			myFollowShip.put(row.get("befollower").toString(), followships);
		}
		return myFollowShip;
	}

	/**
	 * 得到被关注的人和关注的状态
	 * 
	 * @param uid
	 *            我的ID
	 * @return map<String,String[]> key ：好友ID value : [好友ID,状态ID]
	 */
	public static Map<String, String[]> getMyBeFollowShip(long uid) {
		Map<String, String[]> myBeFollowShip = new HashMap<String, String[]>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("befollower", uid);
		// This is the reverse direction: rows where this uid is the one being followed, keyed by
		// the follower's ID.
		List<Map<String, Object>> list = simpleDBIF
				.queryForList("select follower,isclassmate "
						+ "from followship where befollower = :befollower",
						paramMap);
		for (Map<String, Object> row : list) {
			String[] followships = { row.get("follower").toString(),
					row.get("isclassmate").toString() };
			myBeFollowShip.put(row.get("follower").toString(), followships);
		}
		return myBeFollowShip;
	}

	/**
	 * 查找奖杯的数量，奖杯总数
	 * 
	 * @param uid
	 *            一个用户的id
	 * @param type
	 *            奖杯的类型
	 */
	public static int getCupCount(long uid, int type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userid", uid);
		paramMap.put("badgetype", type);
		// Counts every badgelog row for this user and badge case, with no area or time limit.
		return simpleDBIF
				.queryForInt(
						"select count(*) from badgelog where userid = :userid and badgecaseid = :badgetype",
						paramMap);
	}

	/**
	 * 查找 区域内 奖杯的数量
	 * 
	 * @param uid
	 *            一个用户的id
	 * @param type
	 *            奖杯的类型
	 */
	public static int getCupCount(long uid, int areaid, int type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userid", uid);
		paramMap.put("badgetype", type);
		paramMap.put("areaid", areaid);
		return simpleDBIF
				.queryForInt(
						"select count(*) from badgelog where userid = :userid and badgecaseid = :badgetype and areaid = :areaid",
						paramMap);
	}

	/**
	 * Counts badges in one area. The created argument narrows the count only when it falls after a
	 * fixed cutoff instant.
	 */
	public static int getCupCount(long uid, int areaid, Date created, int type)
			throws ParseException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userid", uid);
		paramMap.put("badgetype", type);
		paramMap.put("areaid", areaid);
		// The cutoff string is parsed again on every call. Its format is fixed, so the declared
		// ParseException comes only from the method signature, not from caller input.
		Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse("2019-01-01 00:00:00");
		// created must be non-null. If it is on or before the cutoff, the created parameter is
		// never bound and the count covers all rows for the user, area and badge case.
		if (created.after(parse)) {
			paramMap.put("created", created);
			return simpleDBIF
					.queryForInt(
							"select count(*) from badgelog where userid = :userid and badgecaseid = :badgetype and areaid = :areaid and created > :created",
							paramMap);

		} else {
			return simpleDBIF
					.queryForInt(
							"select count(*) from badgelog where userid = :userid and badgecaseid = :badgetype and areaid = :areaid",
							paramMap);

		}
	}

	public static int getUnivCupCount(long uid, int type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userid", uid);
		paramMap.put("badgetype", type);
		return simpleDBIF
				.queryForInt(
						"select count(*) from univbadgelog where userid = :userid and badgecaseid = :badgetype",
						paramMap);
	}

	/**
	 * 获取app下的版本信息
	 * 
	 * @param appcode
	 *            应用编号
	 * @param type
	 *            版本类型，为空时返回全部
	 * @return 版本信息列表
	 * @throws IOException
	 */
	public static List<_3EAppVersionJsonData> getAppVersonList(String appcode, String type)
			throws IOException {
		//苹果审核期间不走缓存
		if(!"open".equals(ServerConfig.getValue("IOSAUDIT"))){
			// The cache key embeds type as given, so a null type produces a key ending in "_null".
			// That key is distinct from the one for an empty string, although both mean "all
			// types" when the file is parsed.
			List<_3EAppVersionJsonData> list = (List<_3EAppVersionJsonData>) CacheHelper.get("VERSION_DATA_"+appcode+"_"+type);
			if(list == null){
				// On a cache miss the file is parsed, and the result is stored in the cache for
				// later calls.
				return get_3EAppVersion(appcode, type);
			}else{
				return list;
			}
		}else{
			// With the IOSAUDIT setting equal to "open", the cache is never read and the file is
			// parsed on each call. get_3EAppVersion still writes to the cache, though.
			return get_3EAppVersion(appcode, type);
		}
	}
	/*
	 * 获取应用来源配置（webEnable、suffix、shareEnable）
	 */
	public static JSONObject getAppSource(String key,String source)
			throws IOException {
		// Cached entries are the whole JSON object for key, so one entry serves every source name
		// under that key.
		JSONObject json = (JSONObject) CacheHelper.get("APPSOURCE_"+key);
		if(json == null){
			json = get_3EAppSource(key);
		}
		if(json != null){
			JSONObject result = new JSONObject();
			// The value stored under source must have at least three "----"-separated parts. Part
			// 0 becomes webEnable, part 1 suffix and part 2 shareEnable, and any further parts are
			// ignored.
			result.put("webEnable", json.getString(source).split("----")[0]);
			result.put("suffix", json.getString(source).split("----")[1]);
			result.put("shareEnable", json.getString(source).split("----")[2]);
			return result;
		}else{
			return null;
		}
	}

	private static List<_3EAppVersionJsonData> get_3EAppVersion(String appcode,
			String type) throws IOException {

		String versionstr;
		// The resource is read from the context class loader with the platform default charset.
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("version.json")) {
			versionstr = IOUtils.toString(in, Charset.defaultCharset());
		}
		// The top level maps app codes to objects. In each inner object, the keys look like
		// "version__type" and the values look like "isqzgx----isdisabled----apkname----adddate".
		JSONObject appJsonObject = JSONObject.fromObject(versionstr);
		Iterator iterator = appJsonObject.keys();
		List<_3EAppVersionJsonData> verList = new ArrayList<_3EAppVersionJsonData>();
		boolean hasApp = false;
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// Only the entry whose key equals appcode is expanded. hasApp records that such an
			// entry exists, even when it yields no versions after filtering.
			if (!key.equals(appcode)) {
				continue;
			}
			if (!hasApp)
				hasApp = true;

			String value = appJsonObject.getString(key);
			JSONObject versionJsonObject = JSONObject.fromObject(value);
			Iterator verIterator = versionJsonObject.keys();

			while (verIterator.hasNext()) {
				// A blank type (null, empty or whitespace only) keeps every version. Otherwise,
				// only keys whose part after "__" equals type exactly are kept.
				if (StringUtils.isBlank(type)) {
					String verkey = (String) verIterator.next();
					String vervalue = versionJsonObject.getString(verkey);
					_3EAppVersionJsonData appVersionData = new _3EAppVersionJsonData();
					// Each key needs a "__" and each value needs at least four "----" parts, or
					// the split index throws ArrayIndexOutOfBoundsException. For example, "5.1__1"
					// gives version 5.1 and type 1.
					appVersionData.setVersion(verkey.split("__")[0]);
					appVersionData.setType(verkey.split("__")[1]);
					appVersionData.setIsqzgx(vervalue.split("----")[0]);
					appVersionData.setIsdisabled(vervalue.split("----")[1]);
					appVersionData.setApkname(vervalue.split("----")[2]);
					appVersionData.setAdddate(vervalue.split("----")[3]);
					verList.add(appVersionData);
				} else {
					String verkey = (String) verIterator.next();
					String vervalue = versionJsonObject.getString(verkey);
					_3EAppVersionJsonData appVersionData = new _3EAppVersionJsonData();
					appVersionData.setVersion(verkey.split("__")[0]);
					// The entry is skipped before anything is added, so a partly filled object is
					// simply discarded.
					if (!type.equals(verkey.split("__")[1])) {
						continue;
					}
					appVersionData.setType(verkey.split("__")[1]);
					appVersionData.setIsqzgx(vervalue.split("----")[0]);
					appVersionData.setIsdisabled(vervalue.split("----")[1]);
					appVersionData.setApkname(vervalue.split("----")[2]);
					appVersionData.setAdddate(vervalue.split("----")[3]);
					verList.add(appVersionData);
				}

			}

		}
		// Lists for a known appcode are cached under the same key getAppVersonList reads, with a
		// 7200 lifetime in CacheHelper's units; empty lists are cached too. An unknown appcode
		// returns null and nothing is cached, so every later lookup reparses the file.
		if (hasApp) {
			CacheHelper.put("VERSION_DATA_"+appcode+"_"+type, verList, 7200L);
			return verList;
		}
		return null;
	}
	
	
	/**
	 * Finds the top-level key equal to source in appSource.json and returns its object. The result
	 * is cached under "APPSOURCE_" plus source, which is the key getAppSource reads.
	 */
	private static JSONObject get_3EAppSource(String source)
			throws IOException {

		String appSource;
		try (InputStream in = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("appSource.json")) {
			appSource = IOUtils.toString(in, Charset.defaultCharset());
		}
		JSONObject appSourceJsonObject =null;
		JSONObject appJsonObject = JSONObject.fromObject(appSource);
		Iterator iterator = appJsonObject.keys();
		new ArrayList<_3EAppVersionJsonData>();
		boolean hasApp = false;
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (!key.equals(source)) {
				continue;
			}
			if (!hasApp)
				hasApp = true;

			 // If the key appeared more than once, the last matching value would be the one kept.
			 appSourceJsonObject = appJsonObject.getJSONObject(key);
		}
		// A missing source returns null and is not cached, so getAppSource reads the file again on
		// every call for that source.
		if (hasApp) {
			CacheHelper.put("APPSOURCE_"+source, appSourceJsonObject, 7200L);
			return appSourceJsonObject;
		}
		return null;
	}

	/**
	 * The first four listed codes map into the 3000 range, and the rest into the 2000 range. Null
	 * or any other code returns 0.
	 */
	public static int getAppcodeNum(String appcode) {
		if ("3E_IOS_PHO".equals(appcode)) {
			return 3001;
		} else if ("3E_IOS_PAD".equals(appcode)) {
			return 3002;
		} else if ("3E_UNIV_IOS".equals(appcode)) {
			return 3004;
		} else if ("3E_IOS_PHO_YOUKE".equals(appcode)) {
			return 3003;
		} else if ("3E_AND_PHO".equals(appcode)) {
			return 2001;
		} else if ("3E".equals(appcode)) {
			return 2002;
		} else if ("3E_AND_SPEC".equals(appcode)) {
			return 2003;
		} else if ("3E_UNIV_AND".equals(appcode)) {
			return 2004;
		} else if ("3E_COO".equals(appcode)) {
			return 2005;
		}else if ("3E_AND_STUDYCLASS".equals(appcode)) {
			return 2006;
		}else if ("3E_AND_STUDYCLASS_A".equals(appcode)) {
			return 2007;
		}else if ("3E_AND_STUDYCLASS_B".equals(appcode)) {
			return 2008;
		}else if ("3E_AND_PHO_NP".equals(appcode)) {
			return 2009;
		}else if ("3E_AND_PHO_NP2".equals(appcode)) {
			return 2010;
		}else if ("3E_AND_PHO_SH".equals(appcode)) {
			return 2011;
		}else if ("3E_AND_PHO_DNOT_UPDATE".equals(appcode)) {
			return 2012;
		} else if ("3E_UNIV_AND_STUDYCLASS".equals(appcode)) {
			return 2013;
		}else if("3E_AND_HEAR".equals(appcode)) {
			return 2014;
		}
		else {
			return 0;
		}
	}

	/**
	 * 解析单个版本信息，versionJson 含 version 和 versionNum 两个字段
	 */
	public static List<_3EAppVersionJsonData> get_3EAppVersion_1(
			String versionJson, String appcode, String type) {
		// versionJson must contain both "version" and "versionNum", or getString fails.
		JSONObject appJsonObject = JSONObject.fromObject(versionJson);

		List<_3EAppVersionJsonData> verList = new ArrayList<_3EAppVersionJsonData>();

		String value = appJsonObject.getString("version");
		String versionNum = appJsonObject.getString("versionNum");
		// Builds a one-entry JSON object whose key is versionNum and whose value is version, so
		// the loop below can parse it like an inner entry of version.json. For example, versionNum
		// "5.1__1" with version "0----0----a.apk----x" gives one record. The value is inserted
		// without escaping, so it must not contain double quotes.
		String versionNum_version = "{\""+versionNum+"\":\""+value+"\"}";
		JSONObject versionJsonObject = JSONObject.fromObject(versionNum_version);
		Iterator verIterator = versionJsonObject.keys();

		// The object has one key, so the loop runs once. appcode is never read here.
		while (verIterator.hasNext()) {
			if (StringUtils.isBlank(type)) {
				String verkey = (String) verIterator.next();
				String vervalue = versionJsonObject.getString(verkey);
				_3EAppVersionJsonData appVersionData = new _3EAppVersionJsonData();
				appVersionData.setVersion(verkey.split("__")[0]);
				appVersionData.setType(verkey.split("__")[1]);
				appVersionData.setIsqzgx(vervalue.split("----")[0]);
				appVersionData.setIsdisabled(vervalue.split("----")[1]);
				appVersionData.setApkname(vervalue.split("----")[2]);
				appVersionData.setAdddate(vervalue.split("----")[3]);
				verList.add(appVersionData);
			} else {
				String verkey = (String) verIterator.next();
				String vervalue = versionJsonObject.getString(verkey);
				_3EAppVersionJsonData appVersionData = new _3EAppVersionJsonData();
				appVersionData.setVersion(verkey.split("__")[0]);
				if (!type.equals(verkey.split("__")[1])) {
					continue;
				}
				appVersionData.setType(verkey.split("__")[1]);
				appVersionData.setIsqzgx(vervalue.split("----")[0]);
				appVersionData.setIsdisabled(vervalue.split("----")[1]);
				appVersionData.setApkname(vervalue.split("----")[2]);
				appVersionData.setAdddate(vervalue.split("----")[3]);
				verList.add(appVersionData);
			}

		}

		// Unlike the file-based path, this result is never cached, and it may be an empty list if
		// the type does not match.
		return verList;
	}

	/***
	 * 去掉回车和换行符
	 * 
	 * @param str
	 * @return 处理后的字符串，str 为 null 时返回空串
	 */
	public static String replace(String str) {
		String destination = "";
		if (str != null) {
			// Removes every carriage return and line feed, whether they appear alone or as a pair.
			// For example, "a\r\nb" becomes "ab".
			Pattern p = Pattern.compile("\r|\n");
			Matcher m = p.matcher(str);
			destination = m.replaceAll("");
		}
		return destination;
	}

	/**
	 * 根据各项得分拼接评语
	 * 
	 * @param lessonRemark
	 *            含 whole、accuracy、fluent、intergrity 数组，元素字段为 maxScore、minScore、str
	 * @return 评语
	 * @throws BizException 准确度、流利度或完整度大于100时
	 */
	public static String getRemark(String avgScore, String avgAccuracy,
			String avgFluent, String avgIntegrity, JSONObject lessonRemark) throws BizException {
		JSONArray wholeJson = lessonRemark.getJSONArray("whole");
		JSONArray accuracyJson = lessonRemark.getJSONArray("accuracy");
		JSONArray fluentJson = lessonRemark.getJSONArray("fluent");
		JSONArray intergrityJson = lessonRemark.getJSONArray("intergrity");
		StringBuilder sb = new StringBuilder();
		// All four scores must parse as doubles, or NumberFormatException is thrown.
		double avgscore = Double.parseDouble(avgScore);
		double accuracy = Double.parseDouble(avgAccuracy);
		double fluent = Double.parseDouble(avgFluent);
		double intergrity = Double.parseDouble(avgIntegrity);
		// Only accuracy, fluency and integrity are capped at 100, and avgScore is not checked. A
		// value above 100 stops the method before any text is built.
		if(accuracy>100||fluent>100||intergrity>100){
			throw new BizException("\u6253\u5206\u9519\u8bef");
		}
		// The four arrays are scanned in a fixed order: whole, accuracy, fluent, then intergrity.
		// For each array, only the first band with minScore <= score < maxScore contributes its
		// str, and an array with no matching band adds nothing.
		for (int i = 0; i < wholeJson.size(); i++) {
			JSONObject jsonObject = wholeJson.getJSONObject(i);
			// The bounds are parsed as int. A score exactly equal to the highest band's maxScore,
			// such as 100 against a band of 90–100, matches no band.
			int maxScore = Integer.valueOf(jsonObject.getString("maxScore"));
			int minScore = Integer.valueOf(jsonObject.getString("minScore"));
			String remark = jsonObject.getString("str");
			if (avgscore >= minScore && avgscore < maxScore) {
				sb.append(remark);
				break;
			}
		}

		for (int i = 0; i < accuracyJson.size(); i++) {
			JSONObject jsonObject = accuracyJson.getJSONObject(i);
			int accuracyMaxScore = Integer.valueOf(jsonObject
					.getString("maxScore"));
			int accuracyMinScore = Integer.valueOf(jsonObject
					.getString("minScore"));
			String remark = jsonObject.getString("str");
			// For example, accuracy 85 with bands [80,90) and [90,100) appends only the first
			// band's str.
			if (accuracy >= accuracyMinScore && accuracy < accuracyMaxScore) {
				sb.append(remark);
				break;
			}
		}
		for (int i = 0; i < fluentJson.size(); i++) {
			JSONObject jsonObject = fluentJson.getJSONObject(i);
			int maxScore = Integer.valueOf(jsonObject.getString("maxScore"));
			int minScore = Integer.valueOf(jsonObject.getString("minScore"));
			String remark = jsonObject.getString("str");
			if (fluent >= minScore && fluent < maxScore) {
				sb.append(remark);
				break;
			}
		}

		for (int i = 0; i < intergrityJson.size(); i++) {
			JSONObject jsonObject = intergrityJson.getJSONObject(i);
			int maxScore = Integer.valueOf(jsonObject.getString("maxScore"));
			int minScore = Integer.valueOf(jsonObject.getString("minScore"));
			String remark = jsonObject.getString("str");
			if (intergrity >= minScore && intergrity < maxScore) {
				sb.append(remark);
				break;
			}
		}

		// The remarks are joined with no separator, so each str has to carry its own punctuation.
		return sb.toString();
	}

	/**
	 * 判断前17位是否全为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows an empty match, but the input is always exactly 17 characters, so
		// only those 17 characters are tested.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		// str must be non-null and at least 17 characters long, or substring throws. Characters
		// after the 17th are ignored, so "12345678901234567X" returns true.
		Matcher isNum = pattern.matcher(str.substring(0, 17));
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
}

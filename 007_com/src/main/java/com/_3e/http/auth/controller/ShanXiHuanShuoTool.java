/*
 * Posts student and teacher JSON through XiaoXinTongTool.post with an action name, reading
 * SHANXIHUANSHUO_URL afresh on each call, and builds UserHonor records for linked users.
 */
package com._3e.http.auth.controller;

import com._3e.entity.UserHonor;
import com.mobile.common.utils.ServerConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 山西环硕接口：学生/教师账号校验（地址取自服务器配置 SHANXIHUANSHUO_URL，
 * 应答为含 errorCode/errorText 的 JSON），以及对接用户在本地的荣誉记录
 */
public class ShanXiHuanShuoTool {

	private static Logger log = Logger.getLogger(ShanXiHuanShuoTool.class);

	/**
	 * Both handlers share the same address and logger; only the action string, student or teacher,
	 * differs.
	 */
	public JSONObject studentHandler(JSONObject jsonObject) {
		return XiaoXinTongTool.post(ServerConfig.getValue("SHANXIHUANSHUO_URL"), "student", jsonObject, log);
	}

	public JSONObject teacherHandler(JSONObject jsonObject) {
		return XiaoXinTongTool.post(ServerConfig.getValue("SHANXIHUANSHUO_URL"), "teacher", jsonObject, log);
	}

	/**
	 * 新用户荣誉记录，积分与奖励计数为零
	 */
	public static UserHonor newUserHonor(long uid, long areaid) {
		UserHonor userHonor = new UserHonor();
		userHonor.setUid(uid);
		// The long areaid is narrowed to int, so values outside the int range wrap: for example
		// 4294967297 becomes 1.
		userHonor.setAreaid((int) areaid);
		return userHonor;
	}
}

/*
 * Every public method goes through post, which reads SHENGXUEJIAOYU_URL at call time and passes
 * the action name and body to XiaoXinTongTool.post with this class's logger.
 */
package com._3e.http.auth.controller;

import com.mobile.common.utils.ServerConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 升学教育接口：学生/教师账号校验与商品记录上报。地址取自服务器配置 SHENGXUEJIAOYU_URL，
 * 应答为含 errorCode/errorText 的 JSON。
 */
public class ShengXueJiaoYuTool {

	private static Logger log = Logger.getLogger(ShengXueJiaoYuTool.class);

	public JSONObject studentHandler(JSONObject jsonObject) {
		return post("student", jsonObject);
	}

	public JSONObject teacherHandler(JSONObject jsonObject) {
		return post("teacher", jsonObject);
	}

	/**
	 * 上报教师的商品（课程授权）记录
	 */
	public JSONObject teacherGoodslog(JSONObject jsonObject, long uid) {
		// Writes uid into the caller's own JSONObject, replacing any uid key already there, so the
		// object stays changed after the call.
		jsonObject.put("uid", uid);
		return post("teacherGoodslog", jsonObject);
	}

	/**
	 * 上报学生的商品（课程授权）记录
	 */
	public JSONObject studentGoodslog(JSONObject jsonObject, long uid) {
		// Same in-place uid write as teacherGoodslog; only the action name differs.
		jsonObject.put("uid", uid);
		return post("studentGoodslog", jsonObject);
	}

	/**
	 * A single place that pairs the configured address with an action, so adding an action needs
	 * only a new wrapper method.
	 */
	private JSONObject post(String action, JSONObject body) {
		return XiaoXinTongTool.post(ServerConfig.getValue("SHENGXUEJIAOYU_URL"), action, body, log);
	}
}

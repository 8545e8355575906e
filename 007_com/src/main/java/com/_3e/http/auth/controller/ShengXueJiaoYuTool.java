package com._3e.http.auth.controller;

import com.mobile.common.utils.ServerConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 升学教育接口：学生账号校验。地址取自服务器配置 SHENGXUEJIAOYU_URL，
 * 应答为含 errorCode/errorText 的 JSON。
 */
public class ShengXueJiaoYuTool {

	private static Logger log = Logger.getLogger(ShengXueJiaoYuTool.class);

	public JSONObject studentHandler(JSONObject jsonObject) {
		return XiaoXinTongTool.post(ServerConfig.getValue("SHENGXUEJIAOYU_URL"), "student", jsonObject, log);
	}
}

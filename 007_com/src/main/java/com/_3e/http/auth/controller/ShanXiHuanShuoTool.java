package com._3e.http.auth.controller;

import com._3e.entity.UserHonor;

/**
 * 山西环硕用户的本地数据：新用户的荣誉记录
 */
public class ShanXiHuanShuoTool {

	/**
	 * 新用户荣誉记录，积分与奖励计数为零
	 */
	public static UserHonor newUserHonor(long uid, long areaid) {
		UserHonor userHonor = new UserHonor();
		userHonor.setUid(uid);
		userHonor.setAreaid((int) areaid);
		return userHonor;
	}
}

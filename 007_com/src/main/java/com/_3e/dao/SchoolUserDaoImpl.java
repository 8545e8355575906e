package com._3e.dao;

import com._3e.entity.SchoolUser;
import com.mobile.common.db.SQLParam;
import com.mobile.common.db.service.SimpleDBIF;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 学校大账号(平板)dao
 */
@Repository
public class SchoolUserDaoImpl implements SchoolUserDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public SchoolUser getSchoolUserByCode(String usercode) {
		return simpleDBIF.queryForEntity(SchoolUser.class, "usercode = :usercode", new SQLParam("usercode", usercode).getParamMap());
	}

	@Override
	public SchoolUser getSchoolUserByPadCode(String padcode) {
		return simpleDBIF.queryForEntity(SchoolUser.class, "padcode = :padcode", new SQLParam("padcode", padcode).getParamMap());
	}

	@Override
	public void doUpdateSchoolUserPad(SchoolUser schooluser) {
		simpleDBIF.update("update schooluser set padcode = :padCode, padactivity = :padActivity, padactivtime = :padActivtime"
				+ " where schooluserid = :schoolUserId",
				new SQLParam("padCode", schooluser.getPadCode()).put("padActivity", schooluser.getPadActivity())
						.put("padActivtime", schooluser.getPadActivtime()).put("schoolUserId", schooluser.getSchoolUserId()).getParamMap());
	}
}

/*
 * Finds school accounts by user code or by tablet code, and rewrites the tablet fields of one
 * account by its id.
 */
package com._3e.dao;

import com._3e.entity.SchoolUser;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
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
		// The lookup uses only a where clause on usercode; the entity class tells SimpleDBIF which
		// table and mapping to use.
		return simpleDBIF.queryForEntity(SchoolUser.class, "usercode = :usercode", new MapSqlParameterSource("usercode", usercode).getValues());
	}

	@Override
	public SchoolUser getSchoolUserByPadCode(String padcode) {
		return simpleDBIF.queryForEntity(SchoolUser.class, "padcode = :padcode", new MapSqlParameterSource("padcode", padcode).getValues());
	}

	@Override
	public void doUpdateSchoolUserPad(SchoolUser schooluser) {
		// padcode, padactivity and padactivtime are always written together from the entity, so a
		// null getter stores null. The row is matched by schooluserid only, and other columns are
		// left unchanged.
		simpleDBIF.update("update schooluser set padcode = :padCode, padactivity = :padActivity, padactivtime = :padActivtime"
				+ " where schooluserid = :schoolUserId",
				new MapSqlParameterSource("padCode", schooluser.getPadCode()).addValue("padActivity", schooluser.getPadActivity())
						.addValue("padActivtime", schooluser.getPadActivtime()).addValue("schoolUserId", schooluser.getSchoolUserId()).getValues());
	}
}

/*
 * Reads the combined user view v_baseuser and manages lesson ownership in userownlesson, including
 * checks against paid orders. Users are found by id, by case-insensitive recognizecode or by
 * cellphone. The ownership methods take a Map keyed uid plus goodsId or goodsIds, and report
 * counts as booleans or numbers.
 */
package com._3e.dao;

import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 基础用户视图(v_baseuser: 学生与教师)dao
 */
@Repository
public class VBaseUserDaoImpl implements VBaseUserDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public VBaseUser findById(long uid) throws SysException {
		// The id is matched against the view's studentid column.
		return simpleDBIF.queryForEntity(VBaseUser.class, "studentid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public VBaseUser findByLoginno(String loginname) throws SysException {
		// Applying upper to both sides gives a case-insensitive match on recognizecode.
		return simpleDBIF.queryForEntity(VBaseUser.class, "upper(recognizecode) = upper(:loginname)",
				new MapSqlParameterSource("loginname", loginname).getValues());
	}

	@Override
	public List<UserOwnLesson> findUserGoodsDate(long uid) throws SysException {
		// Returns only status 1 ownership rows, with the latest end time first.
		return simpleDBIF.queryForList(UserOwnLesson.class, "uid = :uid and status = 1", "endtime desc", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public boolean findIsExistGoods(Map<String, Object> map) throws SysException {
		// True when the user already has an ownership row for the goods, whatever its status.
		return simpleDBIF.queryForInt("select count(*) from userownlesson where uid = :uid and goodsid = :goodsId",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("goodsId", map.get("goodsId")).getValues()) > 0;
	}

	@Override
	public boolean findIsPayedGoods(Map<String, Object> map) throws SysException {
		// True when at least one order of the user with ispayed = 1 contains the goods.
		return simpleDBIF.queryForInt("select count(*) from orderinfo o join orderowngoods g on g.orderinfoid = o.orderinfoid"
				+ " where o.uid = :uid and g.goodsid = :goodsId and o.ispayed = 1",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("goodsId", map.get("goodsId")).getValues()) > 0;
	}

	@Override
	public boolean doSaveLesson2User(UserOwnLesson userOwnLessons) throws SysException {
		return simpleDBIF.doSave(userOwnLessons);
	}

	@Override
	public int doDeleteUserOwnLesson(Map<String, Object> map) throws SysException {
		// Returns the number of rows deleted; goodsIds supplies the in list.
		return simpleDBIF.update("delete from userownlesson where uid = :uid and goodsid in (:goodsIds)",
				new MapSqlParameterSource("uid", map.get("uid")).addValue("goodsIds", map.get("goodsIds")).getValues());
	}

	@Override
	public List<Map<String, Object>> findMySameSchool(long uid) throws DataAccessException, SysException {
		// distinct removes repeats for a student who sits in several classes. order by 1 sorts the
		// text form of the id, so "10" comes before "9".
		return simpleDBIF.queryForList("select distinct cast(s.studentid as varchar) as studentid, s.nickname, s.avatar from student s"
				+ " join studentownclass so on so.studentid = s.studentid join classes c on c.classesid = so.classesid"
				+ " where c.schoolid = :schoolid and so.status = 1 order by 1",
				new MapSqlParameterSource("schoolid", uid).getValues());
	}

	@Override
	public List<VBaseUser> findByCellphone(String phone) {
		// Returns every row with the number, ordered by studentid, or an empty list when there are
		// none.
		return simpleDBIF.queryForList(VBaseUser.class, "cellphone = :phone", "studentid", new MapSqlParameterSource("phone", phone).getValues());
	}
}

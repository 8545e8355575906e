package com._3e.dao;

import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 3E 用户视图 v_baseuser 与用户课本课程 userownlesson
 */
@Repository
public class VBaseUserDaoImpl implements VBaseUserDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	private static Map<String, Object> param(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	@Override
	public VBaseUser findById(long uid) throws SysException {
		return simpleDBIF.queryForEntity(VBaseUser.class, "studentid = :uid", param("uid", uid));
	}

	@Override
	public VBaseUser findByLoginno(String loginname) throws SysException {
		return simpleDBIF.queryForEntity(VBaseUser.class, "recognizecode = :loginname", param("loginname", loginname));
	}

	@Override
	public List<UserOwnLesson> findUserGoodsDate(long uid) throws SysException {
		return simpleDBIF.queryForList(UserOwnLesson.class, "uid = :uid", "goodsid", param("uid", uid));
	}

	@Override
	public boolean findIsExistGoods(Map<String, Object> map) throws SysException {
		return simpleDBIF.queryForInt("select count(*) from userownlesson where uid = :uid and goodsid = :goodsId", map) > 0;
	}

	@Override
	public boolean findIsPayedGoods(Map<String, Object> map) throws SysException {
		return simpleDBIF.queryForInt("select count(*) from orderinfo o join orderowngoods g on g.orderinfoid = o.orderinfoid"
				+ " where o.uid = :uid and g.goodsid = :goodsId and o.ispayed = 1", map) > 0;
	}

	@Override
	public boolean doSaveLesson2User(UserOwnLesson userOwnLessons) throws SysException {
		return simpleDBIF.doSave(userOwnLessons);
	}

	@Override
	public int doDeleteUserOwnLesson(Map<String, Object> map) throws SysException {
		return simpleDBIF.update("delete from userownlesson where uid = :uid and goodsid in (:goodsIds)", map);
	}

	@Override
	public List<Map<String, Object>> findMySameSchool(long uid) throws DataAccessException, SysException {
		return simpleDBIF.queryForList("select * from v_baseuser where schoolid = (select schoolid from v_baseuser"
				+ " where studentid = :uid) and studentid <> :uid", param("uid", uid));
	}

	@Override
	public List<VBaseUser> findByCellphone(String phone) {
		return simpleDBIF.queryForList(VBaseUser.class, "cellphone = :phone", null, param("phone", phone));
	}
}

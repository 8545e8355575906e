/*
 * Reads the user view v_univbaseuser and the school lesson table univownlesson through the
 * SimpleDBIF bean qualified "_3ESimpleDBIF", binding named parameters built with
 * MapSqlParameterSource. Lookups by id or login code return one entity, and the goods checks turn
 * a count into a boolean. The nickname search pages its result only when the caller passes a Page.
 * Methods that take a map read their ids through id(), so both numbers and numeric strings are
 * accepted.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivOwnLesson;
import com.dorralin.entity.VUnivBaseUser;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学用户视图 v_univbaseuser (学生与教师, usertype 0 学生 1 教师); 课程按学校开通 (univownlesson)
 */
@Repository
public class VUnivBaseUserDaoImpl implements VUnivBaseUserDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Converts through the string form, so Integer 5, Long 5 and "5" all give 5L; null stays null,
	 * and non-numeric text throws NumberFormatException.
	 */
	private static Long id(Object v) {
		return v == null ? null : Long.valueOf(String.valueOf(v));
	}

	@Override
	public VUnivBaseUser findById(long id) throws SysException {
		return simpleDBIF.queryForEntity(VUnivBaseUser.class, "studentid = :uid", new MapSqlParameterSource("uid", id).getValues());
	}

	@Override
	public VUnivBaseUser findByLoginno(String loginno) throws SysException {
		// Both sides are upper-cased, so "ab12" matches a stored "AB12".
		return simpleDBIF.queryForEntity(VUnivBaseUser.class, "upper(recognizecode) = upper(:loginno)", new MapSqlParameterSource("loginno", loginno).getValues());
	}

	/**
	 * Returns only status 1 rows, with the latest endtime first.
	 */
	@Override
	public List<UnivOwnLesson> findUserGoodsDate(long uid) throws SysException {
		// 调用方传入学校id: 学校开通的课程及其到期时间
		return simpleDBIF.queryForList(UnivOwnLesson.class, "schoolid = :schoolid and status = 1", "endtime desc",
				new MapSqlParameterSource("schoolid", uid).getValues());
	}

	@Override
	public boolean findIsExistGoods(Map<String, Object> paramMap) throws SysException {
		// Joins the user to the active (status 1) lessons of the user's school; a missing goodsId
		// reaches Integer.valueOf as "null" and throws NumberFormatException.
		return simpleDBIF.queryForInt("select count(*) from univownlesson l join v_univbaseuser u on u.schoolid = l.schoolid"
				+ " where u.studentid = :uid and l.goodsid = :goodsId and l.status = 1",
				new MapSqlParameterSource("uid", id(paramMap.get("uid"))).addValue("goodsId", Integer.valueOf(String.valueOf(paramMap.get("goodsId")))).getValues()) > 0;
	}

	@Override
	public boolean findIsPayedGoods(Map<String, Object> paramMap) throws SysException {
		// True as soon as any paid order (ispayed 1) of the user contains the goods.
		return simpleDBIF.queryForInt("select count(*) from orderinfo o join orderowngoods g on g.orderinfoid = o.orderinfoid"
				+ " where o.uid = :uid and g.goodsid = :goodsId and o.ispayed = 1",
				new MapSqlParameterSource("uid", id(paramMap.get("uid"))).addValue("goodsId", Integer.valueOf(String.valueOf(paramMap.get("goodsId")))).getValues()) > 0;
	}

	@Override
	public boolean doSaveLesson2User(UnivOwnLesson goods) throws SysException {
		return simpleDBIF.doSave(goods);
	}

	@Override
	public List<VUnivBaseUser> findLikeNickName(Map<String, Object> paramMap) {
		String sql = "select * from v_univbaseuser where schoolid = :schoolId and usertype = 0 and nickname like :nickName order by studentid";
		Object nick = paramMap.get("nickName");
		// A null nickName becomes "%%", which matches every non-null nickname; a % or _ in the
		// input acts as a LIKE wildcard.
		Map<String, Object> p = new MapSqlParameterSource("schoolId", id(paramMap.get("schoolId"))).addValue("nickName", "%" + (nick == null ? "" : nick) + "%")
				.getValues();
		// Only a Page instance switches to paged querying; any other value, or none, returns the
		// full list.
		if (paramMap.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(VUnivBaseUser.class, sql, (Page) paramMap.get("page"), p);
		}
		return simpleDBIF.queryForList(VUnivBaseUser.class, sql, p);
	}

	@Override
	public List<Map<String, Object>> findMySameSchool(long schoolid) throws DataAccessException, SysException {
		// Reads univstudent directly and casts studentid to text, so each returned map holds it as
		// a string.
		return simpleDBIF.queryForList("select cast(studentid as varchar) as studentid, nickname, avatar from univstudent where schoolid = :schoolid order by studentid",
				new MapSqlParameterSource("schoolid", schoolid).getValues());
	}
}

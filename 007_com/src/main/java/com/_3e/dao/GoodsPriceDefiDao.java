package com._3e.dao;

import com._3e.http.pay.dto._3EResGoodsPriceDefi;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 课程定价Dao
 */
public interface GoodsPriceDefiDao {

	/**
	 * 根据学校ID获取定价信息
	 * @param schoolid 学校id
	 * @return
	 * @throws DataAccessException
	 */
	public List<_3EResGoodsPriceDefi> findBySchoolid(long schoolid) throws DataAccessException;

	/**
	 * 根据班级ID获取课程定价信息
	 * @param classid 班级id
	 * @return
	 */
	public List<_3EResGoodsPriceDefi> findByClassesId(long classid);

	/**
	 * 根据地区ID获取课程定价信息
	 * @param areid 地区id
	 * @return
	 */
	public List<_3EResGoodsPriceDefi> findByAreaId(long areid);

	/**
	 * 获取全站的课程定价信息
	 * @return
	 */
	public _3EResGoodsPriceDefi findAll(Map<String, Object> object);

}

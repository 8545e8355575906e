/*
 * Declares user honor operations: point updates driven by parameter maps, follower count changes
 * by uid, reads of current and last-month honor and class honor lists, and insert and delete of a
 * UserHonor.
 */
package com._3e.dao;

import com._3e.entity.UserHonor;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UserHonorDao {
	//更新荣誉积分
	public boolean doUpdateHonor(Map<String, Object> map) throws DataAccessException, SysException;
	//修改关注人数减1
	public boolean doMinusBefollowcount(long uid)throws DataAccessException, SysException;
	//修改关注人数加1
	public boolean doPlusBefollowcount(long uid)throws DataAccessException, SysException;
	//根据Uid获取UserHonor对象
	public UserHonor getUserHonorByUid(long uid)throws DataAccessException, SysException;
	
	//查找用户的班级荣誉
	public List<Object> findClassBD(Map<String, Object> map)throws DataAccessException, SysException;//用户班级荣誉
	/**
	 * Same Map-in, List<Object>-out signature as findClassBD; the elements are untyped, so callers
	 * must cast them.
	 */
	public List<Object> findClassBD_1(Map<String, Object> map)throws DataAccessException, SysException;//老师班级荣誉
	//获取上月用户荣誉
	public  Map<String, Object> getLastMonthUserHonorByUid(Map<String, Object> map)throws DataAccessException, SysException;
	//插入日排行
	public boolean insertUserHonor(UserHonor userhonor)throws DataAccessException, SysException;
	/**
	 * Returns void and declares no exceptions, unlike the methods above.
	 */
	public   void deleteuserHonorById(long uid);
	
	/**
	 * 更新南方榜单积分
	 * @param map
	 * @return
	 */
	public boolean doUpdateSouthHonor(Map<String, Object> map);
}

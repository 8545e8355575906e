/*
 * Declares VBaseUser lookups by uid, login name or cellphone, plus reads and writes of the lessons
 * a user owns, such as ownership and payment checks by parameter map and deletion of owned
 * lessons.
 */
package com._3e.dao;

import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface VBaseUserDao {
	public VBaseUser findById(long uid)throws SysException;
	public VBaseUser findByLoginno(String loginname)throws SysException;
	
	//查询用户购买的所有课本课程信息
	public List<UserOwnLesson> findUserGoodsDate(long uid)throws SysException;
	//查询用户是否购买了该商品
	public boolean findIsExistGoods(Map<String, Object> map)throws SysException;
	//查询用户是否已经购买了该商品
	public boolean findIsPayedGoods(Map<String, Object> map)throws SysException;
	//保存用户的课本课程
	public boolean doSaveLesson2User(UserOwnLesson userOwnLessons)throws SysException;
	
	//删除用户的课本课程
	public int doDeleteUserOwnLesson(Map<String, Object> map)throws SysException;
	
	public List<Map<String, Object>> findMySameSchool(long uid)throws DataAccessException, SysException;
	/**
	 * Returns a List rather than one VBaseUser, so callers must handle zero or several matches.
	 */
	public List<VBaseUser> findByCellphone(String phone);
}

package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivFollowShip;

import java.util.List;
import java.util.Map;

/**
 * getFollowers lists those who follow userId, and getBefollowers lists those userId follows; the
 * names are easily swapped. getFansCount counts followers as a primitive int. doDelete takes its
 * keys through a map rather than a record.
 */
public interface UnivFollowshipDao {

	/**
	 * 关注好友
	 * @param record
	 * @return
	 * @throws SysException
	 */
	boolean doSave(UnivFollowShip record) throws SysException;
	/**
	 * 取消关注
	 * @param map
	 * @return
	 * @throws SysException
	 */
	boolean doDelete(Map<String,Object> map) throws SysException;

	/**
	 * 根据id查询关注信息
	 * @param map
	 * @return
	 * @throws SysException
	 */
	UnivFollowShip getFollowShipById(Map<String,Object> map) throws SysException;

	/**
	 * 获取所有关注我的人
	 * @param userId
	 * @return
	 * @throws SysException
	 */
	List<UnivFollowShip> getFollowers(long userId) throws SysException;
	
	/**
	 * 获取我关注的人
	 * @param userId
	 * @return
	 * @throws SysException
	 */
	List<UnivFollowShip> getBefollowers(long userId) throws SysException;
	
	/**
	 * 获取所有关注我的人的（粉丝）的数量
	 * @param userId
	 * @return
	 * @throws SysException
	 */
	int getFansCount(long userId)throws SysException;
}

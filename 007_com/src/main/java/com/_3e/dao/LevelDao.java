package com._3e.dao;

import com._3e.entity.Level;

import java.util.List;

/**
 * <p>Title: LevelDao.java</p>
 * <p>Description: 等级数据库访问接口</p>
 */
public interface LevelDao {
	/**
	 * 根据等级获得等级信息
	 * @param level
	 * @return
	 */
	public Level getLevelByPoint(int level);
	/**
	 * 获取所有等级
	 * @return
	 */
	public List<Level> findAllLevels();

}

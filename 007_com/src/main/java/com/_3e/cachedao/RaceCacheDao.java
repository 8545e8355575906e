package com._3e.cachedao;

import com._3e.entity.Race;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Methods ending in _1 use the same cache keys as their unsuffixed counterparts, so an entry
 * filled by one is returned by the other. Types 1, 2 and 3 map to fixed keys, and any other type
 * gets its own numbered key.
 */
public interface RaceCacheDao {
	/**
	 * 
	 * 通过拼口语id查询对象
	 * 
	 * @param raceid
	 *            int 拼口语id
	 * @return Race 拼口语
	 * @throws SysException
	 *             系统异常
	 */
	public abstract Race findRaceByRaceid(int raceid) throws SysException;

	/**
	 * 
	 * 通过拼口语id查询对象
	 * 
	 * @param raceid
	 *            int 拼口语id
	 * @return Race 拼口语
	 * @throws SysException
	 *             系统异常
	 */
	public abstract Race findRaceByRaceid_1(int raceid) throws SysException;

	 /**
	 * 
	 * 拼口语id列表查询
	 * 
	 * @param page
	 *            Page 分页
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	public List<Race> findRaceIdList(Page page) throws BizException,
			DataAccessException, SysException;

	/**
	 * 
	 * 通过 type查询出所有正在进行的赛事
	 * 
	 * @param type
	 *            int 类型
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	public List<Race> findOngoingRaceList(int type) throws BizException,
			DataAccessException, SysException;


	/**
	 * 
	 * 通过 type查询出所有正在进行的赛事
	 * 
	 * @param type
	 *            int 类型
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	public List<Race> findOngoingRaceList_1(int type) throws BizException,
			DataAccessException, SysException;
}

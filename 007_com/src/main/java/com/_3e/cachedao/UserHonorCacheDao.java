/*
 * Contract for reading and updating a user's honor data, with caching done by the implementation;
 * lookups are by uid or by a parameter map.
 */
package com._3e.cachedao;

import com._3e.entity.UserHonor;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UserHonorCacheDao {
    /**
     * 根据条件更新userhonor
     */
    public boolean  doUpdateHonor(Map<String,Object> entity) throws DataAccessException,SysException;

    /**
     * 根据uid查询
     * @param uid
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    public UserHonor getUserHonorByUid(long uid) throws DataAccessException,SysException;

    /**
     * Returns the user's honor data for the previous calendar month as a map.
     */
    public Map<String,Object> getLastMonthUserHonorByUid(long uid) throws DataAccessException,SysException;

    /**
     * 班级排行
     */
    public List<Object> findClassBD_1(Map<String,Object> map) throws DataAccessException, SysException;

    /**
     * 根据条件更新南方userhonor
     */
    public void doUpdateSouthHonor(Map<String,Object> entity);

}

/*
 * Declares persistence for Followship records: saving one, deleting or fetching one by a parameter
 * map, listing relations by a long user id, and counting fans. Every method declares SysException.
 */
package com._3e.dao;

import com._3e.entity.Followship;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

public interface FollowshipDao {
    public boolean doSave(Followship followShip) throws SysException;
    
    public void doDelete(Map<String, Object> param)throws SysException;
    
    public Followship getFollowShipById(Map<String, Object> param) throws SysException;
    
    public List<Followship> getFollowers(long folloeduid) throws SysException;
    
    public List<Followship> getBefollowers(long folloeduid) throws SysException;
    
    public int getFansCount(long uid)throws SysException;
}

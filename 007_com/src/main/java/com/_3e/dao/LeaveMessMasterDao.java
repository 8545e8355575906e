/*
 * Declares persistence for message-board master records and the messages under them: fetching a
 * master by long id, listing a user's messages as LeaveMessage entities, visitor DTOs or untyped
 * objects, and saving or updating a master. Every method declares DataAccessException and
 * SysException, and each write reports its result as a boolean.
 */
package com._3e.dao;

import com._3e.entity.LeaveMessMaster;
import com._3e.entity.LeaveMessage;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsg;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: LeaveMessMasterDao.java</p>
 * <p>Description: 留言板主题表数据库操作的持久化接口</p>
 */
public interface LeaveMessMasterDao {
    public LeaveMessMaster findMsgMaster(long Master) throws DataAccessException, SysException;
    
    public List<LeaveMessage> findLeaveMsgsByUid(Map<String, Object> params)throws DataAccessException, SysException;
    
    public List<_3EResMyVisitorsLeaveMsg> findLeaveMsgsAndVisitorInfoByUid(Map<String,Object> params)throws DataAccessException,SysException;
    
    /**
     * Takes the same parameter map and returns the same DTO type as the method above, so the two
     * differ only in which query the implementation runs.
     */
    public List<_3EResMyVisitorsLeaveMsg> findLeaveMsgsAndVisitorInfoByUnivUid(Map<String,Object> params)throws DataAccessException,SysException;
    
    /**
     * Elements are typed as Object, so callers must cast each one to the type the implementation
     * supplies.
     */
    public List<Object> findLeaveMsgsAndUserInfoByUid(Map<String, Object> params) throws DataAccessException, SysException;
    
    public boolean doSave(LeaveMessMaster leaveMessMaster) throws DataAccessException, SysException;
    
    public boolean doUpdate(LeaveMessMaster leaveMessMaster)throws DataAccessException, SysException;

    /**
     * 只修改欢迎语，访问数、留言数等计数不变
     */
    public boolean doUpdateWelcome(LeaveMessMaster leaveMessMaster)throws DataAccessException, SysException;
}

/*
 * Declares persistence for leave messages and their replies, keyed by a long leave-message id:
 * fetching one message, listing its replies as entities, visitor DTOs (plain or Univ variant) or
 * untyped objects, saving a message and deleting one. Every method declares DataAccessException
 * and SysException.
 */
package com._3e.dao;

import com._3e.entity.LeaveMessage;
import com._3e.entity.ReplyMessage;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsgReply;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: LeaveMessageDao.java</p>
 * <p>Description: 留言板留言表数据库操作的持久化接口</p>
 */
public interface LeaveMessageDao {
    public List<ReplyMessage> findReplyMsgByLeaveMsgID(long leaveMsgId) throws DataAccessException, SysException;

    public List<_3EResMyVisitorsLeaveMsgReply> findReplyMsgByLeaveMsgAndUserInfoID(long leaveMsgId)throws DataAccessException, SysException;
    
    public List<_3EResMyVisitorsLeaveMsgReply> findReplyMsgByLeaveMsgAndUserInfoUnivID(long leaveMsgId)throws DataAccessException, SysException;
    
    /**
     * Elements are typed as Object, so callers must cast them.
     */
    public List<Object> findReplyMsgAndUserInfoByLeaveMsgID(long leaveMsgId) throws DataAccessException, SysException;
    
    public LeaveMessage findMsgByLeaveMsgID(long leaveMsgId)throws DataAccessException, SysException;
    
    public boolean doSave(LeaveMessage message) throws DataAccessException, SysException;
    
    /**
     * Returns void, so unlike doSave it gives no success flag, and failures surface only as
     * exceptions.
     */
    public void doDeleteMessage(long leaveMsgId)throws DataAccessException, SysException;
}

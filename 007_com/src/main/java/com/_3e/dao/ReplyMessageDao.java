/*
 * Saves one ReplyMessage, returning a boolean and declaring DataAccessException and SysException.
 */
package com._3e.dao;

import com._3e.entity.ReplyMessage;
import com.mobile.exception.SysException;

import org.springframework.dao.DataAccessException;

public interface ReplyMessageDao {
	
	public boolean doSave(ReplyMessage replymessage)
			throws DataAccessException, SysException;

}

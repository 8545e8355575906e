/*
 * Declares one parameterless query that returns a list of UnivSystemMessage entities and fails
 * with SysException.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivSystemMessage;

import java.util.List;

public interface UnivSystemMessageDao {
	public List<UnivSystemMessage>findSystemmessage()throws SysException;
}

/*
 * Lists Systemmessage entities in two ways: unfiltered with SysException declared, or through
 * findSystemmessageByStatus, which takes no status argument and declares nothing.
 */
package com._3e.dao;

import com._3e.entity.Systemmessage;
import com.mobile.exception.SysException;

import java.util.List;

public interface SystemMessageDao {
	
	public List<Systemmessage> findSystemmessage() throws SysException;
	
	public List<Systemmessage> findSystemmessageByStatus();

}

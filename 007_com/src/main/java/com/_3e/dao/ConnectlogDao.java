package com._3e.dao;

import com._3e.entity.Connectlog;
import com.mobile.exception.SysException;

/**
 * Session ids are long, and doSave reports success as a boolean.
 */
public interface ConnectlogDao {
	
	/**
	 * Save the new Connect log into the database of the "XW".
	 */
	public boolean doSave(Connectlog connectlog) throws SysException;
	
	/**
	 * Check if the specific session id exists in the database.
	 */
	public Connectlog findConnectLog(long sesionid) throws SysException;

}

/*
 * Supplies an int from a no-argument call and saves a PrivateMessage, returning nothing.
 */
package com._3e.dao;

import com._3e.entity.PrivateMessage;

public interface PrivateMessageDao {
	
	public int getSeqPrivateMessage();
	
	public void doSave(PrivateMessage privateMessage);

}

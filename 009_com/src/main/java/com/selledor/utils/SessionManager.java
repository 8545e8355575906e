/*
 * Keeps one process-wide map from session id to CircSign, reached through the eagerly created
 * singleton. Lookups, stores and removals all go through that synchronized map.
 */
package com.selledor.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理Session
 *
 */
public class SessionManager {
	//单列模式
	private static SessionManager instance=new SessionManager();
	private Map sessionMap;//KEY 为  SessionID VALUE 为 CircSign
	private SessionManager(){
		sessionMap=Collections.synchronizedMap(new HashMap());
	}
	public static SessionManager getInstance(){
		return instance;
	}
	
	/**
	 * Unknown ids give null; storing again under the same id replaces the earlier value.
	 */
	public CircSign getUserinfo(String sessionid){
		if(sessionMap.containsKey(sessionid)){
			return (CircSign)sessionMap.get(sessionid);
		}else{
			return null;
		}
	}
	
	public void setUserinfo(String sessionid,CircSign userinfo){
		sessionMap.put(sessionid, userinfo);
	}
	
	public void removeSession(String sessionid){
		sessionMap.remove(sessionid);
	}
}

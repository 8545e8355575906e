/*
 * Keeps one process-wide registry of logged-in sessions keyed by session id and by SSO artifact,
 * so a signout that carries only the artifact can clear the matching session. addSession runs
 * after sign-in, removeByArtifact on signout, and remove when the container destroys a session.
 * Every method synchronizes on the single instance.
 */
package cn.com.syrevik.uniauth.authclient;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * 保存jsessionid和artifact到HttpSession的映射关系<br>
 * 封装了HashMap<String,HttpSession> jsessionMap = new HashMap<String,HttpSession>();<br>
 * 也封装了HashMap<String,HttpSession> artifactMap = new HashMap<String,HttpSession>();<br>
 * 
 *
 */
public class SSOSessionMappingStorage {
	
	private static SSOSessionMappingStorage _storage = new SSOSessionMappingStorage();
	/**
	 * 获得SSOSessionMappingStorage单例对象——饿汉式
	 * @return
	 */
	public static SSOSessionMappingStorage getInstance() {
		return _storage;
	}
	private SSOSessionMappingStorage(){}
	
	HashMap<String,HttpSession> jsessionMap = new HashMap<String,HttpSession>();
	HashMap<String,HttpSession> artifactMap = new HashMap<String,HttpSession>();
	
	/**
	 * 将现有的JSESSIONID和artifact与HttpSession的对应关系，加入HashMap<String,HttpSession>中<br>
	 * 如果已经存在，则覆盖原有的值
	 * @param artifact
	 * @param session
	 */
	public synchronized void addSession(String artifact, HttpSession session) {
		// A repeated artifact or session id overwrites the earlier entry.
		jsessionMap.put(session.getId(), session);
		artifactMap.put(artifact, session);
	}
	
	public synchronized Assertion getAssertion(String artifact) {
		HttpSession session = artifactMap.get(artifact);
		if (session == null) return null;
		return (Assertion)session.getAttribute(Assertion.UAC_ASSERTION_ID);
	}
	
	/**
	 * Finds the artifact through the session's own assertion; a session without one is left as is,
	 * with nothing removed.
	 */
	public synchronized void remove(HttpSession session) {
		Assertion assertion = (Assertion)session.getAttribute(Assertion.UAC_ASSERTION_ID);
		if (assertion == null) return;
		session.removeAttribute(Assertion.UAC_ASSERTION_ID);
		jsessionMap.remove(session.getId());
		artifactMap.remove(assertion.getArtifact());
	}
	
	public synchronized void removeByArtifact(String artifact) {
		HttpSession session = artifactMap.get(artifact);
		if (session == null) return;
		// Removing the attribute makes Assertion.get return null, so that session's next request
		// goes through login again.
		session.removeAttribute(Assertion.UAC_ASSERTION_ID);
		artifactMap.remove(artifact);
		
		if (session != null) jsessionMap.remove(session.getId());
	}
}

/*
 * Keeps a servlet-context-wide set of Reader objects, stored as the "readers" context attribute,
 * in step with the "reader" session attribute. A reader is added when that attribute is bound to a
 * session and removed when it is unbound. Changes to the set synchronize on one static lock.
 */
package com.bravetor.opac.listener;

import com.bravetor.opac.domain.Reader;

import java.util.HashSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.springframework.stereotype.Component;

/**
 * 在线读者列表
 *
 */
@Component
public class UserOnlineListener implements HttpSessionAttributeListener {
	
	private static final String SESSION_ATTR = "reader";
	
	private static final Object LOCK = new Object();
	
	@Override
	public void attributeAdded(HttpSessionBindingEvent event) {
		final HttpSession session = event.getSession();
		final ServletContext application = session.getServletContext();
		
		// Creating the set under the lock keeps two concurrent first bindings from each storing
		// their own set and losing entries.
		synchronized (LOCK) {
			// 第一次访问初始用户列表(HashSet)
			HashSet<Reader> readers=(HashSet<Reader>)application.getAttribute("readers");
			if(null==readers){
				readers=new HashSet<Reader>();
				application.setAttribute("readers", readers);
			}
			
			// 登陆用户把自己添加到用户列表
			if(SESSION_ATTR.equals(event.getName())){
				Reader reader=(Reader)session.getAttribute(SESSION_ATTR);
				readers.add(reader);
			}
		}
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
		HttpSession session = event.getSession();
		ServletContext application = session.getServletContext();
		
		HashSet<Reader> readers=(HashSet<Reader>)application.getAttribute("readers");
		
		// 从用户列表中删除登出的读者
		if(SESSION_ATTR.equals(event.getName())){
			// Read from the event because the session no longer holds the attribute once it is
			// removed.
			Reader reader=(Reader)event.getValue();
			synchronized (LOCK) {
				readers.remove(reader);
			}
		}
	}

	/**
	 * Replacing the reader attribute leaves the set as it is.
	 */
	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
		
	}

}

package cn.com.syrevik.uniauth.authclient;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Session listener for single sign out.
 * 
 * session.destroy: remove the mapping and the assertion from the httpSession.
 *
 */
public class SSOUTSessionListener implements HttpSessionListener {
	@Override
	public void sessionCreated(HttpSessionEvent event) {
		
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		SSOSessionMappingStorage.getInstance().remove(event.getSession());
	}
}

/*
 * Holds one signed-in user's property map and the artifact it was issued under, and reads it back
 * from the session attribute named by UAC_ASSERTION_ID.
 */
package cn.com.syrevik.uniauth.authclient;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class Assertion {
	private HashMap<String,String> props;//用户属性
	
	public static final String UAC_ASSERTION_ID = "IFC-UAC-ASSERTION-ID";
	
	public void setProps(HashMap<String, String> props) {
		this.props = props;
	}
	public HashMap<String, String> getProps() {
		return props;
	}
	
	/**
	 * Returns null when the session holds no assertion; getSession() creates a session if the
	 * request has none.
	 */
	public static Assertion get(HttpServletRequest request) {
		return (Assertion)request.getSession().getAttribute(UAC_ASSERTION_ID);
	}
	
	private String artifact;
	
	public String getArtifact() {
		return artifact;
	}
	public void setArtifact(String artifact) {
		this.artifact = artifact;
	}
	
}

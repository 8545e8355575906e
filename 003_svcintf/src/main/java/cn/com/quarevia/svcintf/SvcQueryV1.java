/*
 * Holds a question string and string parameters keyed by name; QueryXMLParser creates one per
 * query element and fills it through the setters.
 */
package cn.com.quarevia.svcintf;

import java.util.Properties;

public class SvcQueryV1 {

	private String		question;
	private Properties	params;

	public SvcQueryV1() {
		params = new Properties();
	}
	
	/**
	 * The given Properties is stored as is; passing null makes getParam and setParam throw
	 * NullPointerException.
	 */
	public SvcQueryV1(String question, Properties params) {
		this.question = question;
		this.params = params;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
	
	public String getParam(String key) {
		return params.getProperty(key);
	}
	
	/**
	 * Setting a key again replaces its value; a null key or value throws NullPointerException from
	 * Properties.
	 */
	public void setParam(String key, String value) {
		params.setProperty(key, value);
	}
	
	public Properties getParams(){
		return params;
	}	
}

/*
 * A mutable bean of eight fields with getters and setters that store and return values unchanged.
 */
package com.bravetor.opac.domain;

public class SmtpServer {

	/**
	 * auth and defValue are Integers rather than Booleans, so either may be null or any int, and
	 * the class gives no value a meaning.
	 */
	private Integer auth;
	private Integer defValue;
	private String description;
	/**
	 * The password is held as a plain String and is returned as is by getPassword.
	 */
	private String password;
	private String pop3Server;
	/**
	 * sendPort is a String, so code that needs a number must parse it, and Integer.parseInt throws
	 * NumberFormatException on non-numeric or null text.
	 */
	private String sendPort;
	private String smtpServer;
	private String userid;

	public Integer getAuth() {
		return auth;
	}

	public void setAuth(Integer auth) {
		this.auth = auth;
	}

	public Integer getDefValue() {
		return defValue;
	}

	public void setDefValue(Integer defValue) {
		this.defValue = defValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPop3Server() {
		return pop3Server;
	}

	public void setPop3Server(String pop3Server) {
		this.pop3Server = pop3Server;
	}

	public String getSendPort() {
		return sendPort;
	}

	public void setSendPort(String sendPort) {
		this.sendPort = sendPort;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}

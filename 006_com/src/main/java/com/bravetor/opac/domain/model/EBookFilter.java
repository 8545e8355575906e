/*
 * Carries e-book listing filter criteria as plain strings: language, title initial letter,
 * subject, resource type, free flag and trial flag. Each criterion that is not set stays null.
 */
package com.bravetor.opac.domain.model;

public class EBookFilter {

	private String language; // 语种

	private String letter; // 题名首字母

	private String subject; // 主题

	private String dbType; // 资源类型

	/**
	 * isFree and probaton are strings rather than booleans, so they can also be null when not set.
	 */
	private String isFree; // 是否免费

	private String probaton; // 试用标志

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getProbaton() {
		return probaton;
	}

	public void setProbaton(String probaton) {
		this.probaton = probaton;
	}

}

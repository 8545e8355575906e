package com.bravetor.services.email;

/**
 * 待发送的邮件：收件人、主题、内容，以及已尝试发送的次数（SimpleEmailClient 失败重发时累加）。
 */
public class EmailContent {
	private String[] toEamils;
	private String subject;
	private String content;
	private int times = 0;

	public EmailContent(String[] toEamils, String subject, String content) {
		this.toEamils = toEamils;
		this.subject = subject;
		this.content = content;
	}

	public String[] getToEamils() {
		return toEamils;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}

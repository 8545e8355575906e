package com.bravetor.opac.common;

import com.bravetor.opac.domain.SmtpServer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.HtmlEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用系统邮箱（smtpserver 表）发送 HTML 邮件。
 */
public class MailUtils {

	private static final Logger log = LoggerFactory.getLogger(MailUtils.class);

	/**
	 * 发送书目介绍邮件，发送成功返回 true
	 */
	public static boolean sendBooksIntro(String email, String subject, String content, SmtpServer smtpServer) {
		return send(email, subject, content, smtpServer);
	}

	/**
	 * 发送同步注册为读者的通知邮件，发送成功返回 true
	 */
	public static boolean sendToRd2FS(String sendTo, String content, String subject, SmtpServer smtpServer) {
		return send(sendTo, subject, content, smtpServer);
	}

	private static boolean send(String to, String subject, String content, SmtpServer smtpServer) {
		if (StringUtils.isBlank(to) || smtpServer == null) {
			return false;
		}
		try {
			HtmlEmail email = new HtmlEmail();
			email.setHostName(smtpServer.getSmtpServer());
			if (StringUtils.isNumeric(smtpServer.getSendPort())) {
				email.setSmtpPort(Integer.parseInt(smtpServer.getSendPort()));
			}
			if (smtpServer.getAuth() != 0) {
				email.setAuthentication(smtpServer.getUserid(), smtpServer.getPassword());
			}
			email.setCharset("UTF-8");
			email.setFrom(smtpServer.getUserid(), "系统邮箱");
			email.addTo(to);
			email.setSubject(subject);
			email.setHtmlMsg(content);
			email.send();
			return true;
		} catch (Exception e) {
			log.error("发送邮件失败：{}", to, e);
			return false;
		}
	}
}

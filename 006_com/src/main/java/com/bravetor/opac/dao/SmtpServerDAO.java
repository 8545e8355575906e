/*
 * Returns one SMTP server configuration; the call takes no selector argument.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SmtpServer;

public interface SmtpServerDAO {
	//获取SMTP服务器信息
	public SmtpServer getSmtpServer();
}

package com.bravetor.services.email;

/**
 * 发件邮箱：SMTP 服务器、登录名、密码、发件地址。
 */
public class SysEmail {
	private String hostName;
	private String name;
	private String password;
	private String sendMail;

	public SysEmail(String hostName, String name, String password, String sendMail) {
		this.hostName = hostName;
		this.name = name;
		this.password = password;
		this.sendMail = sendMail;
	}

	public String getHostName() {
		return hostName;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getSendMail() {
		return sendMail;
	}
}

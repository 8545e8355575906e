/*
 * Carries one system message for display: picture and mobile picture references, a link, title,
 * content, a second content field, creation time as text and a numeric message type. It is a plain
 * serializable bean with no logic, and messagetype reads 0 until it is set.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;

public class _3EResSystemMessage  implements Serializable {

	private static final long serialVersionUID = 939115667414842926L;
	private String sysmesspic;
	private String url;
	private String mobilpic;
	private String title;
	private String content;
	private String created;
	private int messagetype;

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getSysmesspic() {
		return sysmesspic;
	}

	public void setSysmesspic(String sysmesspic) {
		this.sysmesspic = sysmesspic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMobilpic() {
		return mobilpic;
	}

	public void setMobilpic(String mobilpic) {
		this.mobilpic = mobilpic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * The lowercase j in getjContent and setjContent makes standard JavaBeans introspection derive
	 * the property name jContent; renaming them to getJContent would change the derived name to
	 * JContent.
	 */
	private String jContent;

	public String getjContent() {
		return jContent;
	}

	public void setjContent(String jContent) {
		this.jContent = jContent;
	}
}

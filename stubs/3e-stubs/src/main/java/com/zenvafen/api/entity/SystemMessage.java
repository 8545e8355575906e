// Stand-in for com.zenvafen.api.entity.SystemMessage (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;
import java.util.Date;

public class SystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jcontent;
	private int messagetype;
	private String mobilpic;
	private String mobilurl;
	private Date startTime;
	private String sysmesspic;
	private String title;
	private String url;
	private Date endTime;

	public String getJcontent() {
		return jcontent;
	}

	public void setJcontent(String jcontent) {
		this.jcontent = jcontent;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getMobilpic() {
		return mobilpic;
	}

	public void setMobilpic(String mobilpic) {
		this.mobilpic = mobilpic;
	}

	public String getMobilurl() {
		return mobilurl;
	}

	public void setMobilurl(String mobilurl) {
		this.mobilurl = mobilurl;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getSysmesspic() {
		return sysmesspic;
	}

	public void setSysmesspic(String sysmesspic) {
		this.sysmesspic = sysmesspic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}

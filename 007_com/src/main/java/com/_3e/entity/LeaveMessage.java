/*
 * Represents one message left for a person or a class. It records who wrote it, the target id,
 * when it was created, whether it has been answered, and the text. It is stored in leavemessage
 * through getters and setters.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("leavemessage")
public class LeaveMessage implements Serializable {	//留言表

	private static final long serialVersionUID = 8796838907070955615L;

	/**
	 * The key uses the genMode setting seq_leavemessageid, which is handed to the db layer. The
	 * key itself is an int, while the user ids beside it are long.
	 */
	@PK(genMode="seq_leavemessageid")
	private int leavemessageid;    //留言ID
	private long uid;      //留言人，本留言信息的拥有者
	/**
	 * A single long holds either kind of target, so nothing in this class can tell an owner id
	 * from a class id.
	 */
	private long  toperson;    //目标人，主人ID，或者班级id
	private Date created;      //创建日期，留言的创建日期
	/**
	 * A new instance starts at 0, which the existing comment marks as unanswered.
	 */
	private int isquiet;   //留言回复状态，0未回复，1已回复
	private String content;    //留言内容
	private int areaid;
	
	public int getLeavemessageid() {
		return leavemessageid;
	}
	public void setLeavemessageid(int leavemessageid) {
		this.leavemessageid = leavemessageid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getToperson() {
		return toperson;
	}
	public void setToperson(long toperson) {
		this.toperson = toperson;
	}				
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public int getIsquiet() {
		return isquiet;
	}
	public void setIsquiet(int isquiet) {
		this.isquiet = isquiet;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}	
	
}

/*
 * Maps one row of the DubSupport table, keyed jointly by voiceid and uid, so each user has at most
 * one row per voice.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
* 用户点赞表
**/
@Table("DubSupport")
public class DubSupport implements Serializable {


	
	private static final long serialVersionUID = 1L;
	
	
	@PK
	private long voiceid;
	
	@PK
	private long uid;
	
	/**
	 * Read back by DubUtils.getIsLike, which returns 0 when no row exists for the pair.
	 */
	private int islike;
	
	
	public long getVoiceid(){
		return voiceid;
	}
	
	public void setVoiceid(long voiceid){
		this.voiceid = voiceid;
	}
	
	public long getUid(){
		return uid;
	}
	
	public void setUid(long uid){
		this.uid = uid;
	}
	
	public int getIslike(){
		return islike;
	}
	
	public void setIslike(int islike){
		this.islike = islike;
	}
	

}

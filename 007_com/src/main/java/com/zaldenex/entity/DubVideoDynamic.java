/*
 * Maps one row of dubvideodynamic, keyed by videoid alone, so each video has at most one row
 * holding its play count and dub count as int counters.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
* 配音视频动态对象
**/
@Table("dubvideodynamic")
public class DubVideoDynamic implements Serializable {


	
	private static final long serialVersionUID = 1L;
	
	
	@PK
	private long videoid;
	
	/**
	 * A per-video count, kept apart from the per-work DubUserVoice.playcount.
	 */
	private int playcount;
	
	private int dubcount;
	
	
	public long getVideoid(){
		return videoid;
	}
	
	public void setVideoid(long videoid){
		this.videoid = videoid;
	}
	
	public int getPlaycount(){
		return playcount;
	}
	
	public void setPlaycount(int playcount){
		this.playcount = playcount;
	}
	
	public int getDubcount(){
		return dubcount;
	}
	
	public void setDubcount(int dubcount){
		this.dubcount = dubcount;
	}
	

}

/*
 * Maps one row of dubuservoice: a user's recorded work on a video, with its stored file path,
 * counters, recommendation state and scores, and a voiceid drawn from the seq_dubuservoice
 * sequence. DubUtils.copyWorksProperties and addExplainDub read it to build response objects.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户作品表
 **/
@Table("dubuservoice")
public class DubUserVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 语音ID
	 **/
	@PK(genMode = "seq_dubuservoice")
	private long voiceid;

	/**
	 * 用户ID
	 **/
	private long uid;

	/**
	 * 视频ID
	 **/
	private long videoid;

	/**
	 * 语音名称
	 **/
	private String voicename;

	/**
	 * 是否分享
	 **/
	private int isshare;

	/**
	 * 播放数量
	 **/
	private int playcount;

	/**
	 * 是否删除
	 **/
	private int isdelete;

	/**
	 * 第三方链接
	 **/
	private String thirdpartylink;

	/**
	 * 用户作品网络路径
	 **/
	private String production;

	/**
	 * 是否推荐
	 **/
	private int isrecommend;

	/**
	 * 推荐时间
	 **/
	private Date recommendtime;

	/**
	 * 奖项
	 **/
	private String award;

	/**
	 * 创建时间
	 **/
	private Date created;

	/**
	 * 创建分区
	 **/
	private int areaid;

	/**
	 * 草稿
	 **/
	private String draft;

	/**
	 * 点赞数量
	 **/
	private int likecount;
	
	/**
	 * 评分
	 **/
	private double score;

	/**
	 * Held next to score as separate double columns; copyWorksProperties passes only score into
	 * ResDubInfo, not accuracy, fluent or integrity.
	 */
	private double accuracy;

	private double fluent;

	private double integrity;
	
	

	/**
	 * Copied into the response's likeCount by copyWorksProperties.
	 */
	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public long getVoiceid() {
		return voiceid;
	}

	public void setVoiceid(long voiceid) {
		this.voiceid = voiceid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	/**
	 * copyWorksProperties puts this value into the response's videoName, so the work's own name
	 * replaces the video title there.
	 */
	public String getVoicename() {
		return voicename;
	}

	public void setVoicename(String voicename) {
		this.voicename = voicename;
	}

	public int getIsshare() {
		return isshare;
	}

	public void setIsshare(int isshare) {
		this.isshare = isshare;
	}

	/**
	 * Copied as-is into the response's playCount by copyWorksProperties.
	 */
	public int getPlaycount() {
		return playcount;
	}

	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}

	public String getThirdpartylink() {
		return thirdpartylink;
	}

	public void setThirdpartylink(String thirdpartylink) {
		this.thirdpartylink = thirdpartylink;
	}

	/**
	 * A storage path rather than a URL: copyWorksProperties and addExplainDub each convert it with
	 * _7NClient.genDownLoadUrl(path, 0) before handing it out.
	 */
	public String getProduction() {
		return production;
	}

	public void setProduction(String production) {
		this.production = production;
	}

	public int getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}

	public Date getRecommendtime() {
		return recommendtime;
	}

	public void setRecommendtime(Date recommendtime) {
		this.recommendtime = recommendtime;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	/**
	 * copyWorksProperties calls after() on this date directly, so it must be set before a work is
	 * converted.
	 */
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	/**
	 * Shown only for works created after the fixed cutoff in copyWorksProperties, as text such as
	 * "87.5"; an unset score would read "0.0".
	 */
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getFluent() {
		return fluent;
	}

	public void setFluent(double fluent) {
		this.fluent = fluent;
	}

	public double getIntegrity() {
		return integrity;
	}

	public void setIntegrity(double integrity) {
		this.integrity = integrity;
	}
}

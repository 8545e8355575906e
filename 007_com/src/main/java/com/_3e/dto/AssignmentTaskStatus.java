/*
 * Holds one student's aggregate result for an assignment as a serializable bean: scores, counts
 * and ratios as Strings, sign, tier and badge values as ints, plus submitted content, media and
 * comments. Because the numbers arrive as text, any arithmetic or sorting on them needs parsing
 * first.
 */
package com._3e.dto;

import java.io.Serializable;

public class AssignmentTaskStatus implements Serializable{
	/**
	 * A fixed serialVersionUID keeps data serialized earlier readable after compatible field
	 * changes; changing it makes that data unreadable.
	 */
	private static final long serialVersionUID = -4328756057527520497L;
	
	/**
	 * A primitive long, so an unset student id reads as 0 rather than null.
	 */
	private long studentid;
	private String avgscore;//	平均分数
	private String howmuch;//做的题数
	private String total;//作答的次数
	private String maxscore;//	最高分
	private String lasttime;//last_answer_time
	
	private String finishWords;//	交的内容
	private String goodVoice;//	是否优秀
	/**
	 * An int that is 0 when never set, as are tier and badge.
	 */
	private int isSign;//		否签字
	
	private String avgAccuracy;//正确率
	
	private String avgFluent;//流利度
	private String avgIntegrity;//完成度
	
	private String medias;
	
	private String content;//评语
	
	private int tier;//推荐级别
	private int badge;//勋章
	
	/**
	 * The accessors are getjContent and setjContent with a lowercase j, so tools that derive
	 * property names from accessors see jContent.
	 */
	private String jContent;//json格式的评语	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTier() {
		return tier;
	}
	public void setTier(int tier) {
		this.tier = tier;
	}
	public int getBadge() {
		return badge;
	}
	public void setBadge(int badge) {
		this.badge = badge;
	}
	public String getMedias() {
		return medias;
	}
	public void setMedias(String medias) {
		this.medias = medias;
	}
	public int getIsSign() {
		return isSign;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public String getGoodVoice() {
		return goodVoice;
	}
	public void setGoodVoice(String goodVoice) {
		this.goodVoice = goodVoice;
	}
	public String getFinishWords() {
		return finishWords;
	}
	public void setFinishWords(String finishWords) {
		this.finishWords = finishWords;
	}
	public long getStudentid() {
		return studentid;
	}
	public void setStudentid(long studentid) {
		this.studentid = studentid;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	public String getHowmuch() {
		return howmuch;
	}
	public void setHowmuch(String howmuch) {
		this.howmuch = howmuch;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(String maxscore) {
		this.maxscore = maxscore;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getAvgAccuracy() {
		return avgAccuracy;
	}
	public void setAvgAccuracy(String avgAccuracy) {
		this.avgAccuracy = avgAccuracy;
	}
	public String getAvgFluent() {
		return avgFluent;
	}
	public void setAvgFluent(String avgFluent) {
		this.avgFluent = avgFluent;
	}
	public String getAvgIntegrity() {
		return avgIntegrity;
	}
	public void setAvgIntegrity(String avgIntegrity) {
		this.avgIntegrity = avgIntegrity;
	}
	public String getjContent() {
		return jContent;
	}
	public void setjContent(String jContent) {
		this.jContent = jContent;
	}
	
	/**
	 * Prints only studentid, avgscore, howmuch, total, maxscore and lasttime, leaving out content,
	 * medias and the other fields; studentid 5 with avgscore "80" prints as AssignmentTaskStatus
	 * [studentid=5, avgscore=80, ...].
	 */
	@Override
	public String toString() {
		return "AssignmentTaskStatus [studentid=" + studentid + ", avgscore="
				+ avgscore + ", howmuch=" + howmuch + ", total=" + total
				+ ", maxscore=" + maxscore + ", lasttime=" + lasttime + "]";
	}
	
	
	
}

package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;

public class ResDubInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive longs default to 0, so an id that was never set reads as 0 and cannot be told
	 * apart from an explicit 0.
	 */
	public long voiceID;
	public long videoID;
	public String videoName;
	public String videoURL;
	public String soundURL;
	public String soundEffectURL;
	public String subtitleURL;
	public String description;
	public String summary;
	/**
	 * Date objects are mutable and the getters return the stored reference itself, so a caller
	 * that changes the returned Date changes this object too.
	 */
	public Date created;
    public Date starttime;
    public int difficulty;
    //资源作者
    public String source;
    //适用人群
    public String crowd;
    //标签
    public String label;
    //视频封面图片
    public String videopic;
    public String keyword;
    public int playCount;
    public int dubCount;
    public int dubType;
    public int likeCount;
    public int commentCount;
    /**
     * These per-user flags are ints rather than booleans, and this class places no bound on their
     * values.
     */
    public int isFollow;
    public int isFavorite;
    public int isLike;
    public String video;
    // 版权方
    private String copyrighter;
    /**
     * Starts as a new ExplainDto, so getExplain on a fresh instance does not return null;
     * setExplain(null) can still replace it with null.
     */
    public ExplainDto explain = new ExplainDto();
	public int isSoldOut;
	public int getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(int isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public String getCopyrighter() {
		return copyrighter;
	}

	public void setCopyrighter(String copyrighter) {
		this.copyrighter = copyrighter;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public long getVoiceID() {
		return voiceID;
	}

	public void setVoiceID(long voiceID) {
		this.voiceID = voiceID;
	}

	public long getVideoID() {
		return videoID;
	}

	public void setVideoID(long videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getSoundURL() {
		return soundURL;
	}

	public void setSoundURL(String soundURL) {
		this.soundURL = soundURL;
	}

	public String getSoundEffectURL() {
		return soundEffectURL;
	}

	public void setSoundEffectURL(String soundEffectURL) {
		this.soundEffectURL = soundEffectURL;
	}

	public String getSubtitleURL() {
		return subtitleURL;
	}

	public void setSubtitleURL(String subtitleURL) {
		this.subtitleURL = subtitleURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVideopic() {
		return videopic;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getDubCount() {
		return dubCount;
	}

	public void setDubCount(int dubCount) {
		this.dubCount = dubCount;
	}

	public int getDubType() {
		return dubType;
	}

	public void setDubType(int dubType) {
		this.dubType = dubType;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}


	public ExplainDto getExplain() {
		return explain;
	}

	public void setExplain(ExplainDto explain) {
		this.explain = explain;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	@Override
	public String toString() {
		return "ResDubInfo [voiceID=" + voiceID + ", videoID=" + videoID + ", videoName=" + videoName + ", videoURL="
				+ videoURL + ", soundURL=" + soundURL + ", soundEffectURL=" + soundEffectURL + ", subtitleURL="
				+ subtitleURL + ", description=" + description + ", summary=" + summary + ", created=" + created
				+ ", starttime=" + starttime + ", difficulty=" + difficulty + ", source=" + source + ", crowd=" + crowd
				+ ", label=" + label + ", videopic=" + videopic + ", keyword=" + keyword + ", playCount=" + playCount
				+ ", dubCount=" + dubCount + ", dubType=" + dubType + ", likeCount=" + likeCount + ", commentCount="
				+ commentCount + ", isFollow=" + isFollow + ", isFavorite=" + isFavorite + ", explain="
				+ explain + "]";
	}

	/**
	 * timeLength, sentCount and assignTime are primitive ints that read as 0 when unset.
	 */
	private int timeLength;

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	private int sentCount;

	public int getSentCount() {
		return sentCount;
	}

	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}

	/**
	 * score here is a String, while ReqDubVoice stores score as a double, so moving a value
	 * between the two needs explicit parsing or formatting.
	 */
	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * Held as one String rather than a list; this class does not define how several ids would be
	 * separated.
	 */
	private  String classesIds;

	public String getClassesIds() {
		return classesIds;
	}

	public void setClassesIds(String classesIds) {
		this.classesIds = classesIds;
	}
	private String knowledge;

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	private int assignTime;

	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}
}

/*
 * Serializable response describing one assigned task: its identity, schedule and type; the book
 * and homework items in it; the self-assessment and peer-review objects; dubbing videos, class
 * voices and students; and completion and score figures. The list fields and book are created at
 * construction, so their getters return a non-null object until a setter replaces it. Getters hand
 * back the live list, so adding to a returned list changes this object. Per-user figures and
 * class-level figures sit side by side and are filled by whichever code builds the response.
 */
package com._3e.http.myhome.dto;

import com._3e.dto.ClassStudentDto;
import com._3e.entity.AssignComm;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com.zaldenex.entity.DubVideoStatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 返回的任务对象
 */
public class _3EResAssignment implements Serializable {

	/**
	 * Fixed version id; keep it unchanged while previously serialized instances must still be
	 * readable.
	 */
	private static final long serialVersionUID = 939115667414842926L;
	//任务ID
	private int assignmentid;
	//任务名称
	private String content;
	//任务说明
	private String description;
	//开始时间
	private Date starttime;
	//截止时间
	private Date endtime;
	//任务类型
	private String assigntype;
	//任务布置时间
	private String created;
	//任务阅读数
	private Integer playCount;
	//难度
	private int difficulty;
	//完成度
	private int isjoin;
	//互评任务标识
	private int isAssignComm = 0;
	//互评任务累计投票类型
	private String pointCaseTypes;
	//投票任务总共多少次
	private int assignTime;
	/**
	 * A plain int, so a task with no voting count set reads as 0.
	 */
	public int getAssignTime() {
		return assignTime;
	}
	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}
	public int getIsjoin() {
		return isjoin;
	}
	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	/**
	 * playCount is the only boxed counter here, so it is null when never set. Unboxing it into an
	 * int without a check throws NullPointerException.
	 */
	public Integer getPlayCount() {
		return playCount;
	}
	public void setPlayCount(Integer playCount) {
		this.playCount = playCount;
	}
	/**
	 * created is held as a String, unlike starttime and endtime, which are Dates, so its format is
	 * whatever the caller wrote in.
	 */
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	//任务中的教材信息
	private _3EResMyLessions book = new _3EResMyLessions();
	//所有作业
	private List<_3EResAssignDetail> assignmentDetail = new ArrayList<_3EResAssignDetail>();
	//用户作业自评对象
	private ResAssignAnswer assignAnswer;
	//作业互评对象
	private AssignComm assignComm;
	//视频列表(对于情景配音返回的是模拟视频)
	private List<DubVideoStatic> videolist = new ArrayList<DubVideoStatic>();
	//班级声音
	private List<_3EResClassUserVoices> uservoice = new ArrayList<_3EResClassUserVoices>();
	//用户信息
	private List<ClassStudentDto> classStudentDtos = new ArrayList<ClassStudentDto>();
	//班级完成的教材书包
	private List<Integer> comLessionids = new ArrayList<Integer>();
	//班级未完成教材书包
	private List<Integer> uncomLessionids = new ArrayList<Integer>();
	//完成度：3/5
	private String finishCount;
	//班级名称
	private String classname;
	//班级ID
	private long classesid;
	//完成作业时间
	private Date finishtime;
	//任务分数
	private double avgscore;
	//最高分
	private double maxscore;
	/**
	 * howmuch, lessoncount and completecount are primitive ints. Copying them from a boxed source
	 * such as FinishAssignStatVO, whose fields can be null, unboxes the value and throws
	 * NullPointerException when it is null.
	 */
	private int howmuch;
	//任务中的教材数目
	private int lessoncount;
	//完成的教材数
	private int completecount;
	
	private String medias;//铃音
	
	/**
	 * Starts as an empty string, so getPercentage does not return null unless setPercentage(null)
	 * was called.
	 */
	private String percentage = ""; // 得分率
	
	//任务中的教材信息列表
	private List<AssignDetailBookVO> assignDetailBooks = new ArrayList<AssignDetailBookVO>();
	//班级 完成数
	private int completeNum;
	//班级 总数  
	private int totalNum;
	//班级 完成配音分数平均分数
	private double avgScore;
	//总平均分
	private int totalAvgScore;
	
	public int getCompleteNum() {
		return completeNum;
	}
	public void setCompleteNum(int completeNum) {
		this.completeNum = completeNum;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	/**
	 * avgScore (capital S) is the class average over completed dubbing and is separate from
	 * avgscore further down. The two properties differ only in case, so pick the getter carefully.
	 */
	public double getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}
	/**
	 * totalAvgScore is an int, so a fractional average must be converted by the caller before it
	 * is set. For example, 87.6 passed with an (int) cast becomes 87.
	 */
	public int getTotalAvgScore() {
		return totalAvgScore;
	}
	public void setTotalAvgScore(int totalAvgScore) {
		this.totalAvgScore = totalAvgScore;
	}
	
	
	public String getMedias() {
		return medias;
	}
	public void setMedias(String medias) {
		this.medias = medias;
	}
	public ResAssignAnswer getAssignAnswer() {
		return assignAnswer;
	}
	public void setAssignAnswer(ResAssignAnswer assignAnswer) {
		this.assignAnswer = assignAnswer;
	}
	public int getCompletecount() {
		return completecount;
	}
	public void setCompletecount(int completecount) {
		this.completecount = completecount;
	}
	public int getLessoncount() {
		return lessoncount;
	}
	public void setLessoncount(int lessoncount) {
		this.lessoncount = lessoncount;
	}
	public Date getFinishtime() {
		return finishtime;
	}
	public void setFinishtime(Date finishtime) {
		this.finishtime = finishtime;
	}
	/**
	 * avgscore (lower-case s) is the task score, not the class dubbing average held in avgScore.
	 */
	public double getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(double avgscore) {
		this.avgscore = avgscore;
	}
	public double getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(double maxscore) {
		this.maxscore = maxscore;
	}
	public int getHowmuch() {
		return howmuch;
	}
	public void setHowmuch(int howmuch) {
		this.howmuch = howmuch;
	}
	public List<_3EResClassUserVoices> getUservoice() {
		return uservoice;
	}
	public void setUservoice(List<_3EResClassUserVoices> uservoice) {
		this.uservoice = uservoice;
	}
	public List<ClassStudentDto> getClassStudentDtos() {
		return classStudentDtos;
	}
	public void setClassStudentDtos(List<ClassStudentDto> classStudentDtos) {
		this.classStudentDtos = classStudentDtos;
	}
	public long getClassesid() {
		return classesid;
	}
	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	/**
	 * Text such as 3/5, so it cannot be compared or summed without parsing.
	 */
	public String getFinishCount() {
		return finishCount;
	}
	public void setFinishCount(String finishCount) {
		this.finishCount = finishCount;
	}
	public String getAssigntype() {
		return assigntype;
	}
	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}
	public List<Integer> getComLessionids() {
		return comLessionids;
	}
	/**
	 * Replaces the list object itself; references obtained earlier from getComLessionids keep
	 * pointing at the old list.
	 */
	public void setComLessionids(List<Integer> comLessionids) {
		this.comLessionids = comLessionids;
	}
	public List<Integer> getUncomLessionids() {
		return uncomLessionids;
	}
	public void setUncomLessionids(List<Integer> uncomLessionids) {
		this.uncomLessionids = uncomLessionids;
	}
	public List<_3EResAssignDetail> getAssignmentDetail() {
		return assignmentDetail;
	}
	public void setAssignmentDetail(List<_3EResAssignDetail> assignmentDetail) {
		this.assignmentDetail = assignmentDetail;
	}
	public List<DubVideoStatic> getVideolist() {
		return videolist;
	}
	public void setVideolist(List<DubVideoStatic> videolist) {
		this.videolist = videolist;
	}
	public int getAssignmentid() {
		return assignmentid;
	}
	public void setAssignmentid(int assignmentid) {
		this.assignmentid = assignmentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	/**
	 * Not null by default, because book is created with the object; setBook(null) removes that
	 * guarantee.
	 */
	public _3EResMyLessions getBook() {
		return book;
	}
	public void setBook(_3EResMyLessions book) {
		this.book = book;
	}

	public String getPointCaseTypes() {
		return pointCaseTypes;
	}
	public void setPointCaseTypes(String pointCaseTypes) {
		this.pointCaseTypes = pointCaseTypes;
	}
	
	/**
	 * Defaults to 0, so a task reads as not peer-reviewed until this is set.
	 */
	public int getIsAssignComm() {
		return isAssignComm;
	}
	public void setIsAssignComm(int isAssignComm) {
		this.isAssignComm = isAssignComm;
	}
	public AssignComm getAssignComm() {
		return assignComm;
	}
	public void setAssignComm(AssignComm assignComm) {
		this.assignComm = assignComm;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public List<AssignDetailBookVO> getAssignDetailBooks() {
		return assignDetailBooks;
	}
	public void setAssignDetailBooks(List<AssignDetailBookVO> assignDetailBooks) {
		this.assignDetailBooks = assignDetailBooks;
	}
	/**
	 * Prints only identity, schedule, type, book, the homework list and the lesson id lists,
	 * leaving scores, counts and class data out. Printing book and assignmentDetail calls their
	 * own toString methods.
	 */
	@Override
	public String toString() {
		return "_3EResAssignment [assignmentid=" + assignmentid + ", content=" + content + ", description="
				+ description + ", starttime=" + starttime + ", endtime=" + endtime + ", assigntype=" + assigntype
				+ ", book=" + book + ", assignmentDetail=" + assignmentDetail + ", comLessionids=" + comLessionids
				+ ", uncomLessionids=" + uncomLessionids + "]";
	}
	 
	
}

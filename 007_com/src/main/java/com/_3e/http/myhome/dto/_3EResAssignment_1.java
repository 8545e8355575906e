/*
 * Carries one assignment or exam to the home page as a plain serializable bean with no logic of
 * its own: a caller fills it through the setters and reads it back through the getters. One object
 * mixes three views of the same item: the task itself (times, type, papers, answer card), one
 * student's progress and scores on it (done and pending lesson ids, scores, star text), and class
 * statistics (class, finish count, average and top score, head count). The book, the answer card
 * and most of the lists start as empty objects, so reading them before any setter does not give
 * null. Other object fields start null and numeric fields start at zero.
 */
package com._3e.http.myhome.dto;

import com._3e.entity.AssignComm;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization of an instance also needs each
 * non-null object it references to be serializable: the book, the answer card, the answer, the
 * participation record and every list element.
 */
public class _3EResAssignment_1  implements Serializable {
	/**
	 * Keeping this id unchanged lets data serialized from an earlier build still load after
	 * recompiling.
	 */
	private static final long serialVersionUID = 939115667414842926L;
	private int assignmentid; //作业ID
	private String content; //作业内容
	private String description; //作业描述
	private Date starttime; //开始时间
	private Date endtime; //结束时间
	private String assigntype; //作业类型
	private int examid;//考试id
	private int type;//1测试卷,2考试卷
	/**
	 * Starts as an empty answer card so callers can fill it without a null check; setExamAnswerDto
	 * swaps in the given instance rather than copying into the existing one.
	 */
	private ExamAnswerDto examAnswerDto = new ExamAnswerDto();//考试答题卡
	
	/**
	 * Reads the isAi field declared further down; an unset value reads as 0, the same as an
	 * explicit 0.
	 */
	public int getIsAi() {
		return isAi;
	}

	public void setIsAi(int isAi) {
		this.isAi = isAi;
	}

	/**
	 * Unlike the other lists here, papersName has no initial list, so this returns null until
	 * setPapersName is called.
	 */
	public List<_3EResPaper> getPapersName() {
		return papersName;
	}

	public void setPapersName(List<_3EResPaper> papersName) {
		this.papersName = papersName;
	}
	
	/**
	 * Returns the held answer card itself, so changes made through the returned object show up in
	 * this bean.
	 */
	public ExamAnswerDto getExamAnswerDto() {
		return examAnswerDto;
	}

	public void setExamAnswerDto(ExamAnswerDto examAnswerDto) {
		this.examAnswerDto = examAnswerDto;
	}

	private int isAi;//0需要批改，1不需要批改
	private List<_3EResPaper> papersName;//试卷名称列表
	private String examtype; //考试类型
	
	private String title; //考试标题
	private String exampapers;//考试试卷
	private Date created;//考试创建时间
	private String isnetexam;//是否是网络考试
	private String teacherid;//老师id
	private int isOral;//是否是口语
	
	/**
	 * The newest answer time is held as text rather than a Date like the other times, so its
	 * format is whatever the caller stored.
	 */
	public String getNearestCreated() {
		return nearestCreated;
	}

	public void setNearestCreated(String nearestCreated) {
		this.nearestCreated = nearestCreated;
	}

	private String medias;//媒体记录
	private ResAssignAnswer assignAnswer;//答案
	/**
	 * Starts non-null so nested lesson data can be read at once, and its own toString text is
	 * embedded in this class's toString.
	 */
	private _3EResMyLessions book=new _3EResMyLessions();//教材,规定了递交作业指定内容的课程内容
	/**
	 * The getter hands out this same ArrayList, so adding to the returned list changes this bean;
	 * a setter call replaces it, and a null passed there is stored as is.
	 */
	private List<_3EResAssignDetail> assignmentDetail=new ArrayList<_3EResAssignDetail>();//规定递交作业题目
	
	public String getPointCaseTypes() {
		return pointCaseTypes;
	}

	public void setPointCaseTypes(String pointCaseTypes) {
		this.pointCaseTypes = pointCaseTypes;
	}

	private AssignComm assignComm ;//作业参与
	/**
	 * Together with uncomLessionids this splits lesson ids into done and not done; the class does
	 * not keep the two lists disjoint or in step with lessoncount and completecount.
	 */
	private List<Integer> comLessionids =new ArrayList<Integer>();//已完成教材->为得分做铺垫
	private List<Integer> uncomLessionids =new ArrayList<Integer>();//未完成教材
	/**
	 * Kept as text rather than a number, so how the two counts are written is up to the caller.
	 */
	private String finishCount;//已完成作业的学生数量/已添加班级得人数
	private String classname;//班级名称
	/**
	 * A long, while assignmentid and examid are ints, so class ids above the int range still fit.
	 */
	private long classesid;//班级id
	private Date finishtime;//班级作业到期时间
	private double avgscore;//平均分
	private double maxscore;//最高分
	private int howmuch;//班级所有学生数量
	private int lessoncount;//规定课程数量
	private int completecount;//规定课程完成情况
	/**
	 * Stored as given and never split or checked here; a value such as "1,8" names single-choice
	 * and recording questions together.
	 */
	private String pointCaseTypes;//1单选题    2多选3判断4填空5实例6无星7问答 8录音题 9多项填空,多个种类之间使用逗号拼接
	private String nearestCreated;//答案的最新创建时间
	private double truescore;//真实得分
	private double origiscore;
	private double score;//总分得分
	/**
	 * Starts as an empty string rather than null, so an unset star text joins into other text as
	 * nothing instead of the word null.
	 */
	private String percentage ="";//星级显示
	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	/**
	 * Starts as an empty list that the getter returns itself, so callers can add entries without
	 * setting a list first.
	 */
	private List<AssignDetailBookVO> assignDetailBooks =new ArrayList<AssignDetailBookVO>();
	public double getTruescore() {
		return truescore;
	}

	public void setTruescore(double truescore) {
		this.truescore = truescore;
	}

	public double getOrigiscore() {
		return origiscore;
	}

	public void setOrigiscore(double origiscore) {
		this.origiscore = origiscore;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public long getClassesid() {
		return classesid;
	}

	public int getExamid() {
		return examid;
	}

	public void setExamid(int examid) {
		this.examid = examid;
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

	public _3EResMyLessions getBook() {
		return book;
	}

	public void setBook(_3EResMyLessions book) {
		this.book = book;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExampapers() {
		return exampapers;
	}

	public void setExampapers(String exampapers) {
		this.exampapers = exampapers;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getIsnetexam() {
		return isnetexam;
	}

	public void setIsnetexam(String isnetexam) {
		this.isnetexam = isnetexam;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public int getIsOral() {
		return isOral;
	}

	public void setIsOral(int isOral) {
		this.isOral = isOral;
	}

	public Date getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(Date finishtime) {
		this.finishtime = finishtime;
	}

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

	public int getLessoncount() {
		return lessoncount;
	}

	public void setLessoncount(int lessoncount) {
		this.lessoncount = lessoncount;
	}

	public int getCompletecount() {
		return completecount;
	}

	public void setCompletecount(int completecount) {
		this.completecount = completecount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	@Override
	public String toString() {
		// The text covers ids, content, times, exam fields, lessons and class statistics. It
		// leaves out type, isAi, papersName, examAnswerDto, medias, assignAnswer, assignComm,
		// pointCaseTypes, nearestCreated, truescore, origiscore, score, percentage and
		// assignDetailBooks, so log lines built from it do not show them.
		return "_3EResAssignment_1 [assignmentid=" + assignmentid + ", content=" + content + ", description="
				+ description + ", starttime=" + starttime + ", endtime=" + endtime + ", assigntype=" + assigntype
				+ ", examid=" + examid + ", examtype=" + examtype + ", title=" + title + ", exampapers=" + exampapers
				+ ", created=" + created + ", isnetexam=" + isnetexam + ", teacherid=" + teacherid + ", isOral="
				+ isOral + ", book=" + book + ", assignmentDetail=" + assignmentDetail + ", comLessionids="
				+ comLessionids + ", uncomLessionids=" + uncomLessionids + ", finishCount=" + finishCount
				+ ", classname=" + classname + ", classesid=" + classesid + ", finishtime=" + finishtime + ", avgscore="
				+ avgscore + ", maxscore=" + maxscore + ", howmuch=" + howmuch + ", lessoncount=" + lessoncount
				+ ", completecount=" + completecount + "]";
	}

	/**
	 * The participation record has no initial value, so this returns null until setAssignComm is
	 * called.
	 */
	public AssignComm getAssignComm() {
		return assignComm;
	}

	public void setAssignComm(AssignComm assignComm) {
		this.assignComm = assignComm;
	}

	public List<AssignDetailBookVO> getAssignDetailBooks() {
		return assignDetailBooks;
	}

	public void setAssignDetailBooks(List<AssignDetailBookVO> assignDetailBooks) {
		this.assignDetailBooks = assignDetailBooks;
	}
	
}

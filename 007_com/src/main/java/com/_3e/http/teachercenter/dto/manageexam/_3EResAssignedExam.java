/*
 * Describes one exam or practice assignment given to a class, as a serializable object with plain
 * accessors. It holds the scheduling strings, the paper list, the completion counts and the score
 * averages. Its compareTo gives a natural order of newest created first, with ties broken by
 * title. Collections.sort or a TreeSet of these therefore yields a descending timeline without a
 * separate comparator.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import java.util.List;

/**
 * The Comparable order is not tied to equals, which is not overridden. Two distinct objects with
 * the same created and title compare as 0, so a TreeSet keeps only one of them.
 */
public class _3EResAssignedExam implements Serializable,Comparable<_3EResAssignedExam> {
	private static final long serialVersionUID = 3362902642592736309L;
	private String examid;          //考试id(作业id)
	private String examtype;	//类型 考试或者所做练习试卷 0考试，1做练习
	private String title;
	private String description;	//描述
	private String exampapers;		//试卷编号和试卷类型 试卷编号-试卷类型 id1-tp1,id2-tp2 
	private String created;	            //更新时间
	private String starttime;
	private String endtime;
	private String isnetexam;		//是否是网络考。网络者可以交卷
	private String teacherId;
	private int isOral;
	private String classname;
	private int status;
	private int type; //0语文 1数学 2英语	3政治	4历史	5地理	6物理	7化学	8生物  9科学  10信息
	private int isAssignComm; //0 未交，1 已交
	
	/**
	 * The getter returns the stored list itself, so a caller that mutates it changes this object.
	 * The list stays null until setPapersName is called.
	 */
	private List<_3EResPaper> papersName;
	private String nearestCreated;

	private double truescore;
	private double origiscore;
	private double score;

	private int assignTime;
	//完成作业的学生数
	private int completeNum;
	//班级有多少个学生
	private int totalNum;
	//平均得分率
	private double avgScore;
	private double totalAvgScore;
  // 百分制下的平均分
	private double hundredAvgScore;

	public double getHundredAvgScore() {
		return hundredAvgScore;
	}

	public void setHundredAvgScore(double hundredAvgScore) {
		this.hundredAvgScore = hundredAvgScore;
	}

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

	public double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}

	public double getTotalAvgScore() {
		return totalAvgScore;
	}

	public void setTotalAvgScore(double totalAvgScore) {
		this.totalAvgScore = totalAvgScore;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getIsOral() {
		return isOral;
	}

	public void setIsOral(int isOral) {
		this.isOral = isOral;
	}

	public String getExamid() {
		return examid;
	}


	public void setExamid(String examid) {
		this.examid = examid;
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


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getExampapers() {
		return exampapers;
	}


	public void setExampapers(String exampapers) {
		this.exampapers = exampapers;
	}


	public String getCreated() {
		return created;
	}


	public void setCreated(String created) {
		this.created = created;
	}


	public String getStarttime() {
		return starttime;
	}


	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}


	public String getEndtime() {
		return endtime;
	}


	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	public String getIsnetexam() {
		return isnetexam;
	}


	public void setIsnetexam(String isnetexam) {
		this.isnetexam = isnetexam;
	}


	public String getTeacherId() {
		return teacherId;
	}


	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public List<_3EResPaper> getPapersName() {
		return papersName;
	}

	public void setPapersName(List<_3EResPaper> papersName) {
		this.papersName = papersName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNearestCreated() {
		return nearestCreated;
	}

	public void setNearestCreated(String nearestCreated) {
		this.nearestCreated = nearestCreated;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}

	public int getIsAssignComm() {
		return isAssignComm;
	}

	public void setIsAssignComm(int isAssignComm) {
		this.isAssignComm = isAssignComm;
	}

	/**
	 * Requires non-null created and title on both objects, since either compareTo call would
	 * otherwise throw NullPointerException. Created is a String, so the order is lexicographic and
	 * matches time only when every value uses one fixed-width format.
	 */
	@Override
	public int compareTo(_3EResAssignedExam o) {
		// 按时间降序排列

		if(this.getCreated().compareTo(o.getCreated())<0){
			return 1;
		}else if(this.getCreated().compareTo(o.getCreated())>0){
			return -1;
		}else{
			// Equal created strings fall back to ascending title order, so "Alpha" sorts before
			// "Beta". This gives a stable result for assignments created at the same moment.
			return this.getTitle().compareTo(o.getTitle());
		}
	}

	/**
	 * Only the identity, scheduling, classname and paper fields are printed. Status, type, scores,
	 * counts and averages do not appear in log output.
	 */
	@Override
	public String toString() {
		return "_3EResAssignedExam [examid=" + examid + ", examtype=" + examtype + ", title=" + title + ", description="
				+ description + ", exampapers=" + exampapers + ", created=" + created + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", isnetexam=" + isnetexam + ", teacherId=" + teacherId + ", isOral=" + isOral
				+ ", classname=" + classname + ", papersName=" + papersName + "]";
	}
	
	
}

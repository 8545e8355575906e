/*
 * Serializable value object holding one task's completion statistics for a user: identifiers,
 * assigned versus completed lesson counts, creation time, scores, issign, lessoncountstat and the
 * finer homework type in jContent. Most fields are boxed, so an unset value reads as null.
 * maxscore and avgscore are primitive doubles that read 0.0 when unset. Beyond the accessors it
 * only offers a toString for logging.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 【未完成统计】任务列表的VO
 */
public class FinishAssignStatVO implements Serializable
{
	/**
	 * Fixed version id: instances serialized under this value deserialize only while it stays the
	 * same.
	 */
	private static final long serialVersionUID = -4309617867610297818L;

	private Long uid;
	private Integer assignmentid;
	private String content;
	
	private Integer lessoncount;
	private Integer completecount;
	private Date created;
	private Integer howmuch;
	/**
	 * Primitive, so a score of 0.0 cannot be told apart from a score that was never set.
	 */
	private double maxscore;
	private double avgscore;
	
	private Integer areaid;
	private String uuid;
	private Integer issign;
	private Integer lessoncountstat;
	
	/**
	 * 细化的作业类型：声音录制，情景模仿等
	 */
	private String jContent;

	public Long getUid()
	{
		return uid;
	}

	public void setUid(Long uid)
	{
		this.uid = uid;
	}

	public Integer getAssignmentid()
	{
		return assignmentid;
	}

	public void setAssignmentid(Integer assignmentid)
	{
		this.assignmentid = assignmentid;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Integer getLessoncount()
	{
		return lessoncount;
	}

	public void setLessoncount(Integer lessoncount)
	{
		this.lessoncount = lessoncount;
	}

	public Integer getCompletecount()
	{
		return completecount;
	}

	public void setCompletecount(Integer completecount)
	{
		this.completecount = completecount;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	public Integer getHowmuch()
	{
		return howmuch;
	}

	public void setHowmuch(Integer howmuch)
	{
		this.howmuch = howmuch;
	}

	public double getMaxscore()
	{
		return maxscore;
	}

	public void setMaxscore(double maxscore)
	{
		this.maxscore = maxscore;
	}

	public double getAvgscore()
	{
		return avgscore;
	}

	public void setAvgscore(double avgscore)
	{
		this.avgscore = avgscore;
	}

	public Integer getAreaid()
	{
		return areaid;
	}

	public void setAreaid(Integer areaid)
	{
		this.areaid = areaid;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public Integer getIssign()
	{
		return issign;
	}

	public void setIssign(Integer issign)
	{
		this.issign = issign;
	}

	public Integer getLessoncountstat()
	{
		return lessoncountstat;
	}

	public void setLessoncountstat(Integer lessoncountstat)
	{
		this.lessoncountstat = lessoncountstat;
	}
	
	public String getjContent()
	{
		return jContent;
	}

	public void setjContent(String jContent)
	{
		this.jContent = jContent;
	}

	@Override
	public String toString()
	{
		// Labels the output FinishAssignStat and stops at issign, so lessoncountstat and jContent
		// never appear in the printed text.
		return "FinishAssignStat [uid=" + uid + ", assignmentid=" + assignmentid + ", content=" + content + ", lessoncount=" + lessoncount + ", completecount=" + completecount + ", created=" + created + ", howmuch=" + howmuch + ", maxscore=" + maxscore + ", avgscore=" + avgscore + ", areaid=" + areaid + ", uuid="
				+ uuid + ", issign=" + issign + "]";
	}
}

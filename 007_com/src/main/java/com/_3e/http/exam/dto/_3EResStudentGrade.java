/*
 * Describes one graded answer record for output. It holds book, unit and test names beside the
 * record and paper ids, the user id, device type, area, creation time, five scores and the answer
 * content. Unlike the request DTOs, the scores are doubles, uid is a long and content is a plain
 * String, so filling it from ReqSouthAnswer's text fields requires parsing. Every accessor just
 * stores or returns its field.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;

public class _3EResStudentGrade implements Serializable
{
    private static final long serialVersionUID = 3998707163832725517L;
    /**教材名称*/
    private String bookName;
    /**单元名称*/
    private String unitName;
    /**测试名称*/
    private String title;
    /**测试类型*/
    private int paperType;
    private int examAnswerId;//(记录ID)
    /**
     * Because this is a long, an unset record reads as user 0 rather than null.
     */
    private long uid;//（用户id）
    private int examPaperId;//（试卷id）
    private String deviceType;//（设备类型）
    /**
     * Primitive doubles default to 0.0, so these fields cannot tell an unscored record from a zero
     * score.
     */
    private double origiScore;//（总分）
    private double score;//（得分）
    private double trueScore;//（真实得分）
    private Date created;
    /**地区*/
    private int areaId;
    private double machineScore;//（机器得分）
    private double humanScore;//（真人得分）
    private String paperFile;//（绝对路径）
    private String md5code;//（MD5加密验证码）
    /**
     * This holds the answers as a String, while ReqSouthAnswer carries a JSONArray, so storing one
     * here means turning it into text first.
     */
    private String content;//（考生答案）
    public String getBookName()
    {
        return bookName;
    }
    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }
    public String getUnitName()
    {
        return unitName;
    }
    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public int getExamAnswerId()
    {
        return examAnswerId;
    }
    public void setExamAnswerId(int examAnswerId)
    {
        this.examAnswerId = examAnswerId;
    }
    public long getUid()
    {
        return uid;
    }
    public void setUid(long uid)
    {
        this.uid = uid;
    }
    public int getExamPaperId()
    {
        return examPaperId;
    }
    public void setExamPaperId(int examPaperId)
    {
        this.examPaperId = examPaperId;
    }
    public String getDeviceType()
    {
        return deviceType;
    }
    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }
    public double getOrigiScore()
    {
        return origiScore;
    }
    public void setOrigiScore(double origiScore)
    {
        this.origiScore = origiScore;
    }
    public double getScore()
    {
        return score;
    }
    public void setScore(double score)
    {
        this.score = score;
    }
    public double getTrueScore()
    {
        return trueScore;
    }
    public void setTrueScore(double trueScore)
    {
        this.trueScore = trueScore;
    }
    /**
     * Returns the stored Date object itself, so changing it through this getter alters the
     * record's creation time.
     */
    public Date getCreated()
    {
        return created;
    }
    public void setCreated(Date created)
    {
        this.created = created;
    }
    public int getAreaId()
    {
        return areaId;
    }
    public void setAreaId(int areaId)
    {
        this.areaId = areaId;
    }
    public double getMachineScore()
    {
        return machineScore;
    }
    public void setMachineScore(double machineScore)
    {
        this.machineScore = machineScore;
    }
    public double getHumanScore()
    {
        return humanScore;
    }
    public void setHumanScore(double humanScore)
    {
        this.humanScore = humanScore;
    }
    public String getPaperFile()
    {
        return paperFile;
    }
    public void setPaperFile(String paperFile)
    {
        this.paperFile = paperFile;
    }
    public String getMd5code()
    {
        return md5code;
    }
    public void setMd5code(String md5code)
    {
        this.md5code = md5code;
    }
    public String getContent()
    {
        return content;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    /**
     * paperType is a bare int, and nothing here limits it to known test types.
     */
    public int getPaperType()
    {
        return paperType;
    }
    public void setPaperType(int paperType)
    {
        this.paperType = paperType;
    }
    
    
    
}

/*
 * Carries one student's answer to an exam paper: who answered, which paper, the device, several
 * score figures, the submit time and the raw answer file with its md5 name and XML content. It has
 * no @Table or @PK annotation, unlike its neighbours, and is a Serializable bean whose getters and
 * setters do no checking. Nothing here ties score, origiScore, trueScore, machineScore and
 * humanScore together; each is set on its own.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 考试答案
 */
public class SouthAnswer implements Serializable
{
	/**
	 * Fixed stream version; changing it breaks reading back earlier serialized instances.
	 */
	private static final long serialVersionUID = -6862351685428473592L;
	private int examAnswerId;
    private long uid;// '学生'
    private int examPaperId;// '试卷'
    /**
     * Despite the column note, kept as free text and not parsed.
     */
    private String deviceType;// '设备id'
    private double origiScore;// '机器分'
    private double score;// '分数'
    /**
     * Stored as a double, so it holds a number rather than a true or false value.
     */
    private double trueScore;// ' true为真的，即改过分的，false本体分'
    private Date created;// '提交时间'
    private int areaId;
    /**
     * machineScore and humanScore mirror the same fields in SouthPaper, so an answer can carry the
     * paper's split alongside its own totals.
     */
    private double machineScore;// '机器分'
    private double humanScore;// '人工分'
    private String paperFile;// '原始文件'
    /**
     * Only the text is kept; no hash is computed or checked in this class.
     */
    private String md5code;// '原始文件的文件名'(md5+)
    private String content;// '原始试卷XML格式'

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

}

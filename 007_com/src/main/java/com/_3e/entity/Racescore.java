/*
 * Holds one score record, tagged @Table("racescore"), linking a user (uid) and a race (raceid) to
 * an overall score, three sub-scores, a highest-score flag, a detail string and a submit time.
 * Each field has a plain getter and setter with no checks or derived values, so callers alone keep
 * the numbers consistent.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.util.Date;

/**
 * 得分成绩
 */
@Table(value = "racescore")
public class Racescore
{

    @PK(genMode = "seq_racescoreid")
    private long racescoreid;// '成绩编号',
    private long uid;// '学员编号',
    private int raceid;// '训练编号',
    private double score;// '分数',
    /**
     * Held as an int rather than a boolean, so values other than 0 and 1 can be stored; nothing in
     * this class keeps only one row per uid and raceid flagged.
     */
    private int ismax;// '是否最高分，1是',
    private double accuracy;// '准确性',
    private double fluent;// '流利度',
    private double integrity;// '完整度',
    /**
     * Free text; no format is checked here, and it is null until set.
     */
    private String content;// '分数详情',
    /**
     * The getter and setter hand over the same mutable Date reference, so changing the returned
     * Date changes this object.
     */
    private Date created;// '提交时间',
    /**
     * Area key with no column note; it reads 0 when unset.
     */
    private int areaid;
    private String uuid;

    public long getRacescoreid()
    {
        return racescoreid;
    }

    public void setRacescoreid(long racescoreid)
    {
        this.racescoreid = racescoreid;
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public int getRaceid()
    {
        return raceid;
    }

    public void setRaceid(int raceid)
    {
        this.raceid = raceid;
    }

    public double getScore()
    {
        return score;
    }

    public void setScore(double score)
    {
        this.score = score;
    }

    public int getIsmax()
    {
        return ismax;
    }

    public void setIsmax(int ismax)
    {
        this.ismax = ismax;
    }

    public double getAccuracy()
    {
        return accuracy;
    }

    public void setAccuracy(double accuracy)
    {
        this.accuracy = accuracy;
    }

    public double getFluent()
    {
        return fluent;
    }

    public void setFluent(double fluent)
    {
        this.fluent = fluent;
    }

    public double getIntegrity()
    {
        return integrity;
    }

    public void setIntegrity(double integrity)
    {
        this.integrity = integrity;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public int getAreaid()
    {
        return areaid;
    }

    public void setAreaid(int areaid)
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

}

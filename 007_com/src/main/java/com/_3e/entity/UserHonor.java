/*
 * Gathers one user's standing, tagged @Table("userhonor"): points, level text and title, money
 * balance, medal, cup and flower counts, an exam score total, study figures, follower count and
 * area. It is Serializable, and every accessor only reads or writes its field with no bounds, sums
 * or level lookup, so callers keep counts and level in step.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 用户荣誉
 */
@Table(value = "userhonor")
public class UserHonor implements Serializable
{

    /**
     * Fixed stream version; changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 4733593974641051832L;

    @PK
    private long uid;// '用户编号',
    /**
     * Int counters top out at 2147483647; any adding done elsewhere wraps past that under Java int
     * rules.
     */
    private int totalpoint;// '总积分',
    /**
     * Both level fields are plain strings; nothing derives either from totalpoint.
     */
    private String userlevel;// '等级',
    private String levelname;// '等级称号',
    /**
     * Balance kept as a whole-number int; any fractional amount has no place in it.
     */
    private int totalmoney;// '账户余额',
    private int goldmedalcount;// '金牌数量',
    private int silvermedalcount;// '银牌数量',
    private int bronzemedalcount;// '铜牌数量',
    private int cupcount;// '奖杯数量',
    private int flowercount;// '小红花数量',
    /**
     * The only score-like field held as a double here, so it can carry fractions unlike the
     * counters.
     */
    private double totalscore;// '全考试分数',
    private int howmuch;// '往来城市数',
    /**
     * An int with no unit stated in the code.
     */
    private int studyduration;// '学习时长',
    private int studynum;// '本周学习人数',
    private int befollowcount;// '被关注事数量',
    /**
     * Area key with no column note; reads 0 when unset.
     */
    private int areaid;

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public int getTotalpoint()
    {
        return totalpoint;
    }

    public void setTotalpoint(int totalpoint)
    {
        this.totalpoint = totalpoint;
    }

    public String getUserlevel()
    {
        return userlevel;
    }

    public void setUserlevel(String userlevel)
    {
        this.userlevel = userlevel;
    }

    public String getLevelname()
    {
        return levelname;
    }

    public void setLevelname(String levelname)
    {
        this.levelname = levelname;
    }

    public int getTotalmoney()
    {
        return totalmoney;
    }

    public void setTotalmoney(int totalmoney)
    {
        this.totalmoney = totalmoney;
    }

    public int getGoldmedalcount()
    {
        return goldmedalcount;
    }

    public void setGoldmedalcount(int goldmedalcount)
    {
        this.goldmedalcount = goldmedalcount;
    }

    public int getSilvermedalcount()
    {
        return silvermedalcount;
    }

    public void setSilvermedalcount(int silvermedalcount)
    {
        this.silvermedalcount = silvermedalcount;
    }

    public int getBronzemedalcount()
    {
        return bronzemedalcount;
    }

    public void setBronzemedalcount(int bronzemedalcount)
    {
        this.bronzemedalcount = bronzemedalcount;
    }

    public int getCupcount()
    {
        return cupcount;
    }

    public void setCupcount(int cupcount)
    {
        this.cupcount = cupcount;
    }

    public int getFlowercount()
    {
        return flowercount;
    }

    public void setFlowercount(int flowercount)
    {
        this.flowercount = flowercount;
    }

    public double getTotalscore()
    {
        return totalscore;
    }

    public void setTotalscore(double totalscore)
    {
        this.totalscore = totalscore;
    }

    public int getHowmuch()
    {
        return howmuch;
    }

    public void setHowmuch(int howmuch)
    {
        this.howmuch = howmuch;
    }

    public int getStudyduration()
    {
        return studyduration;
    }

    public void setStudyduration(int studyduration)
    {
        this.studyduration = studyduration;
    }

    public int getStudynum()
    {
        return studynum;
    }

    public void setStudynum(int studynum)
    {
        this.studynum = studynum;
    }

    public int getBefollowcount()
    {
        return befollowcount;
    }

    public void setBefollowcount(int befollowcount)
    {
        this.befollowcount = befollowcount;
    }

    public int getAreaid()
    {
        return areaid;
    }

    public void setAreaid(int areaid)
    {
        this.areaid = areaid;
    }

}

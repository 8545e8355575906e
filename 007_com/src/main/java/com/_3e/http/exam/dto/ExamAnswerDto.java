/*
 * Holds one exam answer's creation time and three scores as primitive doubles, so an unset score
 * reads as 0.0 rather than null; the fixed version UID keeps serialized copies readable.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.Date;

public class ExamAnswerDto implements Serializable
{
    private static final long serialVersionUID = 3691238560442416120L;
    /**创建时间*/
    private Date created;
    /**真实总分*/
    private double truescore;
    /**总分*/
    private double origiscore;
    /**得分*/
    private double score;
    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record's
     * creation time.
     */
    public Date getCreated()
    {
        return created;
    }
    public void setCreated(Date created)
    {
        this.created = created;
    }
    public double getTruescore()
    {
        return truescore;
    }
    public void setTruescore(double truescore)
    {
        this.truescore = truescore;
    }
    public double getOrigiscore()
    {
        return origiscore;
    }
    public void setOrigiscore(double origiscore)
    {
        this.origiscore = origiscore;
    }
    public double getScore()
    {
        return score;
    }
    public void setScore(double score)
    {
        this.score = score;
    }
    
}

/*
 * Holds a delay request in which every field, including the ids and times, is a String that
 * nothing here parses. It is received by _3EExamServiceIF.doExamDelay and findExamAnSwer, and by
 * _3ESouthLessonServiceIF.doSouthDelay and findSouthAnSwer.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;

public class _3EReqExamDelay implements Serializable
{
    private static final long serialVersionUID = -7054938979347278959L;
    
    private String examid;
    /**
     * Kept as text, so its format is fixed only by whatever code parses it.
     */
    private String changetime;
    private String created;
    private String uid;
    private String examAnswerId;
    public String getExamid()
    {
        return examid;
    }
    public void setExamid(String examid)
    {
        this.examid = examid;
    }
    public String getChangetime()
    {
        return changetime;
    }
    public void setChangetime(String changetime)
    {
        this.changetime = changetime;
    }
    public String getCreated()
    {
        return created;
    }
    public void setCreated(String created)
    {
        this.created = created;
    }
    public String getUid()
    {
        return uid;
    }
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    public String getExamAnswerId()
    {
        return examAnswerId;
    }
    public void setExamAnswerId(String examAnswerId)
    {
        this.examAnswerId = examAnswerId;
    }
    
    
    
}

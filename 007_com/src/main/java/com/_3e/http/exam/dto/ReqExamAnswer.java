/*
 * Carries a submitted exam answer into _3EExamServiceIF.doSaveExamAnswer, which receives it with
 * the request and user info and returns whether the save succeeded. Identifiers are ints or
 * Strings, every score arrives as a String, and the candidate's answers travel as a json-lib
 * JSONArray. The class only stores and returns values, and no getter or setter validates or
 * converts anything.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;

import net.sf.json.JSONArray;

public class ReqExamAnswer implements Serializable
{

    /**
     * The version UID of 1 must stay fixed, because changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int examanswerid;//(记录ID)
    private String userid;//（用户id）
    private int examid;//（考试id）
    private String examtype;//（考试类型）
    private int exampaperid;//（试卷id）
    /**
     * All score fields hold text, so an empty or non-numeric value is stored without complaint and
     * nothing here parses it.
     */
    private String origiscore;//（总分）
    private String score;//（得分）
    private String truescore;//（真实得分）
    private String machinescore;//（机器得分）
    private String humanscore;//（真人得分）
    private String paperfile;//（绝对路径）
    private String md5code;//（MD5加密验证码）
    private JSONArray content;//（考生答案）
    private String part1content;//(话题100，部分选择500)
    
    
    
    public int getExamanswerid()
    {
        return examanswerid;
    }
    public void setExamanswerid(int examanswerid)
    {
        this.examanswerid = examanswerid;
    }
    public String getUserid()
    {
        return userid;
    }
    public void setUserid(String userid)
    {
        this.userid = userid;
    }
    public int getExamid()
    {
        return examid;
    }
    public void setExamid(int examid)
    {
        this.examid = examid;
    }
    public String getExamtype()
    {
        return examtype;
    }
    public void setExamtype(String examtype)
    {
        this.examtype = examtype;
    }
    public int getExampaperid()
    {
        return exampaperid;
    }
    public void setExampaperid(int exampaperid)
    {
        this.exampaperid = exampaperid;
    }
    public String getOrigiscore()
    {
        return origiscore;
    }
    public void setOrigiscore(String origiscore)
    {
        this.origiscore = origiscore;
    }
    public String getScore()
    {
        return score;
    }
    public void setScore(String score)
    {
        this.score = score;
    }
    public String getTruescore()
    {
        return truescore;
    }
    public void setTruescore(String truescore)
    {
        this.truescore = truescore;
    }
    public String getMachinescore()
    {
        return machinescore;
    }
    public void setMachinescore(String machinescore)
    {
        this.machinescore = machinescore;
    }
    public String getHumanscore()
    {
        return humanscore;
    }
    public void setHumanscore(String humanscore)
    {
        this.humanscore = humanscore;
    }
    public String getPaperfile()
    {
        return paperfile;
    }
    public void setPaperfile(String paperfile)
    {
        this.paperfile = paperfile;
    }
    public String getMd5code()
    {
        return md5code;
    }
    public void setMd5code(String md5code)
    {
        this.md5code = md5code;
    }
    public JSONArray getContent()
    {
        return content;
    }
    /**
     * Stores the caller's array reference rather than a copy, so later changes to that array show
     * through getContent.
     */
    public void setContent(JSONArray content)
    {
        this.content = content;
    }
    public String getPart1content()
    {
        return part1content;
    }
    public void setPart1content(String part1content)
    {
        this.part1content = part1content;
    }
}

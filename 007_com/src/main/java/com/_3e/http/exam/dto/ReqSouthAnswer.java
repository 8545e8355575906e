/*
 * Carries one answer submission to _3ESouthLessonServiceIF.doSaveSouthAnswer, which returns
 * whether it was saved. It has the same shape as ReqExamAnswer, but the exam id and exam type are
 * replaced by a device type and the field names are camel case. Scores are again raw Strings and
 * the answers a json-lib JSONArray, all stored and returned without checks.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;

import net.sf.json.JSONArray;

public class ReqSouthAnswer implements Serializable
{
    /**
     * This fixed version UID must not change, or instances written under the old value can no
     * longer be deserialized.
     */
    private static final long serialVersionUID = -5144990774757170291L;
    
    private int examAnswerId;//(记录ID)
    /**
     * The user id is a String here, while _3EResStudentGrade holds uid as a long, so copying it
     * there requires numeric text.
     */
    private String uId;//（用户id）
    private int examPaperId;//（试卷id）
    private String deviceType;//（设备类型）
    private String origiScore;//（总分）
    private String score;//（得分）
    private String trueScore;//（真实得分）
    private String machineScore;//（机器得分）
    private String humanScore;//（真人得分）
    private String paperFile;//（绝对路径）
    private String md5code;//（MD5加密验证码）
    private JSONArray content;//（考生答案）
    
    public int getExamAnswerId()
    {
        return examAnswerId;
    }
    public void setExamAnswerId(int examAnswerId)
    {
        this.examAnswerId = examAnswerId;
    }
    public String getuId()
    {
        return uId;
    }
    public void setuId(String uId)
    {
        this.uId = uId;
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
    public String getOrigiScore()
    {
        return origiScore;
    }
    public void setOrigiScore(String origiScore)
    {
        this.origiScore = origiScore;
    }
    public String getScore()
    {
        return score;
    }
    public void setScore(String score)
    {
        this.score = score;
    }
    public String getTrueScore()
    {
        return trueScore;
    }
    public void setTrueScore(String trueScore)
    {
        this.trueScore = trueScore;
    }
    public String getMachineScore()
    {
        return machineScore;
    }
    public void setMachineScore(String machineScore)
    {
        this.machineScore = machineScore;
    }
    public String getHumanScore()
    {
        return humanScore;
    }
    public void setHumanScore(String humanScore)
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
    public JSONArray getContent()
    {
        return content;
    }
    /**
     * Keeps the caller's JSONArray reference, not a copy, so edits to that array after the call
     * are visible through getContent.
     */
    public void setContent(JSONArray content)
    {
        this.content = content;
    }
    
    
    
}

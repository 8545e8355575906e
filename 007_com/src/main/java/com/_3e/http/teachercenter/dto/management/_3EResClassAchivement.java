/*
 * Response bean for per-student achievement figures in a class: an id, a recognize code, two name
 * fields and five totals or averages. Every field is a string, and the plain getters and setters
 * store and return values unchanged.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;

public class _3EResClassAchivement implements Serializable {

    private static final long serialVersionUID = -320770746563003059L;

    /**
     * The uid field is a String here, unlike the long studentid used by the class-student response
     * bean.
     */
    private String uid;
    private String recognizeCode;
    private String trueName;
    private String nickname;
    /**
     * Times, counts and the average are text, not numbers, and no parsing or rounding happens. A
     * value such as "12.50" stays exactly as set, and comparing two of them as strings puts "10"
     * before "9".
     */
    private String totalTime;
    private String totalNum;
    private String avgScore;
    private String totalLesson;
    private String totalAssign;

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getRecognizeCode() {
        return recognizeCode;
    }
    public void setRecognizeCode(String recognizeCode) {
        this.recognizeCode = recognizeCode;
    }
    public String getTrueName() {
        return trueName;
    }
    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
    public String getTotalNum() {
        return totalNum;
    }
    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
    public String getAvgScore() {
        return avgScore;
    }
    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }
    public String getTotalLesson() {
        return totalLesson;
    }
    public void setTotalLesson(String totalLesson) {
        this.totalLesson = totalLesson;
    }
    public String getTotalAssign() {
        return totalAssign;
    }
    public void setTotalAssign(String totalAssign) {
        this.totalAssign = totalAssign;
    }


}

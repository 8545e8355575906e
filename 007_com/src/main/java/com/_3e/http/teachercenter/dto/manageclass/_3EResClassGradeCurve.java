/*
 * Represents one point of a class grade curve: a date split into year, month and day strings,
 * paired with the highest and average scores for that date.
 */
package com._3e.http.teachercenter.dto.manageclass;

import java.io.Serializable;

public class _3EResClassGradeCurve implements Serializable{
    private static final long serialVersionUID = 6342471935883616694L;
    /**
     * Date parts and scores are all Strings, so sorting or arithmetic needs parsing first.
     * Compared as text, "10" sorts before "9".
     */
    private String myYear;
    private String myMonth;
    private String myDay;
    private String maxScore;
    private String avgScore;
    public String getMyYear() {
        return myYear;
    }
    public void setMyYear(String myYear) {
        this.myYear = myYear;
    }
    public String getMyMonth() {
        return myMonth;
    }
    public void setMyMonth(String myMonth) {
        this.myMonth = myMonth;
    }
    public String getAvgScore() {
        return avgScore;
    }
    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }
    public String getMaxScore() {
        return maxScore;
    }
    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }
    
    public String getMyDay() {
        return myDay;
    }
    public void setMyDay(String myDay) {
        this.myDay = myDay;
    }
}

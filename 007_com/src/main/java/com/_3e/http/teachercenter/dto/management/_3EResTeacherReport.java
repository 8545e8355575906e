/*
 * Response bean for a teacher report. It holds three int counts stored as given and three double
 * averages whose setters round to two decimals before storing, so the getters return the rounded
 * value.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 教师报表 响应
 */
public class _3EResTeacherReport implements Serializable {

    private static final long serialVersionUID = 1498390215934125070L;

    /**
     * 成就数量
     */
    private int achivementNum;

    /**
     * 测评数量
     */
    private int examNum;

    /**
     * 词语数量
     */
    private int wordNum;

    /**
     * 作业平均分
     */
    private double assignAVG;

    /**
     * 跟读平均分
     */
    private double raceAVG;

    /**
     * 配音平均分
     */
    private double dubvoiceAVG;

    public int getAchivementNum() {
        return achivementNum;
    }

    public void setAchivementNum(int achivementNum) {
        this.achivementNum = achivementNum;
    }

    public int getExamNum() {
        return examNum;
    }

    public void setExamNum(int examNum) {
        this.examNum = examNum;
    }

    public int getWordNum() {
        return wordNum;
    }

    public void setWordNum(int wordNum) {
        this.wordNum = wordNum;
    }

    public double getAssignAVG() {
        return assignAVG;
    }

    public void setAssignAVG(double assignAVG) {
        // Formatting with "#.00" and parsing back rounds with DecimalFormat's default HALF_EVEN
        // mode. For example, 85.456 becomes "85.46", 0.125 becomes ".12" and is read as 0.12, and
        // 3 becomes "3.00", read back as 3.0.
        DecimalFormat df = new DecimalFormat("#.00");
        this.assignAVG = Double.parseDouble(df.format(assignAVG));
    }

    public double getRaceAVG() {
        return raceAVG;
    }

    public void setRaceAVG(double raceAVG) {
        // Same two-decimal rounding as setAssignAVG.
        DecimalFormat df = new DecimalFormat("#.00");
        this.raceAVG = Double.parseDouble(df.format(raceAVG));
    }

    public double getDubvoiceAVG() {
        return dubvoiceAVG;
    }

    public void setDubvoiceAVG(double dubvoiceAVG) {
        // Same rounding again, so all three averages share one precision.
        DecimalFormat df = new DecimalFormat("#.00");
        this.dubvoiceAVG = Double.parseDouble(df.format(dubvoiceAVG));
    }

}

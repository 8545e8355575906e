/*
 * Carries one achievement record for a user: its type, an object id, an overall score with
 * accuracy, fluency and integrity sub-scores, text content, a creation time, a uuid and an area
 * id. The getters and setters store and return each field unchanged, with no checks, so any rules
 * on ranges or nulls must come from the callers.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.Date;

import net.sf.json.JSONArray;

public class AchivementDto implements Serializable {
    private long achivementid;
    private long uid;
    private String achivetype;
    private int pointcasetype;
    private int objectid;
    private double score;
    private double accuracy;
    private double fluent;
    private double integrity;
    private String content;
    private Date created;
    private String uuid;
    private long areaid;

    /**
     * Parsed JSON form of the content, kept next to the raw content string; nothing in this class
     * keeps the two in step, so callers that change one must set the other themselves.
     */
    private JSONArray jContent;

    public long getAchivementid() {
        return achivementid;
    }

    public void setAchivementid(long achivementid) {
        this.achivementid = achivementid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAchivetype() {
        return achivetype;
    }

    public void setAchivetype(String achivetype) {
        this.achivetype = achivetype;
    }

    public int getPointcasetype() {
        return pointcasetype;
    }

    public void setPointcasetype(int pointcasetype) {
        this.pointcasetype = pointcasetype;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getFluent() {
        return fluent;
    }

    public void setFluent(double fluent) {
        this.fluent = fluent;
    }

    public double getIntegrity() {
        return integrity;
    }

    public void setIntegrity(double integrity) {
        this.integrity = integrity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The same Date object that was set is returned, not a copy.
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Only the reference is stored, so later changes to the caller's Date object also show up in
     * this record.
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getAreaid() {
        return areaid;
    }

    public void setAreaid(long areaid) {
        this.areaid = areaid;
    }

    /**
     * The lowercase j in getjContent and setjContent lets bean-property tools find this pair under
     * the property name jContent.
     */
    public JSONArray getjContent() {
        return jContent;
    }

    public void setjContent(JSONArray jContent) {
        this.jContent = jContent;
    }
}

/*
 * Serializable request for a comment on an assignment aimed at one object. It carries text, a
 * voice clip and its length, a tier and badge, and media. assignmentId and objectId are Strings
 * marked @Required and @Number, so their numeric form is only declared and never parsed here.
 * studentIdsStr, assignCommIdsStr and queryType are free strings with no declared constraint.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqAssignmentComment implements Serializable {

    private static final long serialVersionUID = 2883383683257296770L;
    /**
     * Primitive int, so a request without it reads as 0. Unlike assignmentId, it carries no
     * validation annotation.
     */
    private int assignCommId;//id
    @Required
    @com.mobile.annotation.Number
    private String assignmentId;//作业id
    @Required
    @com.mobile.annotation.Number
    private String objectId;//学生id
    private String content;//文本内容
    /**
     * toObject, voicelen, tier and badge are primitive ints, so any that are not sent read as 0,
     * which cannot be told apart from an explicit 0.
     */
    private int toObject;//目标类型
    private String voice;//音频
    private int voicelen;//时长

    private int tier;//等级
    private int badge;//徽章

    /**
     * This is fastjson's JSONObject, not the net.sf.json type used by _3EReqAssignment.
     */
    private JSONObject medias;
    /**
     * These three strings have no annotations, so they may be null or empty in any request.
     */
    private String studentIdsStr;
    private String assignCommIdsStr;
    private String queryType;

    public String getStudentIdsStr() {
        return studentIdsStr;
    }

    public void setStudentIdsStr(String studentIdsStr) {
        this.studentIdsStr = studentIdsStr;
    }

    public String getAssignCommIdsStr() {
        return assignCommIdsStr;
    }

    public void setAssignCommIdsStr(String assignCommIdsStr) {
        this.assignCommIdsStr = assignCommIdsStr;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public JSONObject getMedias() {
        return medias;
    }

    public void setMedias(JSONObject medias) {
        this.medias = medias;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public int getVoicelen() {
        return voicelen;
    }

    public void setVoicelen(int voicelen) {
        this.voicelen = voicelen;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getToObject() {
        return toObject;
    }

    public void setToObject(int toObject) {
        this.toObject = toObject;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getAssignCommId() {
        return assignCommId;
    }

    public void setAssignCommId(int assignCommId) {
        this.assignCommId = assignCommId;
    }

}

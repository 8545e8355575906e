/*
 * Serializable request body for setting an assignment: target class ids, assignment type, book,
 * unit, lesson and video selections, a time window and attached media. Every field is a plain
 * value with a getter and setter. Constraints are declared by com.mobile.annotation markers on
 * classesids, assigntype, starttime and endtime, and nothing here enforces them when a value is
 * set.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

import net.sf.json.JSONObject;

public class _3EReqAssignment implements Serializable {

    private static final long serialVersionUID = -737536046428058836L;

    @Required
    private String classesids; // 指定班级id
    /**
     * Accepts U, L, W, D or S. This set differs from _3EReqAssignContent, which allows B and has
     * no D or S.
     */
    @Required
    @ValueContain(valueMark = "布置方式[单元(U)、课程(L)、单词(W)、配音(D)、自定义(S)]", values = {"U", "L", "W", "D", "S"}) // 布置方式
    private String assigntype; // 作业类型(U-单元;L-课程;W-单词;D-配音;S-自定义作业)
    private String content; // 作业详细内容
    private String description; // 作业描述
    private String bookid;
    private String unitids; // 单元id
    private String lessonids; // 课程id
    private String lessons;
    private String videoids;
    @Required
    private String starttime; // 开始时间
    /**
     * endtime is public, so callers can assign it directly without setEndtime; both routes write
     * the same field.
     */
    @Required
    public String endtime; // 结束时间
    /**
     * Holds the string "4,5,7" when no caller sets it; calling setPointCaseTypes(null) replaces
     * that value with null.
     */
    private String pointCaseTypes = "4,5,7";

    /**
     * Primitive int, so a request that never sets it reads as 0 rather than null.
     */
    private int assignTime;
    /**
     * Uses net.sf.json's JSONObject, a different class from the fastjson JSONObject in
     * _3EReqAssignmentComment, so a value from one cannot be passed to the other without
     * converting it.
     */
    private JSONObject medias;

    public String getVideoids() {
        return videoids;
    }

    public void setVideoids(String videoids) {
        this.videoids = videoids;
    }

    public String getClassesids() {
        return classesids;
    }

    public void setClassesids(String classesids) {
        this.classesids = classesids;
    }

    public String getAssigntype() {
        return assigntype;
    }

    public void setAssigntype(String assigntype) {
        this.assigntype = assigntype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnitids() {
        return unitids;
    }

    public void setUnitids(String unitids) {
        this.unitids = unitids;
    }

    public String getLessonids() {
        return lessonids;
    }

    public void setLessonids(String lessonids) {
        this.lessonids = lessonids;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getLessons() {
        return lessons;
    }

    public void setLessons(String lessons) {
        this.lessons = lessons;
    }

    public int getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(int assignTime) {
        this.assignTime = assignTime;
    }

    public String getPointCaseTypes() {
        return pointCaseTypes;
    }

    public void setPointCaseTypes(String pointCaseTypes) {
        this.pointCaseTypes = pointCaseTypes;
    }

    public JSONObject getMedias() {
        return medias;
    }

    public void setMedias(JSONObject medias) {
        this.medias = medias;
    }
}

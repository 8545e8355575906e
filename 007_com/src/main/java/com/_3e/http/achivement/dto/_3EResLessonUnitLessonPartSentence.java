/*
 * Describes one sentence of a lesson part: its id, the part and role ids it belongs to, its
 * content and translation, origivoice and an order number. The getters and setters pass values
 * through unchanged; the ints read 0 and the Strings read null until set.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EResLessonUnitLessonPartSentence implements Serializable {

    private static final long serialVersionUID = 845826576474761944L;

    private int sentenceid;

    private int lessonpartid;

    private int lessonroleid;

    private String content;

    private String translate;

    private String origivoice;

    /**
     * An int, as in _3EResLessonRate, so sentences can be ordered without parsing.
     */
    private int orderid;

    public int getSentenceid() {
        return sentenceid;
    }

    public void setSentenceid(int sentenceid) {
        this.sentenceid = sentenceid;
    }

    public int getLessonpartid() {
        return lessonpartid;
    }

    public void setLessonpartid(int lessonpartid) {
        this.lessonpartid = lessonpartid;
    }

    public int getLessonroleid() {
        return lessonroleid;
    }

    public void setLessonroleid(int lessonroleid) {
        this.lessonroleid = lessonroleid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getOrigivoice() {
        return origivoice;
    }

    public void setOrigivoice(String origivoice) {
        this.origivoice = origivoice;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
}

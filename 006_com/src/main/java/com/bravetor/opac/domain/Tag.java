/*
 * Represents a reader's tag on a bibliographic record: record number, note, tag id and name,
 * reader id, posting time, an attached Biblios object and a count. Accessors are direct field
 * reads and writes.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户标签Domain模型
 * 
 */
public class Tag implements Serializable {

    /**
     * Fixed stream identifier; changing it breaks deserialization of tags written with the old
     * value.
     */
    private static final long serialVersionUID = 1L;

    // 文献记录号
    private Long bookrecno;

    // 标签描述
    private String bookNote;

    // 标签ID
    private Integer tagId;

    // 标签名
    private String tagName;

    // 读者ID
    private String rdid;

    // 标签添加时间
    private Date posted;

    /**
     * Held alongside bookrecno, with no check that the two refer to the same record.
     */
    private Biblios biblios;

    /**
     * A primitive int, so it defaults to 0 rather than null, and no code here updates it.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public String getBookNote() {
        return bookNote;
    }

    public void setBookNote(String bookNote) {
        this.bookNote = bookNote;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public Date getPosted() {
        return posted;
    }

    public void setPosted(Date posted) {
        this.posted = posted;
    }
}

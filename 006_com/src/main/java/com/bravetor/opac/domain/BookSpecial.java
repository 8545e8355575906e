/*
 * Carries one special list entry as a serializable bean with plain getters and setters and no
 * logic of its own. Entries can form a tree through pid and childrenCount, and showOrder sets
 * their position. customSQL keeps a custom query condition as text, and hits keeps a click count.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 特色书目
 */
public class BookSpecial implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable for as long as this value is
     * left unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String title;             // 专题名称
    private Integer recno;            // 主键
    private String introduction;      // 相关介绍
    private Date regTime;             // 登记时间
    private Integer showOrder;        // 显示次序
    private String customSQL;         // 自定义查询条件
    /**
     * A Long wrapper, so hits start as null, not 0, until a count is set.
     */
    private Long hits;                // 点击量
    /**
     * A wrapper type, so a null pid is possible, unlike childrenCount.
     */
    private Integer pid;             // 父节点
    /**
     * Primitive, so a new entry reports 0 children rather than null until set.
     */
    private int childrenCount;       // 子节点个数
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getRecno() {
        return recno;
    }

    public void setRecno(Integer recno) {
        this.recno = recno;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public String getCustomSQL() {
        return customSQL;
    }

    public void setCustomSQL(String customSQL) {
        this.customSQL = customSQL;
    }

    public Long getHits() {
        return hits;
    }

    public void setHits(Long hits) {
        this.hits = hits;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}

/*
 * Success result of a recommend (book-list creation) operation; status is a Boolean that stays
 * null until set, while commendType defaults to 0.
 */
package com.bravetor.opac.controller.json.domain;

/**
 * 推荐(创建书单)操作结果 - 成功
 */
public class RecommendSuccess implements RecommendResult {
    //执行状态
    private Boolean status;
    // 推荐类别
    private int commendType;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public int getCommendType() {
        return commendType;
    }

    public void setCommendType(int commendType) {
        this.commendType = commendType;
    }
}

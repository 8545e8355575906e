/*
 * Declares the credit-score operations: reading the current score, listing the scoring rules,
 * mapping credit grades to statuses, and scoring a reader from their identity details.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.controller.json.domain.JsonResult;

public interface WzCreditScoreService {
    /**
     * 专用接口固化企业Id
     */
    String getCurScore();

    /**
     * 获取信用评分规则列表
     */
    Object getReaderScoreList();

    /**
     * 获取信用等级与状态对应关系
     */
    Object getCreditScore();

    /**
     * 根据信用评分规则对接云探魔-信用评分
     */
    JsonResult score(String rdid, String name, String idNo, String phone);
}

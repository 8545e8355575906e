package com.bravetor.opac.controller.json.domain;

/**
 * 推荐(创建书单)操作结果
 */
public interface RecommendResult { }

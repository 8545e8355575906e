package com._3e.http.wcjtest.dto;

/**
 * @description 考试记录
 */
public class TestExamAnswer {
	
}

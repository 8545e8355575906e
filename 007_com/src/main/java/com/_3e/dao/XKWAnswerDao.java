/*
 * Declares storage for XKW answers: a long from getSeqXKWAnswer, a boolean save of an XKWAnswer,
 * save-or-update writes for the last answer and the per-assignment answer, and map-driven reads of
 * one answer or a student's submissions.
 */
package com._3e.dao;

import com._3e.entity.XKWLastAnswer;
import com._3e.http.practice.dto.XKWAnswer;
import com._3e.http.practice.dto.XKWAssignAnswer;
import com._3e.http.practice.dto.XKWUserAnswer;

import java.util.List;
import java.util.Map;

/**
 * 存储学生作业答案
 *
 */
public interface XKWAnswerDao {
    public long getSeqXKWAnswer();
    public boolean doSaveXKWAnswer(XKWAnswer xkwAnswer);
    public void doSaveOrUpdateXKWLastAnswer(XKWLastAnswer xkwLastAnswer);
    public void doSaveOrUpdateXKWAssignAnswer(XKWAssignAnswer xkwAssignAnswer);

    /**
     * 获取测试的内容
     * @param paramMap
     * @return
     */
    public XKWAnswer getXKWAnswer(Map<String, Object> paramMap);

    /**
     * 查询此作业学生的个人提交记录
     * @param paramMap
     * @return
     */
    public List<XKWUserAnswer> findXKWAssignAnswer(Map<String, Object> paramMap);
}

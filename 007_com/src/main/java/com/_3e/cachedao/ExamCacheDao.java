/*
 * Declares four Exam list lookups, a mock and a hear variant each with an IsNet form, all driven
 * by a parameter map and able to throw SysException.
 */
package com._3e.cachedao;

import com._3e.entity.Exam;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

public interface ExamCacheDao {

	List<Exam> findMockIsNetExam(Map<String, Object> map) throws SysException;

	List<Exam> findMockExam(Map<String, Object> map) throws SysException;

	List<Exam> findHearIsNetExam(Map<String, Object> map) throws SysException;

	List<Exam> findHearExam(Map<String, Object> map) throws SysException;

}

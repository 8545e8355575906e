/*
 * Data access for South lessons. It covers activation-code lookup and update of SouthActive
 * records, saving and updating SouthAnswer rows with boolean results, and student and class grade
 * curves and counts. getSeqSouthAnswer supplies an int from a no-argument call next to
 * doSaveSouthAnswer.
 */
package com._3e.dao;

import com._3e.dto.VUserGradeCurve;
import com._3e.entity.SouthActive;
import com._3e.entity.SouthAnswer;
import com._3e.http.exam.dto._3EResSouthLesson;
import com._3e.http.exam.dto._3EResSouthLessonExam;
import com._3e.http.exam.dto._3EResStudentGrade;

import java.util.List;
import java.util.Map;

public interface SouthLessonDao {
	
	public _3EResSouthLessonExam getSouthBookByLessonId(long clessonid);
	
	public List<_3EResSouthLesson> getSouthActivateBookByUId(long uid);
	
	public SouthActive getSouthLessonIdByActivation(String activation);
	
	public void doUpdateSouthActiveBy(SouthActive activationcode);
	
	public boolean doUpdateSouthAnswerById(SouthAnswer southanswer);
	
	public int getSeqSouthAnswer();

	public boolean doSaveSouthAnswer(SouthAnswer southanswer);
	
	/**
	 * Each curve and answer query here has a Max counterpart that takes the same map type and
	 * returns the same element type.
	 */
	public List<VUserGradeCurve> findStudentGradeCurve(Map<String,Object> map);
	
	public List<_3EResStudentGrade> findSouthAnswerByUid(Map<String,Object> map);
	
	public List<VUserGradeCurve> findSouthClassGradeCurve(Map<String,Object> map);
	
	/**
	 * Returns a raw Map, so keys and values are unchecked and callers must cast;
	 * findSouthClassMaxGradeNum has the same shape.
	 */
	public Map findSouthClassGradeNum(Map<String,Object> map);
	
	public List<_3EResStudentGrade> findSouthMaxAnswerByUid(Map<String,Object> map);
	
	public List<VUserGradeCurve> findStudentMaxGradeCurve(Map<String,Object> map);
	
	public List<VUserGradeCurve> findSouthClassMaxGradeCurve(Map<String,Object> map);
	
	public SouthActive getSouthActivateByUIdAndLessonId(Map<String,Object> map);
	
	public Map findSouthClassMaxGradeNum(Map<String,Object> map);
	
	public List<_3EResSouthLesson> getAllBookByUId(long uid);
	
	public List<_3EResSouthLesson> getAllBookByUIdAndCLessonId(Map<String, Object> paramMap);

	public List<_3EResSouthLesson> getSouthActivateBookByUIdAndSource(Map<String, Object> paramMap);
}

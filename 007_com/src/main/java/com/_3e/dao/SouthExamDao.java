/*
 * Persistence for SouthExam records: saving and updating exams, linking them to classes through
 * ClassOwnSouth, listing assigned exams and paper names, and loading papers, answers, answer
 * analyses and class score summaries. No method declares a checked exception. All three writes
 * return void, so callers get no status value from them.
 */
package com._3e.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.entity.ClassOwnSouth;
import com._3e.entity.SouthAnswer;
import com._3e.entity.SouthExam;
import com._3e.entity.SouthPaper;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.dto._3EResStudentGrade;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;

import java.util.List;
import java.util.Map;

public interface SouthExamDao {
	
	public int getNextSeq();
	
	public void doSave(SouthExam southexam);
	
	public void doExamToClasses(ClassOwnSouth classownexam);
	
	public List<_3EResAssignedExam> findAssignSouthExam(Map<String,Object> map);
	
	/**
	 * Paper names are looked up from a List<Integer> of ids in one call rather than one id at a
	 * time.
	 */
	public List<_3EResPaper> findSouthExamPaperNamesByPaperIds(List<Integer> examids);
	
	public SouthExam findExam(int examid);
	
	public void doSaveUpdate(SouthExam exam);
	
	public List<ClassOwnSouth> findClassOwnExamByExamid(int examid);
	
	/**
	 * The _v6, _v3 and _v4 list methods share one signature, so the suffix alone picks the query.
	 */
	public List<SouthExam> findSouthExam_v6(Map<String,Object> map);
	
	public List<SouthExam> findSouthExam_v3(Map<String,Object> map);
	
	public List<SouthExam> findSouthExam_v4(Map<String,Object> map);
	
	public ExamAnswerDto findExamAnswerByUidAndExamid(Map<String,Object> map);
	
	public SouthPaper findSouthPaper(int paperid);
	
	public List<_3EExamAnsweranaly> findSouthAnsweranalyAccordingToGuid(Map<String,Object> map);
	
	public boolean findIsExamToClass(Map<String,Object> map);
	
	public List<ExamScoreDto> findClassExamMaxScore(Map<String,Object> map);
	
	public _3EResStudentGrade findSouthAnswerIdByExam(Map<String,Object> map);
	
	public SouthAnswer findSouthAnswerByUidAndAnswerId(Map<String, Object> paramMap);

}

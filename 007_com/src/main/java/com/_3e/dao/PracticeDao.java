/*
 * Read-only queries for practice content: grade and book catalogues, units and lessons, questions
 * and their points, question types and difficulties, wrong-book answers and practice grades. Most
 * filters arrive as Map<String,Object> whose keys are set by the implementation. Single questions
 * are addressed by a String id, and type and difficulty lists by a Long. Many methods come in
 * parallel variants suffixed _1, _2 or _student that take the same parameter type as their base
 * method but may return a different DTO, so callers must pick the variant whose result type they
 * need.
 */
package com._3e.dao;

import com._3e.http.practice.dto.HearAndReadQuestion;
import com._3e.http.practice.dto.ResMyPracticeGrade;
import com._3e.http.practice.dto.ResPracticeWrongBookDetail;
import com._3e.http.practice.dto.ResQuestion;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResQuestionAnswer_1;
import com._3e.http.practice.dto.ResQuestionBookUnitLesson;
import com._3e.http.practice.dto.ResQuestionDifficulty;
import com._3e.http.practice.dto.ResQuestionType;
import com._3e.http.practice.dto.ResQuestion_1;
import com._3e.http.practice.dto.ResWrongBookAnswer;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.ResXKWQuestionAndAnswers;
import com._3e.http.practice.dto.ResXKWUnitLesson;
import com._3e.http.practice.dto.XKWAssignAnaly;
import com._3e.http.practice.dto.XKWQuestion;

import java.util.List;
import java.util.Map;

public interface PracticeDao {

	public List<ResXKWGradeBook> getGradeAndBooksV1();
	
	public List<ResXKWUnitLesson> getUnitLessonByBookId(Map<String,Object> map);
	
	public List<XKWQuestion> getAllQuestionByUnitIdOrLessonId(Map<String,Object> map);
	
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId(Map<String,Object> map);
	
	public List<ResQuestion> getPointByIds(Map<String,Object> map);
	
	public List<ResQuestionType> getAllQuestionType(Long bookid);
	
	public List<ResQuestionDifficulty> getAllDifficulty(Long id);
	
	public List<String> getAllQuestionByTypeIdAndDifficultyId(Map<String,Object> map);
	
	/**
	 * Single-question lookups are keyed by a String id, unlike the Long ids used for the type and
	 * difficulty lists.
	 */
	public ResXKWQuestion getQuestionById(String questionid);
	
	public HearAndReadQuestion getHearingAndReadByQuestionId(String questionid);
	
	public List<Integer> getPointByQuestionId(String questionid);
	
	public int getXKWAssignCountByQuestionId(String questionid);
	
	public List<ResQuestionAnswer> getAllQuestionByUnitIdOrLessonIdAndPointId(Map<String,Object> map);
	
	/**
	 * Unlike the other map-based queries here, this method and getAllWrongBook take
	 * Map<Object,Object>. A Map<String,Object> built for the other methods will not compile
	 * against them, because generic map types are invariant.
	 */
	public List<ResQuestionBookUnitLesson> getWrongBookByTime(Map<Object,Object> map);
	
	public List<ResPracticeWrongBookDetail> getAllWrongBook(Map<Object,Object> map);
	
	public List<ResMyPracticeGrade> getMyPracticeAssignGrades(Map<String,Object> map);
	
	public List<ResMyPracticeGrade> getMyPracticeOwnGrades(Map<String,Object> map);
	
	public List<ResWrongBookAnswer> getXKWWrongBookAnswerList(Map<String,Object> map);
	
	public List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerList(Map<String,Object> map);
	
	public List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerList_1(Map<String,Object> map);
	
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_student(Map<String,Object> map);
	
	/**
	 * Same map input as getPointByIds, but yields ResQuestion_1 rather than ResQuestion.
	 */
	public List<ResQuestion_1> getPointByIds_student(Map<String,Object> map);
	
	public List<ResQuestionAnswer> getHearingAndReadByUnitIdOrLessonIdAndAnswer(Map<String,Object> map);
	
	/**
	 * Returns ResQuestionAnswer_1 rather than the ResQuestionAnswer used by the other answer-list
	 * queries in this interface.
	 */
	public List<ResQuestionAnswer_1> getXKWMyGradeDayAnswerList(Map<String,Object> map);
	
	public List<ResXKWUnitLesson> getUnitLessonByBookId_1(Map<String,Object> map);
	
	public List<ResXKWUnitLesson> getUnitLessonByBookId_2(Map<String,Object> map);
	
	public int getXKWParameterById(Map<String,Object> map);
	
	public List<XKWQuestion> getAllQuestionByUnitIdOrLessonId_1(Map<String,Object> map);
	
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_1(Map<String,Object> map);
	
	public List<ResQuestionType> getAllQuestionType_1(Long bookid);
	
	public List<String> getAllQuestionByTypeIdAndDifficultyId_1(Map<String,Object> map);
	
	public List<ResQuestionDifficulty> getAllDifficulty_1(Long id);
	
	public List<ResQuestionAnswer> getHearingAndReadByUnitIdOrLessonIdAndAnswer_1(Map<String,Object> map);
	
	public List<ResQuestionAnswer> getAllQuestionByUnitIdOrLessonIdAndPointId_1(Map<String,Object> map);
	
	public List<HearAndReadQuestion> getHearingAndReadByUnitIdOrLessonId_student_1(Map<String,Object> map);
	
	public XKWAssignAnaly findXKWAssignAnaly(Map<String,Object> paramMap);
	
	/**
	 * Returns one ResXKWQuestionAndAnswers for a String id, whereas getQuestionById returns
	 * ResXKWQuestion for the same kind of key.
	 */
	public ResXKWQuestionAndAnswers getXKWQuestionByQuestionId(String questionid);
}

/*
 * Declares the grade-query operations for fetching a user's task grades, race grades, listening
 * and speaking results and grade curves, for reading a lesson's average score, and for mapping a
 * lesson to its unit or book. Most request-driven methods take the same three inputs: RequestInfo,
 * the resolved _3EReqUserInfo and a request DTO. They return lists of response DTOs, while the
 * lookups by id take plain numbers.
 */
package com._3e.http.mygrades.service;

import com._3e.entity.Lesson;
import com._3e.http.mygrades.dto._3EReqGradeCurve;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResGradeCurve;
import com._3e.http.mygrades.dto._3EResMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResMyRaceGrade;
import com._3e.http.mygrades.dto._3EResPhonetic;
import com._3e.http.mygrades.dto._3EResVUserGradeCurve;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface _3EMyGradesServiceIF {

	/**
	 * 获取我参与的任务成绩
	 */
	public List<_3EResMyAchiveGrade> myAchiveGrades(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req)throws SysException;
	
	/**
	 * Has the same parameter and return types as myAchiveGrades, so callers choose between the two
	 * only by method name.
	 */
	public List<_3EResMyAchiveGrade> myAchiveGrades_1(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req)throws SysException;
	
	
	
	/**
	 * 最新听力口语成绩
	 * @param userid 用户ID
	 * @param status 0返回所有，1只返回已经评测了的,加密
	 */
	public List<_3EResPhonetic> phonetic(long userid, int status) ;
	
	/**
	 * 最新听力口语成绩
	 */
	public List<_3EResPhonetic> phoneticV2(long userid);
	
	/**
	 * Returns a primitive double, so an implementation cannot report a missing average as null; it
	 * can only return a number or throw. Here lessonid is a long, while the lesson lookups below
	 * take an int.
	 */
	public double getAvgScore(long lessonid) throws DataAccessException,SysException;
	
	public List<_3EResGradeCurve> gradeCurve(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqGradeCurve req)throws SysException;
	
	/**
	 * Overload of gradeCurve chosen at compile time by the request type: passing a
	 * _3EReqGradeCurveV2 selects this one and yields _3EResVUserGradeCurve rows instead of
	 * _3EResGradeCurve.
	 */
	public List<_3EResVUserGradeCurve> gradeCurve(
			RequestInfo info,
			_3EReqUserInfo reqUserInfo,
			_3EReqGradeCurveV2 req)throws SysException;
	
	public Lesson getUnitByLessonID(int lessonId);
	
	public Lesson getBookByLessonID(int lessonId);
	
	public List<_3EResMyRaceGrade> myRaceGrades(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req)throws SysException;
	
	public List<_3EResMyAchiveGrade> myAchiveGrades_2(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req)throws SysException;
	
	/**
	 * 我参与的配音秀任务
	 */
	public List<_3EResMyAchiveGrade> myAchiveGradesType11(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req);
	
	/**
	 * Takes the same _3EReqMyAchiveGrade request as myRaceGrades and returns the same element
	 * type.
	 */
	public List<_3EResMyRaceGrade> myRaceGradesV2(RequestInfo info,_3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade req)throws SysException;
	
}

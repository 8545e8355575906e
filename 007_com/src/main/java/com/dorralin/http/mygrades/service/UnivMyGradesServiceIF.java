package com.dorralin.http.mygrades.service;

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

public interface UnivMyGradesServiceIF {

	/**
	 * 课堂、阅读提交记录
	 * 
	 * @param requestInfo
	 * @param userInfo
	 * @param req
	 * @return
	 * @throws SysException
	 */
	List<_3EResMyAchiveGrade> myAchiveGrades(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqMyAchiveGrade req)
			throws SysException;
	
	/**
	 * 发音统计
	 * 
	 * @param uid
	 * @param type
	 *            1：单词；2：句子
	 * @return
	 */
	List<_3EResPhonetic> phonetic(long uid, int type);
	
	/**
	 * 成绩统计
	 * 
	 * @param uid
	 * @return
	 */
	int getAvgScore(long uid) throws DataAccessException, SysException;
	
	/**
	 * 趋势图—所有成绩
	 * 
	 * @param requestInfo
	 * @param userInfo
	 * @param req
	 */
	List<_3EResGradeCurve> gradeCurve(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqGradeCurve req) throws SysException;
	
	/**
	 * 趋势图—所有成绩
	 * 
	 * @param requestInfo
	 * @param userInfo
	 * @param req
	 */
	public List<_3EResVUserGradeCurve> gradeCurve(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqGradeCurveV2 req) throws SysException;
	
	/**
	 * 测验提交记录
	 * 
	 * @param requestInfo
	 * @param userInfo
	 * @param req
	 * @return
	 * @throws SysException
	 */
	List<_3EResMyRaceGrade> myRaceGrades(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqMyAchiveGrade req)
			throws SysException;

}

/*
 * Serves read-only grade endpoints under /http/univ/mygrades: achievements, race results, a
 * pronunciation diagnosis and two versions of a learning-progress curve. Each handler passes the
 * request info, the current user and, where present, the request bean to the injected grades
 * service. It then wraps the result in a success response with a fixed message. Only the diagnosis
 * handler does work of its own: it combines two phonetic lists with an average score and turns
 * each stored voice reference into a download URL through _7NClient.
 */
package com.dorralin.http.mygrades.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.mygrades.dto._3EReqGradeCurve;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResDiagnosis;
import com._3e.http.mygrades.dto._3EResGradeCurve;
import com._3e.http.mygrades.dto._3EResMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResMyRaceGrade;
import com._3e.http.mygrades.dto._3EResPhonetic;
import com._3e.http.mygrades.dto._3EResVUserGradeCurve;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.mygrades.service.UnivMyGradesServiceIF;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/mygrades")
public class UnivMyGradesController {
	
	@Autowired
	private UnivMyGradesServiceIF _3EMyGradesServiceIF;
	
	/***
	 * @describe 我的成就接口
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqMyAchiveGrade
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/myachivegrades/v1")
	@ResponseBody
	public Response<List<_3EResMyAchiveGrade>> myAchiveGradesV1(@ReqInfoBean RequestInfo requestInfo,
								  		 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			  		                     @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
								  		 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		
		 List<_3EResMyAchiveGrade> list =new ArrayList<_3EResMyAchiveGrade>();
		 list = _3EMyGradesServiceIF.myAchiveGrades(requestInfo, _3EReqUserInfo,_3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyAchiveGrade>>(list,"加载成功");
	}
	
	
	
	
	/***
	 * @describe 我的比赛成绩接口
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqMyAchiveGrade
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/myracegrades/v1")
	@ResponseBody
	public Response<List<_3EResMyRaceGrade>> myRaceGradesV1(@ReqInfoBean RequestInfo requestInfo,
								  		 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			  		                     @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
								  		 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		
		 List<_3EResMyRaceGrade> list =new ArrayList<_3EResMyRaceGrade>();
		 // Race grades reuse _3EReqMyAchiveGrade as their request bean, so this endpoint and the
		 // achievement endpoint accept the same request fields.
		 list = _3EMyGradesServiceIF.myRaceGrades(requestInfo, _3EReqUserInfo,_3EReqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyRaceGrade>>(list,"加载成功");
	}
	
	
	
	
	/**
	 * @describe E诊断
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/diagnosis/v1")
	@ResponseBody
	public Response<_3EResDiagnosis> EDiagnosis(@ReqInfoBean RequestInfo requestInfo,
								   	  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
								  	  HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		
		_3EResDiagnosis diagnosis = new _3EResDiagnosis();
		
		// The service is queried twice for the same student, with type 1 filling yy and type 2
		// filling fy.
		List<_3EResPhonetic> yy = _3EMyGradesServiceIF.phonetic(_3EReqUserInfo.getStudentid(), 1);
		List<_3EResPhonetic> fy = _3EMyGradesServiceIF.phonetic(_3EReqUserInfo.getStudentid(), 2);
		
		diagnosis.setYy(yy);
		diagnosis.setFy(fy);
		
		// Each element's origivoice is overwritten in place with the result of
		// _7NClient.genDownLoadUrl, passing 0L as the second argument. These are the same list
		// objects already handed to setYy and setFy above.
		for(_3EResPhonetic phonetic:yy) {
			phonetic.setOrigivoice(_7NClient.genDownLoadUrl(phonetic.getOrigivoice(), 0L));
		}
		
		// Both loops iterate the returned lists directly, so the service must return non-null
		// lists here; a null list would throw NullPointerException.
		for(_3EResPhonetic phonetic:fy) {
			phonetic.setOrigivoice(_7NClient.genDownLoadUrl(phonetic.getOrigivoice(), 0L));
		}
		
		// The average score comes from a separate service call that uses only the studentid.
		diagnosis.setAvgscore(_3EMyGradesServiceIF.getAvgScore(_3EReqUserInfo.getStudentid()));
		
		return new ResponseSuccess<_3EResDiagnosis>(diagnosis,"加载成功");
	}
	
	/**
	 * @describe 我的成绩学习进度
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqGradeCurve
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/gradeCurve/v1")
	@ResponseBody
	public Response<List<_3EResGradeCurve>> gradeCurveV1(@ReqInfoBean RequestInfo requestInfo,
								  		 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			  		                     @ReqDataBean _3EReqGradeCurve _3EReqGradeCurve,
								  		 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// v1 calls the gradeCurve overload that takes _3EReqGradeCurve and returns
		// _3EResGradeCurve items.
		List<_3EResGradeCurve> lastList = _3EMyGradesServiceIF.gradeCurve(requestInfo, _3EReqUserInfo,_3EReqGradeCurve);
		return new ResponseSuccess<List<_3EResGradeCurve>>(lastList,"加载成功");

	}


	/***
	 * @describe 我的成绩学习进度
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqGradeCurveV2
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/gradeCurve/v2")
	@ResponseBody
	public Response<List<_3EResVUserGradeCurve>> gradeCurveV2(@ReqInfoBean RequestInfo requestInfo,
														   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
														   @ReqDataBean _3EReqGradeCurveV2 _3EReqGradeCurveV2
														   ) throws BizException, SysException {
		// The _3EReqGradeCurveV2 argument selects a different gradeCurve overload at compile time,
		// and this one returns _3EResVUserGradeCurve items. Unlike the other handlers, v2 does not
		// take the servlet request and response.
		List<_3EResVUserGradeCurve> list = _3EMyGradesServiceIF.gradeCurve(requestInfo, _3EReqUserInfo,_3EReqGradeCurveV2);
		return new ResponseSuccess<List<_3EResVUserGradeCurve>>(list,"加载成功");

	}

}

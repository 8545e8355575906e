/*
 * Serves the student's grade views under /http/3e/mygrades: three versions of achievement grades,
 * two of race-course grades, a learning diagnosis and two versions of the grade curve. Most
 * handlers pass the request info, current user and request body straight to the grades service and
 * wrap the returned list in a success response. Only the diagnosis handler shapes data itself. It
 * filters and rewrites the service's phonetic entries, splits them into two lists and adds an
 * average score.
 */
package com._3e.http.mygrades.controller;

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
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @Description 我的成绩/学情诊断
 */
@Controller
@RequestMapping("/http/3e/mygrades")
public class _3EMyGradesController {
	/**
	 * Every handler here goes through this one service. The versions of an endpoint differ only in
	 * which service method they call.
	 */
	@Autowired
	private _3EMyGradesServiceIF _3EMyGradesServiceIF;
	
	/**
	 * Like every handler in this class, the mapping sets no HTTP method, so any method is
	 * accepted.
	 */
	@RequestMapping(value="/myachivegrades/v1")
	@ResponseBody
	//我的成绩
	public Response<List<_3EResMyAchiveGrade>> myAchiveGradesV1(@ReqInfoBean RequestInfo requestInfo,
			   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			   HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		// The empty list is replaced on the next line, so the response body is exactly what the
		// service returns.
		List<_3EResMyAchiveGrade> list = new ArrayList<_3EResMyAchiveGrade>();
		list = _3EMyGradesServiceIF.myAchiveGrades(requestInfo, _3EReqUserInfo, _3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyAchiveGrade>>(list,"加载成功");
	}
	
	@RequestMapping(value="/myachivegrades/v2")
	@ResponseBody
	//我的成绩
	public Response<List<_3EResMyAchiveGrade>> myAchiveGradesV2(@ReqInfoBean RequestInfo requestInfo,
			   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			   HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		List<_3EResMyAchiveGrade> list = new ArrayList<_3EResMyAchiveGrade>();
		// Differs from v1 only in calling myAchiveGrades_1; the request and response types are the
		// same.
		list = _3EMyGradesServiceIF.myAchiveGrades_1(requestInfo, _3EReqUserInfo, _3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyAchiveGrade>>(list,"加载成功");
	}
	
	@RequestMapping(value="/myachivegrades/v3")
	@ResponseBody
	//我的成绩
	public Response<List<_3EResMyAchiveGrade>> myAchiveGradesV3(@ReqInfoBean RequestInfo requestInfo,
			   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			   HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		List<_3EResMyAchiveGrade> list = new ArrayList<_3EResMyAchiveGrade>();
		// v3 calls myAchiveGrades_2 with the same inputs and output type.
		list = _3EMyGradesServiceIF.myAchiveGrades_2(requestInfo, _3EReqUserInfo, _3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyAchiveGrade>>(list,"加载成功");
	}
	
	@RequestMapping(value="/myracegrades/v1")
	@ResponseBody
	//赛课成绩
	public Response<List<_3EResMyRaceGrade>> myRaceGradesV1(@ReqInfoBean RequestInfo requestInfo,
			   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			   HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		// Race grades reuse the achievement-grade request type as their body, so both endpoint
		// families read the same request fields.
		List<_3EResMyRaceGrade> list = new ArrayList<_3EResMyRaceGrade>();
		list = _3EMyGradesServiceIF.myRaceGrades(requestInfo, _3EReqUserInfo, _3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyRaceGrade>>(list,"加载成功");
	}
	
	@RequestMapping(value="/myracegrades/v2")
	@ResponseBody
	//赛课成绩
	public Response<List<_3EResMyRaceGrade>> myRaceGradesV2(@ReqInfoBean RequestInfo requestInfo,
			   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   @ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			   HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		List<_3EResMyRaceGrade> list = new ArrayList<_3EResMyRaceGrade>();
		// Differs from v1 only in calling myRaceGradesV2.
		list = _3EMyGradesServiceIF.myRaceGradesV2(requestInfo, _3EReqUserInfo, _3EReqMyAchiveGrade);
		
		return new ResponseSuccess<List<_3EResMyRaceGrade>>(list,"加载成功");
	}
	
	@RequestMapping(value="/diagnosis/v1")
	@ResponseBody
	//学情诊断
	public  Response<_3EResDiagnosis> EDiagnosis(@ReqInfoBean RequestInfo requestInfo,
				@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
				HttpServletRequest request,HttpServletResponse response)throws BizException, SysException {
		// No request body is read. The diagnosis depends only on the logged-in student's id, which
		// goes to both phoneticV2 and getAvgScore.
		_3EResDiagnosis _3EResDiagnosis1 = new _3EResDiagnosis();
		List<_3EResPhonetic> yy = new ArrayList<_3EResPhonetic>();
		List<_3EResPhonetic> fy = new ArrayList<_3EResPhonetic>();
		// The loop iterates result directly, so phoneticV2 must return a list rather than null, or
		// the loop throws NullPointerException.
		List<_3EResPhonetic> result = _3EMyGradesServiceIF.phoneticV2(_3EReqUserInfo.getStudentid());
		List<_3EResPhonetic> result1 = new ArrayList<_3EResPhonetic>();
		for(_3EResPhonetic eResPhonetic:result){
			// Entries whose content is exactly "ɚ" are dropped before any other step, so they
			// appear in neither output list.
			if(!"ɚ".equals(eResPhonetic.getContent())){
				result1.add(eResPhonetic);
			}
		}
		for(_3EResPhonetic phonetic:result1){
			// Only non-blank origivoice values are rewritten. Each one is replaced in place by
			// what genDownLoadUrl returns for it, so the response carries the converted value.
			if(!StringUtils.isBlank(phonetic.getOrigivoice())){
				phonetic.setOrigivoice(_7NClient.genDownLoadUrl(phonetic.getOrigivoice(),0L));
			}
			// phonetype 1 goes to yy and every other value goes to fy, so each kept entry lands in
			// exactly one list. Example: types [1, 2, 1] give yy two entries and fy one.
			if(phonetic.getPhonetype()==1){
				yy.add(phonetic);
			}else{
				fy.add(phonetic);
			}

		}
		_3EResDiagnosis1.setYy(yy);
		_3EResDiagnosis1.setFy(fy);
		// The average score comes from a separate service call and does not depend on the
		// filtering above.
		_3EResDiagnosis1.setAvgscore(_3EMyGradesServiceIF.getAvgScore(_3EReqUserInfo.getStudentid()));
		return new ResponseSuccess<_3EResDiagnosis>(_3EResDiagnosis1,"加载成功");
	}
	
	
	@RequestMapping(value="/gradeCurve/v1")
	@ResponseBody
	//成绩折线图历史数据
	public  Response<List<_3EResGradeCurve>> gradeCurveV1(@ReqInfoBean RequestInfo requestInfo,
			   								  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   								  @ReqDataBean _3EReqGradeCurve _3EReqGradeCurve,
											  HttpServletRequest request,HttpServletResponse response)throws BizException, SysException {
		// gradeCurve is overloaded, and the _3EReqGradeCurve argument selects the variant that
		// returns _3EResGradeCurve rows.
		List<_3EResGradeCurve> list = _3EMyGradesServiceIF.gradeCurve(requestInfo, _3EReqUserInfo, _3EReqGradeCurve);
		return new ResponseSuccess<List<_3EResGradeCurve>>(list,"加载成功");
	}
	
	@RequestMapping(value="/gradeCurve/v2")
	@ResponseBody
	//成绩折线图历史数据
	public  Response<List<_3EResVUserGradeCurve>> gradeCurveV2(@ReqInfoBean RequestInfo requestInfo,
			   								  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			   								  @ReqDataBean _3EReqGradeCurveV2 _3EReqGradeCurveV2)throws BizException, SysException {
		
		
		// v2 takes no servlet parameters. Passing _3EReqGradeCurveV2 selects the gradeCurve
		// overload that returns _3EResVUserGradeCurve rows.
		List<_3EResVUserGradeCurve> list = _3EMyGradesServiceIF.gradeCurve(requestInfo, _3EReqUserInfo, _3EReqGradeCurveV2);
		return new ResponseSuccess<List<_3EResVUserGradeCurve>>(list,"加载成功");
	}
	

	
}

/*
 * Exposes the word-correction HTTP endpoints under /http/3e/ai/agent/word, each a thin
 * pass-through to the injected WordCorrectionServiceIF. Most handlers bind ReqWordCorrection from
 * a JSON body with @RequestBody. The three list endpoints instead take it through the @ReqDataBean
 * resolver, alongside @ReqInfoBean request info and a @_3EReqUser user. Every handler answers with
 * a ResponseSuccess carrying a fixed status text, plus the service result where the service
 * returns one. The controller holds no state beyond the service reference, and nothing is caught
 * here, so any service exception leaves the handler as thrown.
 */
package com._3e.http.aiagent.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.OfflineAssignAnswer;
import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.aiagent.dto.ResAssignmentStatus;
import com._3e.http.aiagent.dto.ResOfflineAssign;
import com._3e.http.aiagent.dto.ResOfflineAssignAnswer;
import com._3e.http.aiagent.mysqlservice.WordCorrectionServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/http/3e/ai/agent/word")
public class WordCorrectionController {
	
	/**
	 * The single Spring-injected service that does all the work; the controller adds no logic of
	 * its own.
	 */
	@Autowired
	private WordCorrectionServiceIF wordCorrectionServiceIF;
	
	/**
	 * 教师端批改
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/batchCorrection/v1")
	@ResponseBody
	public Response<Long> doBatchCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// The service returns an assignment id, which is sent back with the in-progress text
		// rather than a finished result.
		Long assignmentId = wordCorrectionServiceIF.doBatchCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>(assignmentId, "批改中");
	}
	
	/**
	 * 教师端获取批改班级
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/getClassesCorrection/v1")
	@ResponseBody
	public Response<Map<String, Object>> getClassesCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// The service builds the class data as a loosely typed map, which is passed through
		// unchanged.
		Map<String, Object> map = wordCorrectionServiceIF.getClassesCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>(map, "获取成功");
	}
	
	/**
	 * 获取作业的批改状态列表
	 * @param reqInfoBean
	 * @param _3eReqUserInfo 
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/getAssignmentCorrection/v1")
	@ResponseBody
	public Response<List<ResAssignmentStatus>> getAssignmentCorrectionV1(@ReqInfoBean RequestInfo reqInfoBean, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean ReqWordCorrection reqWordCorrection) throws Exception {
		// Returns the service's list of ResAssignmentStatus as is, built from the data bean alone.
		List<ResAssignmentStatus> list = wordCorrectionServiceIF.getAssignmentCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>(list, "获取成功");
	}
	
	/**
	 * 获取批改状态
	 * @param reqInfoBean
	 * @param _3eReqUserInfo
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/getAiCorrectionStatus/v1")
	@ResponseBody
	public Response<List<ResOfflineAssign>> getAiCorrectionStatusV1(@ReqInfoBean RequestInfo reqInfoBean, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean ReqWordCorrection reqWordCorrection) throws Exception {
		// Here the request info and the resolved user are forwarded to the service together with
		// the data bean.
		List<ResOfflineAssign> list = wordCorrectionServiceIF.getAiCorrectionStatusV1(reqInfoBean, _3eReqUserInfo, reqWordCorrection);
		return new ResponseSuccess<>(list, "获取成功");
	}
	
	//单独发批改
	@RequestMapping(value = "/aloneTeacherCorrection/v1")
	@ResponseBody
	public Response<String> doAloneTeacherCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// The service returns nothing, so success is signalled only by reaching the return with
		// the in-progress text.
		wordCorrectionServiceIF.doAloneTeacherCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>("批改中");
	}
	
	//获取批改报告
	@RequestMapping(value = "/teacherCorrectionReport/v1")
	@ResponseBody
	public Response<Map<String, Object>> getTeacherCorrectionReportV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		 // The report comes back from the service as a map and is returned without reshaping.
		 Map<String, Object> resWordCorrection = wordCorrectionServiceIF.getTeacherCorrectionReportV1(reqWordCorrection);
		return new ResponseSuccess<>(resWordCorrection, "获取成功");
	}
	
	/**
	 * 学生端批改
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/studentCorrection/v1")
	@ResponseBody
	public Response<Long> doStudentCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// Same contract as the teacher batch endpoint: an assignment id plus the in-progress text.
		Long assignmentId = wordCorrectionServiceIF.doStudentCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>(assignmentId, "批改中");
	}

	
	/**
	 * @param reqWordCorrection 学生上传图片进行批改
	 */
	@RequestMapping(value = "/studentCorrectionVocavulary/pic/v1")
	@ResponseBody
	public Response<Map<String, Object>> doStudentCorrectionVocavularyV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// The images arrive in ReqWordCorrection.pictures as one comma-separated string, and the
		// service's map is returned with the in-progress text.
		Map<String, Object> map = wordCorrectionServiceIF.doStudentCorrectionVocavularyV1(reqWordCorrection);
		return new ResponseSuccess<>(map, "批改中");
	}
	
	/**
	 * 获取学生的批改记录
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/studentCorrectionDetail/v1")
	@ResponseBody
	public Response<ResOfflineAssignAnswer> getStudentCorrectionDetailV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// Returns the single ResOfflineAssignAnswer that the service builds for this request.
		ResOfflineAssignAnswer resOfflineAssignAnswer = wordCorrectionServiceIF.getStudentCorrectionDetailV1(reqWordCorrection);
		return new ResponseSuccess<>(resOfflineAssignAnswer, "获取成功");
	}
	
	//获取最近一次批改记录
	@RequestMapping(value = "/studentLastCorrection/v1")
	@ResponseBody
	public Response<OfflineAssignAnswer> getStudentLastCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
		// Returns the OfflineAssignAnswer entity itself rather than a response DTO.
		OfflineAssignAnswer offlineAssignAnswer = wordCorrectionServiceIF.getStudentLastCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>(offlineAssignAnswer, "获取成功");
	}
	
	/**
	 * Delegates the update to the service and reports only a fixed success text, with no data
	 * attached.
	 */
	@RequestMapping(value = "/doUpdateAnswerCorrection/v1")
	@ResponseBody
	public Response<String> doUpdateAnswerCorrectionV1(@RequestBody ReqWordCorrection reqWordCorrection) throws Exception {
        wordCorrectionServiceIF.doUpdateAnswerCorrectionV1(reqWordCorrection);
		return new ResponseSuccess<>("修改成功");
	}

	
	/**
	 * 学生端批改记录
	 * @param reqInfoBean
	 * @param _3eReqUserInfo
	 * @param reqWordCorrection
	 */
	@RequestMapping(value = "/studentCorrectionAchivement/v1")
	@ResponseBody
	public Response<List<ResOfflineAssignAnswer>> getStudentCorrectionAchivementV1(@ReqInfoBean RequestInfo reqInfoBean, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean ReqWordCorrection reqWordCorrection) throws Exception {
		// Request info and the resolved user are forwarded with the data bean, and the service's
		// list is returned unchanged.
		List<ResOfflineAssignAnswer> offlineAssignAnswers = wordCorrectionServiceIF.getStudentCorrectionAchivementV1(reqInfoBean, _3eReqUserInfo, reqWordCorrection);
		return new ResponseSuccess<>(offlineAssignAnswers, "获取成功");
	}
}

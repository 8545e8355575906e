/*
 * Spring MVC controller whose endpoints under /http/3e/vocavulary assign vocabulary homework, read
 * homework word content, record word and unit-word scores, and list a student's grades, each
 * handing the bound request info, current user and request body to a service. The two word-score
 * endpoints run the same sequence: save the user's honor and badge through the achievement
 * service, then load every phonetic entry and the student's class ids, then pass all of it to
 * VocavularyService.doWordAchive. Only /wordAchive filters by score first. getAssignTime is the
 * only endpoint that touches no service or DAO.
 */
package com._3e.http.wordmysql.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dao.PhoneticDao;
import com._3e.dao.StudentDao;
import com._3e.entity.Classes;
import com._3e.entity.Phonetic;
import com._3e.http.achivement.dto._3EReqUintWordAchive;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.http.achivement.service._3EAchivementServiceIF;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResMyAchiveGrade;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.wordmysql.dto.ReqVocavularyHomework;
import com._3e.http.wordmysql.dto.ReqWordIds;
import com._3e.http.wordmysql.dto.ResReadAloudWords;
import com._3e.http.wordmysql.mysqlservice.VocavularyService;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/vocavulary")
public class VocavularyController {
	@Autowired
	private VocavularyService vocavularyService;
	@Autowired
	private PhoneticDao phoneticDao;
	@Autowired
	private _3EAchivementServiceIF achivementServiceIF;
	@Autowired
	private _3EMyGradesServiceIF myGradesServiceIF;
	@Autowired
	private StudentDao studentDao;
	
	/**
	 * 布置单词作业
	 */
	@RequestMapping("/homeworkV2")
	@ResponseBody
	public Response<String> creatHomework(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean ReqVocavularyHomework reqVocavularyHomework) throws BizException, SysException {
		// Saving is entirely delegated; any BizException or SysException from the service
		// propagates, so the success message below is returned only if the save completed.
		vocavularyService.doSaveHomework(requestInfo, reqUserInfo, reqVocavularyHomework);
		return new ResponseSuccess<String>("布置成功");
	}
	
	/**
	 * 根据wordIds获取单词作业内容
	 */
	@RequestMapping("/wordsHomeworkContent")
	@ResponseBody
	public Response<Map<String,Object>> wordsHomeworkContent(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean ReqWordIds reqWordIds) throws BizException {
		// The map built by the service is returned as is, under whatever keys it chooses.
		Map<String,Object> map = vocavularyService.getWordsHomeworkContent(requestInfo,reqUserInfo,reqWordIds);
		return new ResponseSuccess<Map<String,Object>>(map,"布置成功");
	}
	/**
	 * 通过wordIds获取作业类型下的词书的单词列表
	 */
	
	@RequestMapping("/wordsDetails")
	@ResponseBody
	public Response<List<ResReadAloudWords>> wordsDetails(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean ReqWordIds reqWordIds) throws BizException {
		List<ResReadAloudWords> list = vocavularyService.getWordsDetails(requestInfo,reqUserInfo,reqWordIds);
		return new ResponseSuccess<List<ResReadAloudWords>>(list,"布置成功");
	}
	/**
	 * This handler shares its Java name with the /homeworkV2 handler; the two are told apart by
	 * parameter types, while requests are routed by the mapping path.
	 */
	@RequestMapping("/wordAchive")
	@ResponseBody
	public Response<String> creatHomework(@ReqInfoBean RequestInfo requestInfo,
				@_3EReqUser _3EReqUserInfo reqUserInfo,
				@ReqDataBean _3EReqWordAchive reqWordAchive) throws Exception {
		// A score of 30 or less stops the request before anything is saved, so 30 is rejected and
		// 31 is recorded.
		if(reqWordAchive.getScore() <= 30) {
			throw new BizException("成绩低于30分，不做记录","achivelow");
		}else {
			// Honor and badge saving runs before the phonetic lookup and the grade write, so it
			// always comes first in this sequence.
			achivementServiceIF.doSaveUserHonorAndBadge(requestInfo, reqUserInfo, reqWordAchive);
			/**
			 * 调用成绩记录
			 */
			List<Phonetic> phoneticList = phoneticDao.findAllPhonetic();
			// A null result from the DAO becomes an empty list, so doWordAchive always receives a
			// non-null phonetic list.
			if(phoneticList == null) {
				phoneticList = new ArrayList<Phonetic>();
			}
			// The lookup is keyed by the current user's student id and area id, both taken from
			// the resolved user and not from the request body.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", reqUserInfo.getStudentid());
			map.put("areaId", reqUserInfo.getAreaid());
			List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
			List<Long> classesIds = new ArrayList<Long>();
			// With no classes found, classesIds stays an empty list rather than null.
			if(allClassByStudentid!=null && allClassByStudentid.size()>0) {
				for (Classes classes : allClassByStudentid) {
					// Each class id is converted to Long so doWordAchive gets a uniform List of
					// Long.
					classesIds.add(Long.valueOf(classes.getClassesid()));
				}
			}
			
			vocavularyService.doWordAchive(requestInfo,reqUserInfo,reqWordAchive,phoneticList,classesIds);
		}
		return new ResponseSuccess<String>("上传成功");
		
	}
	@RequestMapping("/wordAchive/V2")
	@ResponseBody
	public Response<String> creatHomeworkV2(@ReqInfoBean RequestInfo requestInfo,
				@_3EReqUser _3EReqUserInfo reqUserInfo,
				@ReqDataBean _3EReqWordAchive reqWordAchive) throws Exception {	
			// Same sequence as /wordAchive but with no score threshold, so a score of 10 is
			// recorded here while /wordAchive would reject it.
			achivementServiceIF.doSaveUserHonorAndBadge(requestInfo, reqUserInfo, reqWordAchive);
			/**
			 * 调用成绩记录
			 */
			List<Phonetic> phoneticList = phoneticDao.findAllPhonetic();
			if(phoneticList == null) {
				phoneticList = new ArrayList<Phonetic>();
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", reqUserInfo.getStudentid());
			map.put("areaId", reqUserInfo.getAreaid());
			List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
			List<Long> classesIds = new ArrayList<Long>();
			if(allClassByStudentid!=null && allClassByStudentid.size()>0) {
				for (Classes classes : allClassByStudentid) {
					classesIds.add(Long.valueOf(classes.getClassesid()));
				}
			}
			
			vocavularyService.doWordAchive(requestInfo,reqUserInfo,reqWordAchive,phoneticList,classesIds);
		
		return new ResponseSuccess<String>("上传成功");
		
	}
	/**
	 * 单元单词的成绩记录
	 */
	@RequestMapping("/unitWordAchive")
	@ResponseBody
	public Response<_3EResWordAchive> unitWordAchive(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqUintWordAchive _3EReqUintWordAchive,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
			// The whole unit-word score record is handled by the achievement service, and its
			// result object is returned to the client unchanged.
			_3EResWordAchive _3EResWordAchive = achivementServiceIF.doUnitWordAchiveType11(requestInfo, _3EReqUserInfo, _3EReqUintWordAchive);
		return new ResponseSuccess<_3EResWordAchive>(_3EResWordAchive,"单元单词成绩记录成功");
	}
	
	/**
	 * 学生作业成绩列表
	 */
	@RequestMapping("/myAchiveGrades")
	@ResponseBody
	public Response<List<_3EResMyAchiveGrade>> myAchiveGrades(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqMyAchiveGrade _3EReqMyAchiveGrade,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
			List<_3EResMyAchiveGrade> list = new ArrayList<_3EResMyAchiveGrade>();
			// The list returned by the service replaces the empty list created above, so the
			// response holds exactly what the service returns.
			list = myGradesServiceIF.myAchiveGradesType11(requestInfo,_3EReqUserInfo,_3EReqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyAchiveGrade>>(list,"加载成功");
	}
	
	@RequestMapping("/getAssignTime")
	@ResponseBody
	public Response<Map<String, Object>> getAssignTime() {
		// The values are fixed in code: keys "0" to "4" map to 10, 13, 25, 38 and 9, independent
		// of the request and user.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("0", 10);
		map.put("1", 13);
		map.put("2", 25);
		map.put("3", 38);
		map.put("4", 9);
		return new ResponseSuccess<Map<String, Object>>(map, "获取成功");
	}
}

/*
 * Exposes endpoints under /wcjtest that build request and user objects from literal ids, area
 * codes and flags, call one injected service or DAO, and wrap the result in a success response.
 * Most mapped methods ignore the incoming request, so each call runs against the same records
 * every time. The only shared state is the set of injected beans and a dictionary client created
 * once when the class loads. One endpoint reads every stored exam answer of a user and writes one
 * wrong-book row per answered part. Another compares question guids across all exam paper
 * contents.
 */
package com._3e.http.wcjtest;

import com._3e.annotation._3EReqUser;
import com._3e.dao.ExamDao;
import com._3e.dao.ResPackageDao;
import com._3e.entity.ExamAnswer;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EReqLessonInfo;
import com._3e.http.achivement.dto._3EResLessonInfo;
import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.aiagent.mysqlservice.WordCorrectionServiceIF;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.service._3EExamServiceIF;
import com._3e.http.exam.service._3ESouthLessonServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.service._3EMyHomeServiceIF;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EResMy3ETime;
import com._3e.http.myspace.dto._3EResWinningEnquiries;
import com._3e.http.myspace.service._3EMySpaceServiceIF;
import com._3e.http.race.dto._3EReqRacePhb;
import com._3e.http.race.dto._3EResRacePhbInfo;
import com._3e.http.race.service._3ERaceServiceIF;
import com._3e.http.share.service._3EShareServiceIF;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.management._3EReqAdimission;
import com._3e.http.teachercenter.service._3EManageClassServiceIF;
import com._3e.http.teachercenter.service._3EManageExamServiceIF;
import com._3e.http.teachercenter.service._3EManagementServiceIF;
import com._3e.http.wcjtest.dto.ExamPaperContentDto;
import com._3e.http.wcjtest.dto.ResAnswer;
import com._3e.http.wcjtest.dto.TestPartType;
import com._3e.http.wordmysql.mysqlservice.WcjTestService;
import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto._3EReqWrongBookData;
import com._3e.http.wrongbook.dto._3EResOneTypeWrong;
import com._3e.http.wrongbook.service._3EWrongBookServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponsePage;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.XXTEAUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.ralredex.javasdkapi.clients.DictSearchOpenApiClient;
import com.ralredex.javasdkapi.request.DictSearchRequest;
import com.ralredex.javasdkapi.response.DictSearchResponse;
import com.dorralin.dao.UnivRaceDao;
import com.dorralin.http.race.service.UnivRaceServiceIF;
import com.zalbezo.jiguang.JiguangClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试程序
 *
 */
@RestController
@RequestMapping("/wcjtest")
public class WcjTestController {

	private static final String appId = "YOUR_APP_ID";

	private static final String privateKey = "YOUR_PRIVATE_KEY";

	private static final String content = "Follow";

	/**
	 * Built once, when the class is initialised, from the two constants above. Every call to
	 * dictSearch reuses this single static client.
	 */
	private static DictSearchOpenApiClient dictSearchOpenApiClient = new DictSearchOpenApiClient(appId, privateKey);

	private static final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * 查单词解析API
	 */
	public static DictSearchResponse dictSearch(String word){
		// Wraps a single word in a request through the builder and passes it to the shared client.
		// The client's response is returned as is, with no check for null or error.
		DictSearchRequest dictRequest = new DictSearchRequest.Builder()
				.setWord(word)
				.builder();
		return dictSearchOpenApiClient.excute(dictRequest);
	}



	/**
	 * Injected beans are the only collaborators; each endpoint below uses one or two of them and
	 * none keeps state of its own.
	 */
	@Autowired
	private _3EManagementServiceIF _3EManagementServiceIF;

	@Autowired
	private _3EManageClassServiceIF eManageClassServiceIF ;

	@Autowired
	private _3EExamServiceIF _3EExamServiceIF;

	@Autowired
	private UnivRaceDao raceDao;

	@Autowired
	private _3EShareServiceIF _3EShareServiceIF;

	@Autowired
	private UnivRaceServiceIF raceServiceIF;

	@Autowired
	private _3ERaceServiceIF _3ERaceServiceIF;

	@Autowired
	private ExamDao examDao;

	@Autowired
	private  _3EWrongBookServiceIF wrongBookServiceIF;

	@Autowired
	private ResPackageDao resPackageDao;

	@Autowired
	private _3EManageExamServiceIF _3EManageExamServiceIF;

	@Autowired
	private _3EMyHomeServiceIF _3EMyHomeServiceIF;

	@Autowired
	private _3EMySpaceServiceIF _3EMySpaceServiceIF;

	@Autowired
	private _3ESouthLessonServiceIF southLessonServiceIF;

	/**
	 * Injected here, but no endpoint in this class calls it; /testmysql/v1 goes through the home
	 * service instead.
	 */
	@Autowired
	private WcjTestService wcjTestService;

	@Autowired
	private WordCorrectionServiceIF wordCorrectionServiceIF;


	/**
	 * Accepts the usual resolved request, user and lesson arguments but uses none of them; the
	 * book list always comes from the fixed uid below.
	 */
	@RequestMapping("/test1")
	public List<VUserBook> testLession(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo userInfo,
									   @ReqDataBean _3EReqLessonInfo lessonInfo, HttpServletRequest request,
									   HttpServletResponse response) throws BizException, SysException {
		long uid=1101010100000085l;
		// Only uid carries a value. The courseType, title and page keys are present but null, so
		// the query gets no value for those filters.
		Map<String,Object> map = new HashMap<>();
		map.put("uid",uid);
		map.put("courseType",null);
		map.put("title",null);
		map.put("page",null);
		return resPackageDao.findMyBooks(map);
	}

	@RequestMapping("/test2")
	public List<VUserBook> testLession() throws SysException {
		// Sends a push through the client with no arguments. The endpoint prints a confirmation
		// and returns a null body whatever the send did.
		JiguangClient.send();
		System.out.println("发送成功");
		return null;
	}

	/**
	 * Has no request mapping, so no route reaches it. It always returns null.
	 */
	public Response<_3EResLessonInfo> lessionsinfoV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo userInfo,
			@ReqDataBean _3EReqLessonInfo lessonInfo, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
		return null;
	}

	/**
	 * A unit-test method placed on the controller. It shows how a brace-wrapped id list becomes
	 * integers and never touches the injected beans.
	 */
	@Test
	public void test99() throws ParseException {
		String pointCaseTypesStr="{4,5,7}";
		// The braces are stripped first and the rest is split on commas, so "{4,5,7}" becomes
		// "4,5,7" and then ["4","5","7"]. "{}" leaves one empty part, and parseInt then throws
		// NumberFormatException.
		String[] parts= pointCaseTypesStr.replaceAll("[{}]", "").split(",");
		ArrayList<Integer> pointCaseTypes = new ArrayList<>();
		for (int i = 0; i < parts.length; i++) {
			pointCaseTypes.add(Integer.parseInt(parts[i]));
		}
		System.out.println(11);
	}



	@RequestMapping("/test0000")
	public Response<_3EResOneTypeWrong> test0000() throws SysException, BizException {
		// The user info carries only a student id and the request info is empty. The service
		// therefore sees no area or user type.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		userInfo.setStudentid(1101080100000077l);
		_3EReqWrongBookData eReqWrongBookData = new _3EReqWrongBookData();
		// The flag is passed as the string "0", not a number, because the DTO field takes a
		// string.
		eReqWrongBookData.setIscorrect("0");
		_3EResOneTypeWrong myOneTypeWrong
				= wrongBookServiceIF.findMyOneTypeWrong(requestInfo, userInfo, eReqWrongBookData);

		return new ResponseSuccess<_3EResOneTypeWrong>(myOneTypeWrong,"加载成功");
		}


	@RequestMapping("/test0001")
	public Response<_3EResExamAnsweranaly> test0001() throws SysException, BizException, ParseException {
		// The exam id, paper id and class id below must refer to each other in the stored data for
		// the analysis to return rows.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		userInfo.setAreaid(999901);
		_3EReqExamAnsweranaly reqExamAnsweranaly = new _3EReqExamAnsweranaly();
		reqExamAnsweranaly.setClassesid("110108000001");
		reqExamAnsweranaly.setExamid(2916);
		reqExamAnsweranaly.setExampaperid(729);
		_3EResExamAnsweranaly resExamAnsweranaly
				= _3EManageExamServiceIF.findExamAnsweranalyAccordingToGuid(requestInfo, userInfo, reqExamAnsweranaly);
		return new ResponseSuccess<_3EResExamAnsweranaly>(resExamAnsweranaly,"加载答题情况成功");
	}


	@RequestMapping("/test0002")
	public Response<List<_3EResAssignment_1>> assignmentInformPhonev2(HttpServletRequest request)
			throws BizException, SysException, ParseException {
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		// The HTTP request is the one value passed through from the caller; the user id, class id,
		// status "1" and user type "0" are fixed.
		_3EReqAssignment eReqAssignment = new _3EReqAssignment();
		eReqAssignment.setStatus("1");
		eReqAssignment.setClassid(110108000001l);
		userInfo.setAreaid(999901);
		userInfo.setStudentid(1101080100000051l);
		userInfo.setUserType("0");
		List<_3EResAssignment_1> list
				= _3EMyHomeServiceIF.findOverdueAssignment(requestInfo, userInfo, eReqAssignment, request);
		return new ResponseSuccess<List<_3EResAssignment_1>>(list,"加载成功");
	}


	@RequestMapping("/testABC")
	public Response<String> dosavetest003(HttpServletRequest request)
			throws Exception {
		_3EReqUserInfo reqUserInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		// Builds a correction request with a picture path, a JSON string of expected words and a
		// JSON array of word objects. The service receives the two word lists in different forms.
		ReqWordCorrection reqWordCorrection = new ReqWordCorrection();
		reqWordCorrection.setClassesId("110108000001");
		reqWordCorrection.setPictures("ugc/essay/content/1756371133625_387v1l96emv.png?time=1756371135843");
		String correctWords = "[\"user\",\"do\",\"some\",\"eat\",\"fast\"]";
		reqWordCorrection.setCorrectWords(correctWords);

		// Each element pairs a word's content with a numeric wordId starting at 0; here only
		// "user" is included, while the correctWords string lists five words.
		JSONArray array = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("content","user");
		jsonObject.put("wordId",0);
		array.add(jsonObject);

		reqWordCorrection.setWords(array);
		// The uid is set as a string on the correction request and as a long on the user info.
		// Only the correction request is passed to the service.
		reqWordCorrection.setUid("1101080200000001");
		reqWordCorrection.setAreaId(999901);

		reqUserInfo.setAreaid(999901);
		reqUserInfo.setStudentid(1101080200000001l);
		reqUserInfo.setUserType("0");
		wordCorrectionServiceIF.doBatchCorrectionV1(reqWordCorrection);
		return  new ResponseSuccess<String>("加载成功");
	}



	@RequestMapping("/testmysql/v1")
	@ResponseBody
	public Response<String> wordachivetestV1() throws BizException, DataAccessException, SysException, JSONException, Exception{
		// All work happens in the home service. Whatever string it returns becomes the response
		// data.
		String result
				= _3EMyHomeServiceIF.doSaveWcjtest();
		return new ResponseSuccess<String>(result);
	}


	@RequestMapping("/test0003")
	public Response<String> test0003() throws SysException, BizException {
		// Keys are exam paper ids and values are later paper ids that share at least one question
		// guid with them.
		Map<Object, Object> map = new HashMap<>();
		List<ExamPaperContentDto> list1 =
				examDao.findAllExamPaperContent();
		// Each content is parsed as a JSON array of question objects. Empty or null contents are
		// skipped on both sides of the comparison.
		for (int j = 0; j < list1.size(); j++) {
			String content = list1.get(j).getContent();
			if(null!=content&&content.length()>0) {
				JSONArray array = JSONObject.parseArray(content);
				for (int i = 0; i < array.size(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					String guid = jsonObject.getString("guid");
					if(null!=guid&&guid.length()>0) {
						// Only papers after index j are compared, so each pair of papers is
						// checked once and a paper is never matched with itself.
						for (int k = j+1; k < list1.size(); k++) {
							String content1 = list1.get(k).getContent();
							if(null!=content1&&content1.length()>0) {
								JSONArray array1 = JSONObject.parseArray(content1);
								for (int l = 0; l < array1.size(); l++) {
									JSONObject jsonObject1 = array1.getJSONObject(l);
									String guid1 = jsonObject1.getString("guid");
									if(null!=guid1&&guid1.length()>0) {

										if(guid.equals(guid1)) {
											// A paper that shares guids with several later papers
											// keeps only the last match found. For example, if
											// paper A shares a guid with B and then with C, the
											// map ends with A mapped to C.
											map.put(list1.get(j).getExamPaperId(), list1.get(k).getExamPaperId());
										}
									}
								}
							}

						}
					}
				}
			}

		}

		// The response carries only the fixed text "ok", whatever matches were found.
		return new ResponseSuccess<String>("ok");
	}



	@RequestMapping("/test88")
	public Response<String> test88() throws SysException, BizException{
		// The payload holds the class id as a long and the assignment id as an int; checkWork
		// receives only this object.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("classesId",110108000001l);
		jsonObject.put("assignmentId",1215);

		String key = "YOUR_XXTEA_KEY";
		String querykey ="gONtakW_8nApDggjrMOVZf0Y8MI2qlAqtmRihWtw_F9vBqKnJzhPYRHOo7U9pJld16zwv1Ujw-4EnGaFw1QtM0nvV0jWAXE7IUDuC1pcW_n5arJVTUwaxMmKn2tWERx9GZ8wJIKvddJHaewYyyz4RfwNJ5f6iv6sN-aW0yWyIkpoQc5EPPwK2Gm-nEiaw-LY5fvlz0f2UIw82fSzv9gpuBIpzZlB2TUL4I8rCY47Gs-rpaGrhQKyAYyzcQBGFwPmokGVYwsnLY4eb8EZUvvzEX4QvxZaDF77pLDh5Dqqs7ZHkRXZRFiNM3cO8WUUalkwB6vPPeSQr90OLAzWtujuc6Mwp1bRdTjmZcfgQ5uQP6CX3VDX6FveoOs9mX-BlGVzNCTC7gmQuk_fH5ZZMG5Q-Y_Cl0yYKE_b-43SaBCoe7OLsiqq7sMtd4jzwayHJ3DiwYi8DjZO2lRShF3tZQiXCVEmQay3ZZ_j7niU5NgqUydEqQw8U_ghHaTWF94GWInF5T6m9AYn8dx6mTjsBE64iy-qvdRLAeJ0fP9N8CbkdXyithNHpHTtFkVYAXSW1IadKmLL4yvCZFqJsUSvuIiydQ_vn1-pKhUJzfHYtG9GlPREjUaDtKI21HwHxQ8TIAU_";
		// The decrypted text is printed to standard output only. Nothing below uses it.
		String dec = XXTEAUtil.decrypt(querykey,key);
		System.out.println(dec);
		_3EShareServiceIF.checkWork(jsonObject);
		return new ResponseSuccess<String>("aaaaa");
	}

	@RequestMapping("/test89")
	public Response<_3EResRacePhbInfo> racephbinfo_3() throws BizException, SysException, DataAccessException, ParseException{
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		// The race id is passed as the string "25"; the user info supplies the area and student
		// the ranking is looked up for.
		_3EReqRacePhb eReqRacePhb = new _3EReqRacePhb();
		userInfo.setAreaid(999901);
		userInfo.setStudentid(1101080100000077l);
		eReqRacePhb.setRaceid("25");
		_3EResRacePhbInfo racePhbInfo =  _3ERaceServiceIF.findRacephbinfo_3(requestInfo, userInfo, eReqRacePhb);
		return new ResponseSuccess<_3EResRacePhbInfo>(racePhbInfo,"加载成功");
	}



	/**
	 * Loads every exam answer of one fixed user and saves one wrong-book row for each part stored
	 * in each answer's content. It returns the loaded answers, not the saved rows.
	 */
	@RequestMapping("/testFindAllMyAnswer")
	public List<ExamAnswer> testInsertWrongbook() throws JSONException{
		Map<String, Object> map = new HashMap<>();
		map.put("userid",1101080100000077l);
		List<ExamAnswer> examAnswers =  examDao.findMyAllExamAnswer(map);
		for (ExamAnswer examAnswer : examAnswers) {
			String content = examAnswer.getContent();
			// The content must be a JSON array of strings, each of which is itself a JSON object
			// for one test part. A null content or one that is not an array makes this parse fail
			// for the whole request.
			String[] strings = JSONObject.parseObject(content, String[].class);
			List<String> stringList = Arrays.asList(strings);
			for (String s : stringList) {
				WrongBook wrongBook = new WrongBook();
				wrongBook.setCreated(examAnswer.getCreated());
				wrongBook.setExamanswerid(examAnswer.getExamanswerid());
				wrongBook.setExampaperid(examAnswer.getExampaperid());
				// Fields shared by all parts of an answer (creation time, answer id, paper id,
				// user id) are copied onto every row built from it.
				wrongBook.setUid(examAnswer.getUserid());
				TestPartType testPartType = JSONObject.parseObject(s,TestPartType.class);
				Map<String, Object> mapType = JSON.parseObject(s, Map.class);
				// partType must be stored as a JSON integer. Any other JSON type makes this cast
				// throw ClassCastException.
				int partType = (Integer) mapType.get("partType");
				wrongBook.setParttype(partType);
				String guid = mapType.get("guid").toString();

				wrongBook.setGuid(guid);
				Object origiScore = mapType.get("origiScore");
				String string = origiScore.toString();
				// origiScore goes through Double, so a stored "7.5" becomes 7 after intValue
				// truncation. trueScore below is parsed straight as an integer, so a decimal there
				// throws NumberFormatException.
				Double aDouble = Double.valueOf(string);
				Integer origiScore1 = aDouble.intValue();


				Integer trueScore1 = Integer.parseInt(mapType.get("trueScore").toString());

				wrongBook.setOrigiscore(origiScore1);
				wrongBook.setTruescore(trueScore1);
				// Each branch below appends one ResAnswer per sub-question. A per-part counter oid
				// numbers them 0, 1, 2 and so on in array order.
				List<ResAnswer> list = new ArrayList<>();
				// Type 1 yields at most one ResAnswer, holding only the voice value, and none when
				// voice is absent.
				if (partType == 1){
					Object voice = mapType.get("voice");
					if (null != voice){
						ResAnswer resAnswer = new ResAnswer();
						resAnswer.setVoice(voice.toString());
						list.add(resAnswer);
					}
				}else if (partType == 2){
					// Reads the "Question" array and pairs trueSelect with currentSelect. A
					// missing array or key throws NullPointerException, since no null check is
					// made.
					JSONArray questionArray = (JSONArray) mapType.get("Question");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Integer oid = 0;
					for (Map<String, String> stringStringMap : mapList) {
						ResAnswer resAnswer = new ResAnswer();
						String rightAnswer = stringStringMap.get("trueSelect").toString();
						String userAnswer = stringStringMap.get("currentSelect").toString();
						resAnswer.setOid(oid.toString());
						resAnswer.setRightAnswer(rightAnswer);
						resAnswer.setUserAnswer(userAnswer);
						list.add(resAnswer);
						oid++;
					}
				}else if (partType == 3){
					// Types 3, 5, 10001 and 10002 add their rows only when voice is present, and
					// then copy the same voice onto every row. Without voice they add nothing.
					JSONArray questionArray = (JSONArray) mapType.get("Question");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Object voice = mapType.get("voice");
					if (null != voice){
						Integer oid = 0;
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							// Type 3 takes the reference answer from answerExample and the user's
							// answer from engineneedStr.
							String rightAnswer = stringStringMap.get("answerExample").toString();
							String userAnswer = stringStringMap.get("engineneedStr").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setUserAnswer(userAnswer);
							resAnswer.setVoice(voice.toString());
							list.add(resAnswer);
							oid++;
						}
					}
				}else if (partType == 4){
					Object voice = mapType.get("voice");
					if (null != voice){
						ResAnswer resAnswer = new ResAnswer();
						resAnswer.setVoice(voice.toString());
						list.add(resAnswer);
					}
				}else if (partType == 5){
					JSONArray questionArray = (JSONArray) mapType.get("Question");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Object voice = mapType.get("voice");
					if (null != voice){
						Integer oid = 0;
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							// Type 5 records only the right answer and the voice. No user answer
							// is set.
							String rightAnswer = stringStringMap.get("trueSelect").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setVoice(voice.toString());
							list.add(resAnswer);
							oid++;
						}
					}
				}else if (partType == 10001){
					// Type 10001 reads the "answerDetail" array rather than "Question", with
					// rightAnswer/userAnswer pairs.
					JSONArray questionArray = (JSONArray) mapType.get("answerDetail");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Object voice = mapType.get("voice");
					if (null != voice){
						Integer oid = 0;
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							String rightAnswer = stringStringMap.get("rightAnswer").toString();
							String userAnswer = stringStringMap.get("userAnswer").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setUserAnswer(userAnswer);
							resAnswer.setVoice(voice.toString());
							list.add(resAnswer);
							oid++;
						}
					}
				}else if (partType == 10002){
					JSONArray questionArray = (JSONArray) mapType.get("answer");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Object voice = mapType.get("voice");
					if (null != voice){
						Integer oid = 0;
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							// Ordering types compare rightEndOrderId with the user's endOrderId.
							// Type 10003 below does the same without needing voice.
							String rightAnswer = stringStringMap.get("rightEndOrderId").toString();
							String userAnswer = stringStringMap.get("endOrderId").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setUserAnswer(userAnswer);
							resAnswer.setVoice(voice.toString());
							list.add(resAnswer);
							oid++;
						}
					}
				}else if (partType == 10003) {
					JSONArray questionArray = (JSONArray) mapType.get("answer");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					Integer oid = 0;
					for (Map<String, String> stringStringMap : mapList) {
						ResAnswer resAnswer = new ResAnswer();
						String rightAnswer = stringStringMap.get("rightEndOrderId").toString();
						String userAnswer = stringStringMap.get("endOrderId").toString();
						resAnswer.setOid(oid.toString());
						resAnswer.setRightAnswer(rightAnswer);
						resAnswer.setUserAnswer(userAnswer);
						list.add(resAnswer);
						oid++;
					}
				}else if (partType == 10004) {
					// Type 10004 reads two optional arrays into one list, and the oid counter
					// carries on across them. Two selectAnswerObjs entries get oids 0 and 1, so
					// the first "answer" entry gets 2.
					Integer oid = 0;
					JSONArray selectAnswerObjsArray = (JSONArray) mapType.get("selectAnswerObjs");
					// Unlike the other branches, both arrays are null- and size-checked, so a
					// missing or empty array adds nothing instead of throwing.
					if (null != selectAnswerObjsArray && selectAnswerObjsArray.size() > 0){
						String selectAnswerObjs = selectAnswerObjsArray.toString();
						List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(selectAnswerObjs);
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							String rightAnswer = stringStringMap.get("rightAnswer").toString();
							String userAnswer = stringStringMap.get("userAnswer").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setUserAnswer(userAnswer);
							list.add(resAnswer);
							oid++;
						}
					}
					JSONArray answerArray = (JSONArray) mapType.get("answer");
					if (null != answerArray && answerArray.size() > 0){
						String question = answerArray.toString();
						List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
						for (Map<String, String> stringStringMap : mapList) {
							ResAnswer resAnswer = new ResAnswer();
							String rightAnswer = stringStringMap.get("rightEndOrderId").toString();
							String userAnswer = stringStringMap.get("endOrderId").toString();
							resAnswer.setOid(oid.toString());
							resAnswer.setRightAnswer(rightAnswer);
							resAnswer.setUserAnswer(userAnswer);
							list.add(resAnswer);
							oid++;
						}
					}
				}else if (partType ==10005) {
					Integer oid = 0;
					// Type 10005 records only the right answer from each trueSelect. Type 20001
					// below adds the user's currentSelect as well.
					JSONArray questionArray = (JSONArray) mapType.get("Question");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					for (Map<String, String> stringStringMap : mapList) {
						ResAnswer resAnswer = new ResAnswer();
						String rightAnswer = stringStringMap.get("trueSelect").toString();
						resAnswer.setOid(oid.toString());
						resAnswer.setRightAnswer(rightAnswer);
						list.add(resAnswer);
						oid++;
					}
				}else if (partType == 20001){
					Integer oid = 0;
					JSONArray questionArray = (JSONArray) mapType.get("Question");
					String question = questionArray.toString();
					List<Map<String, String>> mapList = (List<Map<String, String>>) JSONArray.parse(question);
					for (Map<String, String> stringStringMap : mapList) {
						ResAnswer resAnswer = new ResAnswer();
						String rightAnswer = stringStringMap.get("trueSelect").toString();
						String userAnswer = stringStringMap.get("currentSelect").toString();
						resAnswer.setOid(oid.toString());
						resAnswer.setRightAnswer(rightAnswer);
						resAnswer.setUserAnswer(userAnswer);
						list.add(resAnswer);
						oid++;
					}
				}
				// One row is saved per part, even when the branch for its type added no ResAnswer
				// entries or the type matched no branch.
				examDao.doSaveWrongBook(wrongBook);
			}
		}
		return examAnswers;
		}

		@RequestMapping("/test3etime")
	public Response<List<_3EResMy3ETime>> my3ETimeV1() throws BizException, SysException{
			// The year is passed as a string; the user info supplies the area and student whose
			// time records are listed.
			_3EReqMy3ETime eReqMy3ETime = new _3EReqMy3ETime();
			_3EReqUserInfo userInfo = new _3EReqUserInfo();
			RequestInfo requestInfo = new RequestInfo();
			userInfo.setAreaid(999901);
			userInfo.setStudentid(1101080100000077l);
			eReqMy3ETime.setYear("2019");
			List<_3EResMy3ETime> list
					= _3EMySpaceServiceIF.my3ETime(requestInfo, userInfo, eReqMy3ETime);
			return new ResponseSuccess<List<_3EResMy3ETime>>(list,"加载成功");
	}



		//试题收纳
		@RequestMapping("/testbook")
	public Response<String> doBookAdimission() throws SysException, BizException{
			// Paper ids are sent as a JSON array of objects with a paperId, wrapped in '#'
			// characters, for example "#[{\"paperId\":350}]#". isoral 0 is passed with it.
			_3EReqUserInfo userInfo = new _3EReqUserInfo();
			RequestInfo requestInfo = new RequestInfo();
			_3EReqAdimission eReqAdimission = new _3EReqAdimission();
			eReqAdimission.setIsoral(0);
			eReqAdimission.setPaperid("#[{\"paperId\":350}]#");
			_3EManagementServiceIF.doBookAdimission(requestInfo, userInfo, eReqAdimission);
			// Returns a ResponsePage rather than a ResponseSuccess, holding only the message
			// string.
			return new ResponsePage<String>("收纳成功");
	}

	//试题收纳移除

	@RequestMapping("/deletetestbook")
	public Response<String> dodeleteBookAdimission() throws SysException, BizException{
		// The mirror of /testbook: it uses the same wrapped id format and isoral flag, but a
		// different paper id and the delete call.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqAdimission eReqAdimission = new _3EReqAdimission();
		eReqAdimission.setIsoral(0);
		eReqAdimission.setPaperid("#[{\"paperId\":349}]#");
		_3EManagementServiceIF.doBookAdimissionDelete(requestInfo, userInfo, eReqAdimission);
		return new ResponsePage<String>("收纳移除成功");
	}


	@RequestMapping("/test777")
	public Response<List<_3EResExamPaper>> getexampaperV2() throws BizException, SysException, ParseException{
		// Only the student id and isoral 0 are set; every other filter on the exam info stays at
		// its default.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqExamInfo eReqExamInfo = new _3EReqExamInfo();
		eReqExamInfo.setIsoral(0);
		userInfo.setStudentid(1101080200000001l);
		List<_3EResExamPaper> list
				= _3EManageExamServiceIF.findExampaperV2(requestInfo, userInfo, eReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list,"加载成功");
	}


	@RequestMapping("/test6767")
	public Response<_3EResWinningEnquiries> getWinningEnquiries() throws SysException, ParseException{
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		// The winnings lookup takes only the request and user info, so the student and area ids
		// here are its whole input.
		userInfo.setStudentid(1101080100000077l);
		userInfo.setAreaid(999901);
		_3EResWinningEnquiries resWinningEnquiries = _3EMySpaceServiceIF.getWinningEnquiries(requestInfo, userInfo);
		return new ResponseSuccess<_3EResWinningEnquiries>(resWinningEnquiries,"加载成功");
	}

	@RequestMapping("/testttt")
	public Response<String> examDelay() throws SysException, BizException, ParseException{
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqExamDelay eReqExamDelay = new _3EReqExamDelay();

		// Creation and change times are passed as "yyyy-MM-dd HH:mm:ss" strings, and the exam id
		// as a string. The service receives the strings unparsed.
		eReqExamDelay.setCreated("2020-02-20 10:34:13");
		eReqExamDelay.setChangetime("2020-02-28 00:57:59");
		eReqExamDelay.setExamid("2885");
		_3EExamServiceIF.doExamDelay(requestInfo, userInfo, eReqExamDelay);
		return new ResponseSuccess<String>("延期成功");
	}


	@RequestMapping("/testgetpaper")
	public Response<List<_3EResExamPaper>> testgetpaper() throws BizException, SysException, ParseException{
		// Runs the same paper query with the same inputs as /test777, so both routes return the
		// same list.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqExamInfo eReqExamInfo = new _3EReqExamInfo();
		eReqExamInfo.setIsoral(0);
		userInfo.setStudentid(1101080200000001l);
		List<_3EResExamPaper> list
				= _3EManageExamServiceIF.findExampaperV2(requestInfo, userInfo, eReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list,"加载成功");
	}

	@RequestMapping("/testv1")
	public Response<JSONObject> formalExamPaper()
			throws BizException, SysException, DataAccessException, ParseException{
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqExamInfo eReqExamInfo = new _3EReqExamInfo();
		// The exam id goes in through setExamid_1 as a string, while the paper id is an int. The
		// oral flag 1 and exam type "O" are set together.
		userInfo.setStudentid(1101080200000001l);
		eReqExamInfo.setExamid_1("702");
		eReqExamInfo.setIsoral(1);
		eReqExamInfo.setExamType("O");
		eReqExamInfo.setExampaperid(679);
		JSONObject exampaper =
				_3EExamServiceIF.findExamPaperV3(requestInfo, userInfo, eReqExamInfo);
		return new ResponseSuccess<JSONObject>(exampaper,"加载成功");
	}
	@RequestMapping("/testv2")
	@ResponseBody
	public Response<_3EResRacePhbInfo> racephbinfo_1() throws BizException, SysException, DataAccessException, ParseException{
		// Same race and user as /test89, but calls the _1 ranking variant.
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqRacePhb eReqRacePhb = new _3EReqRacePhb();
		userInfo.setStudentid(1101080100000077l);
		userInfo.setAreaid(999901);
		eReqRacePhb.setRaceid("25");
		_3EResRacePhbInfo racePhbInfo =  _3ERaceServiceIF.findRacephbinfo_1(requestInfo, userInfo, eReqRacePhb);
		return new ResponseSuccess<_3EResRacePhbInfo>(racePhbInfo,"加载成功");
	}

	@RequestMapping("/testv3")
	@ResponseBody
	public Response<List<_3EResClassGradeCurve>> racephbinfo_2() throws BizException, SysException, DataAccessException, ParseException{
		_3EReqUserInfo userInfo = new _3EReqUserInfo();
		RequestInfo requestInfo = new RequestInfo();
		_3EReqClassGradeCurve eReqClassGradeCurve = new _3EReqClassGradeCurve();
		// Start and end dates are plain "yyyy-MM-dd" strings for the grade-curve range of one
		// class in the given area.
		userInfo.setAreaid(999901);
		eReqClassGradeCurve.setClassesid("110108000001");
		eReqClassGradeCurve.setStarttime("2019-12-01");
		eReqClassGradeCurve.setEndtime("2020-03-23");
		List<_3EResClassGradeCurve> classgGadeCurve =
				eManageClassServiceIF.findClassgGadeCurve(requestInfo, userInfo, eReqClassGradeCurve);
		// The list is wrapped with the message "111" instead of the load message the other
		// endpoints use.
		return new ResponseSuccess<List<_3EResClassGradeCurve>>(classgGadeCurve,"111");
	}


}

/*
 * Serves a student's exam requests: listing mock and formal listening exams, loading listening
 * papers, listing open exams by scope, saving written and listening answers, reading answer
 * history and returning a paper as JSON with a download link. Each method builds a parameter map
 * from the request and the resolved user, runs DAO queries and copies entity fields onto response
 * objects by property name through ClassHelper. Queries go through the Univ DAOs, except
 * findExamPaperV2, which reads papers through the common DAOs. No state is kept between calls
 * beyond the injected DAOs.
 */
package com.dorralin.http.exam.service;

import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dto.HearexamDto;
import com._3e.entity.ExamPaper;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto.ReqExamAnswer;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EResFormalHearExam;
import com._3e.http.exam.dto._3EResHearExamPaper;
import com._3e.http.exam.dto._3EResMockExam;
import com._3e.http.exam.dto._3EResMockHearExam;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivExamDao;
import com.dorralin.dao.UnivHearexamDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivExam;
import com.dorralin.entity.UnivExamAnswer;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.UnivOwnLesson;
import com.dorralin.entity.VUnivHearPaper;
import com.zalbezo._7n._7NClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnivExamServiceImpl implements UnivExamServiceIF {
	@Autowired
	private UnivHearexamDao hearexamDao;// 听力考试dao（资源库）
	@Autowired
	private HearexamDao commonHearexamDao;// 听力考试dao公用部分（cms，友校）
	@Autowired
	private UnivExamDao examDao;// 资源库 考试dao
	@Autowired
	private ExamDao commonExamDao;// cms和友校 考试dao
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;

	/**
	 * Queries by student id and page and copies each row onto a response object; an empty query
	 * result gives an empty list, not an error.
	 */
	@SuppressWarnings("unused")
	@Override
	public List<_3EResMockHearExam> findMockhearexam(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo) throws SysException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("page", requestInfo.getPage());
		List<HearexamDto> hearexamList = hearexamDao.findMockhearexam(map);
		List<_3EResMockHearExam> returnList = new ArrayList<_3EResMockHearExam>();
		for (HearexamDto hearexamDto : hearexamList) {
			_3EResMockHearExam mockHearExam = new _3EResMockHearExam();
			ClassHelper.copyProperties(hearexamDto, mockHearExam);
			returnList.add(mockHearExam);
		}
		return returnList;
	}

	@SuppressWarnings("unused")
	@Override
	public List<_3EResFormalHearExam> findFormalhearexam(
			RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("page", requestInfo.getPage());
		List<HearexamDto> hearexamList = hearexamDao.findFormalhearexam(map);
		List<_3EResFormalHearExam> returnList = new ArrayList<_3EResFormalHearExam>();

		// Each formal exam triggers one more query, for this student's answers of type "O" with no
		// paging, so the cost grows with the page size.
		for (HearexamDto hearexamDto : hearexamList) {
			_3EResFormalHearExam formalHearExam = new _3EResFormalHearExam();
			ClassHelper.copyProperties(hearexamDto, formalHearExam);
			formalHearExam.setIsexamed(false);

			Map<String, Object> answerMap = new HashMap<String, Object>();
			answerMap.put("userId", _3eReqUserInfo.getStudentid());
			answerMap.put("examId", hearexamDto.getExamid());
			answerMap.put("examType", "O");
			answerMap.put("page", null);
			List<UnivHearAnswer> answerList = hearexamDao
					.findHearAnswer(answerMap);
			// Any stored answer marks the exam as already taken; otherwise the false set above
			// stands.
			if (answerList.size() > 0) {
				formalHearExam.setIsexamed(true);
			}
			returnList.add(formalHearExam);
		}
		return returnList;
	}

	@Override
	public _3EResHearExamPaper findHearexamPaperByID(
			_3EReqUserInfo _3eReqUserInfo, int paperid) throws SysException,
			BizException {
		// A missing paper is reported as a business error instead of returning null.
		VUnivHearPaper hearpaper = hearexamDao.findHearexamPaperByID(paperid);
		if (hearpaper == null) {
			throw new BizException("未找到听力试题");
		}
		_3EResHearExamPaper hearExamPaper = new _3EResHearExamPaper();
		ClassHelper.copyProperties(hearpaper, hearExamPaper);
		return hearExamPaper;
	}
	/**
	 * Returns exams only while the user's latest lesson end time has not passed; with no lessons,
	 * or only expired ones, it returns an empty list without querying exams.
	 */
	@Override
	public List<_3EResMockExam> findMockExamV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo)
			throws SysException, BizException {

		List<_3EResMockExam> resultList = new ArrayList<_3EResMockExam>();
		// 用户的所有课程时间
		List<UnivOwnLesson> list = vUnivBaseUserDao
				.findUserGoodsDate(_3eReqUserInfo.getSchoolid());
		// 获得用户的所有课程中，最晚的结束时间
		Date biggestDate = null;
		// Keeps the largest end time seen, e.g. end times of 100 ms and 250 ms leave biggestDate
		// at 250 ms.
		for (UnivOwnLesson userOwnLesson : list) {
			if (biggestDate == null) {
				biggestDate = userOwnLesson.getEndtime();
			} else {
				if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
					biggestDate = userOwnLesson.getEndtime();
				}
			}
		}
		// 如果未购买任何课程
		if (biggestDate == null) {
			return resultList;
		} else {
			// 如果课程有效
			if (!biggestDate.before(new Date())) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_3EReqExamInfo", _3eReqExamInfo);
				map.put("page", requestInfo.getPage());
				List<UnivExam> examList = null;
				// objType picks the query scope: 0 is network-wide, 3/4/5 are area based, 2 is the
				// school, and any other value falls to the per-student queries; isOral 2 picks the
				// listening queries and every other value, including -1, picks the mock ones.
				int objectType = _3eReqExamInfo.getObjType();
				int isOral = _3eReqExamInfo.getIsoral();
//				isOral==-1(全部),isOral==0(模考),isOral==2(听力)
				if (objectType == 0) {
					if(isOral==2){// 判断为听力还是模考
						examList = examDao.findHearIsNetExam(map);
					}else{
						examList = examDao.findMockIsNetExam(map);
					}
				} else if (objectType == 3
						|| objectType == 4
						|| objectType == 5) {// 班级/区县/省市
					// Integer division trims the area code, e.g. 320512 becomes 320000 for objType
					// 5, 320500 for objType 4, and stays 320512 for objType 3.
					int areaid = _3eReqUserInfo.getAreaid();
					if (objectType == 5) {
						map.put("areaId", (areaid / 10000) * 10000);
					} else if (objectType == 4) {
						map.put("areaId", (areaid / 100) * 100);
					} else {
						map.put("areaId", areaid);
					}
					if(isOral==2){// 判断为听力还是模考
						examList = examDao.findHearExam(map);
					}else{
						examList = examDao.findMockExam(map);
					}
					
				} else {
					if (objectType == 2) {// 学校
						map.put("objid", _3eReqUserInfo.getSchoolid());
						if(isOral==2){// 判断为听力还是模考
							examList = examDao.findSchoolHearExam(map);
						}else{
							examList = examDao.findMockSchoolExam(map);
						}
						
					} else {
						map.put("objid", _3eReqUserInfo.getStudentid());
						if(isOral==2){// 判断为听力还是模考
							examList = examDao.findMockUserHearExam(map);
						}else{
							examList = examDao.findMockUserExam(map);
						}
					}
				}
				// An empty page is an error; offset 0 tells a first page with nothing in it apart
				// from running past the last page.
				if (examList.size() == 0 || examList == null) {
					if (requestInfo.getPage().getOffset() == 0) {
						throw new BizException("暂时没有考试");
					} else {
						throw new BizException("没有更多考试");
					}
				}
				// 对返回的数据进行处理

				for (UnivExam exam : examList) {
					_3EResMockExam mockExam = new _3EResMockExam();
					ClassHelper.copyProperties(exam, mockExam);

					// The exampapers column holds a JSON array of objects, and only each object's
					// paperId is kept, e.g. [{"paperId":7},{"paperId":9}] gives [7, 9].
					String paperids = exam.getExampapers();

					JSONArray jsons = JSON.parseArray(paperids);// 将字符串装换成对象数组
					int[] exampaperids = new int[jsons.size()];
					for (int i = 0; i < jsons.size(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						exampaperids[i] = json.getIntValue("paperId");
					}
					mockExam.setExampaperids(exampaperids);
					resultList.add(mockExam);
				}
			}
		}
		return resultList;
	}
	

	/**
	 * An examanswerid of 0 means a new answer to insert; any other value updates that stored
	 * answer and must belong to the current student. Formal answers (type "O") allow one attempt.
	 * A new one is refused when a matching answer already exists, and an update is refused when
	 * the stored answer is formal. Returns the DAO's save or update result.
	 */
	@Override
	public boolean doSaveExamAnswer(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, ReqExamAnswer reqExamAnswer)
			throws SysException, BizException {
		boolean exist = false;
		UnivExamAnswer examAnswer = new UnivExamAnswer();
		ClassHelper.copyProperties(reqExamAnswer, examAnswer);
		// The request content is stored as its string form.
		examAnswer.setContent(reqExamAnswer.getContent().toString());
		if (examAnswer.getExamanswerid() == 0) {
			if ("O".equals(examAnswer.getExamtype())) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", _3eReqUserInfo.getStudentid());
				map.put("examId", examAnswer.getExamid());
				map.put("examType", examAnswer.getExamtype());
				UnivExamAnswer examAn = examDao.findExamAnswerByExaminfo(map);
				if (examAn != null) {
					throw new BizException("已经参加过正式考试，不能再次参加!");
				}
			}
			// For inserts, the owner, area and creation time come from the logged-in user and the
			// clock, not from the request.
			examAnswer.setUserid(_3eReqUserInfo.getStudentid());
			examAnswer.setAreaid(_3eReqUserInfo.getAreaid());
			examAnswer.setCreated(new Date());
		} else {
			UnivExamAnswer examAn = examDao.findExamAnswerById(examAnswer.getExamanswerid());
			if (examAn == null || examAn.getUserid() != _3eReqUserInfo.getStudentid()) {
				throw new BizException("未找到考试答案");
			}
			if ("O".equals(examAn.getExamtype())) {
				throw new BizException("已经参加过正式考试，不能再次参加!");
			}
			// For updates, the owner, area and creation time are copied from the stored row, so
			// the request cannot change them.
			examAnswer.setUserid(examAn.getUserid());
			examAnswer.setAreaid(examAn.getAreaid());
			examAnswer.setCreated(examAn.getCreated());
			exist = true;
		}
		boolean saved = false;
		if (exist) {
			saved = examDao.doUpdateById(examAnswer);
		} else {
			saved = examDao.doSaveExamAnswer(examAnswer);
		}
		return saved;
	}

	/**
	 * Records one listening answer. The exam type comes from the stored exam, not the request, and
	 * a formal exam rejects a second answer from the same student.
	 */
	@Override
	public void doHearexam(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqHearExam _3eReqHearExam)
			throws SysException, BizException {
		// Integer.valueOf throws NumberFormatException for a non-numeric exam id.
		int examid = Integer.valueOf(_3eReqHearExam.getExamid());
		UnivHearExam hearexam = examDao.findHearexam(examid);
		if (hearexam == null) {
			throw new BizException("听力考试不存在");
		}
		String examtype = hearexam.getExamtype();
		if ("O".equals(examtype)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", _3eReqUserInfo.getStudentid());
			map.put("examId", examid);
			map.put("examType", examtype);
			map.put("page", null);
			List<UnivHearAnswer> answerList = examDao.findHearAnswer(map);
			if (answerList.size() > 0) {
				throw new BizException("听力考试正式考试只能参加一次");
			}
		}
		UnivHearAnswer hearAnswer = new UnivHearAnswer();
		hearAnswer.setAnswerdetail(_3eReqHearExam.getAnswer().toString());
		hearAnswer.setAreaid(_3eReqUserInfo.getAreaid());
		hearAnswer.setCreated(new Date());
		hearAnswer.setExamid(examid);
		hearAnswer.setExamtype(examtype);
		hearAnswer.setHearpaperid(hearexam.getHearpaperid());
		hearAnswer.setScore(Double.valueOf(_3eReqHearExam.getScore()));
		// 听力作业，不计算原始分值。即原始分值都算为0。
		hearAnswer.setOrigiscore(0d);
		// The true score is optional and is set only when the request carries one.
		if(null != _3eReqHearExam.getTruescore()){
			hearAnswer.setTruescore(Double.valueOf(_3eReqHearExam.getTruescore()));
		}
		hearAnswer.setUserid(_3eReqUserInfo.getStudentid());
		// The answer id is drawn from a sequence on hearexamDao before the row is inserted through
		// examDao.
		hearAnswer.setExamanswerid(hearexamDao.getNextSeqHearAnswerId());
		examDao.doSaveHearAnswer(hearAnswer);

	}

	/**
	 * Grade type "B" reads the MAX history query and "A" the full history query. Any other type
	 * leaves the list empty, which ends in the "no data" error, as does a query returning no rows.
	 */
	@Override
	public List<_3EResMyExamHistory> myExamHistoryV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException,
			BizException {
		List<_3EResMyExamHistory> resultList = new ArrayList<_3EResMyExamHistory>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", _3eReqUserInfo.getStudentid());
		map.put("begintime", _3eReqMyAchiveGrade.getTimestart());
		map.put("endTime", _3eReqMyAchiveGrade.getTimeend());
		map.put("page", requestInfo.getPage());
		if ("B".equals(_3eReqMyAchiveGrade.getGradetype())) {
			resultList = examDao.findMyMAXExamAnswerHistorV2(map);
		} else if ("A".equals(_3eReqMyAchiveGrade.getGradetype())) {
			resultList = examDao.findMyExamAnswerHistorV2(map);
		}
		if (resultList.size() == 0) {
			throw new BizException("暂无数据");
		}

		return resultList;
	}

	/**
	 * isOral 2 or -1 loads a listening paper, passing isOral on to the query; every other value
	 * loads a written exam paper. In both branches the stored paper file is replaced by a download
	 * URL from _7NClient before the entity is converted to a JSONObject.
	 */
	@Override
	@SuppressWarnings("unused")
	public JSONObject findExamPaperV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo)
			throws SysException, BizException {
		JSONObject json = null;
		// 判断是模考还是听力
//		isOral==-1(全部),isOral==0(模考),isOral==2(听力)
		int isOral = _3eReqExamInfo.getIsoral();
		if(isOral == 2 || isOral == -1) {// 听力
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("hearPaperId", _3eReqExamInfo.getExampaperid());
			// 判断是否是听力作业
			map.put("isOral", isOral);
			Hearpaper hearPaper = commonHearexamDao.findHearexamPaperByIDV3(map);
			if (hearPaper == null) {
				throw new BizException("未找到听力试题");
			}
			String paperPackage = hearPaper.getPaperfile();
			// The listening branch builds a URL only for a non-empty file path, leaving null or
			// empty values as they are.
			if (paperPackage!=null && !"".equals(paperPackage)) {
				hearPaper.setPaperfile(_7NClient.genDownLoadUrl(
						paperPackage, 0L));
			}
			json = (JSONObject) JSONObject.toJSON(hearPaper);
		}
		else {
			ExamPaper examPaper = commonExamDao.findExamPaper(_3eReqExamInfo
					.getExampaperid());
			if (examPaper == null) {
				throw new BizException("未找到试卷");
			}
			String paperPackage = examPaper.getPaperfile();
			// The exam-paper branch builds the URL without checking the stored path first.
			examPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
			json = (JSONObject) JSONObject.toJSON(examPaper);
		}
		return json;
	}
}

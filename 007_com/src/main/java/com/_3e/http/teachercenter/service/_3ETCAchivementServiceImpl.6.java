package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Parameter;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

	@Autowired
	private AssignDao assignDao;

	@Autowired
	private AssignCacheDao assignCacheDao;

	@Autowired
	private ClassesCacheDao classesCacheDao;

	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;

	@Autowired
	private FinishAssignStatDao finishAssignStatDao;

	@Autowired
	private ParameterDao parameterDao;

	@Autowired
	private VBaseUserDao vBaseUserDao;

	@Override
	public ResClassAssignmentDetail classesAssignmentDetailV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
		ResClassAssignmentDetail result = new ResClassAssignmentDetail();
		int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());
		long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());
		Assignment assignment = assignCacheDao.findAssignment(assignmentid);
		if (assignment == null) {
			throw new BizException("所选训练不存在");
		}
		result.setAssigmentId(assignmentid);
		result.setAssignType(assignment.getAssigntype());
		result.setEndTime(assignment.getEndtime());
		result.setAreaId(assignment.getAreaid());
		result.setClassesId(classesid);
		result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());

		boolean isWord = "W".equals(assignment.getAssigntype());
		List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
		List<AssignDetailBookVO> assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(assignmentid);

		List<Integer> lessonids = new ArrayList<>();
		List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();
		// 训练课程总数
		int lessonCount = assigndetailList.size();
		List<AssignmentTaskStatus> assignmentTaskStatusList;
		// 单词总数
		int wordsCount = 0;
		if (isWord) {
			wordsCount = assignDao.findAssignWordsCount(assignmentid);
			Map<String, Object> map = new HashMap<>();
			map.put("classesId", classesid);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("wordsCount", wordsCount);
			map.put("assignmentId", assignmentid);
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);
		} else {
			for (Assigndetail assigndetail : assigndetailList) {
				lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
			}
			Map<String, Object> map = new HashMap<>();
			map.put("classesId", classesid);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("lessonIds", lessonids);
			map.put("page", requestInfo.getPage());
			map.put("assignmentId", assignment.getAssignmentid());
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);

			Short[] pointCaseTypes = assignment.getPointCaseTypes();

			if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) {
				map.put("startTime", assignment.getStarttime());
				map.put("endTime", assignment.getEndtime());
				maxScoreJContents = assignDao.findMaxScoreJcontent(map);
			}

			for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
				if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
					assignmentTaskStatus.setGoodVoice(
							ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice());
				}
				if (assignmentTaskStatus.getHowmuch() != null
						&& Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
					// 训练次数超过课文总数时按课文总数计
					assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));
				}

			}
		}
		int completeNum = 0;
		int totalNum = assignmentTaskStatusList.size();
		Double maxScore = null;
		Double minScore = null;
		double avgAllScore = 0;
		int avgScoreNum = 0;
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {

			_3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();
			_3EResClassAssignmentStatus.setLessoncount(lessonCount + "");

			ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);
			if (isWord) {
				_3EResClassAssignmentStatus.setPercentage(assignmentTaskStatus.getFinishWords());
			}

			if (_3EResClassAssignmentStatus.getHowmuch() != null
					&& !"".equals(_3EResClassAssignmentStatus.getHowmuch())) {
				int howMuch = Integer.valueOf(_3EResClassAssignmentStatus.getHowmuch());
				int lesson = 0;
				if (isWord) {
					lesson = wordsCount;
				} else {
					lesson = Integer.valueOf(_3EResClassAssignmentStatus.getLessoncount());
				}
				if (howMuch >= lesson) {
					completeNum++;
					_3EResClassAssignmentStatus.setIsComplete(1);
				}
				if (Integer.valueOf(_3EResClassAssignmentStatus.getTotal()) > 0) {
					avgAllScore += Double.parseDouble(_3EResClassAssignmentStatus.getAvgscore());
					avgScoreNum += 1;
				}
			}

			if (_3EResClassAssignmentStatus.getAvgscore() != null
					&& !"".equals(_3EResClassAssignmentStatus.getAvgscore())) {
				double score = Double.parseDouble(_3EResClassAssignmentStatus.getMaxscore());
				double avgScore = NumberTool
						.formatScore(Double.parseDouble(_3EResClassAssignmentStatus.getAvgscore()));

				if (maxScore == null) {
					maxScore = score;
					minScore = avgScore;
				} else {
					if (Double.compare(score, maxScore) > 0) {
						maxScore = score;
					}
					if (Double.compare(avgScore, minScore) < 0) {
						minScore = avgScore;
					}
				}
			}
			_3EResClassAssignmentStatus.setLevel(_3EUtil.getLevel(_3EResClassAssignmentStatus.getAvgscore()));

			Short[] pointCaseTypes = assignment.getPointCaseTypes();
			if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) {
				for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
					if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus.getStudentid()) {
						if (maxScoreJContent.getJContent().startsWith("{")) {
							_3EResClassAssignmentStatus.setAchivementId(0L);
						} else {
							JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
							if (array != null && array.size() > 0) {
								_3EResClassAssignmentStatus.setAchivementId(maxScoreJContent.getAchivementId());
							} else {
								_3EResClassAssignmentStatus.setAchivementId(0L);
							}
						}
					}
				}
			}

			String jsonString = JSON.toJSONString(assignDetailBookVOS);
			List<AssignDetailBookVO> assignDetailBookVOS_final = JSON.parseArray(jsonString, AssignDetailBookVO.class);
			String jContentStr = assignmentTaskStatus.getjContent();
			if (jContentStr == null) {
				_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS);
			} else {
				JSONObject jContent = JSONObject.parseObject(jContentStr);
				// 所有训练的总课文数
				int allNumber = 0;
				// 单个学生完成的总课文数
				int studentAllNumber = 0;
				if (jContent.containsKey("lessonCompleted")) {
					JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");

					List<LessonCountVO> lessonCountVOList = JSONArray.parseArray(lessonCompleted.toJSONString(),
							LessonCountVO.class);

					List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
					for (AssignDetailUnitVO unit : units) {
						List<AssignDetailLessonVO> lessons = unit.getLessons();
						for (AssignDetailLessonVO lesson : lessons) {
							int lessonId = lesson.getLessonId();
							int number = lesson.getNumber();
							allNumber += number;
							for (LessonCountVO lessonCountVO : lessonCountVOList) {
								if (lessonId == lessonCountVO.getLessonId()) {
									lesson.setStudentNum(lessonCountVO.getStudentNum());
									lesson.setStudentScore(lessonCountVO.getStudentScore());
									lesson.setAudioUrl(_7NClient.genDownLoadUrl(lessonCountVO.getAudioUrl(), 0L));
									lesson.setAchivementId(lessonCountVO.getAchivementId());
									if (lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()) {
										studentAllNumber += lessonCountVO.getNumber();
									} else {
										studentAllNumber += lessonCountVO.getStudentNum();
									}
								}
							}
						}
					}
					int percentage = studentAllNumber * 100 / allNumber;
					_3EResClassAssignmentStatus.setPercentage(percentage + "%");

					_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS_final);
				} else {

					Short[] pointCaseTypes2 = assignment.getPointCaseTypes();
					// 测评类型
					ArrayList<Integer> pointCaseTypes1 = new ArrayList<>();
					for (int i1 = 0; i1 < pointCaseTypes2.length; i1++) {
						int aShort = pointCaseTypes2[i1];
						pointCaseTypes1.add(aShort);
					}

					Map<String, Object> map_two = new HashMap<>();
					map_two.put("pointCaseTypes", pointCaseTypes1);
					map_two.put("uid", _3EResClassAssignmentStatus.getStudentid());
					map_two.put("assignmentId", assignment.getAssignmentid());
					map_two.put("areaId", _3eReqUserInfo.getAreaid());
					map_two.put("startTime", assignment.getStarttime());
					map_two.put("endTime", assignment.getEndtime());

					List<LessonCountVO> lessonCountVOList = finishAssignStatDao
							.getFinishAssignStatLessonNumAndScore(map_two);
					if (lessonCountVOList != null && lessonCountVOList.size() > 0) {
						List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
						for (AssignDetailUnitVO unit : units) {
							List<AssignDetailLessonVO> lessons = unit.getLessons();
							for (AssignDetailLessonVO lesson : lessons) {
								int lessonId = lesson.getLessonId();
								int number = lesson.getNumber();
								allNumber += number;
								for (LessonCountVO lessonCountVO : lessonCountVOList) {
									if (lessonId == lessonCountVO.getLessonId()) {
										lesson.setStudentNum(lessonCountVO.getStudentNum());
										lesson.setStudentScore(lessonCountVO.getStudentScore());
										lesson.setAudioUrl(_7NClient.genDownLoadUrl(lessonCountVO.getAudioUrl(), 0L));
										lesson.setAchivementId(lessonCountVO.getAchivementId());
										if (lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()) {
											studentAllNumber += lessonCountVO.getNumber();
										} else {
											studentAllNumber += lessonCountVO.getStudentNum();
										}
									}
								}
							}
						}
						int percentage = studentAllNumber * 100 / allNumber;
						_3EResClassAssignmentStatus.setPercentage(percentage + "%");

						_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS_final);
					}

				}
			}

			VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				_3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
				_3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			_3EResClassAssignmentStatus.setAvgscore(
					StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore());
			_3EResClassAssignmentStatus.setMaxscore(
					StringUtils.isBlank(_3EResClassAssignmentStatus.getMaxscore()) ? "0" : _3EResClassAssignmentStatus.getMaxscore());
			String avg = StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore())?"0":_3EResClassAssignmentStatus.getAvgscore();
			net.sf.json.JSONObject lessonRemark = null;
			final String key = "SMART_REMARK";
			if (CacheHelper.hasKey(key)) {
				lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
			} else {
				List<Parameter> ptList = parameterDao.getAllParameters(18);
				net.sf.json.JSONArray jsonArray1 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray2 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray3 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray4 = new net.sf.json.JSONArray();

				for (Parameter parameter : ptList) {
					if (parameter.getValueint() == 1) {
						net.sf.json.JSONObject jsonObject1 = new net.sf.json.JSONObject();
						jsonObject1.put("maxScore", (int) parameter.getParalong());
						jsonObject1.put("minScore", parameter.getParaint());
						jsonObject1.put("str", parameter.getValuestr());
						jsonArray1.add(jsonObject1);
					} else if (parameter.getValueint() == 2) {
						net.sf.json.JSONObject jsonObject2 = new net.sf.json.JSONObject();
						jsonObject2.put("maxScore", (int) parameter.getParalong());
						jsonObject2.put("minScore", parameter.getParaint());
						jsonObject2.put("str", parameter.getValuestr());
						jsonArray2.add(jsonObject2);
					} else if (parameter.getValueint() == 3) {
						net.sf.json.JSONObject jsonObject3 = new net.sf.json.JSONObject();
						jsonObject3.put("maxScore", (int) parameter.getParalong());
						jsonObject3.put("minScore", parameter.getParaint());
						jsonObject3.put("str", parameter.getValuestr());
						jsonArray3.add(jsonObject3);
					} else if (parameter.getValueint() == 4) {
						net.sf.json.JSONObject jsonObject4 = new net.sf.json.JSONObject();
						jsonObject4.put("maxScore", (int) parameter.getParalong());
						jsonObject4.put("minScore", parameter.getParaint());
						jsonObject4.put("str", parameter.getValuestr());
						jsonArray4.add(jsonObject4);
					}
				}

				net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
				jsonObject.put("whole", jsonArray1);
				jsonObject.put("accuracy", jsonArray2);
				jsonObject.put("fluent", jsonArray3);
				jsonObject.put("intergrity", jsonArray4);
				lessonRemark = jsonObject;
				CacheHelper.put(key, lessonRemark.toString(), 2592000L);
			}

			if(Double.parseDouble(avg) >= 0) {
				String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0":_3EResClassAssignmentStatus.getAvgscore(), 
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus.getAvgAccuracy(),
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus.getAvgFluent(),
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus.getAvgIntegrity(),
						lessonRemark);
				_3EResClassAssignmentStatus.setRemark(remark);	
			}else {
			    _3EResClassAssignmentStatus.setRemark("");
			}

			resultList.add(_3EResClassAssignmentStatus);
		}
		result.setCompleteNum(completeNum);
		result.setTotalNum(totalNum);
		result.setInCompleteNum(totalNum - completeNum);
		result.setMaxScore(Optional.ofNullable(maxScore).orElse(0.0));
		result.setMinScore(Optional.ofNullable(minScore).orElse(0.0));
		if (avgScoreNum == 0) {
			result.setAvgScore(0.0);
		} else {
			result.setAvgScore(NumberTool.formatScore(avgAllScore / avgScoreNum));
		}
		result.setList(resultList);
		return result;
	}

	/**
	 * 用户已购课程中最晚的结束时间距当前的分钟数
	 * @param uid
	 * @return 剩余时间（返回分钟数）
	 * @throws SysException
	 * @throws ParseException
	 */
	public int getRemainderminute(long uid) throws SysException, ParseException {
		List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
		Date biggestDate = null;
		for (UserOwnLesson userOwnLesson : list) {
			if (biggestDate == null) {
				biggestDate = userOwnLesson.getEndtime();
			} else {
				if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
					biggestDate = userOwnLesson.getEndtime();
				}
			}
		}
		if (biggestDate == null) {
			return 0;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date smdate = sdf.parse(sdf.format(new Date()));
			biggestDate = sdf.parse(sdf.format(biggestDate));
			Calendar cal = Calendar.getInstance();
			cal.setTime(smdate);
			long time1 = cal.getTimeInMillis();
			cal.setTime(biggestDate);
			long time2 = cal.getTimeInMillis();
			long between_minutes = (time2 - time1) / (1000 * 60);
			return Integer.parseInt(String.valueOf(between_minutes));
		}

	}

}

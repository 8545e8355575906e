package com._3e.http.teachercenter.service;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.LessonDao;
import com._3e.dao.StudentDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.entity.AssignComm;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Lesson;
import com._3e.entity.Parameter;
import com._3e.entity.Student;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentResult;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {
	@Autowired
	private AssignDao assignDao;
	@Autowired
	private LessonDao lessonDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;
	@Autowired
	private AssignCommDao assignCommDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;
	@Autowired
	private ParameterDao parameterDao;

	//--------------------------以下为对作业的点评--------------------------------

	@Override
	public AssignComm doAssignmentcommentV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		int assignmentId=Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId=Long.parseLong(_3eReqAssignmentComment.getObjectId());
		int assignCommId=_3eReqAssignmentComment.getAssignCommId();
		int toObject=_3eReqAssignmentComment.getToObject();
		if(toObject<1||toObject>2) throw new BizException( "非法操作");
		if(!"".equals(_3eReqAssignmentComment.getVoice())&&_3eReqAssignmentComment.getVoicelen()<1)
			throw new BizException("声音时长错误");

		if(assignCommId==0)//新增
		{
			AssignComm assignComm=new AssignComm();
			assignComm.setAssignmentId(assignmentId);
			assignComm.setTeacherId(_3eReqUserInfo.getStudentid());
			assignComm.setToObject(toObject);
			assignComm.setObjectId(objectId);
			assignComm.setCreated(new Date());
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignComm.setStatus(1);
			assignComm.setAssignCommId(assignCommDao.getNextSeq());
			assignCommDao.doSave(assignComm);
			assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
			return assignComm;
		}
		else//修改
		{
			AssignComm assignComm=assignCommDao.getAssignCommByPk(assignCommId);
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			 assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignCommDao.doUpdate(assignComm);
			return null;
		}
	}

	@Override
	public AssignCommDto doCustomizeAssignmentCommentV1(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
		int assignCommId = _3eReqAssignmentComment.getAssignCommId();
		int toObject = _3eReqAssignmentComment.getToObject();
		if (toObject < 1 || toObject > 2) throw new BizException("非法操作");

		if (assignCommId == 0)//新增
		{
			AssignCommDto assignComm = new AssignCommDto();
			
			assignComm.setAssignmentId(assignmentId);
			assignComm.setTeacherId(_3eReqUserInfo.getStudentid());
			assignComm.setToObject(toObject);
			assignComm.setObjectId(objectId);
			assignComm.setCreated(new Date());
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignComm.setTier(_3eReqAssignmentComment.getTier());
			assignComm.setBadge(_3eReqAssignmentComment.getBadge());
			assignComm.setStatus(1);
			assignComm.setAssignCommId(assignCommDao.getNextSeq());
			assignCommDao.doSaveCustomize(assignComm);
			//当前阶段与徽章存在为0
			if(_3eReqAssignmentComment.getTier() == 0 || _3eReqAssignmentComment.getBadge() == 0) {
				//0为未更改阶段
				if(_3eReqAssignmentComment.getTier() == 0) {
					assignCommDao.doUpdateTier(assignComm);
				}
				//0为未获取徽章
				if(_3eReqAssignmentComment.getBadge() == 0) {
					assignCommDao.doUpdateBadge(assignComm);
				}
			}
			
				
			return assignComm;
		}
		else//修改
		{
			AssignComm assignComm = assignCommDao.getAssignCommByPk(assignCommId);
			AssignCommDto assignCommDto = new AssignCommDto();
			ClassHelper.copyProperties(assignComm, assignCommDto);
			assignCommDto.setDescription(_3eReqAssignmentComment.getContent());
			assignCommDto.setVoice(_3eReqAssignmentComment.getVoice());
			assignCommDto.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignCommDto.setTier(_3eReqAssignmentComment.getTier());
			assignCommDto.setBadge(_3eReqAssignmentComment.getBadge());
			assignCommDao.doUpdateCustomize(assignCommDto);
			return null;
		}
	}

	@Override
	public List<_3EResClassAssignmentStatus> assignmentresult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentResult _3eReqAssignmentResult) throws SysException, BizException, ParseException {
		long classesid = Long.valueOf(_3eReqAssignmentResult.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		int bookid = Integer.valueOf(_3eReqAssignmentResult.getBookid());
		List<Integer> lessonids = new ArrayList<Integer>();
		if ("B".equals(_3eReqAssignmentResult.getSearchmode())) {
			List<Lesson> lessons = lessonDao.findBookLessonsByBookID(bookid);
			for (Lesson lesson : lessons) {
				lessonids.add(lesson.getLessonid());
			}
		} else if ("U".equals(_3eReqAssignmentResult.getSearchmode())) {
			String unitstr = _3eReqAssignmentResult.getUnitids();
			String[] units = unitstr.split(",");
			for (String unit : units) {
				try {
					int unitid = Integer.valueOf(unit);
					List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unitid);
					for (Lesson lesson : lessons) {
						lessonids.add(lesson.getLessonid());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("L".equals(_3eReqAssignmentResult.getSearchmode())) {
			String lessonidstr = _3eReqAssignmentResult.getLessonids();
			String[] lessonidsTMP = lessonidstr.split(",");
			for (String lessonid : lessonidsTMP) {
				try {
					lessonids.add(Integer.valueOf(Integer.valueOf(lessonid)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if ("W".equals(_3eReqAssignmentResult.getSearchmode())){
			String unitstr = _3eReqAssignmentResult.getUnitids();
			String[] units = unitstr.split(",");
			for (String unit : units) {
				try {
					int unitid = Integer.valueOf(unit);
					lessonids.add(unitid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		int lessonCount = lessonids.size();
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();
		Date starttime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
		Date endtime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		Map<String, Object> map = new HashMap<>();
		map.put("startTime", starttime);
		map.put("endTime", endtime);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("classesId", classesid);
		map.put("lessonIds", lessonids);
		map.put("page", requestInfo.getPage());
		List<AssignmentTaskStatus> assignmentTaskStatusList;
		if("W".equals(_3eReqAssignmentResult.getSearchmode())) {
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWord(map);
		}else{
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatus(map);
		}

		//AssignmentTaskStatus==>_3EResClassAssignmentStatus
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
			_3EResClassAssignmentStatus classAssignmentStatus = new _3EResClassAssignmentStatus();
			ClassHelper.copyProperties(assignmentTaskStatus, classAssignmentStatus);
			classAssignmentStatus.setLessoncount(lessonCount + "");
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(classAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				classAssignmentStatus.setTruename(vBaseUser.getTruename());
				classAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			classAssignmentStatus.setAvgscore(StringUtils.isBlank(classAssignmentStatus.getAvgscore()) ? "0" : classAssignmentStatus.getAvgscore());
			classAssignmentStatus.setMaxscore(StringUtils.isBlank(classAssignmentStatus.getMaxscore()) ? "0" : classAssignmentStatus.getMaxscore());
			String lasttime = classAssignmentStatus.getLasttime();
			lasttime = StringUtils.isBlank(lasttime) ? "未完成" : lasttime.length() > 19 ? lasttime.substring(0, 19) : lasttime;
			classAssignmentStatus.setAvgscore(NumberTool.formatScore(classAssignmentStatus.getAvgscore()) + "");
			classAssignmentStatus.setLasttime(lasttime);
			/** start 是否显示依从性 */
			HashMap<String,Object> map2 = new HashMap<>();
			map2.put("paratype", 32);
			map2.put("paralong", _3eReqUserInfo.getSchoolid());
			Parameter parameterByParaIntAndType = parameterDao.getParameterByParaLongAndTypeMap(map2);
			if(parameterByParaIntAndType != null) {
				//获取剩余时长
				int remainderminute = getRemainderminute(classAssignmentStatus.getStudentid());
				if(remainderminute > 0) {
					classAssignmentStatus.setIsShowCompliance(0);
				}else {
					classAssignmentStatus.setIsShowCompliance(1);
				}
			}else {
				classAssignmentStatus.setIsShowCompliance(0);
			}
			/** end  是否显示依从性*/
			resultList.add(classAssignmentStatus);
		}
		return resultList;
	}

	@Override
	public List<AssignComm> assignCommResult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                             _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		int assignmentId=Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId=Long.parseLong(_3eReqAssignmentComment.getObjectId());
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("assignmentId", assignmentId);
		map.put("objectId",objectId);
		List<AssignComm> list=null;
		if("A".equals(_3eReqAssignmentComment.getQueryType()))
			list=assignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
		else if("B".equals(_3eReqAssignmentComment.getQueryType()))
			list=assignCommDao.getAssignCommsByObjectId(map);
		else
			throw new BizException("错误查询");


		if(list.size()>0) {// 存在点评信息，则返回下载地址
			for (AssignComm assignComm : list) {
				assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
				assignComm.setMedias(getUrlMedias(assignComm.getMedias()));
			}
		}
		return list;
	}

	@Override
	public void doAssignmentDelay(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {

		Assignment assignment = assignDao.findAssignment(Integer.valueOf(_3eReqAssignDelay.getAssignmentid()));

		Date delayDate = DateUtil.convertStrToDate(_3eReqAssignDelay.getCreated());
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(delayDate);
		int month = calendar.get(Calendar.MONTH)+1;
		// 1 2 7 8
		if(month == 1
				|| month == 2
				|| month == 7
				|| month == 8){
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*60)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}else if(month == 6
				|| month == 12){      //6 12
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*90)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}else{   // 其他月份
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*30)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}

		String changetime = _3eReqAssignDelay.getChangetime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = simpleDateFormat.parse(changetime + " 23:59:59");
		assignment.setEndtime(date);

		assignDao.doUpdateAssignment(assignment);

        //清空缓存中的已有训练任务
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", reqUserInfo.getAreaid());
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            //清空老代码中的已有训练任务
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                studentIds.add(student.getStudentid());
            }
        }
        if (assignment.getAssigntype().equals("W")) {
            List<Integer> wordsIds = finishAssignStatDao.getAssignWordsIdByAssignmentId(map);
            int lessonCount = wordsIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("wordsIds", wordsIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByWordsIds(map);
                if (finishAssignStat != null) {
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
					finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        } else if (assignment.getAssigntype().equals("L")) {
            List<Integer> lessonIds = finishAssignStatDao.getAssignLessonIdByAssignmentId(map);
            int lessonCount = lessonIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("lessonIds", lessonIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
				map.put("pointCaseTypes", assignment.getPointCaseTypes());
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByLessonIds(map);
                if (finishAssignStat != null) {
                	String uuid = finishAssignStatDao.getFinishAssignStatsUUIDByLessonIds(map);
                	if(uuid != null) {
                		finishAssignStat.setUuid(uuid);
                	}

                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
					finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        }
	}

}

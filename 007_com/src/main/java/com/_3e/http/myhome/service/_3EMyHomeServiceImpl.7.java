package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.entity.AssignComm;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Classes;
import com._3e.entity.Teacher;
import com._3e.http.exam.service._3ESouthLessonServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResClassUserVoices;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.entity.DubVideoStatic;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {
 
    @Autowired
    private StudentDao studentDao;
    @Autowired
    private ClassesDao classesDao;
    @Autowired
    private AssignDao assignDao;
    @Autowired
    private AssignCacheDao assignCacheDao;
    @Autowired
    private AssignCommDao assignCommDao;
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private DubVideoDao dubVideoDao;
    @Autowired
    private _3ESouthLessonServiceIF southLessonServiceIF;

    /**
     * Reports status "1" as soon as any already-started item is unfinished, and "0" only when
     * nothing unfinished is found. Checks run in order: exams, extra exams for source 11, type L
     * assignments, then type W assignments.
     */
    @Override
    public _3EResAssignDetail assignmentInformHomeworkIsEnd(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignment eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException{
    	List<_3EResAssignedExam> eResAssignedExams = assignmentInformPhone_4(requestInfo, eReqUserInfo, eReqAssignment, request);
    	_3EResAssignDetail assignDetail =new _3EResAssignDetail();
    	if (eResAssignedExams != null && eResAssignedExams.size() > 0) {
        	for (_3EResAssignedExam eResAssignedExam : eResAssignedExams) {
        		// starttime must match "yyyy-MM-dd HH:mm:ss", or a ParseException aborts the whole
        		// check. A new formatter is created per call because SimpleDateFormat is not
        		// thread-safe.
        		Date starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eResAssignedExam.getStarttime());
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			String nearestCreated = eResAssignedExam.getNearestCreated();
        			// An empty or null nearestCreated means no submission exists for an exam that
        			// has already started.
        			if(nearestCreated == null || "".equals(nearestCreated)){
        				//有未做作业，那么家庭作业一定有作业未完成
       			 	 assignDetail.setStatus("1");
        			 return assignDetail;
        			}
        		}
        	}
        }
		// source 为 11 时再检查题库试卷
		if (eReqUserInfo.getSource() == 11) {
			List<_3EResAssignedExam> list = southLessonServiceIF.assignmentInformPhoneSouthExam_1(requestInfo, eReqUserInfo, eReqAssignment,
					request);
			if (list != null && list.size() > 0) {
				for (_3EResAssignedExam eResAssignedExam : list) {
					Date starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eResAssignedExam.getStarttime());
		    		//开始时间在现在之前,则可能有作业未完成
		    		if(starttime.before(new Date())){
		    			String nearestCreated = eResAssignedExam.getNearestCreated();
		    			if(nearestCreated == null || "".equals(nearestCreated)){
		    				//有未做作业，那么家庭作业一定有作业未完成
		   			 	 assignDetail.setStatus("1");
		    			 return assignDetail;
		    			}
		    		}
				}
			}
		}
    	
    	// This overwrites the caller's request object. The L query must see "L" and the W query
    	// "W", so these two steps cannot be swapped or merged. The caller's object is left holding
    	// "W".
    	eReqAssignment.setAssigntype("L");
    	List<_3EResAssignment> eResAssignments = assignmentInformPhone_2(requestInfo, eReqUserInfo, eReqAssignment, request);
    	if (eResAssignments != null && eResAssignments.size() > 0) {
        	for (_3EResAssignment eResAssignment : eResAssignments) {
        		Date starttime = eResAssignment.getStarttime();
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			// Any lesson id left in this list means the started assignment is incomplete.
        			List<Integer> uncomLessionids = eResAssignment.getUncomLessionids();
        			if(uncomLessionids != null && uncomLessionids.size() != 0){
        				//有未做作业，那么家庭作业一定有作业未完成
        				 assignDetail.setStatus("1");
        				 return assignDetail;
        			}
        		}
        	}
        }
    	
    	eReqAssignment.setAssigntype("W");
    	List<_3EResAssignment> eResAssignments_W = assignmentInformPhone_2(requestInfo, eReqUserInfo, eReqAssignment, request);
    	if (eResAssignments_W != null && eResAssignments_W.size() > 0) {
        	for (_3EResAssignment eResAssignment_w : eResAssignments_W) {
        		Date starttime = eResAssignment_w.getStarttime();
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			String finishCount = eResAssignment_w.getFinishCount();
        			// finishCount must be "done/total", for example "3/5". Only equal text on both
        			// sides counts as finished, so "3/5" is unfinished and "5/5" is finished. A
        			// value without "/" throws an exception.
        			String[] split = finishCount.split("/");
        			if(!split[0].equals(split[1])){
        				//有未做作业，那么家庭作业一定有作业未完成
       			 	 assignDetail.setStatus("1");
        			 return assignDetail;
        			}
        		}
        	}
        }
    	assignDetail.setStatus("0");
    	return assignDetail;
		
	}
    
    @Override
    public List<_3EResAssignment> assignmentInformPhone_Dub(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment,HttpServletRequest request) throws SysException, BizException, ParseException {


        // For students whose area id starts with "3714", an empty list is returned inside a fixed
        // 15-minute window chosen by class level. Both window ends are exclusive. Other class
        // levels are never blocked.
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714")) {
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel == 2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }else if(classlevel == 3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }else if(classlevel == 4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00" ))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }

        }

        // Only status "1" (unfinished) or "2" (finished) is accepted. Anything else, including
        // null, raises a BizException.
        if (_3eReqAssignment.getStatus()!=null&&("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
            //status 1 未完成，2完成

            long studengid = _3eReqUserInfo.getStudentid();
            List<Classes> classesList = new ArrayList<Classes>();
            List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
            List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> map1 = new HashMap<String, Object>();

            // userType "0" takes the student path and "1" the teacher path. Any other value leaves
            // classesList empty, so an empty list is returned.
            if ("0".equals(_3eReqUserInfo.getUserType())) {

                //根据学生的studentId查询所在班级
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId",_3eReqUserInfo.getAreaid());
                classesList = studentDao.findAllClassByStudentid(map);

                //根据classesId与Page查询 查询练说作业和普通作业
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());

                assignList = assignDao.findAllAssignByAllClass(map);

            } else if ("1".equals(_3eReqUserInfo.getUserType())) {

                // Teachers must name a class. A classid of 0 is rejected before any lookup.
                if(_3eReqAssignment.getClassid() == 0L){
                    throw new BizException("班级id不存在");
                }


                //根据老师的studentId查询所有班级
                classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
                if(classesList!=null&&classesList.size()>0){

                    //判断输入的classId是否属于该老师的班级
                    Boolean hasclassid = false;
                    for (Classes classes : classesList) {
                        if(_3eReqAssignment.getClassid()== classes.getClassesid()){
                            hasclassid = true;
                            break;
                        }
                    }
                    Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());

                    // Super administrators (issuper == 1) may view any class. Other teachers get
                    // an empty list for classes they do not own.
                    if(byId.getIssuper() != 1 && !hasclassid){
                        // 不是超级管理员，并且不是这个班级的，直接返回
                        return assignList;
                    }

                    map.put("classid", _3eReqAssignment.getClassid());
                    map.put("page", requestInfo.getPage());
                    // Status "1" together with allStatus "0" is sent to the query as status "3".
                    // Every other combination passes the request status through unchanged.
                    if(_3eReqAssignment.getStatus().equals("1")&&_3eReqAssignment.getAllStatus().equals("0")){

                        map.put("status", "3");

                    }else{
                        map.put("status", _3eReqAssignment.getStatus());
                    }
                    map.put("assigntype", _3eReqAssignment.getAssigntype());
                    assignList = assignDao.findAssignByClassid(map);
                }
            }


            // If classes exist but no assignments match, execution falls through to the final
            // return of the empty list.
            if (classesList!=null&&classesList.size()>0) {

                //判断assignList是否为空
                if (assignList.size()>0){

                    for (Object Object : assignList) {

                        List<DubVideoStatic> videolist = new ArrayList<DubVideoStatic>();
                        DubVideoStatic dubVideoStatic1 = new DubVideoStatic();
                        _3EResAssignment _3eResAssignment = new _3EResAssignment();
                        ClassHelper.copyProperties(Object, _3eResAssignment);

                        List<Assigndetail> assigndetailList = assignCacheDao
                                .findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

                        List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                        // Only the first detail is used. Every assignment must have at least one
                        // detail, or get(0) throws.
                        ClassHelper.copyProperties(assigndetailList.get(0), _3EResAssignDetail1);
                        _3EResAssignDetailList.add(_3EResAssignDetail1);

                        DubVideoStatic dubVideoStatic = dubVideoDao.findDubStaticByID(assigndetailList.get(0).getUnitid());

                        if (null != dubVideoStatic) {
                            ClassHelper.copyProperties(dubVideoStatic, dubVideoStatic1);

                            // Stored media keys are replaced with download URLs. These fields are
                            // filled only when a dub record exists; otherwise videolist stays
                            // empty and playCount is not set.
                            dubVideoStatic1.setVideo(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideo()), 0L));
                            dubVideoStatic1.setSound(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSound()), 0L));
                            dubVideoStatic1.setSoundeffect(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSoundeffect()), 0L));
                            dubVideoStatic1.setVideopic(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideopic()), 0L));
                            videolist.add(dubVideoStatic1);
                            _3eResAssignment.setPlayCount(dubVideoStatic.getPlaycount());

                        }

                        //根据班级和作业id查询学生的成绩
                        map1.put("classesId", _3eReqAssignment.getClassid());
                        map1.put("assigntype", _3eReqAssignment.getAssigntype());
                        map1.put("assignmentid", _3eResAssignment.getAssignmentid());
                        List<_3EResClassUserVoices> userVoices = assignDao.findUserVoice1(map1);

                        int completeNum = userVoices.size();
                        int totalNum;
                        map1.put("areaId",_3eReqUserInfo.getAreaid());
                        // totalNum counts the class's students, while completeNum counts the
                        // returned voice records. The two can differ.
                        totalNum = classesDao.findStudentsByClassesId(map1).size();
                        double avgAllScore = 0.0;
                        int avgScoreNum = 0;
                        //平均分满分为100
                        int totalAvgScore = 100;

                        // Every score must parse as a double. Scores 80, 90 and 100 give an
                        // average of 90.0. If the requesting student has several records, the last
                        // one sets maxscore and finishtime.
                        for (_3EResClassUserVoices _3eResClassUserVoices : userVoices) {
                            avgAllScore += Double.parseDouble(_3eResClassUserVoices.getScore());
                            avgScoreNum++;
                            if (_3eResClassUserVoices.getStudentid().longValue() == _3eReqUserInfo.getStudentid()) {

                                _3eResAssignment.setIsjoin(1);
                                _3eResAssignment.setMaxscore(Double.parseDouble(_3eResClassUserVoices.getScore()));

                                _3eResAssignment.setFinishtime(_3eResClassUserVoices.getFinishTime());

                            }
                        }
                        _3eResAssignment.setCompleteNum(completeNum);
                        _3eResAssignment.setTotalNum(totalNum);

                        // This guards the division. avgScoreNum always equals completeNum, so it
                        // is zero only when nobody submitted.
                        if (avgScoreNum == 0) {
                            _3eResAssignment.setAvgScore(0.0);
                        } else {
                            _3eResAssignment.setAvgScore(NumberTool.formatScore(avgAllScore / avgScoreNum));
                        }
                        _3eResAssignment.setTotalAvgScore(totalAvgScore);
                         // Drops the fractional-second tail, so "12:30:45.0" becomes "12:30:45". A
                         // value without "." is kept whole.
                         _3eResAssignment.setCreated(StringUtils.substringBefore(_3eResAssignment.getCreated(), "."));
                        _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                        _3eResAssignment.setVideolist(videolist);
                        map1.put("assignmentId", _3eResAssignment.getAssignmentid());
                        map1.put("objectId", _3eReqAssignment.getClassid());
                        List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map1);
                        // isAssignComm is set only when comments exist; otherwise it keeps its
                        // default.
                        if(assignCommList.size()>0){
                            _3eResAssignment.setIsAssignComm(1);
                        }
                        _3eResAssignmentList.add(_3eResAssignment);
                    }
                    return _3eResAssignmentList;
                }
            }else {
                return _3eResAssignmentList;
            }

        }else {
            throw new BizException("作业状态不正确");

        }
        return _3eResAssignmentList;
    }

    /**
     * Builds the share view of one dub assignment. assignmentId must be numeric, or
     * Integer.valueOf throws. The same first-detail rule as the list method applies.
     */
    @Override
    public _3EResAssignment getShareDubDetailV1(ReqShare reqShare) throws SysException, BizException, ParseException {


        Assignment assignment = assignDao.findAssignment(Integer.valueOf(reqShare.getAssignmentId()));
        List<DubVideoStatic> videolist = new ArrayList<>();
        DubVideoStatic dubVideoStatic1 = new DubVideoStatic();
        _3EResAssignment _3eResAssignment = new _3EResAssignment();
        ClassHelper.copyProperties(assignment, _3eResAssignment);

        List<Assigndetail> assigndetailList = assignCacheDao
                .findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

        List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
        // The assignment must have at least one detail; only the first is copied into the
        // response.
        ClassHelper.copyProperties(assigndetailList.get(0), _3EResAssignDetail1);
        _3EResAssignDetailList.add(_3EResAssignDetail1);

        DubVideoStatic dubVideoStatic = dubVideoDao.findDubStaticByID(assigndetailList.get(0).getUnitid());

        // Without a dub record the response carries an empty videolist and no playCount.
        if (null != dubVideoStatic) {
            ClassHelper.copyProperties(dubVideoStatic, dubVideoStatic1);

            dubVideoStatic1.setVideo(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideo()), 0L));
            dubVideoStatic1.setSound(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSound()), 0L));
            dubVideoStatic1.setSoundeffect(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSoundeffect()), 0L));
            dubVideoStatic1.setVideopic(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideopic()), 0L));
            videolist.add(dubVideoStatic1);
            _3eResAssignment.setPlayCount(dubVideoStatic.getPlaycount());
        }
        _3eResAssignment.setVideolist(videolist);
        _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
        return _3eResAssignment;
    }
}

package com._3e.http.myhome.service;

import com._3e.cachedao.AchivementCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.FollowshipDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.WordAchiveDao;
import com._3e.entity.Achivement;
import com._3e.entity.Area;
import com._3e.entity.Assigndetail;
import com._3e.entity.Classes;
import com._3e.entity.Followship;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Lesson;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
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
	private StudentCacheDao studentCacheDao;
	
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	
	
	@Autowired
	private ClassesDao classesDao;
	
	@Autowired
	private AchivementDao achivementDao;
	
	@Autowired
	private AchivementCacheDao achivementCacheDao;
	
	@Autowired
	private WordAchiveDao wordAchiveDao;
	
	@Autowired
	private FollowshipDao followshipDao;
	
	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;
	
	@Autowired
	private AssignDao assignDao;
	@Autowired
	private AssignCacheDao assignCacheDao;
	
	@Autowired
	private AreaCacheDao areaCacheDao;
	@Autowired
	private TeacherDao teacherDao;
	
	@Autowired
	private ResPackageDao resPackageDao;
	
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;
	

	@Override
	public List<_3EResRankingList> jpb(RequestInfo requestInfo,
			_3EReqUserInfo userInfo) throws SysException {

		DateUtil.getMonthFirstDay();
		DateUtil.getDate();

		Page page = requestInfo.getPage();

		//取前100名用于计算当前用户排名
		Page topPage = new Page();
		// Clamp the requested page so it never reads past rank 100. For example, offset 90 and
		// limit 20 gives limit 10, which returns ranks 91 to 100. Offset 100 or more gives limit
		// 0.
		int changePageSize = page.getLimit()+page.getOffset();
		if(changePageSize>=100){//如果要取的最后一条在100内正常取,超过100则把已经取过的扣除
			if(100-page.getOffset() <=0){
				page.setLimit(0);
			}else{
				page.setLimit(100-page.getOffset());
			}
		}
		topPage.setLimit(100);
		topPage.setOffset(0);

		
		int myRank = -1;
		// The first 100 are always read separately from the requested page, so the caller's own
		// rank is found whatever page was asked for. myRank stays -1 when the caller is not among
		// them.
		List<_3EResRankingList> topList = achivementCacheDao.findAchivementByGoldMedalChart(topPage);
		List<_3EResRankingList> list = achivementCacheDao.findAchivementByGoldMedalChart(page);

		for(_3EResRankingList rankingList:topList){//取当前人的排名
			if(userInfo.getStudentid()==rankingList.getUid()){
				// indexOf is 0-based, so adding 1 gives the 1-based rank. The first entry is rank
				// 1.
				myRank = topList.indexOf(rankingList)+1;//在集合里的下标从0开始
			}
		}
		
		for(_3EResRankingList ranking:list){
			//生成外网下载URL
			ranking.setUuid(_7NClient.genDownLoadUrl(ranking.getUuid(), 0L));
			if(myRank>100){ //未到百强
				ranking.setIsOnBand(-1);
			}
			// Every returned row carries the caller's own rank, or -1 when the caller is outside
			// the first 100.
			ranking.setIsOnBand(myRank);
		}
		
		return list;
	}
	
	@Override
	public _3EResUInfo getOtherUserInfo(RequestInfo requestInfo,_3EReqUserInfo userInfo,_3EReqUInfo reqUInfo) throws SysException, BizException, ParseException {
		_3EResUInfo resUInfo = new _3EResUInfo();
		// userid must be numeric. Long.parseLong throws NumberFormatException otherwise.
		Student student = studentCacheDao.findByStudentid(Long.parseLong(reqUInfo.getUserid()));
		Classes classes = studentDao.findClassByStudentid(Long.parseLong(reqUInfo.getUserid()));
		
		School school = classesDao.findSchoolByClassid(classes.getClassesid());
		
		Area area = areaCacheDao.findAreaByAreaid(school.getAreaid());
		// Climb the parent chain until an area with parentid 0 is reached, so the top-level area's
		// name is shown. If a lookup returns null, the loop stops and the area name becomes "".
		while(!(area==null||area.getParentid()==0)){
			area = areaCacheDao.findAreaByAreaid(area.getParentid());
		}
		
		ClassHelper.copyProperties(student, resUInfo);
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(student.getStudentid());

		//查询留言设置
		LeaveMessMaster leaveMessMaster =leaveMessMasterDao.findMsgMaster(Long.parseLong(reqUInfo.getUserid()));
		if(leaveMessMaster!=null){
			resUInfo.setWelcome(leaveMessMaster.getWelcome());
		}
		
		resUInfo.setUserid(reqUInfo.getUserid());
		
		//班级名
		resUInfo.setClassname(classes!=null?classes.getClassname():"");
		//学校名
		resUInfo.setSchoolname(school!=null?school.getSchoolname():"");
		//地区名
		resUInfo.setAreaname(area!=null?area.getAreaname():"");
		
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
	    ClassHelper.copyProperties(userHonor, resUserHonor);
	    //我的关注数量
	    resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
	    Map<String, Object> createdParams = new HashMap<>();
	    createdParams.put("studentid", userHonor.getUid());
	    createdParams.put("areaid", userHonor.getAreaid());
	    boolean isStudent = _3EUtil.isStudent(userHonor.getUid());
	    Date created = null;
	    // The creation date comes from the student table or the teacher table, depending on the
	    // uid. It bounds the cup counts below.
	    if(isStudent) {
	    	Student createdStudent = studentDao.findCreatedById(createdParams);
	    	created = createdStudent.getCreated();
		    }else {
		    	Teacher createdTeacher = teacherDao.findCreatedById(createdParams);
		    	created = createdTeacher.getCreated();
		    }
	    //金杯
	    resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 8));
	    //银杯
	    resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 7));
	    //铜杯
	    resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 6));
		resUInfo.setUserhonor(resUserHonor);
		
		// The logged-in user is the follower and the viewed user is the one followed. isfollow is
		// "1" only when that row exists.
		Map<String, Object> map = new HashMap<>();
		map.put("follower", userInfo.getStudentid());//登录用户
		map.put("befollower", Long.parseLong(reqUInfo.getUserid()));//userid
			Followship followship = followshipDao.getFollowShipById(map);
			//是否已关注(0:未 1:已)
			if(followship!=null){
				resUInfo.setIsfollow("1");
			}else{
				resUInfo.setIsfollow("0");
			}
			
		return resUInfo;
	}

	@Override
	public _3EResAssignment assignmentInform(RequestInfo requestInfo,_3EReqUserInfo userInfo,_3EReqAssignment reqAssignment,HttpServletRequest request) throws SysException, ParseException {
		List<Classes> classesList = new ArrayList<Classes>();
		List<Object> assignList = new ArrayList<Object>();
		
		//学生取所在班级，教师取自己所带班级
		if("0".equals(userInfo.getUserType())){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", userInfo.getStudentid());
			map.put("areaId", userInfo.getAreaid());
			classesList= studentDao.findAllClassByStudentid(map);
		}else if("1".equals(userInfo.getUserType())){
			classesList = classesDao.findClassByTeacherid(userInfo.getStudentid());
		}
		
		if(classesList==null||classesList.size()<=0){//无班级
			return new _3EResAssignment();
		}
		
		assignList = assignDao.findAssignByClassids(classesList);
		
		_3EResAssignment assignment = new _3EResAssignment();
		//有作业时取第一条
		if(assignList.size()>0){
			// Only the first assignment returned by the DAO is reported.
			ClassHelper.copyProperties(assignList.get(0), assignment);
			
			List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
		
			List<Integer> lessionidList = new ArrayList<Integer>();
			int lessonid = 0;
			// Collect distinct unit ids for "W" assignments or lesson ids for "L" ones. lessonid
			// ends as the last detail's id and picks the book. For other types it stays 0.
			for(Assigndetail temp:assigndetailList){
				if("W".equals(assignment.getAssigntype())){//单词作业

					if(!lessionidList.contains(temp.getUnitid())){
						lessionidList.add(temp.getUnitid());
					}
					lessonid = temp.getUnitid();
				}else if("L".equals(assignment.getAssigntype())){//思维练习作业
					if(!lessionidList.contains(temp.getLessonid())){
						lessionidList.add(temp.getLessonid());
					}
					lessonid = temp.getLessonid();
				}
			}
			//作业所属书籍包信息
			Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
			// With no book, an empty lesson object is set. With a book but no VUserBook row, no
			// book is set at all.
			if(book!=null){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("courseType", assignment.getAssigntype());
				map.put("bookId", book.getLessonid());

				//单一书籍包的信息
				VUserBook userBook = resPackageDao.findMyBookByBookID(map);
				if(userBook!=null){
					
					_3EResMyLessions myLesson = new _3EResMyLessions();
					ClassHelper.copyProperties(userBook, myLesson);
					
						//包地址
					myLesson.setPackagename(userBook.getUrl());
					myLesson.setPackagetitle(userBook.getLessonname());

					String zipName = myLesson.getPackagename();
					if(StringUtils.isBlank(zipName)){
						myLesson.setPackagename("");
					}else{
						// A non-blank package name is prefixed with the configured CDN base and
						// "/". A blank one becomes "".
						myLesson.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+zipName);
					}
					//大包图片
					if(!"3E".equals(requestInfo.getAppInfo().getAppcode())&&!"3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())){//非3E、3E_IOS_PAD客户端
						// Clients other than 3E and 3E_IOS_PAD get the mobile picture. They fall
						// back to the regular picture when no mobile picture exists.
						if(StringUtils.isBlank(userBook.getMobilpic())){
							myLesson.setPackagepic(_7NClient.genDownLoadUrl(myLesson.getPackagepic(), 0L));//万一没有移动版大包图片，兼容一下
						}else{
							myLesson.setPackagepic(_7NClient.genDownLoadUrl(userBook.getMobilpic(), 0L));
						}
					}else{
						myLesson.setPackagepic(_7NClient.genDownLoadUrl(myLesson.getPackagepic(), 0L));
					}
				
					assignment.setBook(myLesson);
				}
			}else{
				assignment.setBook(new _3EResMyLessions());
			}
			
			List<_3EResAssignDetail> detailList = new ArrayList<_3EResAssignDetail>();
			
			if("W".equals(assignment.getAssigntype())){//单词作业
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("areaid", userInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				map.put("startTime", assignment.getStarttime());
				map.put("endTime", assignment.getEndtime());
				Map<String,Object> map1 = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
				assignment.setFinishCount((String) map1.get("finishCount"));
				
				for(Assigndetail temp : assigndetailList){
					_3EResAssignDetail detail = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, detail);
					detailList.add(detail);
				}
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("areaid", userInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				map.put("studentid", userInfo.getStudentid());
				
				boolean isStudent = _3EUtil.isStudent(userInfo.getStudentid());
				Date created = null;
				if(isStudent) {
					Student createdStudent = studentDao.findCreatedById(map);
				    created = createdStudent.getCreated();
				}else {
				    Teacher createdTeacher = teacherDao.findCreatedById(map);
				    created = createdTeacher.getCreated();
				}
				
				// Achievements are filtered by creation date only for accounts created after
				// 2019-01-01 00:00:00. This time is parsed in the JVM default time zone. Older
				// accounts get no created filter.
				Date cutoff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
				if(created.after(cutoff)) {
					map.put("created", created);
				}
				String pointCaseTypesStr = assignment.getPointCaseTypes();
				// pointCaseTypes has the form "{1,2,3}". Braces are stripped and the rest is split
				// on commas, giving [1, 2, 3]. Spaces, an empty "{}" or a null value make this
				// throw.
				String tmp = pointCaseTypesStr.replaceAll("[{}]", "");
			    String[] parts = tmp.split(",");
			    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
				for(int j=0;j<parts.length;j++) {
					pointCaseTypes.add(Integer.parseInt(parts[j]));
				}
				map.put("pointCaseTypes", pointCaseTypes);
				//思维训练练习作业
				List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);

				for(Assigndetail temp : assigndetailList){
					_3EResAssignDetail detail = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, detail);
					detail.setStatus("0");
				
					for(Achivement achivement : achiveList){

						//设置作业完成状态
						if(detail.getLessonid()==achivement.getObjectid()  //课程id 
								&& achivement.getCreated().after(assignment.getStarttime())
								&& assignment.getEndtime().after(achivement.getCreated())
								){
							
							detail.setStatus("1");
						}
					}
					
					// Every detail goes into exactly one of the completed or uncompleted lesson id
					// lists.
					if("1".equals(detail.getStatus())){//完成
						assignment.getComLessionids().add(detail.getLessonid());
						
					}else{//未完成
						assignment.getUncomLessionids().add(detail.getLessonid());
					}
					detailList.add(detail);
				}
			}
				
			assignment.setAssignmentDetail(detailList);
		}else{
			return new _3EResAssignment();
		}
		
		return assignment;
	}
	
}

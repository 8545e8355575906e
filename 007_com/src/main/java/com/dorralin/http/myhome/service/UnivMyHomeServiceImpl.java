/*
 * Supplies the data behind a university user's home screen: class messages, two rankings capped at
 * the top 100 rows, another user's profile, assignment and exam lists, system messages, team
 * search and join requests, and assignment comments. Most methods branch on the caller's user type
 * string ("4" or "5"), load the caller's classes through the student or class/teacher DAO, check a
 * requested class id against that list, then query rows and copy each one into a fresh response
 * DTO with ClassHelper.copyProperties. The assignment methods share one pipeline: read the
 * assignment details, collect distinct lesson or unit ids, resolve a book from the last id, build
 * package and cover URLs, then mark a detail complete when a matching achievement was created
 * strictly inside the assignment window. No field is written after initialisation, so calls share
 * no mutable state.
 */
package com.dorralin.http.myhome.service;

import com._3e.cachedao.AreaCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.ResPackageDao;
import com._3e.dto.ClassesDto;
import com._3e.entity.Area;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Lesson;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivAchivementCacheDao;
import com.dorralin.cachedao.UnivAssignCacheDao;
import com.dorralin.cachedao.UnivStudentCacheDao;
import com.dorralin.cachedao.UnivTeacherCacheDao;
import com.dorralin.dao.UnivAchivementDao;
import com.dorralin.dao.UnivAssignCommDao;
import com.dorralin.dao.UnivAssignDao;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivErsityDao;
import com.dorralin.dao.UnivExamDao;
import com.dorralin.dao.UnivFollowshipDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.dao.UnivStudentOwnClassDao;
import com.dorralin.dao.UnivSystemMessageDao;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.UnivWordAchiveDao;
import com.dorralin.dao.VUnivPackDao;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivExam;
import com.dorralin.entity.UnivFollowShip;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivStudentOwnClass;
import com.dorralin.entity.UnivSystemMessage;
import com.dorralin.entity.UnivUserHonor;
import com.dorralin.entity.VUnivCateGoodsPack;
import com.dorralin.http.myhome.dto.EverydaySentenceDto;
import com.dorralin.http.myhome.dto.OwnTeamDto;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Every collaborator is field-injected by Spring. Assignment lists always come from assignDao,
 * while the details of one assignment always come from assignCacheDao by assignment id.
 */
@Service
public class UnivMyHomeServiceImpl implements UnivMyHomeServiceIF {
	/**
	 * Serves the "4" user-type branches: class lookups by student id, class messages, and
	 * join-state rows for team search.
	 */
	@Autowired
	private UnivStudentDao studentDao;
	@Autowired
	private UnivStudentCacheDao studentCacheDao;
	@Autowired
	private UnivUserHonorDao userHonorDao;
	@Autowired
	private UnivClassesDao classesDao;
	@Autowired
	private UnivAchivementDao achivementDao;
	@Autowired
	private UnivAchivementCacheDao achivementCacheDao;
	@Autowired
	private UnivFollowshipDao followshipDao;
	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;
	@Autowired
	private UnivAssignDao assignDao;
	/**
	 * Only used through findAssignDetailByAssignmentid, which feeds the lesson-id collection and
	 * the per-detail completion flags in every assignment method.
	 */
	@Autowired
	private UnivAssignCacheDao assignCacheDao;
	@Autowired
	private AreaCacheDao areaCacheDao;
	@Autowired
	private UnivTeacherDao teacherDao;
	@Autowired
	private UnivTeacherCacheDao teacherCacheDao;
	@Autowired
	private UnivSystemMessageDao systemMessageDao;
	@Autowired
	private ResPackageDao resPackageDao;
	@Autowired
	private UnivStudentOwnClassDao univStudentOwnClassDao;
	@Autowired
	private UnivErsityDao univErsityDao;
	@Autowired
	private VUnivPackDao vUnivPackDao;
	@Autowired
	private UnivWordAchiveDao wordAchiveDao;
	@Autowired
	private UnivExamDao examDao;
	@Autowired
	private UnivAssignCommDao assignCommDao;
	/**
	 * Used only to turn a lesson or unit id into a book Lesson. When it returns null, the
	 * assignment methods attach an empty _3EResMyLessions as the book.
	 */
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;

	
	/**
	 * Read once from ServerConfig when the class is initialised and never reassigned, so
	 * classRoomUrl keeps returning this value even if the configuration changes later.
	 */
	private static String class_room_url = ServerConfig.getValue("ClASSROOMURL");


	/**
	 * Returns the caller's class messages without paging. User type "4" queries studentDao by
	 * student id. Any other type passes the same student id value to teacherDao as a teacher id.
	 * An empty DAO list gives an empty result.
	 */
	@Override
	public List<_3EResClassMessage> classMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException {
		long studentId = _3eReqUserInfo.getStudentid();
		List<_3EResClassMessage> resClassMessList = new ArrayList<_3EResClassMessage>();
		List<UnivClassmessage> classMessList = null;
		if ("4".equals(_3eReqUserInfo.getUserType())) {
			classMessList = studentDao.findClassMessByStudentid(studentId);
		} else {
			classMessList = teacherDao.findClassMessByTeacherid(studentId);
		}
		for (UnivClassmessage classMess : classMessList) {
			_3EResClassMessage _3eResClassMessage = new _3EResClassMessage();
			ClassHelper.copyProperties(classMess, _3eResClassMessage);
			resClassMessList.add(_3eResClassMessage);
		}
		return resClassMessList;
	}
	
	
	
	@Override
	public List<_3EResClassMessage> classMessagePhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException {
		// Only status "1" or "2" gets past this check. A null or any other status skips the whole
		// block and reaches the BizException at the end of the method.
		if (_3eReqClassMessage.getStatus() != null && ("1".equals(_3eReqClassMessage.getStatus()) || "2".equals(_3eReqClassMessage.getStatus()))) {
			// A class id of 0 is rejected before any lookup. A non-zero id must then appear among
			// the caller's own classes.
			if (_3eReqClassMessage.getClassid() == 0) {
				throw new BizException("班级id不存在");
			}

			long studentId = _3eReqUserInfo.getStudentid();
			List<UnivClasses> classesList = new ArrayList<>();
			// Any user type other than "4" or "5" leaves classesList empty. The method then
			// returns an empty list without ever checking the class id.
			if ("4".equals(_3eReqUserInfo.getUserType())) {
				classesList = studentDao.findAllClassByStudentid(studentId);
			} else if ("5".equals(_3eReqUserInfo.getUserType())) {
				classesList = classesDao.findAllClassByTeacherid(studentId);
			}
			List<_3EResClassMessage> resClassMessList = new ArrayList<_3EResClassMessage>();
			if (classesList != null && classesList.size() > 0) {
				Boolean hasclassid = false;
				// Linear membership test against the caller's classes. For example, with classes
				// [12, 15], class id 15 passes, while 13 raises the "班级id不正确" BizException.
				for (UnivClasses classes : classesList) {
					if (_3eReqClassMessage.getClassid() == classes.getClassesid()) {
						hasclassid = true;
						break;
					}
				}
				if (!hasclassid) {
					throw new BizException("班级id不正确");
				}

				List<UnivClassmessage> classMessList = null;
				Map<String, Object> map = new HashMap<>();
				map.put("status", _3eReqClassMessage.getStatus());
				// The two branches filter differently. The student branch queries messages across
				// all of the student's classes, not just the requested one. The teacher branch
				// filters by the requested class id through teacherCacheDao.
				if ("4".equals(_3eReqUserInfo.getUserType())) {
					map.put("classesList", classesList);
					classMessList = studentDao.findClassMessByClassesList(map);
				} else {
					map.put("classesId", _3eReqClassMessage.getClassid());
					classMessList = teacherCacheDao.findClassMessByTeacherids(map);
				}
				if (classesList != null) {
					for (UnivClassmessage classMess : classMessList) {
						_3EResClassMessage _3eResClassMessage = new _3EResClassMessage();
						ClassHelper.copyProperties(classMess, _3eResClassMessage);
						resClassMessList.add(_3eResClassMessage);
					}
				}
				return resClassMessList;
			}
			return resClassMessList;
		}
		// Reached only when the status was null or neither "1" nor "2".
		throw new BizException("bao'qu作业状态不正确");
	}
	

	@Override
	public List<_3EResRankingList> qxb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		// This Page is the request's own object, so the clamp below changes the limit seen by
		// anything that reads requestInfo later.
		Page page = requestInfo.getPage();
		// Keeps offset + limit at or below 100. Offset 90 with limit 20 gives a total of 110, so
		// the limit drops to 10. Offset 100 or more gives limit 0. Offset 40 with limit 20 is left
		// unchanged.
		int total = page.getOffset() + page.getLimit();
		if (total >= 100) {
			if (100 - page.getOffset() <= 0) {
				page.setLimit(0);
			} else {
				page.setLimit(100 - page.getOffset());
			}
		}
		// Finds the caller's first match on this page. num is the 1-based index within the page,
		// not the overall rank: with offset 20, a caller in the third row gets 3.
		List<_3EResRankingList> list = achivementCacheDao.findUserByQxb(page);
		int num = -1;
		for (_3EResRankingList rankEntry : list) {
			if (rankEntry.getUid() == _3eReqUserInfo.getStudentid() && num == -1) {
				num = list.indexOf(rankEntry) + 1;
			}
		}
		// When the caller is on the page, every entry gets the same isOnBand value. When the
		// caller is absent, isOnBand keeps whatever the DAO put there.
		if (num != -1) {
			for (_3EResRankingList rankEntry : list) {
				rankEntry.setIsOnBand(num);
			}
		}
		return list;
	}

	/**
	 * Uses the same 100-row clamp and caller-position logic as qxb, over findAchivementByHsyb.
	 * Each row's avatar and uuid are also replaced with URLs from _7NClient.genDownLoadUrl.
	 */
	@Override
	public List<_3EResRankingList> hsyb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		Page page = requestInfo.getPage();
		int total = page.getOffset() + page.getLimit();
		if (total >= 100) {
			if (100 - page.getOffset() <= 0) {
				page.setLimit(0);
			} else {
				page.setLimit(100 - page.getOffset());
			}
		}
		int num = -1;
		List<_3EResRankingList> list = achivementCacheDao.findAchivementByHsyb(page);
		// The URL rewriting and the caller search share one pass, so every row is rewritten
		// whether or not the caller is found.
		for (_3EResRankingList rankEntry : list) {
			rankEntry.setAvatar(_7NClient.genDownLoadUrl(rankEntry.getAvatar(), 0));
			rankEntry.setUuid(_7NClient.genDownLoadUrl(rankEntry.getUuid(), 0));
			if (rankEntry.getUid() == _3eReqUserInfo.getStudentid() && num == -1) {
				num = list.indexOf(rankEntry) + 1;
			}
		}
		if (num != -1) {
			for (_3EResRankingList rankEntry : list) {
				rankEntry.setIsOnBand(num);
			}
		}
		return list;
	}

	/**
	 * Builds the profile of the user named by the request's userid. That id is parsed with
	 * Long.parseLong several times, so a non-numeric id throws NumberFormatException. The school
	 * comes from the caller's own schoolid, not from the viewed user.
	 */
	@Override
	public _3EResUInfo getOtherUserInfo(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqUInfo _3EReqUInfo1) throws SysException, BizException, ParseException {
		_3EResUInfo _3EResUInfo1 = new _3EResUInfo();
		UnivStudent student = studentCacheDao.findByStudentid(Long.parseLong(_3EReqUInfo1.getUserid()));
		UnivClasses classes = studentDao.findClassByStudentid(Long.parseLong(_3EReqUInfo1.getUserid()));
		UnivErsity school = univErsityDao.findSchoolById(_3eReqUserInfo.getSchoolid());
		// walk up to the top-level area
		Area area = areaCacheDao.findAreaByAreaid(school.getAreaid());
		// Climbs parent links until an area has parentid 0 or a lookup returns null. With a chain
		// 7 → 3 → 1, where area 1 has parentid 0, the loop stops on area 1 and its name becomes
		// areaname. A null end gives "".
		for (; area != null && area.getParentid() != 0; area = areaCacheDao.findAreaByAreaid(area.getParentid())) {
		}
		// The student's fields are copied first. The setters below then override userid, welcome,
		// classname, schoolname and areaname.
		ClassHelper.copyProperties(student, _3EResUInfo1);
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(student.getStudentid());
		LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(Long.parseLong(_3EReqUInfo1.getUserid()));
		// The welcome text is set only when a message-master row exists for the viewed user.
		// Otherwise it keeps whatever the copy left there.
		if (leaveMessMaster != null) {
			_3EResUInfo1.setWelcome(leaveMessMaster.getWelcome());
		}
		_3EResUInfo1.setUserid(_3EReqUInfo1.getUserid());
		_3EResUInfo1.setClassname(classes != null ? classes.getClassname() : "");
		_3EResUInfo1.setSchoolname(school != null ? school.getSchoolname() : "");
		_3EResUInfo1.setAreaname(area != null ? area.getAreaname() : "");
		_3EResUserHonor _3EResUserHonor1 = new _3EResUserHonor();
		ClassHelper.copyProperties(userHonor, _3EResUserHonor1);
		Map<String, Object> mapcreated = new HashMap<String, Object>();
		mapcreated.put("studentid", userHonor.getUid());
		mapcreated.put("areaid", userHonor.getAreaid());
		_3EUtil.isUnivStudent(userHonor.getUid());
		Date created = null;
		// The follow count is the size of the list _3EUtil returns for the honour's uid. The cup
		// counts are fetched per code with the honour's area id.
		_3EResUserHonor1.setFollowcount(_3EUtil.getMyFollowShip(_3EResUserHonor1.getUid()).size());
		_3EResUserHonor1.setJb(_3EUtil.getCupCount(_3EResUserHonor1.getUid(), userHonor.getAreaid(), 8));
		_3EResUserHonor1.setYb(_3EUtil.getCupCount(_3EResUserHonor1.getUid(), userHonor.getAreaid(), 7));
		_3EResUserHonor1.setYb(_3EUtil.getCupCount(_3EResUserHonor1.getUid(), userHonor.getAreaid(), 6));
		_3EResUInfo1.setUserhonor(_3EResUserHonor1);
		// isfollow is "1" when a followship row has the caller as follower and the viewed user as
		// befollower, and "0" otherwise. It is not symmetric.
		Map<String,Object> map = new HashMap<>();
		map.put("follower", _3eReqUserInfo.getStudentid());
		map.put("befollower", Long.parseLong(_3EReqUInfo1.getUserid()));
		UnivFollowShip followship = followshipDao.getFollowShipById(map);
		if (followship != null) {
			_3EResUInfo1.setIsfollow("1");
		} else {
			_3EResUInfo1.setIsfollow("0");
		}
		return _3EResUInfo1;
	}

	/**
	 * Returns one assignment: the first row the DAO gives for the caller's classes. User type "4"
	 * contributes the single class from findClassByStudentid. Type "5" contributes every class the
	 * teacher has. No classes, or no assignments, gives an empty _3EResAssignment.
	 */
	@Override
	public _3EResAssignment assignmentInform(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3EReqAssignment, HttpServletRequest request) throws SysException {
		List<UnivClasses> classesList = new ArrayList<>();
		List<Object> assignList = new ArrayList<>();
		if ("4".equals(_3eReqUserInfo.getUserType())) {
			UnivClasses classes = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
			if (classes != null) {
				classesList.add(classes);
			}
		} else if ("5".equals(_3eReqUserInfo.getUserType())) {
			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
		}
		if (classesList != null && classesList.size() > 0) {
			assignList = assignDao.findAssignByClassids(classesList);

			_3EResAssignment _3eResAssignment = new _3EResAssignment();
			if (assignList.size() > 0) {
				Object o = assignList.get(0);
				ClassHelper.copyProperties(o, _3eResAssignment);
				List<UnivAssignDetail> assigndetailList = assignCacheDao
						.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

				// Collects distinct lesson ids in detail order, while lessonid ends up holding the
				// last detail's id. Details for lessons [4, 9, 4] give the list [4, 9] and
				// lessonid 4. With no details, lessonid stays 0.
				List<Integer> lessionidList = new ArrayList<>();
				int lessonid = 0;
				for (UnivAssignDetail detail : assigndetailList) {
					if (!lessionidList.contains(detail.getLessonid())) {
						lessionidList.add(detail.getLessonid());
					}
					lessonid = detail.getLessonid();
				}
				// The book is resolved from the last lesson id only, so an assignment spanning
				// several books shows the book of its final detail.
				Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
				if (book!=null) {
					Map<String,Object> map = new HashMap<>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("courseType", "");
					map.put("bookId", book.getLessonid());
					VUserBook VUserBook1 = resPackageDao.findMyBookByBookID(map);
					// If a book exists but no VUserBook row matches, the book field is left unset.
					// The empty _3EResMyLessions is set only when the book itself is null.
					if (VUserBook1 != null) {
					_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
					ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
					_3EResMyLessions1.setPackagename(VUserBook1.getUrl());
					_3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
					// The package URL is found by scanning the local zip directory through
					// getZipName. A blank result yields an empty packagename. Otherwise the URL is
					// the ZIPFILEURL value plus "/" plus the file name found.
					String zipName = getZipName(_3EResMyLessions1.getPackagename(),request,VUserBook1.getVersion());
					if (StringUtils.isBlank(zipName)) {
						_3EResMyLessions1.setPackagename("");
					}else{
						_3EResMyLessions1.setPackagename(ServerConfig.getValue("ZIPFILEURL") + "/" + zipName);
					}
					// App code "3E" always uses the package picture. Other app codes prefer
					// mobilpic when it is not blank, and both paths go through genDownLoadUrl.
					if ("3E".equals(requestInfo.getAppInfo().getAppcode())) {
						_3EResMyLessions1.setPackagepic(
								_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
					} else {
						if (StringUtils.isBlank(VUserBook1.getMobilpic())) {
							_3EResMyLessions1.setPackagepic(
									_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
						}else{
							_3EResMyLessions1.setPackagepic(
									_7NClient.genDownLoadUrl(VUserBook1.getMobilpic(), 0));
						}
					}
					_3eResAssignment.setBook(_3EResMyLessions1);
					}
				}else{
					_3eResAssignment.setBook(new _3EResMyLessions());
				}

				List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
				Map<String,Object> map = new HashMap<>();
				map.put("uid", _3eReqUserInfo.getStudentid());
				map.put("lessionidList", lessionidList);
				// All achievements of the caller for the collected lessons are fetched in one
				// query and matched in memory per detail.
				List<UnivAchivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);
				for (UnivAssignDetail detail : assigndetailList) {
					_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
					ClassHelper.copyProperties(detail, _3EResAssignDetail1);
					_3EResAssignDetail1.setStatus("0");
					for (UnivAchivement achivement : achiveList) {
						// Both bounds are strict. With a start of 09:00 and an end of 18:00, an
						// achievement at 12:00 sets status "1", while one at exactly 09:00 or
						// 18:00 leaves "0". Any one matching achievement is enough, and a later
						// non-match never resets it.
						if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid()
								&& achivement.getCreated().after(_3eResAssignment.getStarttime())
								&& _3eResAssignment.getEndtime().after(achivement.getCreated())) {
							_3EResAssignDetail1.setStatus("1");
						}
					}
					// Each detail adds its lesson id to exactly one of the two lists. A lesson
					// repeated across two details therefore appears twice.
					if ("1".equals(_3EResAssignDetail1.getStatus())) {
						_3eResAssignment.getComLessionids().add(_3EResAssignDetail1.getLessonid());
					} else {
						_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail1.getLessonid());
					}
					_3EResAssignDetailList.add(_3EResAssignDetail1);
				}
				_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
				return _3eResAssignment;
			}
			return new _3EResAssignment();
		}
		return new _3EResAssignment();
	}
	
	/**
	 * Returns a paged list of assignments filtered by status. The student branch only requires a
	 * non-zero class id and queries across all of the student's classes. The teacher branch also
	 * checks that the class id belongs to the teacher, then queries that class alone. Other user
	 * types return an empty list.
	 */
	@Override
	public List<_3EResAssignment> assignmentInformPhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
		if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
			if (_3eReqAssignment.getClassid() == 0) {
				throw new BizException("班级id不存在");
			}
			List<UnivClasses> classesList = new ArrayList<>();
			List<Object> assignList = new ArrayList<>();
			List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
			if ("4".equals(_3eReqUserInfo.getUserType())) {
				classesList = studentDao.findAllClassByStudentid(_3eReqUserInfo.getStudentid());
				Map<String,Object> map = new HashMap<>();
				map.put("classesList", classesList);
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				assignList = assignDao.findAllAssignByAllClass(map);
			} else if ("5".equals(_3eReqUserInfo.getUserType())) {
				classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
				if (classesList != null && classesList.size() > 0) {
					Boolean hasclassid = false;
					for (UnivClasses classes : classesList) {
						if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
							hasclassid = true;
							break;
						}
					}
					if (!hasclassid) {
						throw new BizException("班级id不正确");
					}
					Map<String,Object> map = new HashMap<>();
					map.put("classid", _3eReqAssignment.getClassid());
					map.put("page", requestInfo.getPage());
					map.put("status", _3eReqAssignment.getStatus());
					assignList = assignDao.findAssignByClassid(map);
				}
			}
			if (classesList != null && classesList.size() > 0) {
				if (assignList.size() > 0) {
					for (Object Object : assignList) {
						_3EResAssignment _3eResAssignment = new _3EResAssignment();
						ClassHelper.copyProperties(Object, _3eResAssignment);
						List<UnivAssignDetail> assigndetailList = assignCacheDao
								.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

						List<Integer> lessionidList = new ArrayList<>();
						int lessonid = 0;
						for (UnivAssignDetail detail : assigndetailList) {
							if (!lessionidList.contains(detail.getLessonid())) {
								lessionidList.add(detail.getLessonid());
							}
							lessonid = detail.getLessonid();
						}
						// From here each assignment's book is looked up in vUnivPackDao by the
						// caller's school id, the assignment's type and the book's lesson id,
						// instead of by user.
						Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
						System.out.println(book);
						if (book!=null) {
							Map<String,Object> map = new HashMap<>();
							map.put("schoolId", _3eReqUserInfo.getSchoolid());
							map.put("courseType", _3eResAssignment.getAssigntype());
							map.put("bookId", book.getLessonid());
							VUnivCateGoodsPack VUserBook = vUnivPackDao.findUnivBookByBookID(map);
							if (VUserBook!=null) {
							_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
							ClassHelper.copyProperties(VUserBook, _3EResMyLessions1);
							_3EResMyLessions1.setPackagename(VUserBook.getPackagename());
							_3EResMyLessions1.setPackagetitle(VUserBook.getPackagetitle());
							
							// 新版本
							String zipName = "";
							// The third dot-separated part of the app version picks the package
							// source. "2.1.2" gives 2, which is below 3, so the local zip scan and
							// ZIPFILEURL are used. "2.1.5" gives 5, so packagename is used as is
							// with the ALIOSS.CDNURL prefix. A version with fewer than three parts
							// throws ArrayIndexOutOfBoundsException, and a non-numeric third part
							// throws NumberFormatException.
							String version = requestInfo.getAppInfo().getAppversion();
							String [] vers = version.split("\\.");
							int versionNumber = Integer.parseInt(vers[2]);
							if (3>versionNumber) {
								zipName = getZipName(_3EResMyLessions1.getPackagename(),request,VUserBook.getVersion());
							} else {
								zipName = _3EResMyLessions1.getPackagename();
							}
							if (StringUtils.isBlank(zipName)) {
								_3EResMyLessions1.setPackagename("");
							}else{
								if (3>versionNumber) {
									_3EResMyLessions1.setPackagename(ServerConfig.getValue("ZIPFILEURL") + "/" + zipName);
								} else {
									_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
								}
							}
							
							// Here both "3E" and "3E_IOS_PAD" take the package picture directly.
							// Every other app code prefers a non-blank mobilpic.
							if ("3E".equals(requestInfo.getAppInfo().getAppcode()) || "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
								_3EResMyLessions1.setPackagepic(
										_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
							} else {
								if (StringUtils.isBlank(VUserBook.getMobilpic())) {
									_3EResMyLessions1.setPackagepic(
											_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
								}else{
									_3EResMyLessions1.setPackagepic(
											_7NClient.genDownLoadUrl(VUserBook.getMobilpic(), 0));
								}
							}
							_3eResAssignment.setBook(_3EResMyLessions1);
							}
						}else{
							_3eResAssignment.setBook(new _3EResMyLessions());
						}

						List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
						Map<String,Object> map = new HashMap<>();
						map.put("uid", _3eReqUserInfo.getStudentid());
						map.put("lessionidList", lessionidList);
						List<UnivAchivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);
						// The completion marking works as in assignmentInform: strict start and
						// end bounds, and any single match sets "1".
						for (UnivAssignDetail detail : assigndetailList) {
							_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
							ClassHelper.copyProperties(detail, _3EResAssignDetail1);
							_3EResAssignDetail1.setStatus("0");
							for (UnivAchivement achivement : achiveList) {
								if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid()
										&& achivement.getCreated().after(_3eResAssignment.getStarttime())
										&& _3eResAssignment.getEndtime().after(achivement.getCreated())) {
									_3EResAssignDetail1.setStatus("1");
								}
							}
							if ("1".equals(_3EResAssignDetail1.getStatus())) {
								_3eResAssignment.getComLessionids().add(_3EResAssignDetail1.getLessonid());
							} else {
								_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail1.getLessonid());
							}
							_3EResAssignDetailList.add(_3EResAssignDetail1);
						}
						_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
						_3eResAssignmentList.add(_3eResAssignment);
					}
					return _3eResAssignmentList;
				}
				return _3eResAssignmentList;
			}
			return _3eResAssignmentList;
		}
		throw new BizException("作业状态不正确");
	}


	/**
	 * Returns every system message with no filtering by user or paging. The picture becomes a
	 * download URL, and the created date is formatted by TimeTool.
	 */
	@Override
	public List<_3EResSystemMessage> systemMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqSystemMessage _3EReqSystemMessage) throws SysException {
		List<UnivSystemMessage> systemmessageList = systemMessageDao.findSystemmessage();
		List<_3EResSystemMessage> resList = new ArrayList<>();
		for (UnivSystemMessage systemmessage : systemmessageList) {
			_3EResSystemMessage _3EResSystemMessage1 = new _3EResSystemMessage();
			_3EResSystemMessage1.setSysmesspic(_7NClient.genDownLoadUrl(systemmessage.getSysmesspic(), 0));
			_3EResSystemMessage1.setContent(systemmessage.getContent());
			_3EResSystemMessage1.setTitle(systemmessage.getTitle());
			_3EResSystemMessage1.setCreated(TimeTool.getFormatStringByDate(systemmessage.getCreated()));
			resList.add(_3EResSystemMessage1);
		}
		return resList;
	}

	/**
	 * Strips the text after the last dot, turns slashes into underscores and appends "_" plus the
	 * version. Then it returns the first file in the ZIPPATH directory whose name starts with that
	 * prefix. "books/unit1/pack.zip" with version "3" gives "books_unit1_pack_3", which also
	 * matches "books_unit1_pack_30.zip", and File.listFiles gives no defined order. A name without
	 * a dot makes substring throw.
	 */
	public String getZipName(String packagename, HttpServletRequest request,String version) {
		String zipName = packagename.substring(0, packagename.lastIndexOf(".")).replace("/", "_") + "_" + version;
		File file = new File(ServerConfig.getValue("ZIPPATH"));
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.getName().startsWith(zipName)) {
					return f.getName();
				}
			}
		}else{
			file.mkdir();
		}
		return "";
	}

	/**
	 * Searches teams by name with spaces removed and null treated as no text, using the request's
	 * page. Accounts whose student type is "5" are rejected before any search.
	 */
	@Override
	public List<ClassesDto> findTeams(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			UnivReqTeamDto univReqTeamDto) throws SysException, BizException {
		String title = univReqTeamDto.getTeamName();
		if (title == null) {
			title = "";
		}
		title = title.replaceAll(" ", "");
		if ("5".equals(_3EUtil.getStudentType(_3eReqUserInfo.getStudentid()))) {
			throw new BizException("教师账号不能加入其它小组");
		}
		Map<String,Object> map = new HashMap<>();
		map.put("titile", title);
		map.put("page", requestInfo.getPage());
		List<ClassesDto> list = classesDao.findTeamsByLookLike(map);
		List<OwnTeamDto> isJoinList = studentDao.findIsJoinByStudentid(_3eReqUserInfo.getStudentid());
		// Marks each found team against the caller's join rows. Status is 0 when there is no row,
		// 2 for a row with status 1, and 1 for a row with status 0. If the search returns classes
		// 5 and 8 and the caller has a status-0 row for class 5, class 5 gets 1 and class 8 stays
		// 0.
		for (ClassesDto classes : list) {
			classes.setStatus(0);
			for (OwnTeamDto cla : isJoinList) {
				if (classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 1) {
					classes.setStatus(2);
					break;
				}
				if (classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 0) {
					classes.setStatus(1);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Saves a membership row with status 0 and isdelegate 0 for the requested class, in the
	 * caller's area, and returns the DAO's result. findTeams reports this status-0 row as 1. No
	 * check for an existing row is made here, so any duplicate handling is left to the DAO.
	 */
	@Override
	public boolean doApplyToJoinTeam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClass, HttpServletRequest request, HttpServletResponse response)
			throws SysException {
		UnivStudentOwnClass ownClass = new UnivStudentOwnClass();
		ownClass.setClassesid(_3eReqClass.getClassid());
		ownClass.setStudentid(_3eReqUserInfo.getStudentid());
		ownClass.setIsdelegate(0);
		ownClass.setStatus(0);
		ownClass.setAreaid(_3eReqUserInfo.getAreaid());
		return univStudentOwnClassDao.doSave(ownClass);
	}
	
	/**
	 * Returns the teams found by classesDao.findTeamByIsdelegate for the caller's student id.
	 */
	@Override
	public List<ClassesDto> IAmDelegate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) {
		long studentid = _3eReqUserInfo.getStudentid();
		return classesDao.findTeamByIsdelegate(studentid);
	}

	@Override
	public EverydaySentenceDto getDailySentence(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			{
		// Every caller receives whatever EverydaySentenceDto.getInstance returns. Nothing here
		// depends on the request or the user.
		return EverydaySentenceDto.getInstance();
	}
	
	
	//----------------------成立后未完成作业模块--------------------------
	
	
	@Override
	public List<_3EResAssignment_1> findOverdueAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
		
		// Lists assignments through findOverdueAssignment_1, keyed by a list of class ids plus the
		// request's page. The status must be "1" or "2", yet it is not put into the query map. The
		// student branch sends all of the student's class ids. The teacher branch checks a
		// non-zero class id for membership and sends only that id.
		if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
			
			  long studentid = _3eReqUserInfo.getStudentid();
			  List<UnivClasses> classesList = new ArrayList<>(); List<Long> classeslists = new ArrayList<>(); List<_3EResAssignment_1> assignList = null; 
			  List<_3EResAssignment_1> _3eResAssignmentList = new ArrayList<>();
			 
			Map<String,Object> map = new HashMap<String,Object>();
			if ("4".equals(_3eReqUserInfo.getUserType())) {
				
				classesList = studentDao.findAllClassByStudentid(studentid);
				for (UnivClasses classes : classesList) {
					classeslists.add(classes.getClassesid());
					
				}
				
				map.put("classeslists",classeslists);
				map.put("page",requestInfo.getPage());
				// For a student with no classes, the id list is empty and is still passed to the
				// query.
				assignList = assignDao.findOverdueAssignment_1(map);
				
				
			} else if ("5".equals(_3eReqUserInfo.getUserType())) {
				
				if(_3eReqAssignment.getClassid() == 0) {
					throw new BizException("班级id不存在");
				}
				classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
				
				if (classesList != null && classesList.size() > 0) {
					Boolean hasclassid = false;
					for (UnivClasses classes : classesList) {
						if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
							hasclassid = true;
							break;
						}
					}
					if (!hasclassid) {
						throw new BizException("班级id不正确");
					}
					
					ArrayList<Long> teacherlist = new ArrayList<>();
					teacherlist.add(_3eReqUserInfo.getStudentid());
					
					classeslists.add(_3eReqAssignment.getClassid());
					map.put("classeslists", classeslists);
					map.put("page", requestInfo.getPage());
					assignList = assignDao.findOverdueAssignment_1(map);
					
				}
			}
			
			if (classesList != null && classesList.size() > 0) {
				if (assignList.size() > 0 ) {
					
					for (Object Object : assignList) {
						_3EResAssignment_1 _3eResAssignment = new _3EResAssignment_1();
						ClassHelper.copyProperties(Object, _3eResAssignment);
						List<UnivAssignDetail> assigndetailList = null;
						// Rows with assignment id 0 are added to the result as copied, without
						// details, book or statistics.
						if (0!=_3eResAssignment.getAssignmentid() && !"".equals(_3eResAssignment.getAssigntype())) {
							
							assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());
							List<Integer> lessionidList = new ArrayList<>();
							if (_3eResAssignment.getAssigntype()!= null) {
							// Type "W" collects distinct unit ids and "L" collects distinct lesson
							// ids. Any other type collects nothing and builds an empty detail
							// list.
							for (UnivAssignDetail detail : assigndetailList) {
								if ("W".equals(_3eResAssignment.getAssigntype())) {
									if (!lessionidList.contains(detail.getUnitid())) {
										lessionidList.add(detail.getUnitid());
									}
									continue;
								}
								if ("L".equals(_3eResAssignment.getAssigntype())) {
									if (!lessionidList.contains(detail.getLessonid())) {
										lessionidList.add(detail.getLessonid());
									}
								}
							}
							
							List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
							if ("W".equals(_3eResAssignment.getAssigntype())) {
								Map<String, Object> gradeParams = new HashMap<String,Object>();
								gradeParams.put("uid",_3eReqUserInfo.getStudentid());
								gradeParams.put("lessionidList",lessionidList);
								gradeParams.put("startTime",_3eResAssignment.getStarttime());
								gradeParams.put("endTime",_3eResAssignment.getEndtime());
								// The finishcount value is cast straight to String, so the DAO
								// must return it as a String or leave it null. Word details get no
								// completion status and do not fill the completed and uncompleted
								// lists.
								Map<String, Object> wordGrades = wordAchiveDao.findMyWordAchiveGradesByLessionids(gradeParams);
								_3eResAssignment.setFinishCount((String) wordGrades.get("finishcount"));
								for (UnivAssignDetail detail : assigndetailList) {
									_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
									ClassHelper.copyProperties(detail, _3EResAssignDetail1);
									_3EResAssignDetailList.add(_3EResAssignDetail1);
								}
							} else if ("L".equals(_3eResAssignment.getAssigntype())) {
								Map<String, Object> gradeParams = new HashMap<String,Object>();
								gradeParams.put("uid",_3eReqUserInfo.getStudentid());
								gradeParams.put("lessionidList", lessionidList);
								// For "L" assignments, completion uses the same strict window test
								// as the other assignment methods.
								List<UnivAchivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(gradeParams);
								for (UnivAssignDetail detail : assigndetailList) {
									_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
									ClassHelper.copyProperties(detail, _3EResAssignDetail1);
									_3EResAssignDetail1.setStatus("0");
									for (UnivAchivement achivement : achiveList) {
										if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid()
												&& achivement.getCreated().after(_3eResAssignment.getStarttime())
												&& _3eResAssignment.getEndtime().after(achivement.getCreated())) {
											_3EResAssignDetail1.setStatus("1");
										}
									}
									if ("1".equals(_3EResAssignDetail1.getStatus())) {
										_3eResAssignment.getComLessionids().add(_3EResAssignDetail1.getLessonid());
									} else {
										_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail1.getLessonid());
									}
									_3EResAssignDetailList.add(_3EResAssignDetail1);
								}
								
							}
							
							

							// Statistics come from the word or lesson query by assignment id and
							// caller. When no row is found, or the type is neither "W" nor "L",
							// those fields keep their copied values.
							FinishAssignStat finishAssignStat = null;
							Map<String,Object> statParams = new HashMap<String,Object>();
							statParams.put("assignmentid", _3eResAssignment.getAssignmentid());
							statParams.put("uid",_3eReqUserInfo.getStudentid());
							if ("W".equals(_3eResAssignment.getAssigntype())) {
								finishAssignStat = assignDao.getFinishAssignStatWordByUid(statParams);
							} else if ("L".equals(_3eResAssignment.getAssigntype())){
								finishAssignStat = assignDao.getFinishAssignStatLessonByUid(statParams);
							}
							if (finishAssignStat != null) {
								_3eResAssignment.setFinishtime(finishAssignStat.getCreated());
								_3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
								_3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
								_3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
								_3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
								_3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
							}
							
							_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
						}
							
						}
						_3eResAssignmentList.add(_3eResAssignment);
					}
					return _3eResAssignmentList;
				}
				return _3eResAssignmentList;
			}
			return _3eResAssignmentList;
		}
		throw new BizException("作业状态不正确");
	}
	
	


		/**
		 * Like assignmentInformPhone, but the assignment type is added to both queries and
		 * packages come from resPackageDao. The student branch does not look at the class id at
		 * all. The teacher branch rejects 0 and any class the teacher does not have.
		 */
		@Override
		public List<_3EResAssignment> assignmentInformPhone_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
				_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
			if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
				
				  long studentid = _3eReqUserInfo.getStudentid();
				  List<UnivClasses> classesList = new ArrayList<>(); 
				  List<_3EResAssignment> assignList = new ArrayList<>();
				  List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
				 
				 
				if ("4".equals(_3eReqUserInfo.getUserType())) {
					classesList = studentDao.findAllClassByStudentid(studentid);

					Map<String,Object> map = new HashMap<String,Object>();
					// 班级id列表
					map.put("classesList",classesList);
					map.put("page",requestInfo.getPage());
					map.put("status",_3eReqAssignment.getStatus());
					map.put("assigntype",_3eReqAssignment.getAssigntype());
					
					assignList = assignDao.findAllAssignByAllClass_1(map);
				} else if ("5".equals(_3eReqUserInfo.getUserType())) {
					if(_3eReqAssignment.getClassid() == 0) {
						throw new BizException("班级id不存在");
					}
					classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
					if (classesList != null && classesList.size() > 0) {
						Boolean hasclassid = false;
						for (UnivClasses classes : classesList) {
							if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
								hasclassid = true;
								break;
							}
						}
						if (!hasclassid) {
							throw new BizException("班级id不正确");
						}
						Map<String,Object> map = new HashMap<String,Object>();
						// 班级id
						map.put("classid",_3eReqAssignment.getClassid());
						map.put("page",requestInfo.getPage());
						map.put("status",_3eReqAssignment.getStatus());
						map.put("assigntype",_3eReqAssignment.getAssigntype());
						assignList = assignDao.findAssignByClassid_2(map);
					}
				}
				
				if (classesList != null && classesList.size() > 0) {
					if (assignList.size() > 0) {
						for (Object Object : assignList) {
							_3EResAssignment _3eResAssignment = new _3EResAssignment();
							ClassHelper.copyProperties(Object, _3eResAssignment);
							List<UnivAssignDetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

							List<Integer> lessionidList = new ArrayList<>();
							int lessonid = 0;
							// For "W" the last unit id becomes the book lookup key, and for "L"
							// the last lesson id. Any other type leaves the list empty and the key
							// 0.
							for (UnivAssignDetail detail : assigndetailList) {
								if ("W".equals(_3eResAssignment.getAssigntype())) {
									if (!lessionidList.contains(detail.getUnitid())) {
										lessionidList.add(detail.getUnitid());
									}
									lessonid = detail.getUnitid();
									continue;
								}
								if ("L".equals(_3eResAssignment.getAssigntype())) {
									if (!lessionidList.contains(detail.getLessonid())) {
										lessionidList.add(detail.getLessonid());
									}
									lessonid = detail.getLessonid();
								}
								
							}
							Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
							if (book!=null) {
								// The school id is sent under the "uid" key here. The package name
								// is always prefixed with ALIOSS.CDNURL, with no version check and
								// no local zip scan.
								Map<String,Object> map = new HashMap<String,Object>();
								// 大学版
								map.put("uid",_3eReqUserInfo.getSchoolid());
								map.put("courseType",_3eResAssignment.getAssigntype());
								map.put("bookId",book.getLessonid());
								VUserBook VUserBook1 = resPackageDao.findUniversityBookByBookID(map);
								if (VUserBook1!=null) {
										_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
										ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
										_3EResMyLessions1.setPackagename(VUserBook1.getUrl());
										_3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
										_3EResMyLessions1.setLanguage(VUserBook1.getLanguage());
										// 获取压缩包的名字 
										String zipName = _3EResMyLessions1.getPackagename();
										if (StringUtils.isBlank(zipName)) {
											_3EResMyLessions1.setPackagename("");
										}else{
											_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
										}
										// 教材封面
										if ("3E".equals(requestInfo.getAppInfo().getAppcode()) || "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
											_3EResMyLessions1.setPackagepic(
													_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
										} else {
											if (StringUtils.isBlank(VUserBook1.getMobilpic())) {
												_3EResMyLessions1.setPackagepic(
														_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0));
											}else{
												_3EResMyLessions1.setPackagepic(
														_7NClient.genDownLoadUrl(VUserBook1.getMobilpic(), 0));
											}
										}
										_3eResAssignment.setBook(_3EResMyLessions1);
								}
							}else{
								_3eResAssignment.setBook(new _3EResMyLessions());
							}
							
							List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
							// Unlike findOverdueAssignment, every type other than "W" takes the
							// achievement branch. An unknown type therefore gets details with
							// status "0" against an empty lesson-id list.
							if ("W".equals(_3eResAssignment.getAssigntype())) {
								Map<String,Object> gradeParams = new HashMap<String,Object>();
								gradeParams.put("uid",_3eReqUserInfo.getStudentid());
								gradeParams.put("lessionidList",lessionidList);
								gradeParams.put("startTime",_3eResAssignment.getStarttime());
								gradeParams.put("endTime",_3eResAssignment.getEndtime());
								Map<String, Object> map = wordAchiveDao.findMyWordAchiveGradesByLessionids(gradeParams);
								_3eResAssignment.setFinishCount((String) map.get("finishcount"));
								for (UnivAssignDetail detail : assigndetailList) {
									_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
									ClassHelper.copyProperties(detail, _3EResAssignDetail1);
									_3EResAssignDetailList.add(_3EResAssignDetail1);
								}
							} else {
								// 作业条目是否完成
								Map<String, Object> map = new HashMap<String,Object>();
								map.put("uid",_3eReqUserInfo.getStudentid());
								map.put("lessionidList", lessionidList);
								List<UnivAchivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);
								for (UnivAssignDetail detail : assigndetailList) {
									_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
									ClassHelper.copyProperties(detail, _3EResAssignDetail1);
									_3EResAssignDetail1.setStatus("0");
									for (UnivAchivement achivement : achiveList) {
										if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid()
												&& achivement.getCreated().after(_3eResAssignment.getStarttime())
												&& _3eResAssignment.getEndtime().after(achivement.getCreated())) {
											_3EResAssignDetail1.setStatus("1");
										}
									}
									if ("1".equals(_3EResAssignDetail1.getStatus())) {
										_3eResAssignment.getComLessionids().add(_3EResAssignDetail1.getLessonid());
									} else {
										_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail1.getLessonid());
									}
									_3EResAssignDetailList.add(_3EResAssignDetail1);
								}
							}
							

							// 完成作业的人数和完成度
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("uid",_3eReqUserInfo.getStudentid());
							map.put("assignmentid", _3eResAssignment.getAssignmentid());
							FinishAssignStat finishAssignStat = null;
							if ("W".equals(_3eResAssignment.getAssigntype())) {
								finishAssignStat = assignDao.getFinishAssignStatWordByUid(map);
							} else if ("L".equals(_3eResAssignment.getAssigntype())) {
								finishAssignStat = assignDao.getFinishAssignStatLessonByUid(map);
							}
							if (finishAssignStat != null) {
								_3eResAssignment.setFinishtime(finishAssignStat.getCreated());
								_3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
								_3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
								_3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
								_3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
								_3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
							}
							_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
							_3eResAssignmentList.add(_3eResAssignment);
						}
						return _3eResAssignmentList;
					}
					return _3eResAssignmentList;
				}
				return _3eResAssignmentList;
			}
			throw new BizException("作业状态不正确");
		}
	
	@Override
	public List<_3EResAssignedExam> assignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
		// Lists exams together with listening exams. The teacher branch requires a non-zero class
		// id, but does not check membership, and filters by that class and the caller as teacher.
		// The student branch uses the ids of all of the student's classes. Any other user type
		// returns an empty list.
		if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
			
			  long studentid = _3eReqUserInfo.getStudentid();
			  List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
			 
			  List<Long> teacherlist = new ArrayList<>();
			  //考试
			  Map<String,Object> map = new HashMap<String,Object>();
			  
			  map.put("page",requestInfo.getPage());
			  map.put("title",null);
			  map.put("status",_3eReqAssignment.getStatus());
			  
			  List<UnivExam> examList = new ArrayList<>();
			  List<UnivHearExam> examList1 = new ArrayList<>();
	          if ("5".equals(_3eReqUserInfo.getUserType())) {
	        	  if(_3eReqAssignment.getClassid() == 0) {
						throw new BizException("班级id不存在");
					}
	        	  
	        	  map.put("classesid",_3eReqAssignment.getClassid());
	        	  teacherlist.add(studentid);
	        	  map.put("teacherlist", teacherlist);
	        	  
	        	  examList = examDao.findExam_v1(map);
	        	  examList1 = examDao.findHearexam_1(map);
	        	  // Each listening exam is copied into a UnivExam and appended, so both kinds go
	        	  // through the same conversion below.
	        	  for (int i = 0; i < examList1.size();i++) {
	        		  UnivExam exam = new UnivExam();
	        		  
	        		  UnivHearExam hearexam = examList1.get(i);
	        		  ClassHelper.copyProperties(hearexam,exam);
	        		  
	        		  examList.add(exam);
	        		  
	        	  }
	          }else if("4".equals(_3eReqUserInfo.getUserType())) {
	        	  List<UnivClasses> allClassByStudentid = studentDao.findAllClassByStudentid(studentid);
		          List<Long> classids = new ArrayList<>();
		          for (UnivClasses classes : allClassByStudentid) {
		        	  classids.add(classes.getClassesid());
				  }
	        	  
		          map.put("classids",classids);
		          map.put("usertype", _3eReqUserInfo.getUserType());
	        	  //学生考试列表
	        	  examList = examDao.findExam_v2(map);
	        	  examList1 = examDao.findHearexam_2(map);
	        	  for (int i = 0; i < examList1.size();i++) {
	        		  UnivExam exam = new UnivExam();
	        		  
	        		  UnivHearExam hearexam = examList1.get(i);
	        		  ClassHelper.copyProperties(hearexam,exam);
	        		  
	        		  examList.add(exam);
	        	  }
	          }
	          for (UnivExam exam : examList) {
	        	  _3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
	        	  _3eResAssignedExam.setIsOral(exam.getIsoral());
	        	  ClassHelper.copyProperties(exam, _3eResAssignedExam);
	        	  _3EResAssignedExamlist.add(_3eResAssignedExam);
			  }
	          // The order comes from _3EResAssignedExam's own compareTo, because Collections.sort
	          // uses natural ordering. Rows from the two queries are interleaved by that ordering
	          // rather than kept in query order.
	          Collections.sort(_3EResAssignedExamlist);
	          return _3EResAssignedExamlist;
		}
		throw new BizException("作业状态不正确");
	}

	
	@Override
	public String classRoomUrl() throws SysException, BizException{
		// Returns the value loaded into class_room_url when the class was initialised.
		return class_room_url;
	}


	@Override
	public List<UnivAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignmentComment _3eReqAssignmentComment) throws BizException, SysException {
		// Both ids are parsed from strings, so a null or non-numeric value throws
		// NumberFormatException before any query. The object id is sent to the DAO as the class
		// id.
		int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
		
		Map<String,Object> map = new HashMap<>();
		map.put("assignmentId",assignmentId);
		map.put("studentId",_3eReqUserInfo.getStudentid());
		map.put("classesId",objectId);
		
		List<UnivAssignComm> list = assignCommDao.getStudentCommInfo(map);
		// Each comment's voice field is replaced in place with a download URL. A null or empty
		// list is returned unchanged.
		if (list!=null&&list.size()>0) {
			for (UnivAssignComm assignComm : list) {
				assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0));
			}
		}
		return list;
	}

}

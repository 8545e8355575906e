/*
 * Serves a user's personal space: class voice-score and honor rankings, classmate, followed-user
 * and same-school lists, visitor messages with replies, per-lesson and per-race score histories,
 * yearly activity rows, team search and team join requests. Most listing methods put the request's
 * page and the caller's id into a parameter map keyed by names such as "uid", "page", "begintime"
 * and "endtime", run one DAO query, then enrich each row with follow flags, rank positions and
 * media download URLs from _7NClient.genDownLoadUrl with a zero second argument. The message
 * methods share each user's LeaveMessMaster row, whose messagecount, quietcount and visitcount are
 * created on first use and then raised or lowered by doMyLeaveMessage, doLeaveMessage and
 * doDeleteMessage. Wherever the caller's own id is needed it comes from getStudentid, for teachers
 * as well, and user type "4" marks a student while "5" marks a teacher.
 */
package com.dorralin.http.myspace.service;

import com._3e.cachedao.LessonCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.LeaveMessageDao;
import com._3e.dao.ReplyMessageDao;
import com._3e.dto.ClassesDto;
import com._3e.dto._3ETimeDto;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.LeaveMessage;
import com._3e.entity.Lesson;
import com._3e.entity.ReplyMessage;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyGoodVoice;
import com._3e.http.myspace.dto._3EReqMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResClassRand;
import com._3e.http.myspace.dto._3EResMy3ETime;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com._3e.http.myspace.dto._3EResMyRaceGoodVoice;
import com._3e.http.myspace.dto._3EResMyVisitors;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsgReply;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivAchivementCacheDao;
import com.dorralin.cachedao.UnivClassesCacheDao;
import com.dorralin.cachedao.UnivStudentCacheDao;
import com.dorralin.cachedao.UnivTeacherCacheDao;
import com.dorralin.dao.UnivAchivementDao;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivRaceDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivRace;
import com.dorralin.entity.UnivRaceScore;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivStudentOwnClass;
import com.dorralin.entity.UnivTeacher;
import com.dorralin.entity.UnivUserHonor;
import com.dorralin.entity.VUnivBaseUser;
import com.dorralin.http.myhome.dto.OwnTeamDto;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.dorralin.http.myspace.dto.UnivReqSearchContent;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class UnivMySpaceServiceImpl implements UnivMySpaceServiceIF {

    private @Autowired UnivAchivementDao achivementDao;
    private @Autowired UnivAchivementCacheDao achivementCacheDao;
    private @Autowired UnivClassesDao classesDao;
    private @Autowired UnivClassesCacheDao classesCacheDao;
    private @Autowired UnivStudentDao studentDao ;
    private @Autowired UnivStudentCacheDao studentCacheDao;
    private @Autowired UnivTeacherCacheDao teacherCacheDao;
    private @Autowired UnivTeacherDao teacherDao;
    private @Autowired LessonCacheDao lessonCacheDao;
    private @Autowired UnivUserHonorDao userHonorDao;
    private @Autowired LeaveMessMasterDao leaveMessMasterDao;
    private @Autowired LeaveMessageDao leaveMessageDao;
    private @Autowired ReplyMessageDao replyMessageDao;
    private @Autowired UnivRaceDao raceDao;
    private @Autowired VUnivBaseUserDao vBaseUserDao;
    
    private static Logger log  = Logger.getLogger(UnivMySpaceServiceImpl.class);

    /**
     * Returns one page of a class's voice-score list for an optional date range, with each row
     * filled from the user view and stamped with the requester's 1-based position in that page.
     */
    @Override
    public List<_3EResClassGoodVoice> classGoodVoice(
            RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqClassGoodVoice _3EReqClassGoodVoice) throws SysException {
        
        long classesid = Long.valueOf(_3EReqClassGoodVoice.getClassesid());
        // A null or blank date string leaves its bound null, so the query map carries null for
        // that side of the range; both sides are parsed with the pattern yyyy-MM-dd.
        Date begintime = null;
        if(_3EReqClassGoodVoice.getTimestart() != null && !"".equals(_3EReqClassGoodVoice.getTimestart())){
            begintime = DateUtil.convertStrToDate(_3EReqClassGoodVoice.getTimestart(),"yyyy-MM-dd");
        }
        Date endtime = null;
        if(_3EReqClassGoodVoice.getTimeend() != null && !"".equals(_3EReqClassGoodVoice.getTimeend())){
            endtime = DateUtil.convertStrToDate(_3EReqClassGoodVoice.getTimeend(),"yyyy-MM-dd");
        }

        
        List<_3EResClassGoodVoice> _3EResClassGoodVoiceList = new ArrayList<_3EResClassGoodVoice>();

        // The DAO reads the class, page and date range from this map by key, so renaming a key
        // changes what the query sees.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("classesId", classesid);
        map.put("page", requestInfo.getPage());
        map.put("begintime", begintime);
        map.put("endtime", endtime);
        
        //我的班级金嗓子（包括我的排名）
        _3EResClassGoodVoiceList = achivementDao.findClassGoodVoice(map);
        // num stays -1 when the requester does not appear in the returned page.
        int num = -1;
        if(_3EResClassGoodVoiceList != null && _3EResClassGoodVoiceList.size()>0){
            for (_3EResClassGoodVoice _3EResClassGoodVoice2 : _3EResClassGoodVoiceList) {
                long uid = _3EResClassGoodVoice2.getUid();
                // One user-view lookup per row; the row's uid supplies the nickname and real name,
                // and the avatar is kept both raw and as a download URL in uheader.
                VUnivBaseUser vBaseUser = vBaseUserDao.findById(uid);
                // The stored recording uuid is replaced in place by its download URL.
                _3EResClassGoodVoice2.setUuid(_7NClient.genDownLoadUrl(_3EResClassGoodVoice2.getUuid(), 0L));
                _3EResClassGoodVoice2.setUheader(_7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0L));
                _3EResClassGoodVoice2.setAvatar(vBaseUser.getAvatar());
                _3EResClassGoodVoice2.setNickname(vBaseUser.getNickname());
                _3EResClassGoodVoice2.setTruename(vBaseUser.getTruename());
                _3EResClassGoodVoice2.setObjectid(_3EResClassGoodVoice2.getLessonid());

                // On the first row belonging to the requester, num becomes that row's index plus
                // one, e.g. a match at index 2 gives 3; later rows of the same user keep that
                // first value.
                if(_3eReqUserInfo.getStudentid() == _3EResClassGoodVoice2.getUid()){
                    if(num == -1){
                        num = _3EResClassGoodVoiceList.indexOf(_3EResClassGoodVoice2)+1;
                    }
                    _3EResClassGoodVoice2.setIsOnBand(num);
                }
            }

            // This second pass gives every row the same isOnBand value, so a page of three rows
            // with the requester at index 1 returns 2 on all three, and -1 on all of them if the
            // requester is absent.
            for (_3EResClassGoodVoice _3EResClassGoodVoice2 : _3EResClassGoodVoiceList) {
                _3EResClassGoodVoice2.setIsOnBand(num);
            }
        }
        
        return _3EResClassGoodVoiceList;
    }

    /**
     * Builds one page of a class honor ranking of the requested type with follow flags, avatar
     * URLs and the requester's place, which is reported only when it falls within the first ten.
     */
    @Override
    public List<_3EResClassRand> rankingList(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqClassRand _3EReqClassRand) throws SysException, BizException{

        String rankType = _3EReqClassRand.getRandtype();
        
        long uid = _3eReqUserInfo.getStudentid();

        //我关注的人
        Map<String,String[]> followship = _3EUtil.getMyUnivFollowShip(uid);
        
        // The DAO takes a list of class ids, even though this request supplies a single class.
        List<Long> classids = new ArrayList<>();
        classids.add(Long.valueOf(_3EReqClassRand.getClassesid()));
        List<_3EResClassRand> returnList = new ArrayList<_3EResClassRand>();

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("classids", classids);
        map.put("bdType", rankType);
        map.put("page", requestInfo.getPage());
        
        //我的班级排名（包括我的排名）
        List<Object> list = userHonorDao.findClassBD(map);
        // A null or empty result returns a new empty list and skips the follow and rank work.
        if(list == null || list.size() == 0){
            return new ArrayList<_3EResClassRand>();
        }
        
        int num = -1;
        for (Object object : list) {
            _3EResClassRand _3EResClassRand1 = new _3EResClassRand();
            // Each untyped DAO row is copied into a fresh response object before flags are set on
            // it.
            ClassHelper.copyProperties(object, _3EResClassRand1);
            // The follow check uses the row's studentid, while the requester match below uses the
            // row's uid.
            if(followship.containsKey(String.valueOf(_3EResClassRand1.getStudentid()))){
                _3EResClassRand1.setIsfollow("1");
            }else{
                _3EResClassRand1.setIsfollow("0");
            }
            if( _3eReqUserInfo.getStudentid() == _3EResClassRand1.getUid()){
                // indexOf finds the first element equal to this row object and adds one for a
                // 1-based position; if several rows match the requester, the last match overwrites
                // num.
                num = list.indexOf(object) + 1;
            }
            _3EResClassRand1.setAvatar(_7NClient.genDownLoadUrl(_3EResClassRand1.getAvatar(), 0L));
            returnList.add(_3EResClassRand1);
        }

        // Positions beyond the tenth are reported as -1, e.g. a requester at position 12 gets -1
        // on every row while one at position 4 gets 4.
        if(num > 10){
            num = -1;
        }
        for (_3EResClassRand _3EResClassRand : returnList) {
            _3EResClassRand.setIsOnBand(num);
        }

        return returnList;
    
    }
    
    /**
     * Lists the members of a student's class, or a teacher's students, each with follow flag,
     * honor counts and avatar URL, and rejects any other user type.
     */
    @Override
    public List<_3EResClassMates> myClassMates(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
            throws SysException, BizException {

        long uid = _3eReqUserInfo.getStudentid();
        String userType = _3eReqUserInfo.getUserType();

        List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
        //我关注的人
        Map<String,String[]> followShip = _3EUtil.getMyUnivFollowShip(uid);
        
        List<UnivStudent> studentList = new ArrayList<UnivStudent>();
        // A student with no class falls back to a paged query of every student in the requester's
        // school.
        if("4".equals(_3eReqUserInfo.getUserType())){
            UnivClasses classes = studentDao.findClassByStudentid(uid);
            if(classes == null){
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("page", requestInfo.getPage());
                map.put("schoolId", _3eReqUserInfo.getSchoolid());

                studentList = studentDao.findUnivStudentBySchoolId(map);
            }else{
                // Class members come from classesDao with only the class id passed, so no page
                // value reaches this query.
                studentList = classesDao.findStudentsByClassid(classes.getClassesid());
            }
        }else if("5".equals(userType)){
            // A teacher's rows arrive untyped and are copied into UnivStudent objects, so the loop
            // below treats both branches alike.
            List<Object> sList = classesDao.findStudesByTeacherid(uid);
            for (Object o : sList) {
                UnivStudent student = new UnivStudent();
                ClassHelper.copyProperties(o, student);
                studentList.add(student);
            }
        }else{
            // Any user type other than "4" or "5" ends the call with a BizException saying the
            // user type is wrong.
            throw new BizException("用户类型不正确");
        }
        
        for (UnivStudent student : studentList) {
            _3EResClassMates _3EResClassMates1 = new _3EResClassMates();
            
            long studentid = student.getStudentid();
            // The follow map is keyed by the id as a string, so the long id is joined to an empty
            // string before lookup.
            if(followShip.containsKey(""+studentid)){
                _3EResClassMates1.setIsfollow("1");
            }else{
                _3EResClassMates1.setIsfollow("0");
            }
            
            // One honor lookup per listed student supplies the gold medal count and user level.
            UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(studentid);
            
            _3EResClassMates1.setNickname(student.getNickname());
            _3EResClassMates1.setTruename(student.getTruename());
            _3EResClassMates1.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(),0L));
            _3EResClassMates1.setStudentid(student.getStudentid());
            // Every entry is flagged as classmate "1", including those from the school-wide
            // fallback.
            _3EResClassMates1.setIsclassmate("1");
            _3EResClassMates1.setGoldmedalcount(userHonor.getGoldmedalcount());
            _3EResClassMates1.setUserlevel(userHonor.getUserlevel());
            _3EResClassMates1.setSignature(student.getSignature());
            returnList.add(_3EResClassMates1);
        }
        
        return returnList;
    }

    /**
     * Shows the requester's own message board: counters from their LeaveMessMaster row plus one
     * page of messages, each with its replies and avatar URLs.
     */
    @Override
    public _3EResMyVisitors doMyVisitors(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
            throws SysException, BizException {
        
        LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(_3eReqUserInfo.getStudentid());
        
        // The first view of one's own board saves a master row with all counters at zero and an
        // empty welcome; viewing one's own board never raises visitcount, unlike doMyLeaveMessage.
        if(leaveMessMaster == null){        //如果我没有留言也没有被留言，服侍给我个新的留言主表了
            leaveMessMaster = new LeaveMessMaster();
            leaveMessMaster.setAreaid(_3eReqUserInfo.getAreaid());
            leaveMessMaster.setMessagecount(0);
            leaveMessMaster.setVisitcount(0);
            leaveMessMaster.setWelcome("");
            leaveMessMaster.setQuietcount(0);
            leaveMessMaster.setUid(_3eReqUserInfo.getStudentid());
            leaveMessMasterDao.doSave(leaveMessMaster);
        }
        
        _3EResMyVisitors _3EResMyVisitors = new _3EResMyVisitors();
        _3EResMyVisitors.setMessagecount(leaveMessMaster.getMessagecount());
        _3EResMyVisitors.setQuietcount(leaveMessMaster.getQuietcount());
        _3EResMyVisitors.setVisitcount(leaveMessMaster.getVisitcount());
        
        List<_3EResMyVisitorsLeaveMsg> listLeaveMsg = new ArrayList<_3EResMyVisitorsLeaveMsg>();

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid", _3eReqUserInfo.getStudentid());
        // isSelf is true because the owner is viewing; doMyLeaveMessage runs the same query with
        // false.
        map.put("isSelf", true);
        map.put("page", requestInfo.getPage());
        List<_3EResMyVisitorsLeaveMsg> leaveMsgList  = leaveMessMasterDao.findLeaveMsgsAndVisitorInfoByUnivUid(map);
        for (_3EResMyVisitorsLeaveMsg _3EResMyVisitorsLeaveMsg : leaveMsgList) {
            // Replies are fetched with one query per message; this method's reply lookup differs
            // from the one doMyLeaveMessage uses.
            List<_3EResMyVisitorsLeaveMsgReply> replyMsgList = leaveMessageDao.findReplyMsgByLeaveMsgAndUserInfoID(_3EResMyVisitorsLeaveMsg.getLeavemessageid());
            for (_3EResMyVisitorsLeaveMsgReply _3EResMyVisitorsLeaveMsgReply : replyMsgList) {
                // Reply avatars become download URLs before the reply list is attached to its
                // message.
                _3EResMyVisitorsLeaveMsgReply.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsgReply.getAvatar(), 0L));
            }
            _3EResMyVisitorsLeaveMsg.setReplyList(replyMsgList);
            _3EResMyVisitorsLeaveMsg.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsg.getAvatar(), 0L));
            
            listLeaveMsg.add(_3EResMyVisitorsLeaveMsg);
        }
        
        _3EResMyVisitors.setLeaveList(listLeaveMsg);
        return _3EResMyVisitors;
    }

    /**
     * Returns the users the requester follows, each marked isfollow "1" without consulting the
     * follow map, with avatars turned into download URLs.
     */
    @Override
    public List<_3EResClassMates> myFollowMates(RequestInfo requestInfo,
                                            _3EReqUserInfo _3eReqUserInfo) throws SysException {
        long uid = _3eReqUserInfo.getStudentid();

        List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();

        // Only the uid is passed to this query; no page value is given.
        List<Object> objectList = studentDao.findFollowMates(uid);
        for (Object object : objectList) {
            _3EResClassMates _3EResClassMates1 = new _3EResClassMates();
            ClassHelper.copyProperties(object, _3EResClassMates1);
            _3EResClassMates1.setIsfollow("1");
            _3EResClassMates1.setAvatar(_7NClient.genDownLoadUrl(_3EResClassMates1.getAvatar(),0L));
            returnList.add(_3EResClassMates1);
        }
            
        return returnList;
    
    }

    /**
     * Lists one page of the requester's lesson voice scores in a time range, adding lesson, unit
     * and book names from the lesson tree and each score's position in the requester's class
     * reference list.
     */
    @Override
    public List<_3EResMyAchiveGoodVoice> myAchiveGoodVoice(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
            _3EReqMyGoodVoice _3EReqMyGoodVoice) throws SysException {
        
        // This unpaged list, queried by uid alone, serves only as the reference for the class
        // position computed below.
        List<UnivAchivement> classAchivementList = achivementDao.findMyAchGoodVoice(_3eReqUserInfo.getStudentid());

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid", _3eReqUserInfo.getStudentid());
        map.put("begintime", _3EReqMyGoodVoice.getBegintime());
        map.put("endtime", _3EReqMyGoodVoice.getEndtime());
        map.put("page", requestInfo.getPage());
        List<UnivAchivement> achivementList = achivementDao.findMyAchiveGoodVoice(map);
        
        List<_3EResMyAchiveGoodVoice> list = new ArrayList<_3EResMyAchiveGoodVoice>();
        for (UnivAchivement achivement : achivementList) {
            _3EResMyAchiveGoodVoice _3EResMyAchiveGoodVoice1 = new _3EResMyAchiveGoodVoice();
            _3EResMyAchiveGoodVoice1.setAchivementid(achivement.getAchivementid());
            // classrank is the 1-based position of the same achievement id in classAchivementList,
            // e.g. a match on the third element sets 3; no match leaves classrank unset.
            int i = 0;
            for (UnivAchivement classAchivement : classAchivementList) {
                i++;
                if(classAchivement.getAchivementid() == achivement.getAchivementid()){
                    _3EResMyAchiveGoodVoice1.setClassrank(i);//班级排名
                    break;
                }
            }
            
            _3EResMyAchiveGoodVoice1.setCreated(achivement.getCreated());//成绩创建时间
            
            // The achievement's objectid is looked up as a lesson; the lesson's parent is read as
            // the unit and the unit's parent as the book, each step skipped when a lookup returns
            // null.
            Lesson lesson = lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
            if (lesson != null) {

                Lesson unit = lessonCacheDao.findLessonByLessonID(lesson.getParentid());
                if (unit != null) {
                    _3EResMyAchiveGoodVoice1.setUnitname(unit.getLessonname());
                    Lesson book = lessonCacheDao.findLessonByLessonID(unit.getParentid());
                    if(book != null){
                        _3EResMyAchiveGoodVoice1.setBookname(book.getLessonname());
                    }
                }
                // Lesson id, name and description are set only when the lesson exists; the
                // description repeats the lesson name.
                _3EResMyAchiveGoodVoice1.setLessonid(achivement.getObjectid());//课程ID
                _3EResMyAchiveGoodVoice1.setLessonname(lesson.getLessonname());//课程名
                _3EResMyAchiveGoodVoice1.setDescription(lesson.getLessonname());
            }
            _3EResMyAchiveGoodVoice1.setScore(achivement.getScore());//成绩分数
            // Score and audio URL are filled even when the lesson lookup returns null.
            _3EResMyAchiveGoodVoice1.setUuid(_7NClient.genDownLoadUrl(achivement.getUuid(), 0L));//音频uuid
            list.add(_3EResMyAchiveGoodVoice1);
        }
        
        return list;
    }
    
    /**
     * Records a visit to another user's board and returns that board's counters plus one page of
     * its messages queried with isSelf false.
     */
    @Override
    public _3EResMyVisitors doMyLeaveMessage(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
            _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg) throws SysException, BizException{

        // The board owner comes from the request's userid, not from the caller.
        LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
        
        if(leaveMessMaster == null){
            //如果我没有留言也没有被留言，服侍给我个新的留言主表了
            
            leaveMessMaster = new LeaveMessMaster();
            
            // A missing master is created for the owner with the area from the user view and
            // visitcount 1, which counts this visit.
            VUnivBaseUser vBaseUser = vBaseUserDao.findById(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
            leaveMessMaster.setAreaid(vBaseUser.getAreaid());
            leaveMessMaster.setUid(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
            leaveMessMaster.setMessagecount(0);
            leaveMessMaster.setVisitcount(1);               //查找+1
            leaveMessMaster.setWelcome("");
            leaveMessMaster.setQuietcount(0);
            leaveMessMasterDao.doSave(leaveMessMaster);
        }else{
            // An existing master gets visitcount plus one and is updated, so each call adds one
            // visit in either branch.
            leaveMessMaster.setVisitcount(leaveMessMaster.getVisitcount()+1);
            leaveMessMasterDao.doUpdate(leaveMessMaster);
        }

        _3EResMyVisitors _3EResMyVisitors = new _3EResMyVisitors();
        _3EResMyVisitors.setMessagecount(leaveMessMaster.getMessagecount());
        _3EResMyVisitors.setQuietcount(leaveMessMaster.getQuietcount());
        _3EResMyVisitors.setVisitcount(leaveMessMaster.getVisitcount());
        
        List<_3EResMyVisitorsLeaveMsg> listLeaveMsg = new ArrayList<_3EResMyVisitorsLeaveMsg>();
        Map<String,Object> map = new HashMap<String,Object>();
        // The master's uid equals the requested userid in both branches, so the message query
        // targets the visited board.
        map.put("uid", leaveMessMaster.getUid());
        map.put("isSelf", false);
        map.put("page", requestInfo.getPage());
        List<_3EResMyVisitorsLeaveMsg> leaveMsgList  = leaveMessMasterDao.findLeaveMsgsAndVisitorInfoByUnivUid(map);
        
        for (_3EResMyVisitorsLeaveMsg _3EResMyVisitorsLeaveMsg : leaveMsgList) {
            List<_3EResMyVisitorsLeaveMsgReply> replyMsgList = leaveMessageDao.findReplyMsgByLeaveMsgAndUserInfoUnivID(_3EResMyVisitorsLeaveMsg.getLeavemessageid());
            for (_3EResMyVisitorsLeaveMsgReply _3EResMyVisitorsLeaveMsgReply : replyMsgList) {
                _3EResMyVisitorsLeaveMsgReply.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsgReply.getAvatar(), 0L));
            }

            _3EResMyVisitorsLeaveMsg.setReplyList(replyMsgList);
            _3EResMyVisitorsLeaveMsg.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsg.getAvatar(), 0L));
            
            listLeaveMsg.add(_3EResMyVisitorsLeaveMsg);
        }
        
        _3EResMyVisitors.setLeaveList(listLeaveMsg);
        return _3EResMyVisitors;
    }
    
    /**
     * Saves a message from the caller to the toperson user, then raises the recipient's message
     * counters, creating their master row when none exists and the recipient is found in the user
     * view.
     */
    @Override
    public void doLeaveMessage(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
            _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg) throws SysException, BizException{

        LeaveMessage leaveMessage = new LeaveMessage();

        // The area comes from the student cache for type "4"; every other user type is looked up
        // as a teacher.
        if("4".equals(_3eReqUserInfo.getUserType())){       //如果我是学生
            UnivStudent student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
            leaveMessage.setAreaid(student.getAreaid());
        }else{                                              //如果我是老师
            UnivTeacher teacher = teacherCacheDao.findById(_3eReqUserInfo.getStudentid());
            leaveMessage.setAreaid(teacher.getAreaid());
        }
        leaveMessage.setContent(_3eReqMyVisitorsLeaveMsg.getContent());
        leaveMessage.setCreated(new Date());
        // isquiet and toperson arrive as text and are parsed; a non-numeric value throws
        // NumberFormatException before anything is saved.
        leaveMessage.setIsquiet(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getIsquiet()));
        leaveMessage.setToperson(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getToperson()));
        leaveMessage.setUid(_3eReqUserInfo.getStudentid());
        
        leaveMessageDao.doSave(leaveMessage);
        
        // Counters live on the recipient's master row, looked up by toperson after the message is
        // stored.
        LeaveMessMaster messMaster = leaveMessMasterDao.findMsgMaster(leaveMessage.getToperson());
        
        if(messMaster != null){
            // Only the exact text "1" raises quietcount; the stored message keeps the parsed
            // number.
            if("1".equals(_3eReqMyVisitorsLeaveMsg.getIsquiet())){
                messMaster.setQuietcount(messMaster.getQuietcount()+1);
            }
            messMaster.setMessagecount(messMaster.getMessagecount()+1);
            leaveMessMasterDao.doUpdate(messMaster);
        }else{

            // A recipient with no master row but present in the user view gets a new one with
            // messagecount 1 and visitcount 1; an unknown recipient gets no master row, though the
            // message is already saved.
            VUnivBaseUser vBaseUser = vBaseUserDao.findById(leaveMessage.getToperson());
            if(vBaseUser != null){
                messMaster = new LeaveMessMaster();
                messMaster.setAreaid(vBaseUser.getAreaid());
                messMaster.setMessagecount(1);
                if("1".equals(_3eReqMyVisitorsLeaveMsg.getIsquiet())){
                    // For a new master, quietcount is the new object's initial value plus one.
                    messMaster.setQuietcount(messMaster.getQuietcount()+1);
                }
                messMaster.setUid(leaveMessage.getToperson());
                messMaster.setWelcome("");
                messMaster.setVisitcount(1);
                leaveMessMasterDao.doSave(messMaster);
            }
        }
    }
    
    /**
     * Lets only the recipient of a message reply to it, storing the reply with the caller's id,
     * area and the current time.
     */
    @Override
    public void doReplyMessage(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
            _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg) throws SysException, BizException{
        
        // The message id is parsed with Integer.parseInt here, while doDeleteMessage parses the
        // same field with Long.parseLong.
        LeaveMessage leaveMessage = leaveMessageDao.findMsgByLeaveMsgID(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getLeavemessageid()));
        
        if(leaveMessage != null){
            // A message addressed to someone else and a missing message each end in their own
            // BizException, so nothing is saved in either case.
            if(leaveMessage.getToperson() == _3eReqUserInfo.getStudentid()){
                
                ReplyMessage replyMessage = new ReplyMessage();
                
                // Same area lookup as doLeaveMessage: student cache for type "4", teacher cache
                // otherwise.
                if("4".equals(_3eReqUserInfo.getUserType())){       //如果我是学生
                    UnivStudent student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
                    replyMessage.setAreaid(student.getAreaid());
                }else{                                              //如果我是老师
                    UnivTeacher teacher = teacherCacheDao.findById(_3eReqUserInfo.getStudentid());
                    replyMessage.setAreaid(teacher.getAreaid());
                }

                replyMessage.setContent(_3eReqMyVisitorsLeaveMsg.getContent());
                replyMessage.setUid(_3eReqUserInfo.getStudentid());
                replyMessage.setCreated(new Date());
                replyMessage.setLeavemessageid(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getLeavemessageid()));
                
                replyMessageDao.doSave(replyMessage);
            }else{
                throw new BizException("只能回复给自己的留言");
            }
        }else{
            throw new BizException("该留言不存在");
        }
        
        
    }
    
    /**
     * Lists one page of the requester's race scores with race name, formatted score, audio URL and
     * a rank based on the requester's best score in each race found on that page.
     */
    @Override
    public List<_3EResMyRaceGoodVoice> myRaceGoodVoice(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
            _3EReqMyGoodVoice _3EReqMyGoodVoice) throws SysException, DataAccessException, BizException {
        
        Map<String,Object> voiceParams = new HashMap<String,Object>();
        voiceParams.put("uid", _3eReqUserInfo.getStudentid());
        voiceParams.put("begintime", _3EReqMyGoodVoice.getBegintime());
        voiceParams.put("endtime", _3EReqMyGoodVoice.getEndtime());
        voiceParams.put("page", requestInfo.getPage());
        List<UnivRaceScore> raceScoreList = raceDao.findMyRaceGoodVoice(voiceParams);
        
        List<_3EResMyRaceGoodVoice> list = new ArrayList<_3EResMyRaceGoodVoice>();

        //初始化每个赛事下中的最高分
        HashMap<String, Double> maxScoreByRace = new HashMap<String, Double>();
        // Keys are race ids as strings and values the highest score seen for that race among the
        // fetched rows, e.g. scores 80 and 92 in race 5 give "5" mapped to 92.
        for (UnivRaceScore racescore : raceScoreList) {
            if (maxScoreByRace.containsKey("" + racescore.getRaceid())) {
                if (racescore.getScore() > maxScoreByRace.get("" + racescore.getRaceid())) {
                    maxScoreByRace.put("" + racescore.getRaceid(), racescore.getScore());
                }
            } else {
                maxScoreByRace.put("" + racescore.getRaceid(), racescore.getScore());
            }
        }
        // A separate pass is needed so every row of a race uses the final maximum rather than the
        // maximum seen so far.
        for (UnivRaceScore racescore : raceScoreList) {
            _3EResMyRaceGoodVoice _3EResMyRaceGoodVoice1 = new _3EResMyRaceGoodVoice();
            _3EResMyRaceGoodVoice1.setRacescoreid(racescore.getRacescoreid());
            _3EResMyRaceGoodVoice1.setCreated(racescore.getCreated());
            
            // One race lookup per row; a missing race leaves racename unset.
            UnivRace race = raceDao.findRaceByRaceid(racescore.getRaceid());
            if(race != null){
                _3EResMyRaceGoodVoice1.setRacename(race.getRacename());
            }

            _3EResMyRaceGoodVoice1.setScore(WCUtil.doubleTrans(racescore.getScore()));
            _3EResMyRaceGoodVoice1.setUuid(_7NClient.genDownLoadUrl(racescore.getUuid(), 0L));

            Map<String,Object> rankParams = new HashMap<String,Object>();
            rankParams.put("uid", _3eReqUserInfo.getStudentid());
            rankParams.put("raceId", racescore.getRaceid());
            // The rank query receives the race's best score, so all rows of one race get the same
            // rank.
            rankParams.put("score", maxScoreByRace.get("" + racescore.getRaceid()));

            int  frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(rankParams);

            // Rank is the DAO's returned number plus one, e.g. 3 gives rank 4.
            _3EResMyRaceGoodVoice1.setRank(frontSize + 1);

            list.add(_3EResMyRaceGoodVoice1);

        }
    
        return list;
    }
    
    /**
     * Deletes a message when the caller wrote it or received it, then lowers the recipient's
     * counters without taking them below zero.
     */
    @Override
    public void doDeleteMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqLeaveMsg _3EReqLeaveMsg) throws SysException, BizException {
        
        String messageid = _3EReqLeaveMsg.getLeavemessageid();
        
        // A missing message makes the call end without any change or error.
        LeaveMessage leaveMessage = leaveMessageDao.findMsgByLeaveMsgID(Long.parseLong(messageid));
        
        if(leaveMessage != null){
            
            long uid = _3eReqUserInfo.getStudentid();
            // Either side of the message may delete it; anyone else gets a BizException.
            if(leaveMessage.getToperson() != uid && leaveMessage.getUid() != uid){
                throw new BizException("只能删除自己的留言");
            }
            leaveMessageDao.doDeleteMessage(leaveMessage.getLeavemessageid());
            
            LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(leaveMessage.getToperson());
            // Counters drop only when messagecount is positive, and quietcount only when the
            // message was quiet and its count is positive, so counts already at 0 stay 0.
            if(leaveMessMaster != null && leaveMessMaster.getMessagecount()>0){
                leaveMessMaster.setMessagecount(leaveMessMaster.getMessagecount()-1);
                // isquiet is compared as the number 1, the parsed form that doLeaveMessage stores.
                if(leaveMessage.getIsquiet() == 1 && leaveMessMaster.getQuietcount()>0){
                    leaveMessMaster.setQuietcount(leaveMessMaster.getQuietcount()-1);
                }
                leaveMessMasterDao.doUpdate(leaveMessMaster);
            }
        }
    
    }
    
    /**
     * 我的同校好友
     */    
    @Override
    public List<_3EResClassMates> mySchoolFellow(RequestInfo requestInfo,
                                            _3EReqUserInfo _3eReqUserInfo,UnivReqSearchContent univReqSearchContent) throws SysException {

        // Searches the requester's school by nickname and marks each hit as followed or not and as
        // classmate or not, using a classmate set built first from the student's class or the
        // teacher's students.
        long uid = _3eReqUserInfo.getStudentid();
        String userType = _3eReqUserInfo.getUserType();

        List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
        //我关注的人
        Map<String,String[]> followShip = _3EUtil.getMyUnivFollowShip(uid);
        
        List<UnivStudent> stuList = new ArrayList<UnivStudent>();
        if("4".equals(_3eReqUserInfo.getUserType())){                               //自己是学生的情况下
            // Class members here come from classesCacheDao, while myClassMates reads them from
            // classesDao.
            UnivClasses classes = studentDao.findClassByStudentid(uid);  //查找学生所在班级
            // A student without a class, or a user of any type other than "4" or "5", leaves
            // stuList empty, so every hit gets isclassmate "0".
            if(classes != null){
                // 查找班级学生
                stuList = classesCacheDao.findStudentsByClassid(classes.getClassesid());
            }
        }else if("5".equals(userType)){
            List<Object> sList = classesDao.findStudesByTeacherid(uid);
            for (Object o : sList) {
                UnivStudent student = new UnivStudent();
                ClassHelper.copyProperties(o, student);
                stuList.add(student);
            }
        }

            
        String nickName = univReqSearchContent.getNickName();
        if(nickName == null){
            nickName = "";
        }
        // A null nickname becomes an empty string and every space is removed, e.g. " li  na "
        // becomes "lina".
        nickName = nickName.replaceAll(" ","");

        // 学校所有同学
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("schoolId", _3eReqUserInfo.getSchoolid());
        map.put("nickName", nickName);
        map.put("page", requestInfo.getPage());

        List<VUnivBaseUser> studentList = vBaseUserDao.findLikeNickName(map);
        for (VUnivBaseUser student : studentList) {
            _3EResClassMates _3EResClassMates1 = new _3EResClassMates();
            long studentid = student.getStudentid();
            if(followShip.containsKey(""+studentid)){
                _3EResClassMates1.setIsfollow("1");
            }else{
                _3EResClassMates1.setIsfollow("0");
            }

            _3EResClassMates1.setNickname(student.getNickname());
            _3EResClassMates1.setTruename(student.getTruename());
            _3EResClassMates1.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(),0L));
            _3EResClassMates1.setStudentid(student.getStudentid());
            _3EResClassMates1.setIsclassmate("0");
            // Classmate marking scans stuList linearly for each hit and stops at the first
            // matching id.
            if(stuList.size() != 0){
                for (UnivStudent stu : stuList) {
                    if(stu.getStudentid() == studentid){
                        _3EResClassMates1.setIsclassmate("1");
                        break;
                    }
                }
            }
            returnList.add(_3EResClassMates1);
        }
        return returnList;
    
    }

    @Override
    public List<_3EResMy3ETime> my3ETime(RequestInfo requestInfo,
            _3EReqUserInfo _3eReqUserInfo, _3EReqMy3ETime _3EReqMy3ETime)
                    throws SysException, BizException {
        
        // Turns a year string into the range from its January 1 to its December 31, queries the
        // requester's activity rows in that range and copies each into a response object.
        String yearStr = _3EReqMy3ETime.getYear();

        String yearstart = yearStr+"-01-01";
        String yearend = yearStr+"-12-31";
        Date startdate = DateUtil.convertStrToDate(yearstart);
        Date enddate = DateUtil.convertStrToDate(yearend);
        
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid", _3eReqUserInfo.getStudentid());
        map.put("startTime", startdate);
        map.put("endTime", enddate);
        List<_3ETimeDto> dtoList = achivementDao.find_3ETimeDto(map);
        
        List<_3EResMy3ETime> resultList = new ArrayList<_3EResMy3ETime>();
        for (_3ETimeDto _3ETimeDto : dtoList) {
            _3EResMy3ETime _3EResMy3ETime = new _3EResMy3ETime();
            ClassHelper.copyProperties(_3ETimeDto, _3EResMy3ETime);
            resultList.add(_3EResMy3ETime);
        }
        
        return resultList;
    }

    @Override
    public List<ClassesDto> findTeams(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            UnivReqTeamDto univReqTeamDto) throws SysException, BizException {
        
        // Searches teams by name or lists the requester's own teams, depending on the request
        // status, after refusing teacher accounts.
        String title = univReqTeamDto.getTeamName();
        if(title == null){
            title = "";
        }
        // A null team name becomes empty and spaces are removed before the name search.
        title = title.replaceAll(" ","");
        
        // A student type of "1" is refused with a BizException saying teacher accounts cannot join
        // other teams; this check runs before any query.
        if("1".equals(_3EUtil.getStudentType(_3eReqUserInfo.getStudentid()))){
            throw new BizException("教师账号不能加入其它小组");
        }

        // Status -1 searches all teams by title, status 1 returns the requester's teams, and any
        // other value returns null rather than an empty list.
        if(univReqTeamDto.getStatus()==-1){     //-1为模糊查找全部小组
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("title", title);
            map.put("page", requestInfo.getPage());

            List<ClassesDto> list =  classesDao.findTeamsByLookLike(map);
            
            // The requester's join rows set each team's status: a row with status 1 gives 2
            // (joined), a row with status 0 gives 1 (applied), and a team without a row stays 0.
            List<OwnTeamDto> isJoinList = studentDao.findIsJoinByStudentid(_3eReqUserInfo.getStudentid());
            
            if(list.size()>0){
                for (ClassesDto classes : list) {
                    classes.setStatus(0);   //0:显示申请加入
                    for (OwnTeamDto cla : isJoinList) {
                        // The inner loop stops at the first row for the same class id whose status
                        // is 1 or 0, so later rows for that team are not considered.
                        if(classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 1){
                            classes.setStatus(2);   //2:已经加入有显示已加入
                            break;
                        }else if(classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 0){
                            classes.setStatus(1);   //1:已经申请有显示已申请
                            break;
                        }
                    }
                }
            }
            return list;
            
        }else if(univReqTeamDto.getStatus()==1){//1为模糊查找已加入的小组

            Map<String,Object> map = new HashMap<String,Object>();
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("page", requestInfo.getPage());

            // This branch does not use the title filter.
            return classesDao.findMyTeams(map);
        }else{
            return null;
        }

    
    }
    
    
    @Override
    public List<_3EResClassRand> rankingList_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqClassRand _3EReqClassRand) throws SysException {
        
        // Like rankingList, but passes a time value and a single class id rather than a list,
        // reads the follow map from getMyFollowShip, and formats each score.
        String randtype = _3EReqClassRand.getRandtype();//榜单类型
        
        long uid = _3eReqUserInfo.getStudentid();
        //我关注的人
        Map<String,String[]> followship = _3EUtil.getMyFollowShip(uid);
        List<_3EResClassRand> returnList = new ArrayList<_3EResClassRand>();
        
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("classids", Long.valueOf(_3EReqClassRand.getClassesid()));
        map.put("bdType", randtype);
        map.put("page", requestInfo.getPage());
        map.put("time", _3EReqClassRand.getTime());
        // No empty-result shortcut here; an empty list simply yields an empty return list.
        List<Object> list = userHonorDao.findClassBD_1(map);
        
        int num = -1;
        for (Object object : list) {
            _3EResClassRand _3EResClassRand1 = new _3EResClassRand();
            ClassHelper.copyProperties(object, _3EResClassRand1);
            // The follow check here uses the row's uid, whereas rankingList checks the row's
            // studentid.
            if(followship.containsKey(String.valueOf(_3EResClassRand1.getUid()))){
                _3EResClassRand1.setIsfollow("1");
            }else{
                _3EResClassRand1.setIsfollow("0");
            }
            if(_3eReqUserInfo.getStudentid() == _3EResClassRand1.getUid()){
                num = list.indexOf(object) + 1 ;
            }
            _3EResClassRand1.setAvatar(_7NClient.genDownLoadUrl(_3EResClassRand1.getAvatar(), 0L));
            // The score is converted with Double.valueOf, reformatted by NumberTool.formatScore
            // and stored back on the row.
            _3EResClassRand1.setScore(NumberTool.formatScore(Double.valueOf(_3EResClassRand1.getScore())));
            returnList.add(_3EResClassRand1);
        }

        // Same top-ten cut as rankingList: a position above 10 becomes -1 on every row.
        if(num > 10){
            num = -1;
        }
        for (_3EResClassRand _3EResClassRand : returnList) {
            _3EResClassRand.setIsOnBand(num);
        }
        
        return returnList;
    }

    @Override
    public boolean doApplyToJoinTeam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                     _3EReqClassMessage _3eReqClass, HttpServletRequest request, HttpServletResponse response) throws SysException {

        // Builds a join request linking the requester to the class as a non-delegate with status
        // 0, the value findTeams shows as applied but not joined, and returns the save result from
        // teacherDao.
        UnivStudentOwnClass ownClass = new UnivStudentOwnClass();
        ownClass.setClassesid(_3eReqClass.getClassid());
        ownClass.setStudentid(_3eReqUserInfo.getStudentid());
        ownClass.setIsdelegate(0);
        ownClass.setStatus(0);
        ownClass.setAreaid(_3eReqUserInfo.getAreaid());
        return teacherDao.doSave(ownClass);
    }


}

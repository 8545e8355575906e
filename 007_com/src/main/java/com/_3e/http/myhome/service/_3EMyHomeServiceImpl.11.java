package com._3e.http.myhome.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.SystemMessageCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.StudentDao;
import com._3e.entity.AssignComm;
import com._3e.entity.Assignment;
import com._3e.entity.Classes;
import com._3e.entity.Systemmessage;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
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
import java.util.Iterator;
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
    private SystemMessageCacheDao systemMessageCacheDao;

    @Autowired
    private AssignmentDao assignmentDao;

    @Override
    public String doSaveWcjtest() {

        studentDao.doSaveWcjTest();
        int result = 1/0 ;
        System.out.println(result);
        return "111";
    }

    @Override
    public List<_3EResAssignment> customizeAssignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {
        if (eReqAssignment.getStatus()==null || ("1".equals(eReqAssignment.getStatus())==false && "2".equals(eReqAssignment.getStatus())==false)){
            throw new BizException("作业状态不正确");
        }

        if(_3EUtil.isStudent(eReqUserInfo.getStudentid())&&String.valueOf(eReqUserInfo.getAreaid()).startsWith("3714")){
            Classes classByStudentid =  studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
            int classlevel=classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel==2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<>();
                }
            }
        }

        long studentid = eReqUserInfo.getStudentid();
        List<Classes> classesList = new ArrayList<>();
        Map<String, Object> map;
        List<_3EResAssignment> assignList = new ArrayList<>();
        List<_3EResAssignment> assignAllList = new ArrayList<>();

        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
        if ("0".equals(eReqUserInfo.getUserType())) {
            map = new HashMap<>();
            map.put("studentId", eReqUserInfo.getStudentid());
            map.put("areaId", eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);

            if ("1".equals(eReqAssignment.getStatus())) {
                for (Classes classes : classesList) {
                    long classesid = classes.getClassesid();
                    String key = "pad_classownassign_"+classesid;
                    if(CacheHelper.hasKey(key)){
                        String assignJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(assignJson,_3EResAssignment.class));
                        continue;
                    }
                    map.put("classid", classesid);

                    List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
                    CacheHelper.put(key,JSON.toJSONString(assignList_class),3600L*12L);
                    assignAllList.addAll(assignList_class);
                }
                if(assignAllList==null||assignAllList.size()==0){
                    return assignList;
                }
                for (_3EResAssignment eResAssignment: assignAllList) {
                    if(eResAssignment.getAssigntype().equals(eReqAssignment.getAssigntype())){
                        assignList.add(eResAssignment);
                    }
                }
                ListTool.sort(assignList,"created");

            } else {
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", eReqAssignment.getStatus());
                map.put("assigntype", eReqAssignment.getAssigntype());
                assignList = assignDao.findAllAssignByAllClass(map);
            }

        } else if ("1".equals(eReqUserInfo.getUserType())) {
            if (eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }

            classesList = classesDao.findClassByTeacherid(eReqUserInfo.getStudentid());

            if (classesList != null && classesList.size() > 0) {
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                if (hasclassid == false) {
                    return assignList;
                }

                map = new HashMap<>();
                long classid = eReqAssignment.getClassid();

                if ("1".equals(eReqAssignment.getStatus())) {
                    String key = "pad_classownassign_"+classid;
                    if(CacheHelper.hasKey(key)){
                        String assignJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(assignJson,_3EResAssignment.class));
                    }else{
                        map.put("classid", classid);

                        List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
                        CacheHelper.put(key,JSON.toJSONString(assignList_class),3600L*12L);
                        assignAllList.addAll(assignList_class);
                    }


                    if(assignAllList==null||assignAllList.size()==0){
                        return assignList;
                    }
                    for (_3EResAssignment eResAssignment: assignAllList) {
                        if(eResAssignment.getAssigntype().equals(eReqAssignment.getAssigntype())){
                            assignList.add(eResAssignment);
                        }
                    }
                    ListTool.sort(assignList,"created");

                } else {
                    map.put("classid", classid);
                    map.put("page", requestInfo.getPage());
                    map.put("status", eReqAssignment.getStatus());
                    map.put("assigntype", eReqAssignment.getAssigntype());
                    assignList = assignDao.findAssignByClassid_2(map);
                }
            }
        }

        if (classesList != null && classesList.size() > 0) {
            if (assignList.size() > 0) {
                // drop assignments whose end time has passed
                Iterator<_3EResAssignment> iterator = assignList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getEndtime().before(new Date())) {
                        iterator.remove();
                    }
                }

                for (Object assign : assignList   ) {

                    _3EResAssignment _3eResAssignment = new _3EResAssignment();
                    ClassHelper.copyProperties(assign, _3eResAssignment);
                    String medias = assignDao.findCustomizeAssignMediasByAssignmentId(_3eResAssignment.getAssignmentid());
                    _3eResAssignment.setMedias(getUrlMedias(medias));
                    map = new HashMap<>();
                    map.put("assignmentId", _3eResAssignment.getAssignmentid());
                    map.put("uid", studentid);
                    ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(map);
                    if (assignAnswer != null) {
                        ResAssignAnswer resAssignAnswer = new ResAssignAnswer();
                        ClassHelper.copyProperties(assignAnswer, resAssignAnswer);
                        resAssignAnswer.setMedias(getUrlMedias(resAssignAnswer.getMedias()));
                        _3eResAssignment.setAssignAnswer(resAssignAnswer);
                    }

                    map.put("objectId", studentid);
                    List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(map);
                    if (assignCommsByObjectId != null && assignCommsByObjectId.size() > 0) {
                        _3eResAssignment.setAssignComm(assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                    }
                    _3eResAssignmentList.add(_3eResAssignment);
                }
            }
        }
        return _3eResAssignmentList;
    }

    @Override
    public List<_3EResAssignment> customizeAssignmentInformAlonePhone_1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {

        if (eReqAssignment.getStatus() == null || ("1".equals(eReqAssignment.getStatus()) == false && "2".equals(eReqAssignment.getStatus()) == false)) {
            throw new BizException("作业状态不正确");
        }

        if(_3EUtil.isStudent(eReqUserInfo.getStudentid())&&String.valueOf(eReqUserInfo.getAreaid()).startsWith("3714")){
            Classes classByStudentid =  studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
            int classlevel=classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel==2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<>();
                }
            }
        }

        long studentid = eReqUserInfo.getStudentid();
        List<Classes> classesList = new ArrayList<>();
        Map<String, Object> map;
        List<_3EResAssignment> assignList = new ArrayList<>();
        List<_3EResAssignment> assignAllList = new ArrayList<>();


        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
        if ("0".equals(eReqUserInfo.getUserType())) {
            map = new HashMap<>();
            map.put("studentId", eReqUserInfo.getStudentid());
            map.put("areaId", eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);
            map.put("classesList", classesList);
            map.put("page", requestInfo.getPage());
            map.put("status", eReqAssignment.getStatus());
            map.put("assigntype", eReqAssignment.getAssigntype());
            assignList = assignDao.findAllAssignByAllClass(map);
        } else if ("1".equals(eReqUserInfo.getUserType())) {
            if (eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }

            classesList = classesDao.findClassByTeacherid(eReqUserInfo.getStudentid());

            if (classesList != null && classesList.size() > 0) {
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                if (hasclassid == false) {
                    return assignList;
                }

                map = new HashMap<>();
                long classid = eReqAssignment.getClassid();
                map.put("classid", classid);
                map.put("page", requestInfo.getPage());
                map.put("status", eReqAssignment.getStatus());
                map.put("assigntype", eReqAssignment.getAssigntype());
                assignList = assignDao.findAssignByClassid_2(map);
            }
        }

        if (classesList != null && classesList.size() > 0) {
            if (assignList.size() > 0) {
                // drop assignments whose end time has passed
                Iterator<_3EResAssignment> iterator = assignList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getEndtime().before(new Date())) {
                        iterator.remove();
                    }
                }

                for (Object assign : assignList) {
                    _3EResAssignment _3eResAssignment = new _3EResAssignment();
                    ClassHelper.copyProperties(assign, _3eResAssignment);
                    String medias = assignDao.findCustomizeAssignMediasByAssignmentId(_3eResAssignment.getAssignmentid());
                    _3eResAssignment.setMedias(getUrlMedias(medias));
                    map = new HashMap<>();
                    map.put("assignmentId", _3eResAssignment.getAssignmentid());
                    map.put("uid", studentid);
                    ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(map);
                    if (assignAnswer != null) {
                        ResAssignAnswer resAssignAnswer = new ResAssignAnswer();
                        ClassHelper.copyProperties(assignAnswer, resAssignAnswer);
                        resAssignAnswer.setMedias(getUrlMedias(resAssignAnswer.getMedias()));
                        _3eResAssignment.setAssignAnswer(resAssignAnswer);
                    }

                    map.put("objectId", studentid);
                    List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(map);
                    if (assignCommsByObjectId != null && assignCommsByObjectId.size() > 0) {
                        _3eResAssignment.setAssignComm(assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                    }
                    _3eResAssignmentList.add(_3eResAssignment);
                }
            }
        }
        return _3eResAssignmentList;
    }

    private String getUrlMedias(String medias) throws SysException {

        if (medias == null || medias.length() == 0) {
            return null;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(medias);
        if(jsonObject.containsKey("pictures")){
            com.alibaba.fastjson.JSONArray pictures = jsonObject.getJSONArray("pictures");
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    String address = pictures.getJSONObject(i).getString("address");
                    pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
                    pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        if(jsonObject.containsKey("audios")){
            com.alibaba.fastjson.JSONArray audios = jsonObject.getJSONArray("audios");
            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    String address = audios.getJSONObject(i).getString("address");
                    audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));

                }
            }
        }

        if(jsonObject.containsKey("videos")){
            com.alibaba.fastjson.JSONArray videos = jsonObject.getJSONArray("videos");
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    String address = videos.getJSONObject(i).getString("address");
                    videos.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = videos.getJSONObject(i).getString("address_thumb");
                    videos.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        return jsonObject.toJSONString();
    }

    @Override
    public List<_3EResSystemMessage> systemMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqSystemMessage _3EReqSystemMessage) throws SysException {
        List<Systemmessage> systemmessageList = systemMessageCacheDao.findSystemmessage();
        List<_3EResSystemMessage> resList = new ArrayList<>();
        for (Systemmessage systemmessage : systemmessageList) {
            _3EResSystemMessage _3EResSystemMessage1 = new _3EResSystemMessage();
            _3EResSystemMessage1.setSysmesspic(_7NClient.genDownLoadUrl(systemmessage.getSysmesspic(), 0L));
            _3EResSystemMessage1.setMobilpic(_7NClient.genDownLoadUrl(systemmessage.getMobilpic(), 0L));
            if (systemmessage.getMessagetype() != 0) {
                systemmessage.setUrl("");
                systemmessage.setMobilurl("");
            } else {
                String mobilurl = systemmessage.getMobilurl();
                if (StringUtils.isBlank(mobilurl) || requestInfo.getAppInfo().getAppcode() == null || requestInfo.getAppInfo().getAppcode().endsWith("_PHO") == false) {
                    _3EResSystemMessage1.setUrl(systemmessage.getUrl());
                } else {
                    _3EResSystemMessage1.setUrl(mobilurl);
                }
            }
            resList.add(_3EResSystemMessage1);
        }
        return resList;
    }

    @Override
    public List<AssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws BizException, SysException {
        int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
        long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("studentId", _3eReqUserInfo.getStudentid());
        map.put("classesId", objectId);
        List<AssignComm> list = assignCommDao.getStudentCommInfo(map);
        if (list != null && list.size() > 0) {
            for (AssignComm assignComm : list) {
                assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
            }
        }
        return list;
    }

    @Override
    public void redowork(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo1, _3EReqAssignment _3EReqAssignment1) throws SysException {
        long teacherId = _3EReqUserInfo1.getStudentid();
        String assignmentId = _3EReqAssignment1.getAssignmentId();
        Assignment assignment = assignCacheDao.findAssignment(Integer.valueOf(assignmentId));
        assignment.setEndtime(_3EReqAssignment1.getDelaytime());
        assignment.setTeacherid(teacherId);
        assignmentDao.doSaveUpdate(assignment);
    }

}

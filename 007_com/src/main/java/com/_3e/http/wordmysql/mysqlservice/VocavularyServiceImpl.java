/*
 * Assigns word homework to classes, loads word details, stores a student's word assessment and
 * builds a student's progress view of one homework. doSaveHomework looks up the caller's id in the
 * teacher table: a super teacher's classes are resolved, grouped by owning teacher and saved with
 * that teacher as creator plus an audit log row, while anyone else saves with their own id as
 * creator. Both paths parse the homeworkWords JSON into a book, unit and word tree to count words
 * and build the comma-joined id list that getWordsHomeworkContent later splits back into ids. When
 * the request source is 16, both paths also map class ids to external unit ids through contrast
 * rows and send a notice, logging any error instead of throwing it. The only state is the injected
 * DAOs and clients.
 */
package com._3e.http.wordmysql.mysqlservice;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.Phonetic;
import com._3e.entity.Teacher;
import com._3e.entity.VocavularyWordAchive;
import com._3e.entity.WordsHomework;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.wordmysql.dto.ReqVocavularyHomework;
import com._3e.http.wordmysql.dto.ReqWordIds;
import com._3e.http.wordmysql.dto.ResReadAloudWords;
import com._3e.http.wordmysql.dto.WordBriefVO;
import com._3e.http.wordmysql.dto.WordNumberVO;
import com._3e.http.wordmysql.dto.WordsViewObject;
import com._3e.http.wordmysql.dto.WordsViewObjectPro;
import com._3e.http.wordmysql.dto.WordsViewObjectProList;
import com._3e.mysqldao.VocavularyDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VocavularyServiceImpl implements VocavularyService {

    /**
     * Stores and reads homework rows, word details, assessment rows and per-word completion
     * counts.
     */
    @Autowired
    private VocavularyDao vocavularyDao;
    @Autowired
    private TeacherDao  teacherDao;
    @Autowired
    private ClassesCacheDao classesCacheDao;

    @Autowired
    private MessageClient messageClient;

    @Autowired
    private XiaoXinTongTool xiaoXinTongTool;

    @Autowired
    private ContrastDao contrastDao;
    @Autowired
    private AdminOperLogDao adminOperLogDao;

    private static Logger log = Logger
            .getLogger(VocavularyServiceImpl.class);

    //布置手账作业
    @Override
    public void doSaveHomework(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqVocavularyHomework reqVocavularyHomework) throws BizException, SysException {

        Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
        // Only issuper == 1 takes the super path; any other value falls through to the
        // caller-as-creator path.
        if(byId.getIssuper() == 1){

            JSONArray classIds = reqVocavularyHomework.getClassIds();

            List<Classes> classesList = new ArrayList<>();
            // An empty or missing class list is rejected before any lookup or write.
            if(classIds == null || classIds.size() == 0){
                throw new BizException("请选择布置班级");
            }else {
                for(int i=0; i< classIds.size(); i++){
                    // Each element must be a decimal string; a non-string element or non-numeric
                    // text throws here, before anything is saved.
                    Long classesidL = Long.valueOf((String)classIds.get(i)).longValue();
                    Classes classes = classesCacheDao.findClassesByID(classesidL);
                    // All classes are resolved before the first save, so one unknown id rejects
                    // the whole request with nothing written.
                    if(classes == null){
                        throw  new BizException("班级信息不存在："+classIds.get(i));
                    }else {
                        classesList.add(classes);
                    }
                }
            }

            // Groups classes by owning teacher, e.g. classes 10 and 11 of teacher 7 and class 12
            // of teacher 8 give {7: [10, 11], 8: [12]}, so each teacher gets their own homework
            // rows with themselves as creator.
            Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(tc->{
                return tc.getTeacherid();
            }));

            // The homework list and word JSON are read and parsed again for every teacher, so each
            // group gets identical records apart from creator and class id.
            for(Long teacherId : teacherClassesMap.keySet()){

                List<Classes> teacherClasses = teacherClassesMap.get(teacherId);

                JSONArray allHomework = reqVocavularyHomework.getAllHomework();

                // A missing or empty homework list saves nothing and raises no error.
                if(allHomework != null && allHomework.size() > 0){
                    for (int i=0; i<allHomework.size(); i++ ){
                        JSONObject jsonObject = allHomework.getJSONObject(i);
                        int homeworkType = jsonObject.getInt("homeworkType");
                        //学练方式
                        String studyType = jsonObject.getString("studyType");
                        WordsHomework wordsHomework = new WordsHomework();
                        wordsHomework.setHomeworkType(homeworkType);
                        wordsHomework.setStudyType(studyType);

                        // assignTime is optional and defaults to 0.
                        if(jsonObject.has("assignTime")){
                            wordsHomework.setAssignTime(jsonObject.getInt("assignTime"));
                        }
                        else {
                            wordsHomework.setAssignTime(0);
                        }

                        // Only type 3 takes the request's repeat number; every other type needs
                        // one completion, and getWordsHomeworkContent uses this number as the
                        // threshold for a finished word.
                        if(homeworkType == 3){
                            wordsHomework.setNumber(reqVocavularyHomework.getNumber());

                        } else {
                            wordsHomework.setNumber(1);
                        }
                        wordsHomework.setHomeworkContent("");
                        wordsHomework.setHomeworkDescription(reqVocavularyHomework.getHomeworkDescription());
                        // Both times must match yyyy-MM-dd HH:mm:ss; they later bound the window
                        // in which a student's completions count.
                        wordsHomework.setHomeworkStartTime(DateUtil.convertStrToDate(reqVocavularyHomework.getHomeworkStartTime(),"yyyy-MM-dd HH:mm:ss"));
                        wordsHomework.setHomeworkEndTime(DateUtil.convertStrToDate(reqVocavularyHomework.getHomeworkEndTime(),"yyyy-MM-dd HH:mm:ss"));
                        wordsHomework.setCreatTime(new Date());
                        wordsHomework.setUpdateTime(new Date());

                        List<Integer> words = new ArrayList<>();
                        wordsHomework.setCreatorId(teacherId);
                        // The "##" markers are stripped from both the stored text and the parsed
                        // text, so the saved JSON is exactly what was counted.
                        wordsHomework.setHomeworkWords(reqVocavularyHomework.getHomeworkWords().replaceAll("##","" ));
                        int size = 0;
                        // Walks book, unit and word lists, e.g. units with 3 and 2 words give size
                        // 5 and five ids; a word id listed in two units is counted and added
                        // twice.
                        WordsViewObjectProList vo = com.alibaba.fastjson.JSONObject.parseObject(reqVocavularyHomework.getHomeworkWords().replaceAll("##",""), WordsViewObjectProList.class);
                        List<WordsViewObjectPro> bookList = vo.getWordsViewProList();
                        for(WordsViewObjectPro bookVO : bookList){
                            List<WordsViewObject> unitList =  bookVO.getWordsList();
                            for(WordsViewObject unitVO : unitList){
                                List<WordBriefVO> wordList = unitVO.getWordsModel();
                                size+= wordList.size();
                                words.addAll(wordList.stream().map(WordBriefVO::getWordId).collect(Collectors.toList()));
                            }
                        }
                        // An empty selection throws before this item is saved; since every item
                        // parses the same text, this stops the first item before any save.
                        if(size == 0){
                            throw new BizException("请选择单词");
                        }
                        wordsHomework.setWordsCount(size);
                        // Ids joined by commas, e.g. [12, 40, 7] becomes "12,40,7";
                        // getWordsHomeworkContent parses this back with Integer.parseInt.
                        wordsHomework.setHomeworkWordsBrief(words.stream().map(String::valueOf).collect(Collectors.joining(",")));
                        wordsHomework.setWordsHomeworkStatus(1);

                        //选中了听后默写,计算改手账的听后默写次数
                        List<String> typeList = Arrays.stream(StringUtils.split(studyType, ",")).collect(Collectors.toList());
                        // Example: homeworkType 1 with studyType "1,2" splits to ["1", "2"],
                        // matches "2" and queries the count for all collected ids; any other
                        // combination stores 0.
                        if(homeworkType == 1 && CollectionUtils.containsAny(typeList, Collections.singleton("2"))){
                            //根据单词id获取听后默写次数
                            int exerciseCount = this.vocavularyDao.getExerciseCountByWordIds(words);
                            wordsHomework.setExerciseCount(exerciseCount);
                        }else {
                            wordsHomework.setExerciseCount(0);
                        }

                        //保存学生作业
                        for(Classes classes : teacherClasses){
                            wordsHomework.setClassesId(classes.getClassesid());
                            this.vocavularyDao.doSaveWordsHomework(wordsHomework);
                        }

                        // Runs once per homework item and teacher group, after that group's rows
                        // are saved, so several items send several notices.
                        if(reqUserInfo.getSource() == 16){

                            // Any failure while building or sending the notice is logged and
                            // swallowed, so rows already saved are kept and the request still
                            // succeeds.
                            try{

                                Map<String,Object> map = new HashMap<>();

                                map.put("source",16);
                                map.put("type",3);
                                // Null classes and class id 0 are left out of the contrast lookup.
                                map.put("targetIds",teacherClasses.stream().filter(classes -> classes != null && classes.getClassesid() != 0L).map(Classes::getClassesid).collect(Collectors.toList()));

                                List<Contrast> contrastList = contrastDao.getContrastList(map);
                                StringBuilder sourceIdStr = new StringBuilder();

                                // Skips null rows and null source ids and puts commas only between
                                // entries, e.g. source ids 5 and 9 give "5,9".
                                for(int k=0;k<contrastList.size();k++){
                                    Contrast contrast = contrastList.get(k);
                                    if(contrast != null && contrast.getSourceId() != null){
                                        if(sourceIdStr.length() > 0){
                                            sourceIdStr.append(",");
                                        }
                                        sourceIdStr.append(contrast.getSourceId());
                                    }
                                }

                                // Notice payload: the homework description as name, the caller's
                                // recognize code as sender and the joined source ids as
                                // destinations.
                                org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
                                jsonObjectXXT.put("homeworkName",wordsHomework.getHomeworkDescription());
                                jsonObjectXXT.put("noticeType",1);
                                jsonObjectXXT.put("srcAccount",reqUserInfo.getRecognizecode());
                                jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
                                xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
                            }catch (Exception e){
                                log.error("校信通发短信调用报错:" + e);
                            }
                        }

                        // One audit row per homework item and teacher group; the admin id is the
                        // caller, not the class's teacher.
                        AdminOperLog adminOperLog = new AdminOperLog();

                        adminOperLog.setAdminId(reqUserInfo.getStudentid());
                        adminOperLog.setType(14);
                        adminOperLog.setCreated(TimeTool.nowDateTime());
                        adminOperLog.setDescription("超级教师布置单词手账作业:"+wordsHomework.getHomeworkDescription());
                        adminOperLogDao.doSave(adminOperLog);

                    }
                }
            }
        }else {
            // Class ids here are not checked against the class cache, only converted to Long when
            // each row is saved.
            JSONArray classIds = reqVocavularyHomework.getClassIds();
            if(classIds == null || classIds.size() == 0){
                throw new BizException("请选择布置班级");
            }
            JSONArray allHomework = reqVocavularyHomework.getAllHomework();
            if(allHomework != null && allHomework.size() > 0){

                for (int i=0; i<allHomework.size(); i++ ){
                    JSONObject jsonObject = allHomework.getJSONObject(i);
                    int homeworkType = jsonObject.getInt("homeworkType");
                    //学练方式
                    String studyType = jsonObject.getString("studyType");
                    WordsHomework wordsHomework = new WordsHomework();
                    wordsHomework.setHomeworkType(homeworkType);
                    wordsHomework.setStudyType(studyType);

                    if(jsonObject.has("assignTime")){
                        wordsHomework.setAssignTime(jsonObject.getInt("assignTime"));
                    }
                    else {
                        wordsHomework.setAssignTime(0);
                    }

                    if(homeworkType == 3){
                        wordsHomework.setNumber(reqVocavularyHomework.getNumber());

                    } else {
                        wordsHomework.setNumber(1);
                    }
                    wordsHomework.setHomeworkContent("");
                    wordsHomework.setHomeworkDescription(reqVocavularyHomework.getHomeworkDescription());
                    wordsHomework.setHomeworkStartTime(DateUtil.convertStrToDate(reqVocavularyHomework.getHomeworkStartTime(),"yyyy-MM-dd HH:mm:ss"));
                    wordsHomework.setHomeworkEndTime(DateUtil.convertStrToDate(reqVocavularyHomework.getHomeworkEndTime(),"yyyy-MM-dd HH:mm:ss"));
                    wordsHomework.setCreatTime(new Date());
                    wordsHomework.setUpdateTime(new Date());

                    List<Integer> words = new ArrayList<>();
                    // In this path the caller is always the creator.
                    wordsHomework.setCreatorId(reqUserInfo.getStudentid());
                    wordsHomework.setHomeworkWords(reqVocavularyHomework.getHomeworkWords().replaceAll("##","" ));
                    int size = 0;
                    WordsViewObjectProList vo = com.alibaba.fastjson.JSONObject.parseObject(reqVocavularyHomework.getHomeworkWords().replaceAll("##",""), WordsViewObjectProList.class);
                    List<WordsViewObjectPro> bookList = vo.getWordsViewProList();
                    for(WordsViewObjectPro bookVO : bookList){
                        List<WordsViewObject> unitList =  bookVO.getWordsList();
                        for(WordsViewObject unitVO : unitList){
                            List<WordBriefVO> wordList = unitVO.getWordsModel();
                            size+= wordList.size();
                            words.addAll(wordList.stream().map(WordBriefVO::getWordId).collect(Collectors.toList()));
                        }
                    }
                    if(size == 0){
                        throw new BizException("请选择单词");
                    }
                    wordsHomework.setWordsCount(size);
                    wordsHomework.setHomeworkWordsBrief(words.stream().map(String::valueOf).collect(Collectors.joining(",")));
                    wordsHomework.setWordsHomeworkStatus(1);

                    //选中了听后默写,计算改手账的听后默写次数
                    List<String> typeList = Arrays.stream(StringUtils.split(studyType, ",")).collect(Collectors.toList());
                    if(homeworkType == 1 && CollectionUtils.containsAny(typeList, Collections.singleton("2"))){
                        //根据单词id获取听后默写次数
                        int exerciseCount = this.vocavularyDao.getExerciseCountByWordIds(words);
                        wordsHomework.setExerciseCount(exerciseCount);
                    }else {
                        wordsHomework.setExerciseCount(0);
                    }

                    //保存学生作业
                    for (Object classId : classIds) {
                        wordsHomework.setClassesId(Long.valueOf((String) classId));
                        this.vocavularyDao.doSaveWordsHomework(wordsHomework);
                    }

                    if(reqUserInfo.getSource() == 16){

                        try{

                            // Unlike the super path, no ids are filtered out before the contrast
                            // lookup.
                            List<Long> classesList = new ArrayList<>();
                            for (int m=0; m<classIds.size(); m++) {
                                Long classesidL = Long.valueOf((String) classIds.get(m)).longValue();
                                classesList.add(classesidL);
                            }

                            Map<String,Object> map = new HashMap<>();

                            map.put("source",16);
                            map.put("type",3);
                            map.put("targetIds",classesList);

                            List<Contrast> contrastList = contrastDao.getContrastList(map);
                            StringBuilder sourceIdStr = new StringBuilder();

                            for(int k=0;k<contrastList.size();k++){
                                Contrast contrast = contrastList.get(k);
                                if(contrast != null && contrast.getSourceId() != null){
                                    if(sourceIdStr.length() > 0){
                                        sourceIdStr.append(",");
                                    }
                                    sourceIdStr.append(contrast.getSourceId());
                                }
                            }

                            org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
                            jsonObjectXXT.put("homeworkName",wordsHomework.getHomeworkDescription());
                            jsonObjectXXT.put("noticeType",1);
                            jsonObjectXXT.put("srcAccount",reqUserInfo.getRecognizecode());
                            jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
                            xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
                        }catch (Exception e){
                            log.error("校信通发短信调用报错:" + e);
                        }
                    }

                }
            }
        }

    }

    //自学乐园，得到单词的详情信息
    @Override
    public List<ResReadAloudWords> getWordsDetails(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqWordIds reqWordIds) {

        // Expects comma-separated integer ids, e.g. "12,40" becomes [12, 40] passed in one DAO
        // call; any piece that is not an integer throws NumberFormatException.
        String wordIdsStr = reqWordIds.getWordIds();

        String[] split = wordIdsStr.split(",");

        if(split != null && split.length>0){
            ArrayList<Integer> wordIds = new ArrayList<>();
            for(String s : split){
                wordIds.add(Integer.parseInt(s));
            }
            List<ResReadAloudWords> list = vocavularyDao.getWordsDetails(wordIds);

            return list;

        }

        return new ArrayList<>();
    }

    // sutdio:个人单词测评成绩入库
    @Override
    public void doWordAchive(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqWordAchive reqWordAchive, List<Phonetic> phoneticList,List<Long> classesIds) throws Exception {

        // Copies the scores from the request and the area and student ids from the user info;
        // pointCaseType is fixed at 1.
        VocavularyWordAchive wordAchive = new VocavularyWordAchive();

        wordAchive.setAccuracy(reqWordAchive.getAccuracy());
        wordAchive.setAreaId(reqUserInfo.getAreaid());
        String content = "";
        // The saved row keeps an empty content; the request's content travels only in the message
        // below.
        wordAchive.setContent("");
        wordAchive.setCreated(new Date());
        wordAchive.setFluent(reqWordAchive.getFluent());
        wordAchive.setIntegrity(reqWordAchive.getIntegrity());
        wordAchive.setPointCaseType(1);
        wordAchive.setScore(reqWordAchive.getScore());
        wordAchive.setUid(reqUserInfo.getStudentid());
        wordAchive.setWordsId(reqWordAchive.getWordsid());

        // The save must run first because the message reads getWordAchiveId from the saved object.
        vocavularyDao.doSaveWordAchive(wordAchive);

        //异步化
        org.json.JSONObject json = new org.json.JSONObject();
        json.put("apiCode", 77);
        json.put("uid", String.valueOf(reqUserInfo.getStudentid()));
        // The id is narrowed to int before it goes into the message.
        json.put("wordAchiveId", (int) wordAchive.getWordAchiveId());
        json.put("content", reqWordAchive.getContent().toString());
        // The creation time is formatted with the same yyyy-MM-dd HH:mm:ss pattern used for
        // homework times.
        json.put("created", DateUtil.convertDateToStr(wordAchive.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        json.put("wordId", reqWordAchive.getWordsid());
        json.put("areaId", reqUserInfo.getAreaid());
        messageClient.sendMessage(json);

    }

    @Override
    public Map<String, Object> getWordsHomeworkContent(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqWordIds reqWordIds) {

        Integer assignmentId = reqWordIds.getAssignmentId();
        // Loads the homework by assignment id; the result map holds its word JSON, finished word
        // ids, repeat number and per-word completion counts.
        WordsHomework homework = vocavularyDao.getAssignmentByAssignmentId(assignmentId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("homeworkWords",homework.getHomeworkWords());

        String homeworkWordsBrief = homework.getHomeworkWordsBrief();
        String[] split = homeworkWordsBrief.split(",");

        List<Integer> finishWords = new ArrayList<>();
        //完成情况
        List<WordNumberVO> doneWordsNums = new ArrayList<>();

        if(split != null && split.length>0){
            ArrayList<Integer> wordIds = new ArrayList<>();
            // The brief is the comma-joined id list written by doSaveHomework, so each piece must
            // parse as an int.
            for(String s : split){
                wordIds.add(Integer.parseInt(s));
            }

            // Counts only the caller's completions of these words between the homework's start and
            // end time.
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("uid",userInfo.getStudentid());
            map1.put("startTime",homework.getHomeworkStartTime());
            map1.put("endTime",homework.getHomeworkEndTime());
            map1.put("wordIds",wordIds);

            List<WordNumberVO> list = vocavularyDao.getDoneWordsNumJcontent(map1);
            //完成情况
            doneWordsNums.addAll(list);

            // A word is finished once the student's count reaches the homework's number, e.g. with
            // number 3 a count of 3 or more counts and 2 does not; for non-type-3 homework the
            // number is 1, so one completion is enough.
            for(WordNumberVO wordNumberVO : list){
                if(wordNumberVO.getStudentNum() >= homework.getNumber()){
                    finishWords.add(wordNumberVO.getWordId());
                }
            }
        }
        map.put("finishWords",finishWords);
        map.put("number",homework.getNumber());
        map.put("doneWordsNums", doneWordsNums);

        return map;

    }
}

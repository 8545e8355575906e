/*
 * Serves the teacher-centre assignment endpoints. It lists the books, units and lessons a school
 * can assign, creates assignments for one or more classes and lists or deletes a teacher's
 * assignments. It also reports per-student progress, and saves, lists and delays assignment
 * comments and end times. Creation runs in a fixed order: classes and book content are checked
 * first, then the assignment row is saved under a sequence id, then class-link rows and detail
 * rows are written against that id. Single assignments and their details are read through the
 * cache DAO, while lists, task statuses and delays go through the plain DAO. Ownership checks
 * compare the stored teacher id with the caller's studentid, which creation stores as that teacher
 * id.
 */
package com.dorralin.http.teachercenter.service;

import com._3e.common.utils.NumberTool;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Lesson;
import com._3e.entity.ResPackage;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentResult;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EReqDelAssign;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EResAssigned;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivAssignCacheDao;
import com.dorralin.cachedao.UnivClassesCacheDao;
import com.dorralin.dao.UnivAssignCommDao;
import com.dorralin.dao.UnivAssignDao;
import com.dorralin.dao.UnivAssignmentDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.dao.VUnivPackDao;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.VUnivBaseUser;
import com.dorralin.entity.VUnivCateGoodsPack;
import com.dorralin.http.teachercenter.dto.achivement._3EReqUnivAssignmentComment;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnivTCAchivementServiceImpl implements UnivTCAchivementServiceIF {

    /**
     * Plain assignment DAO: list queries, per-student task status queries, and the find/update
     * pair used when delaying an assignment.
     */
    @Autowired
    private UnivAssignDao assignDao;
    /**
     * Write side of assignment creation: sequence ids, the assignment row, class links, detail
     * rows and the final update in doAssignmentV2.
     */
    @Autowired
    private UnivAssignmentDao assignmentDao;
    /**
     * Cache-backed lookups of one assignment and its detail rows by id; soft delete also writes
     * through it.
     */
    @Autowired
    private UnivAssignCacheDao assignCahceDao;
    @Autowired
    private ResPackageDao resPackageDao;
    @Autowired
    private VUnivPackDao vUnivPackDao;
    @Autowired
    private LessonDao lessonDao;
    @Autowired
    private UnivClassesCacheDao classesCacheDao;
    @Autowired
    private VUnivBaseUserDao vBaseUserDao;
    /**
     * Used only by doAssignmentcomment, which publishes a comment as a class notice instead of
     * storing an assignment comment.
     */
    @Autowired
    private UnivManagementServiceIF _3EManagementServiceIF;
    /**
     * Used by findClassesAssignment to resolve the book that a detail row's lesson belongs to.
     */
    @Autowired
    private _3EMyGradesServiceIF _3eMyGradesServiceIF;
    /**
     * Stores and queries per-assignment comments; also used to flag which assignments of a class
     * already have a comment.
     */
    @Autowired
    private UnivAssignCommDao assignCommDao;

    /**
     * 获取作业内容
     */
    @Override
    public _3EResAssignContent getAssignContent(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignContent assignContentReq) throws SysException {

        // The page carried by requestInfo is mutated in place to offset 0 and limit 500, so the
        // book query is not paged by the client's values.
        Page page = requestInfo.getPage();
        page.setOffset(0);
        page.setLimit(500);
        _3EResAssignContent assignContentRes = new _3EResAssignContent();
        // Only W selects the W course type; any other assign type, including null, queries L
        // books.
        String coursetype = "";
        if ("W".equals(assignContentReq.getAssigntype())) {
            coursetype = "W";
        } else {
            coursetype = "L";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("schoolId", _3eReqUserInfo.getSchoolid());
        map.put("courseType", coursetype);
        map.put("title", null);
        List<VUnivCateGoodsPack> booklist = vUnivPackDao.findMyBooks(map);

        // Each book's lessonid becomes the book id, which is then used as the parent id for the
        // unit lookup.
        for (VUnivCateGoodsPack userbook : booklist) {
            // The DTO's nested types are inner classes, so each needs an enclosing instance; a
            // fresh outer object is built only to construct them.
            _3EResAssignContent.Book book = new _3EResAssignContent().new Book();
            book.setBookid(userbook.getLessonid());
            book.setBookname(userbook.getPackagetitle());

            // The tree depth depends on assign type: B returns books only, L returns books, units
            // and lessons, and any other value, such as U or W, returns books with units but no
            // lessons.
            if (!"B".equals(assignContentReq.getAssigntype())) {
                List<Lesson> unitList = lessonDao.findUnitsByBookID(book.getBookid());
                for (Lesson unittmp : unitList) {
                    _3EResAssignContent.Book.Unit unit = new _3EResAssignContent().new Book().new Unit();
                    unit.setUnitid(unittmp.getLessonid());
                    unit.setUnitname(unittmp.getLessonname());

                    if ("L".equals(assignContentReq.getAssigntype())) {

                        List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unit.getUnitid());
                        for (Lesson lessontmp : lessons) {
                            _3EResAssignContent.Book.Unit.Lesson lesson = new _3EResAssignContent().new Book().new Unit().new Lesson();
                            lesson.setLessonid(lessontmp.getLessonid());
                            lesson.setLessonname(lessontmp.getLessonname());
                            unit.getLessons().add(lesson);
                        }

                    }

                    book.getUnits().add(unit);

                }

            }
            assignContentRes.getBooks().add(book);

        }
        return assignContentRes;
    }

    /**
     * 已布置的作业记录
     */
    @Override
    public List<_3EResAssigned> findAssigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
        // The caller's studentid filters by teacher, together with area and the client's page;
        // each row is copied into a response DTO with ClassHelper.copyProperties.
        List<_3EResAssigned> result = new ArrayList<_3EResAssigned>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherid", _3eReqUserInfo.getStudentid());
        map.put("page", requestInfo.getPage());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        List<UnivAssignMent> assignmentList = assignDao.findAssigned(map);
        for (UnivAssignMent assignment : assignmentList) {
            _3EResAssigned assignedRes = new _3EResAssigned();
            ClassHelper.copyProperties(assignment, assignedRes);
            result.add(assignedRes);
        }
        return result;
    }

    /**
     * 删除已布置的作业（将状态置为0）
     */
    @Override
    public void doDelassigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqDelAssign _3eReqDelAssign) throws SysException, BizException {
        // A non-numeric id throws NumberFormatException here, before any lookup.
        int assignmentid = Integer.valueOf(_3eReqDelAssign.getAssignmentid());
        UnivAssignMent assignment = assignCahceDao.findAssignment(assignmentid);
        if (assignment == null)
            throw new BizException("作业已被删除或不存在");

        // Only the teacher who created the assignment may delete it; creation stores the caller's
        // studentid as teacherid.
        if (_3eReqUserInfo.getStudentid() != assignment.getTeacherid()) {
            throw new BizException("没有删除该作业的权限");
        }
        // Deletion is soft: status 0 replaces the status 1 set at creation, and the row itself is
        // kept.
        assignment.setStatus(0);
        assignCahceDao.doSaveUpdate(assignment);

    }

    /**
     * 布置作业
     */
    @Override
    public void doAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException {
        // The caller's area is reused for every detail row written at the end.
        int areaid = _3eReqUserInfo.getAreaid();
        String assigntype = _3eReqAssignment.getAssigntype();

        String classesids = _3eReqAssignment.getClassesids();

        List<UnivClasses> classesList = new ArrayList<UnivClasses>();
        // Every comma-separated class id must parse and resolve to a class, so one bad id fails
        // the request before anything is written; for example "12,15" loads two classes.
        for (String classesid : classesids.split(",")) {
            Long classesidL = Long.valueOf(classesid);
            UnivClasses classes = classesCacheDao.findClassesByID(classesidL);

            if (classes == null)
                throw new BizException("班级信息不存在：" + classesid);

            classesList.add(classes);
        }

        int bookid = Integer.valueOf(_3eReqAssignment.getBookid());
        // The book is looked up with the same finder used for units and lessons; book, unit and
        // lesson rows share the Lesson type and are linked through parentid.
        Lesson book = lessonDao.findBookByID(bookid);
        if (book == null)
            throw new BizException("课本信息不存在");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bookId", bookid);
        map.put("courseType", "L");
        // The resource package is always looked up with course type L, whatever the assign type;
        // if none is found the package name stays unset.
        ResPackage resPackage = resPackageDao.findResPackageByBookID(map);

        String unitidsreq = _3eReqAssignment.getUnitids();
        String[] unitids = unitidsreq.split(",");
        List<Lesson> unitList = new ArrayList<Lesson>();
        Map<Integer, List<Lesson>> unitLessonMap = new HashMap<Integer, List<Lesson>>();
        // Each unit must exist and have the book as its parent, so a unit from another book
        // rejects the whole request.
        for (String unitid : unitids) {
            int unitidInt = Integer.valueOf(unitid);
            Lesson unit = lessonDao.findBookByID(unitidInt);
            if (unit == null)
                throw new BizException("亲，单元：【" + unitid + "】不存在");
            if (unit.getParentid() != book.getLessonid()) {
                throw new BizException("亲，课本与单元不匹配");
            }

            unitList.add(unit);
        }

        // Collects one "book  unit  lesson " entry per assigned lesson, used as the assignment's
        // readable summary.
        StringBuffer description = new StringBuffer("");

        // For U, every lesson of each chosen unit is taken; unitLessonMap keeps unit id to lessons
        // so detail rows can be written once the assignment id exists.
        if ("U".equals(assigntype)) {

            for (Lesson unit : unitList) {
                List<Lesson> unitLessons = lessonDao.findUnitLessonsByUnitID(unit.getLessonid());
                unitLessonMap.put(unit.getLessonid(), unitLessons);

                for (Lesson lesson : unitLessons) {
                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }
            }

        } else if ("L".equals(assigntype)) {
            // For L, the whole lessonids list is re-read and checked against each unit in turn, so
            // every listed lesson must have each listed unit as its parent.
            for (Lesson unit : unitList) {
                String lessonidsreq = _3eReqAssignment.getLessonids();
                String[] lessonids = lessonidsreq.split(",");
                List<Lesson> lessonsList = new ArrayList<Lesson>();

                for (String lessonid : lessonids) {
                    int lessonidInt = Integer.valueOf(lessonid);
                    Lesson lesson = lessonDao.findBookByID(lessonidInt);
                    if (lesson == null)
                        throw new BizException("亲，单元:【" + lessonidInt + "】不存在");
                    if (lesson.getParentid() != unit.getLessonid())
                        throw new BizException("亲，单元与课程:【" + lesson.getLessonid() + "】不匹配");

                    lessonsList.add(lesson);
                    // The same list object is put again on every iteration, so the map entry ends
                    // up holding all lessons validated for that unit.
                    unitLessonMap.put(unit.getLessonid(), lessonsList);

                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }

            }

        }
        // For any type other than U or L, no lessons are collected: the description stays empty
        // and no detail rows are written.
        UnivAssignMent assignment = new UnivAssignMent();
        assignment.setAreaid(_3eReqUserInfo.getAreaid());
        assignment.setContent(_3eReqAssignment.getContent());
        assignment.setCreated(new Date());
        // Long descriptions are cut to the first 3000 characters plus "...", so the stored value
        // is at most 3003 characters.
        if (description.length() > 3000) {
            assignment.setDescription(description.substring(0, 3000) + "...");
        } else {
            assignment.setDescription(description.toString());
        }

        // The end date is a yyyy-MM-dd day and runs to its last second.
        assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));

        if (resPackage != null) {
            assignment.setPackagename(resPackage.getPackagename());
        }

        // The start date is normalised to yyyy-MM-dd and compared as a string with today. If it is
        // today, the assignment starts at the current moment; otherwise it starts at 00:00:00 of
        // that day.
        String starttimereq = _3eReqAssignment.getStarttime();
        Date starttime = DateUtil.convertStrToDate(starttimereq, "yyyy-MM-dd");
        String starttimestr = DateUtil.convertDateToStr(starttime, "yyyy-MM-dd");
        Date now = new Date();
        String nowStr = DateUtil.convertDateToStr(now, "yyyy-MM-dd");
        if (nowStr.equals(starttimestr))
            assignment.setStarttime(now);
        else
            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        assignment.setStatus(1);
        assignment.setTeacherid(_3eReqUserInfo.getStudentid());
        // The stored assignment type is always L here, while each detail row below keeps the
        // requested type.
        assignment.setAssigntype("L");

        // The id is taken from the sequence before the insert because the class links and detail
        // rows below reference it.
        assignment.setAssignmentid(assignmentDao.getNextSeq());
        assignmentDao.doSave(assignment);

        // One class-link row per validated class, all carrying the caller's area from the
        // assignment.
        for (UnivClasses classes : classesList) {
            Assigntoclass assigntoclass = new Assigntoclass();
            assigntoclass.setAreaid(assignment.getAreaid());
            assigntoclass.setAssignmentid(assignment.getAssignmentid());
            assigntoclass.setClassesid(classes.getClassesid());
            assignmentDao.doSaveAssignToClasses(assigntoclass);
        }

        for (Map.Entry<Integer, List<Lesson>> entry : unitLessonMap.entrySet()) {
            int unitid = entry.getKey();
            List<Lesson> lessons = entry.getValue();
            // Rebuilt for each unit, so a lesson id is written at most once per unit; under L a
            // list such as "5,5" yields one detail row.
            Map<String, String> existAssignLession = new HashMap<String, String>();

            for (Lesson lesson : lessons) {
                int lessionid = lesson.getLessonid();
                if (!existAssignLession.containsKey(lessionid + "")) {
                    UnivAssignDetail assigndetail = new UnivAssignDetail();
                    assigndetail.setAreaid(areaid);
                    assigndetail.setAssignmentid(assignment.getAssignmentid());
                    assigndetail.setAssigntype(assigntype);
                    assigndetail.setLessonid(lesson.getLessonid());
                    assigndetail.setTitle(lesson.getLessonname());
                    assigndetail.setUnitid(unitid);

                    assignmentDao.doSetAssignDetail(assigndetail);
                    existAssignLession.put(lessionid + "", "" + lessionid);
                }
            }

        }

    }

    /**
     * 指定班级历史作业
     */
    @Override
    public List<_3EResClassAssignment> findClassesAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqClassAssignment classAssignmentReq) throws SysException, BizException {
        List<_3EResClassAssignment> resultList = new ArrayList<_3EResClassAssignment>();
        // The class must exist, otherwise the request fails before any assignment is listed.
        long classesid = Long.valueOf(classAssignmentReq.getClassesid());

        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null)
            throw new BizException("找不到班级信息");

        Map<String, Object> assignParams = new HashMap<>();
        assignParams.put("classesid", classesid);
        assignParams.put("page", requestInfo.getPage());

        // Returns one page of assignments linked to the class, using the client's page.
        List<UnivAssignMent> assignmentList = assignDao.findAllAssignByClassid(assignParams);
        for (UnivAssignMent assignment : assignmentList) {
            _3EResClassAssignment classAssignmentRes = new _3EResClassAssignment();
            ClassHelper.copyProperties(assignment, classAssignmentRes);
            // bookid and bookname come only from the book of the first detail row's lesson; if
            // there are no details or no book is found, they are left unset.
            List<UnivAssignDetail> list = assignCahceDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
            if (list != null && list.size() > 0) {
                UnivAssignDetail assigndetail = list.get(0);
                Lesson lesson = _3eMyGradesServiceIF.getBookByLessonID(assigndetail.getLessonid());
                if (lesson != null) {
                    classAssignmentRes.setBookid(lesson.getLessonid());
                    classAssignmentRes.setBookname(lesson.getLessonname());
                }
            }
            // isAssignComm is set to 1 when at least one comment exists for this assignment and
            // class; otherwise the DTO keeps its default.
            Map<String, Object> map = new HashMap<>();
            map.put("assignmentId", assignment.getAssignmentid());
            map.put("objectId", classesid);

            List<UnivAssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map);
            if (assignCommList.size() > 0) {
                classAssignmentRes.setIsAssignComm(1);
            }

            resultList.add(classAssignmentRes);
        }

        return resultList;
    }

    /**
     * 指定班级批量作业详情
     */
    @Override
    public List<_3EResClassAssignmentStatus> classesassignmentstatus(
            RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException {

        int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());
        long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());

        // The assignment and its details are read through the cache DAO; a missing assignment is
        // rejected before the class is used.
        UnivAssignMent assignment = assignCahceDao.findAssignment(assignmentid);
        if (assignment == null)
            throw new BizException("所选作业不存在");

        String assignType = assignment.getAssigntype();
        List<UnivAssignDetail> assigndetailList = assignCahceDao.findAssignDetailByAssignmentid(assignmentid);
        List<Integer> lessonids = new ArrayList<Integer>();
        // For L assignments the query ids are lesson ids; for any other type they are the details'
        // unit ids. A U assignment with several lessons per unit therefore repeats the same unit
        // id.
        if (assignType.equals("L")) {
            for (UnivAssignDetail assigndetail : assigndetailList) {
                lessonids.add(assigndetail.getLessonid());
            }
        } else {
            for (UnivAssignDetail assigndetail : assigndetailList) {
                lessonids.add(assigndetail.getUnitid());
            }
        }

        // lessonCount is the number of detail rows, not the number of distinct ids, and the same
        // figure is stamped on every student's result.
        int lessonCount = assigndetailList.size();

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();
        // Results are limited to the assignment's own start and end times and paged with the
        // client's page.
        Map<String, Object> map = new HashMap<>();
        map.put("classesId", classesid);
        map.put("startTime", assignment.getStarttime());
        map.put("endTime", assignment.getEndtime());
        map.put("lessonIds", lessonids);
        map.put("page", requestInfo.getPage());
        List<AssignmentTaskStatus> assignmentTaskStatusList = null;

        // L uses the lesson status query and prefixes each non-blank goodVoice with the
        // ALIOSS.CDNURL setting and a slash; other types use the word query and keep voices as
        // returned.
        if (assignType.equals("L")) {
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatus(map);
            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
                    assignmentTaskStatus.setGoodVoice(ServerConfig.getValue("ALIOSS.CDNURL")
                            + "/" + assignmentTaskStatus.getGoodVoice());
                }
            }
        } else {
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWord(map);
        }


        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus statusRes = new _3EResClassAssignmentStatus();
            statusRes.setLessoncount("" + lessonCount);
            // lessoncount is set before the copy, so a same-named value copied from the status row
            // can replace it.
            ClassHelper.copyProperties(assignmentTaskStatus, statusRes);

            // Name and recognize code are filled only when the student view row exists; otherwise
            // those fields are left as copied.
            VUnivBaseUser vBaseUser = vBaseUserDao.findById(statusRes.getStudentid());
            if (vBaseUser != null) {
                statusRes.setTruename(vBaseUser.getTruename());
                statusRes.setRecognizecode(vBaseUser.getRecognizecode());
            }

            // A blank average becomes "0"; a non-blank one is replaced by the
            // NumberTool.formatScore result. A blank maximum becomes "0".
            statusRes.setAvgscore(StringUtils.isBlank(statusRes.getAvgscore()) ? "0" :
                    "" + NumberTool.formatScore(statusRes.getAvgscore()));
            statusRes.setMaxscore(StringUtils.isBlank(statusRes.getMaxscore()) ? "0" :
                    statusRes.getMaxscore());

            // A blank last time becomes the not-finished marker. Longer values are cut to 19
            // characters, the length of yyyy-MM-dd HH:mm:ss, so a timestamp with a trailing ".0"
            // loses that suffix.
            String lasttime = statusRes.getLasttime();
            if (StringUtils.isBlank(lasttime)) {
                lasttime = "未完成";
            } else if (lasttime.length() > 19) {
                lasttime = lasttime.substring(0, 19);
            }
            statusRes.setLasttime(lasttime);

            resultList.add(statusRes);
        }

        return resultList;
    }

    /**
     * 作业点评
     */
    @Override
    public void doAssignmentcomment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqUnivAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {

        // The comment is not stored as an assignment comment; it is published as a notice to the
        // given class ids through the management service, with the caller's info passed along.
        _3EReqPublishNotice publishNotice = new _3EReqPublishNotice();
        publishNotice.setClassesids(_3eReqAssignmentComment.getClassesid());
        publishNotice.setContent(_3eReqAssignmentComment.getContent());

        _3EManagementServiceIF.doPublishNotice(_3eReqUserInfo, publishNotice);

    }

    /**
     * 指定班级批量作业结果
     */
    @Override
    public List<_3EResClassAssignmentStatus> assignmentresult(
            RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
            _3EReqAssignmentResult _3eReqAssignmentResult) throws SysException, BizException {

        // The class must exist; the book id must also parse, even in modes that do not use it.
        long classesid = Long.valueOf(_3eReqAssignmentResult.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null)
            throw new BizException("找不到班级信息");

        int bookid = Integer.valueOf(_3eReqAssignmentResult.getBookid());

        List<Integer> lessonids = new ArrayList<Integer>();
        // Search mode picks the lessons. B takes every lesson of the book. U takes every lesson of
        // each listed unit. L takes the listed lesson ids. Any other mode leaves the list empty.
        if ("B".equals(_3eReqAssignmentResult.getSearchmode())) {

            List<Lesson> lessons = lessonDao.findBookLessonsByBookID(bookid);
            for (Lesson lesson : lessons) {
                lessonids.add(lesson.getLessonid());
            }
        } else if ("U".equals(_3eReqAssignmentResult.getSearchmode())) {
            String unitstr = _3eReqAssignmentResult.getUnitids();
            String[] units = unitstr.split(",");
            for (String unit : units) {

                // Any failure for a unit, whether a bad number or an exception from the lesson
                // lookup, becomes a BizException naming that unit.
                try {
                    int unitid = Integer.valueOf(unit);
                    List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unitid);
                    for (Lesson lesson : lessons) {
                        lessonids.add(lesson.getLessonid());
                    }
                } catch (Exception e) {
                    throw new BizException("单元信息错误：" + unit);
                }
            }

        } else if (("L").equals(_3eReqAssignmentResult.getSearchmode())) {
            String lessonidstr = _3eReqAssignmentResult.getLessonids();
            String[] lessonidsTMP = lessonidstr.split(",");
            for (String lessonid : lessonidsTMP) {

                // A lesson id that does not parse is skipped after its stack trace is printed, so
                // the remaining ids are still queried.
                try {
                    lessonids.add(Integer.valueOf(Integer.valueOf(lessonid)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Counts the collected ids, including duplicates, and is stamped on every student's
        // result.
        int lessonCount = lessonids.size();

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();

        // The client's day range is widened to whole days, from 00:00:00 of the start day to
        // 23:59:59 of the end day.
        Date starttime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        Date endtime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        Map<String, Object> map = new HashMap<>();
        map.put("classesId", classesid);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("lessonIds", lessonids);

        // Always uses the lesson status query, and this map carries no page, unlike
        // classesassignmentstatus.
        List<AssignmentTaskStatus> assignmentTaskStatusList = assignDao.findAssignmentTaskStatus(map);
        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus statusRes = new _3EResClassAssignmentStatus();

            ClassHelper.copyProperties(assignmentTaskStatus, statusRes);
            // Set after the copy here, so lessoncount always holds the collected id count.
            statusRes.setLessoncount("" + lessonCount);

            VUnivBaseUser vBaseUser = vBaseUserDao.findById(statusRes.getStudentid());
            if (vBaseUser != null) {
                statusRes.setTruename(vBaseUser.getTruename());
                statusRes.setRecognizecode(vBaseUser.getRecognizecode());
            }
            // A blank average becomes "0", but a non-blank average is passed through unformatted,
            // unlike classesassignmentstatus.
            statusRes.setAvgscore(StringUtils.isBlank(statusRes.getAvgscore()) ? "0" :
                    statusRes.getAvgscore());
            statusRes.setMaxscore(StringUtils.isBlank(statusRes.getMaxscore()) ? "0" :
                    statusRes.getMaxscore());

            String lasttime = statusRes.getLasttime();
            if (StringUtils.isBlank(lasttime)) {
                lasttime = "未完成";
            } else if (lasttime.length() > 19) {
                lasttime = lasttime.substring(0, 19);
            }
            statusRes.setLasttime(lasttime);

            resultList.add(statusRes);
        }

        return resultList;
    }

    /**
     * 按课程明细（JSON）布置作业
     */
    @Override
    public void doAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException {

        // Every "#" is removed before parsing. The text must be a non-empty JSON array whose
        // elements carry unitId and, for L, lessonId.
        String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
        _3eReqAssignment.setLessons(lessonsStr);
        JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
        if (lessons == null || lessons.size() == 0) {
            throw new BizException("布置作业详情错误" + _3eReqAssignment.getLessons());
        }

        // Classes are all checked before the assignment is saved, so a bad class id writes
        // nothing.
        String classesids = _3eReqAssignment.getClassesids();
        List<UnivClasses> classesList = new ArrayList<UnivClasses>();
        for (String classesid : classesids.split(",")) {
            Long classesidL = Long.valueOf(classesid);
            UnivClasses classes = classesCacheDao.findClassesByID(classesidL);
            if (classes == null)
                throw new BizException("班级信息不存在：" + classesid);
            classesList.add(classes);
        }

        String assigntype = _3eReqAssignment.getAssigntype();

        UnivAssignMent assignment = new UnivAssignMent();
        assignment.setAreaid(_3eReqUserInfo.getAreaid());
        assignment.setContent(_3eReqAssignment.getContent());
        assignment.setCreated(new Date());
        // Description and package name start empty and are filled by the update at the end; the
        // row is saved first so its id exists for the links and details.
        assignment.setDescription("");
        assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        assignment.setPackagename("");
        String starttimereq = _3eReqAssignment.getStarttime();
        Date starttime = DateUtil.convertStrToDate(starttimereq, "yyyy-MM-dd");
        String starttimestr = DateUtil.convertDateToStr(starttime, "yyyy-MM-dd");
        Date now = new Date();
        String nowStr = DateUtil.convertDateToStr(now, "yyyy-MM-dd");
        if (nowStr.equals(starttimestr))
            assignment.setStarttime(now);
        else
            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        assignment.setStatus(1);
        assignment.setTeacherid(_3eReqUserInfo.getStudentid());
        // The stored type is W for W and L for every other requested type, while detail rows keep
        // the requested type.
        if (!"W".equals(assigntype))
            assignment.setAssigntype("L");
        else
            assignment.setAssigntype("W");

        assignment.setAssignmentid(assignmentDao.getNextSeq());
        assignmentDao.doSave(assignment);

        for (UnivClasses classes : classesList) {
            Assigntoclass assigntoclass = new Assigntoclass();
            // Unlike doAssignment, each class link takes its area from the class itself rather
            // than from the caller.
            assigntoclass.setAreaid(classes.getAreaid());
            assigntoclass.setAssignmentid(assignment.getAssignmentid());
            assigntoclass.setClassesid(classes.getClassesid());
            assignmentDao.doSaveAssignToClasses(assigntoclass);
        }

        ResPackage resPackage = new ResPackage();
        StringBuffer description = new StringBuffer("");
        for (int i = 0; i < lessons.size(); i++) {
            // For each element, the unit is loaded by unitId and the book as the unit's parent,
            // and their names open this element's description entry. fastjson's getIntValue yields
            // 0 when the key is absent.
            JSONObject json = lessons.getJSONObject(i);
            int unitId = json.getIntValue("unitId");
            Lesson unit = lessonDao.findBookByID(unitId);
            String unitName = unit.getLessonname();
            Lesson book = lessonDao.findBookByID(unit.getParentid());
            String bookName = book.getLessonname();
            description.append(bookName).append("  ").append(unitName).append("  ");

            // U writes one detail per lesson of the unit. L writes one detail for the given
            // lessonId and adds its name to the description. Any other type writes one unit-level
            // detail with lessonid 0 and the unit name as title.
            if ("U".equals(assigntype)) {
                List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                for (Lesson lesson : lessonList) {
                    UnivAssignDetail assigndetail = new UnivAssignDetail();
                    assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                    assigndetail.setAssignmentid(assignment.getAssignmentid());
                    assigndetail.setAssigntype(assigntype);
                    assigndetail.setUnitid(unitId);

                    int lessonId = lesson.getLessonid();
                    String lessonName = lesson.getLessonname();
                    assigndetail.setLessonid(lessonId);
                    assigndetail.setTitle(lessonName);
                    assignmentDao.doSetAssignDetail(assigndetail);
                }
            } else if ("L".equals(assigntype)) {
                UnivAssignDetail assigndetail = new UnivAssignDetail();
                assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                assigndetail.setAssignmentid(assignment.getAssignmentid());
                assigndetail.setAssigntype(assigntype);
                assigndetail.setUnitid(unitId);

                int lessonId = json.getIntValue("lessonId");
                Lesson lesson = lessonDao.findBookByID(lessonId);
                String lessonName = lesson.getLessonname();
                assigndetail.setLessonid(lessonId);
                assigndetail.setTitle(lessonName);
                assignmentDao.doSetAssignDetail(assigndetail);

                description.append(lessonName).append(" ");
            } else {
                UnivAssignDetail assigndetail = new UnivAssignDetail();
                assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                assigndetail.setAssignmentid(assignment.getAssignmentid());
                assigndetail.setAssigntype(assigntype);
                assigndetail.setUnitid(unitId);
                assigndetail.setLessonid(0);
                assigndetail.setTitle(unitName);
                assignmentDao.doSetAssignDetail(assigndetail);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bookId", book.getLessonid());
            // The package is looked up only for the last element, so the package name reflects the
            // last element's book, with course type W for W and L otherwise.
            if (i == lessons.size() - 1) {
                if (!"W".equals(assigntype)) {
                    map.put("courseType", "L");
                    resPackage = resPackageDao.findResPackageByBookID(map);
                } else {
                    map.put("courseType", "W");
                    resPackage = resPackageDao.findResPackageByBookID(map);
                }
            }

        }

        // The same 3000-character cap as doAssignment applies, giving at most 3003 characters.
        if (description.length() > 3000) {
            assignment.setDescription(description.substring(0, 3000) + "...");
        } else {
            assignment.setDescription(description.toString());
        }

        // If no package was found, the package name keeps the empty value saved earlier.
        if (resPackage != null) {
            assignment.setPackagename(resPackage.getPackagename());
        }
        // A second write fills in the description and package name on the row saved before the
        // loop.
        assignmentDao.doSaveUpdate(assignment);


    }


    /**
     * 查询作业点评
     */
    @Override
    public List<UnivAssignComm> assignCommResult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
        // Both ids must parse, otherwise a NumberFormatException is thrown before any query.
        int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
        long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("assignmentId", assignmentId);
        map.put("objectId", objectId);
        List<UnivAssignComm> list = null;

        // Query type A uses the classes-with-assignment query and B the object-id query; any other
        // value is rejected.
        if ("A".equals(_3eReqAssignmentComment.getQueryType())) {
            list = assignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
        } else if ("B".equals(_3eReqAssignmentComment.getQueryType())) {
            list = assignCommDao.getAssignCommsByObjectId(map);
        } else {
            throw new BizException("错误查询");
        }

        if (list.size() > 0) {
            // Each comment's voice is replaced by the value that _7NClient.genDownLoadUrl returns
            // for it with 0L, so callers receive that value rather than the stored one.
            for (UnivAssignComm assignComm : list) {
                assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
            }
        }
        return list;
    }

    /**
     * 上传作业点评
     */
    @Override
    public UnivAssignComm doAssignmentcommentV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
        int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
        long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
        int assignCommId = _3eReqAssignmentComment.getAssignCommId();
        int toObject = _3eReqAssignmentComment.getToObject();

        // toObject must be 1 or 2; it is stored on new comments and never changed by updates.
        if (toObject < 1 || toObject > 2) {
            throw new BizException("非法操作");
        }

        // A non-empty voice needs a voicelen of at least 1. Only the empty string skips this
        // check, so a null voice is checked like a non-empty one.
        if (!"".equals(_3eReqAssignmentComment.getVoice()) && _3eReqAssignmentComment.getVoicelen() < 1)
            throw new BizException("声音时长错误");

        // An assignCommId of 0 means create; any other value edits that comment.
        if (assignCommId == 0) {
            UnivAssignComm assignComm = new UnivAssignComm();
            assignComm.setAssignmentId(assignmentId);
            assignComm.setTeacherId(_3eReqUserInfo.getStudentid());
            assignComm.setToObject(toObject);
            assignComm.setObjectId(objectId);
            assignComm.setCreated(new Date());

            assignComm.setDescription(_3eReqAssignmentComment.getContent());
            assignComm.setVoice(_3eReqAssignmentComment.getVoice());
            assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
            assignComm.setStatus(1);

            // The id comes from the comment sequence before the insert, and the new comment is
            // active with status 1.
            assignComm.setAssignCommId(assignCommDao.getNextSeq());
            assignCommDao.doSave(assignComm);

            // The voice is converted only after saving, so the stored row keeps the request's
            // value while the returned object carries the genDownLoadUrl result.
            assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));

            return assignComm;
        } else {
            // The comment must exist and belong to the caller; only text, voice and voice length
            // are updated, and this path returns null.
            UnivAssignComm assignComm = assignCommDao.getAssignCommByPk(assignCommId);
            if (assignComm == null)
                throw new BizException("点评不存在");
            if (assignComm.getTeacherId() != _3eReqUserInfo.getStudentid())
                throw new BizException("没有修改该点评的权限");
            assignComm.setDescription(_3eReqAssignmentComment.getContent());
            assignComm.setVoice(_3eReqAssignmentComment.getVoice());
            assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
            assignCommDao.doUpdate(assignComm);

            return null;
        }
    }

    /**
     * 作业延期
     */
    @Override
    public void doAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {
        // Unlike deletion, this reads and writes through the plain assignment DAO, not the cache
        // DAO.
        UnivAssignMent assignment = assignDao.findAssignment(Integer.valueOf(_3eReqAssignDelay.getAssignmentid()));
        if (assignment == null)
            throw new BizException("作业已被删除或不存在");
        if (_3eReqUserInfo.getStudentid() != assignment.getTeacherid())
            throw new BizException("没有修改该作业的权限");

        // changetime is a yyyy-MM-dd day; the time suffix is appended before parsing, and a
        // malformed value throws ParseException to the caller.
        Date delayDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(_3eReqAssignDelay.getChangetime() + " 23:59:59");
        //比较延期时间是否在允许范围之内
        Date now = new Date();

        // The month comes from the current server calendar and is made 1-based. January, February,
        // July and August allow up to 60 days ahead of now (5,184,000,000 ms), other months 30
        // days (2,592,000,000 ms). Only this upper bound is checked.
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(Calendar.MONTH) + 1;

        if (i == 1 || i == 2 || i == 7 || i == 8) {
            //寒暑假期间延期时间为60天，其余为30天
            if (delayDate.getTime() - now.getTime() > 60 * 24 * 60 * 60 * 1000L) {
                throw new BizException("抱歉，此作业已超出可延期范围");
            }
        } else {
            if (delayDate.getTime() - now.getTime() > 30 * 24 * 60 * 60 * 1000L) {
                throw new BizException("抱歉，此作业已超出可延期范围");
            }
        }

        //修改截至时间
        assignment.setEndtime(delayDate);

        // Only the new end time is changed on the loaded assignment before it is written back.
        assignDao.doUpdateAssignment(assignment);

    }

}

/*
 * Declares persistence for XKW assignments: an int from getNextSeq, saves of an assignment with
 * its class links and detail rows, lookups by id, teacher or class, per-student finish statistics,
 * question and answer reads, and per-class completion summaries. Most methods take a Map<String,
 * Object> of named parameters whose keys must match the implementing query.
 */
package com._3e.dao;

import com._3e.entity.FinishXKWAssignStat;
import com._3e.entity.XKWAssignDetail;
import com._3e.entity.XKWAssignToClass;
import com._3e.http.practice.dto.ResClassXKWAssignmentStatus;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.XKWAssignAnswer;
import com._3e.http.practice.dto.XKWAssignment;
import com._3e.http.practice.dto.XKWAssignmentBookUnitLesson;

import java.util.List;
import java.util.Map;

public interface XKWAssignmentDao {
    public int getNextSeq();

    public void doSave(XKWAssignment xkwAssignment);

    public void doSaveXKWAssignToClasses(XKWAssignToClass xkwAssignToClass);

    public void doSaveXKWAssignDetail(XKWAssignDetail xkwAssignDetail);

    public List<XKWAssignment> findAllPracticeAssignByClassId(Map<String, Object> paramMap);
    
    public List<XKWAssignment> findAllPracticeAssignByClassIds(Map<String, Object> paramMap);

    /**
     * Takes the int assignment id directly, while the class-based finders take parameter maps.
     */
    public XKWAssignment findXKWAssignment(int assignmentId);

    /**
     * Returns a boolean, while doUpdateXKWAssignment takes the same type and returns void.
     */
    public boolean doSaveUpdate(XKWAssignment xkwAssignment);

    public List<XKWAssignToClass> findXKWAssignToClass(Map<String, Object> paramMap);

    /**
     * Same parameter and return types as getFinishXKWAssignStatByAssignmentIdAndUid; the two
     * differ only in name, so check which query each implementation runs before changing either.
     */
    public FinishXKWAssignStat getFinishXKWAssignStatByUidAndAssignmentId(Map<String, Object> paramMap);

    public List<XKWAssignDetail> findXKWAssignDetailByAssignmentId(int assignmentId);

    public List<ResQuestionAnswer> findXKWDoQuestionsByAssignmentIdAndUid(Map<String, Object> assign);

    public ResXKWQuestion findXKWQuestionDetailAndAnswer(Map<String, Object> map);

    /**
     * 学科网作业各班完成情况统计
     *
     * @param paramMap
     * @return
     */
    public List<ResClassXKWAssignmentStatus> findXKWAssignmentTaskStatusV1(Map<String, Object> paramMap);

    public void doUpdateXKWAssignment(XKWAssignment xkwAssignment);

    public FinishXKWAssignStat getFinishXKWAssignStatByAssignmentIdAndUid(Map<String, Object> paramMap);

    public int getQuestionHowMuch(Map<String, Object> paramMap);

    public void insertOrUpdateFinishXKWAssignStat(FinishXKWAssignStat finishXKWAssignStat);

    /**
     * 根据老师找该老师最近一个作业
     *
     * @param map
     * @return
     */
    public XKWAssignment findXKWLastAssignByTeacherId(Map<String, Object> map);

    public List<Long> getAssignedByClassesIds(Map<String, Object> paramMap);


    /**
     * Takes a boxed Integer rather than int, so a null id can reach the implementation.
     */
    public XKWAssignmentBookUnitLesson findXKWAssignmentBookUnitLesson(Integer assignmentid);


    /**
     * Returns the answer as a raw String, while getXKWQuestionAnswer returns a typed
     * XKWAssignAnswer.
     */
    public String getLastuserAnswer(Map<String, Object> map);


    public XKWAssignAnswer getXKWQuestionAnswer(Map<String, Object> paramMap);

    /**
     * 根据bookid整本书作业
     *
     * @param paramMap
     * @return
     */
    public List<XKWAssignment> findAllPracticeAssignByClassIdPC(Map<String, Object> paramMap);

    /**
     * 学科网作业各班完成情况统计
     *
     * @param map
     * @return
     */
    public List<ResClassXKWAssignmentStatus> findXKWAssignmentTaskStatusPCV1(Map<String, Object> map);
    
    /**
     * 根据老师找该老师指定班级最近一个作业
     *
     * @param map
     * @return
     */
    public XKWAssignment findXKWLastAssignByTeacherIdAndClassesId(Map<String, Object> map);
}

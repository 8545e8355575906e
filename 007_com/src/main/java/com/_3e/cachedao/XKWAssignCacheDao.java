package com._3e.cachedao;

import com._3e.entity.XKWAssignDetail;
import com._3e.http.practice.dto.XKWAssignment;
import com._3e.http.practice.dto.XKWAssignmentBookUnitLesson;

import java.util.List;

/**
 * Assignment data from the practice service. Reads are cached; saving evicts the cached
 * assignment.
 */
public interface XKWAssignCacheDao {

    /**
     * 获取学科网作业信息
     *
     * @param assignmentId 作业id
     * @return
     */
    XKWAssignment findAssignment(int assignmentId);

    /**
     * 保存或更新
     *
     * @param obj
     * @return
     */
    boolean doSaveUpdate(XKWAssignment obj);

    /**
     * 根据assignmentId查询详情
     * @param assignmentId
     * @return
     */
    List<XKWAssignDetail> findXKWAssignDetailByAssignmentId(int assignmentId);

    /**
     * 根据assignmentId查询教材单元课时信息
     * @param assignmentId
     * @return
     */
    XKWAssignmentBookUnitLesson findXKWAssignBookUnitLesson(Integer assignmentId);

}

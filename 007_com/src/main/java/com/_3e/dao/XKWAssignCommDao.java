/*
 * Declares XKWAssignComm reads by object id, by class and assignment, or for a student through
 * parameter maps, plus an int getNextSeq, save, update and lookup by int key.
 */
package com._3e.dao;

import com._3e.entity.XKWAssignComm;

import java.util.List;
import java.util.Map;

public interface XKWAssignCommDao {
    public List<XKWAssignComm> getXKWAssignCommByObjectId(Map<String, Object> paramMap);

    public List<XKWAssignComm> getAssignCommsByClassesIdWithAssignmentId
            (Map<String, Object> paramMap);

    public List<XKWAssignComm> getAssignCommsByObjectId(Map<String, Object> paramMap);

    public int getNextSeq();

    public void doSave(XKWAssignComm xkwAssignComm);

    public XKWAssignComm getAssignCommByPk(int pk);

    /**
     * Returns void, so it gives no success flag.
     */
    public void doUpdate(XKWAssignComm xkwAssignComm);

    public List<XKWAssignComm> getStudentCommInfo(Map<String, Object> paramMap);
}

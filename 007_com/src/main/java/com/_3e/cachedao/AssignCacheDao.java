/*
 * Declares cached reads of assignments and their detail lists, plus a save that also drops the
 * cached assignment.
 */
package com._3e.cachedao;

import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface AssignCacheDao {
	public boolean doSaveUpdate(Assignment assignment) throws DataAccessException, SysException;
	public Assignment findAssignment(int assignmentid);
	public List<Assigndetail> findAssignDetailByAssignmentid(int assignmentid) throws SysException;
    /**
     * Reads the same kind of list as findAssignDetailByAssignmentid but declares no checked
     * exception.
     */
    public List<Assigndetail> findAssignDetailByAssignmentid_L(int assignmentid);

    public List<AssignDetailBookVO> findAssignDetailByAssignmentidV2(int assignmentid) throws SysException;
}

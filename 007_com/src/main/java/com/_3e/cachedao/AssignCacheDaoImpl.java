/*
 * Puts a cache in front of AssignDao and AssignmentDao. Assignments, detail lists and book detail
 * lists are read by key, and on a miss they are loaded and stored only when present. doSaveUpdate
 * deletes the cached assignment after a successful save, so the next findAssignment reloads it.
 * Detail lists are not cleared here and stay until they expire. The two Assigndetail lookups share
 * one key, so whichever fills it first answers both.
 */
package com._3e.cachedao;

import com._3e.cache._3ECacheContants;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class AssignCacheDaoImpl implements AssignCacheDao {

    @Autowired
    private AssignDao assignDao;
    
    @Autowired
    private AssignmentDao assignmentDao;

	@Override
	public boolean doSaveUpdate(Assignment assignment)
			throws DataAccessException, SysException {
		boolean saved = assignmentDao.doSaveUpdate(assignment);
		if (saved) {
			// The deleted key must match the one findAssignment builds: the prefix, an underscore
			// and the id. A failed save leaves the cached copy in place.
			CacheHelper.del(_3ECacheContants.CACHE_PREFIX_ASSIGNMENT+"_"+assignment.getAssignmentid());
		}
		return saved;
	}

	@Override
	public Assignment findAssignment(int assignmentid) {
		Assignment assignment = null;
		String key = _3ECacheContants.CACHE_PREFIX_ASSIGNMENT+"_"+assignmentid;
		if (CacheHelper.hasKey(key)) {
			assignment =(Assignment) CacheHelper.get(key);
		} else {
			assignment = assignDao.findAssignment(assignmentid);
			// A null result is not stored, so a missing assignment reaches the DAO on each call.
			// Found assignments live for 60*60*24.
			if (assignment != null) {
				CacheHelper.put(key, assignment, 60*60*24L);
			}
		}
		
		return assignment;
	}
	
	/**
	 * 通过作业id获取作业对应Book，Lesson，Unit的实体类列表
	 */
	@Override
    public List<Assigndetail> findAssignDetailByAssignmentid( int assignmentid ) throws SysException {
		List<Assigndetail> assignDetailList = null;
		String key = _3ECacheContants.CACHE_PREFIX_ASSIGNMENTDETAIL+"_"+assignmentid;
		if (CacheHelper.hasKey(key)) {
			assignDetailList =(List<Assigndetail>) CacheHelper.get(key);
		} else {
			assignDetailList = assignDao.findAssignDetailByAssignmentid(assignmentid);
			if (assignDetailList != null && assignDetailList.size()!=0) {
				// Detail lists live for 60*60*24*30 = 2592000 and only when non-empty.
				CacheHelper.put(key, assignDetailList, 60*60*24*30L);
			}
		}
		return assignDetailList;
    }
	
    @Override
    public List<AssignDetailBookVO> findAssignDetailByAssignmentidV2(int assignmentid) throws SysException {
        List<AssignDetailBookVO> assignDetailBookList = null;
        String key = _3ECacheContants.CACHE_PREFIX_ASSIGNMENTDETAIL_NUMBER + "_" + assignmentid;
        if (CacheHelper.hasKey(key)) {
            // This entry holds a JSON string, not the list, so each hit parses a new list from it
            // with fastjson.
            String assignDetailBookListStr = (String) CacheHelper.get(key);
            assignDetailBookList = JSONObject.parseArray(assignDetailBookListStr, AssignDetailBookVO.class);
        } else {
            assignDetailBookList = assignDao.findAssignDetailByAssignmentidV2(assignmentid);
            if (assignDetailBookList != null && assignDetailBookList.size() != 0) {
                // The list is serialized to JSON before storing, which matches the parse on the
                // hit path.
                CacheHelper.put(key, JSONObject.toJSONString(assignDetailBookList), 60 * 60 * 24 * 30L);
            }
        }
        return assignDetailBookList;
    }

    @Override
    public List<Assigndetail> findAssignDetailByAssignmentid_L(int assignmentid) {
        List<Assigndetail> assignDetailList = null;
		// This is the same key as findAssignDetailByAssignmentid, though a different DAO method
		// fills it, so a hit may return the list the other method stored.
		String key = _3ECacheContants.CACHE_PREFIX_ASSIGNMENTDETAIL+"_"+assignmentid;
		if (CacheHelper.hasKey(key)) {
			assignDetailList =(List<Assigndetail>) CacheHelper.get(key);
		} else {
			assignDetailList = assignDao.findAssignDetailByAssignmentid_L(assignmentid);
			if (assignDetailList != null && assignDetailList.size()!=0) {
				CacheHelper.put(key, assignDetailList, 60*60*24*30L);
			}
		}
		return assignDetailList;
    }

  }

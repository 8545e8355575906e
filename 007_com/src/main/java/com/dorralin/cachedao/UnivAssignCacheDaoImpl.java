/*
 * Caches single assignments and their detail lists by assignment id, reading through UnivAssignDao
 * on a miss. Writes go through UnivAssignmentDao, and a successful save deletes that assignment's
 * entry so the next findAssignment reloads it.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVASSIGNMENT;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVASSIGNMENTDETAIL;

import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;
import com.dorralin.dao.UnivAssignDao;
import com.dorralin.dao.UnivAssignmentDao;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * 作业缓存操作
 */
@Service
public class UnivAssignCacheDaoImpl implements UnivAssignCacheDao {

	@Autowired
	private UnivAssignDao assignDao;
	@Autowired
	private UnivAssignmentDao assignmentDao;
	
	/**
	 * 保存修改
	 */
	@Override
	public boolean doSaveUpdate(UnivAssignMent assignment)throws DataAccessException, SysException {
		boolean saved = assignmentDao.doSaveUpdate(assignment);
		if(saved){
			// 清除缓存
			String key = CACHE_PREFIX_UNIVASSIGNMENT + "_" + assignment.getAssignmentid();
			// The key is built the same way as in findAssignment, so id 7 gives
			// "PAD_UNIVASSIGNMENT_7". It is deleted only when the save reports success, so a
			// failed save leaves the cached copy in place.
			CacheHelper.del(key);
		}
		return saved;
	}
	/**
	 * 根据id检索作业
	 */
	@Override
	public UnivAssignMent findAssignment(int assignmentid) {
		UnivAssignMent result = null;
		String key = CACHE_PREFIX_UNIVASSIGNMENT + "_" + assignmentid;
		
		if (CacheHelper.hasKey(key)) {
			result = (UnivAssignMent)CacheHelper.get(key);
		} else {
			// A null assignment is not cached, so an unknown id reaches the DAO on every call.
			result = assignDao.findAssignment(assignmentid);
			// 缓存24小时
			if (result != null)
				CacheHelper.put(key,result,86400L);
		}
		return result;
	}
	/**
	 * 根据作业id获取作业详情
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<UnivAssignDetail> findAssignDetailByAssignmentid(
			int assignmentid)throws SysException {
		List<UnivAssignDetail> result = null;
		String key = CACHE_PREFIX_UNIVASSIGNMENTDETAIL + "_" + assignmentid;
		
		if (CacheHelper.hasKey(key)) {
			result = (List<UnivAssignDetail>)CacheHelper.get(key);
		} else {
			// Detail lists live 30 days, against 24 hours for the assignment itself, and a null or
			// empty list is not stored.
			result = assignDao.findAssignDetailByAssignmentid(assignmentid);
			// 缓存30天
			if (result != null && result.size() != 0) {
				CacheHelper.put(key,result,2592000L);
			}
		}
		return result;
	}

}

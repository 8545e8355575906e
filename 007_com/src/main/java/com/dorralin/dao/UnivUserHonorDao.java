/*
 * Declares persistence for UnivUserHonor: saving a record, updating one from a parameter map,
 * moving a per-user befollowcount down or up, and reading honor data by user id. Every method
 * declares both Spring's DataAccessException and SysException.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivUserHonor;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UnivUserHonorDao {
	public boolean doSave(UnivUserHonor honor)throws DataAccessException,SysException;
	
	public boolean doUpdateHonor(Map<String,Object> paramMap)throws DataAccessException,SysException;
	
	/**
	 * Takes only the user id, so the caller cannot choose the amount of change. It pairs with
	 * doPlusBefollowcount.
	 */
	public boolean doMinusBefollowcount(long uid)throws DataAccessException,SysException;
	
	public boolean doPlusBefollowcount(long uid)throws DataAccessException,SysException;
	
	public UnivUserHonor getUserHonorByUid(long uid)throws DataAccessException,SysException;
	
	public List<Object> findClassBD(Map<String,Object> paramMapTotal)throws DataAccessException,SysException;
	
	public List<Object> findClassBD_1(Map<String,Object> paramMapTotal)throws DataAccessException,SysException;	
	
	/**
	 * Returns a generic column map rather than a UnivUserHonor entity.
	 */
	public Map<String,Object> getLastMonthUserHonorByUid(Map<String,Object> paramMap)throws DataAccessException,SysException;	
	
}

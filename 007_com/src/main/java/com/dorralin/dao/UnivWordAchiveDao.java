/*
 * Declares storage for UnivWordAchive records. getNextSeq returns a long, doSave persists a
 * record, and a Map-keyed query returns grade data as a generic map.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivWordAchive;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UnivWordAchiveDao {
	
	public long getNextSeq();
	public boolean doSave(UnivWordAchive wordachive)throws DataAccessException, SysException;
	public Map<String,Object> findMyWordAchiveGradesByLessionids(Map<String,Object> paramMap)throws SysException;	
}

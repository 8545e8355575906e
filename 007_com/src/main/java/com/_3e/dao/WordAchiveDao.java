/*
 * Declares a long getNextSeq, a save of a WordAchive, and a map-parameter grade query that returns
 * one Map rather than a list.
 */
package com._3e.dao;

import com._3e.entity.WordAchive;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface WordAchiveDao {
	public long getNextSeq();
	public boolean doSave(WordAchive wordachive)throws DataAccessException, SysException;
	public Map<String, Object> findMyWordAchiveGradesByLessionids(Map<String, Object> map)throws SysException;
}

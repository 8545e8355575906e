/*
 * Declares cached reads of one video's static data by id and of six filter-option lists returned
 * as DubRegion entries.
 */
package com._3e.cachedao;

import com.zaldenex.entity.DubRegion;
import com.zaldenex.entity.DubVideoStatic;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface DubVideoCacheDao {

	/**
	 * Only this method declares checked exceptions; the option-list methods declare none.
	 */
	public DubVideoStatic findDubStaticByID(long dubId) throws DataAccessException, SysException;
	
	public List<DubRegion> findDubDifficulty();
	
	public List<DubRegion> findDubTimeLength();
	
	public List<DubRegion> findDubSentenceNum();
	
	public List<DubRegion> findDubGrade();
	
	public List<DubRegion> findDubTheme();
	
	public List<DubRegion> findDubKnowledge();
	
}

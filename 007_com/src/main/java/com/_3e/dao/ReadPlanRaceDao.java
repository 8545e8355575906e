/*
 * Reads one ReadPlanUserBookDetailVO and a list of ReadPlanUserUnitDetailVO rows for the same int
 * book id.
 */
package com._3e.dao;

import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReadPlanUserUnitDetailVO;

import java.util.List;

public interface ReadPlanRaceDao {
	
	public ReadPlanUserBookDetailVO getReadPlanBookByBookId(int bookId);
	
	public List<ReadPlanUserUnitDetailVO> getReadPlanUnitByBookId(int bookId);

}

package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SerCheck;

import java.util.List;

/**
 * Serial check-in years and issues, limited to the given library codes.
 */
public interface SerCheckDAO {
	/**
	 * 根据书目流水获取期刊年
	 * @param bookrecno  图书流水
	 * @param libcodes  图书馆代码
	 * @return 年份列表
	 */
	List<String> getCurrentIssueYearListByBookrecno(Long bookrecno, List<String> libcodes);

	/**
	 * Issues for one record and year.
	 */
	List<SerCheck> getSerCheckListByBookrecnoAndYear(Long bookrecno, String year, List<String> libcodes);
	
	/**
	 * Single lookup by check record number.
	 */
	SerCheck getSeriesByCheckRecno(Long checkRecno);
}

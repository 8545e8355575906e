package com.bravetor.opac.mapper;

import java.util.List;
import java.util.Map;

public interface RankListMapper {

	/**
	 * @Title: listBookLoanRank
	 * @Description: 图书外借排行
	 * @param map
	 * @return List<Map<String,Object>>  WhereSql LimitSql LogType LimitSql
	 */
	List<Map<String,Object>> listBookLoanRank(Map<String, Object> map);
	
	/**
	 * @Title: listBookLoanRankSpe
	 * @Description: 图书外借排行
	 * @param map
	 * @return List<Map<String,Object>>
	 */
	List<Map<String,Object>> listBookLoanRankSpe(Map<String, Object> map);
}

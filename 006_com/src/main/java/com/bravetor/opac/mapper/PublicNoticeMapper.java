package com.bravetor.opac.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface PublicNoticeMapper {
	/**
	 * 查询预约信息
	 * @param filterSql 过滤条件
	 * @param searchValue 查询值（filterSql 中的 #{searchValue}）
	 * @return
	 */
	List<Map<String,Object>> listReservationReturnNotices(@Param("filterSql")String filterSql,@Param("searchValue")String searchValue);	
	
	/**
	 * 查询超期信息
	 * @param filterSql 过滤条件
	 * @param overtime
	 * @param searchByName
	 * @param searchValue 查询值（filterSql 中的 #{searchValue}）
	 * @return
	 */
	List<Map<String,Object>> listOverdueReturnNotices(@Param("filterSql")String filterSql,@Param("overtime")Integer overtime,@Param("searchByName")String searchByName,@Param("searchValue")String searchValue);
	
	/**
	 * 查询提取信息
	 * @param filterSql 过滤条件
	 * @param searchValue 查询值（filterSql 中的 #{searchValue}）
	 * @return
	 */
	List<Map<String, Object>> listPrelendReturnNotices(@Param("filterSql")String filterSql,@Param("searchValue")String searchValue);
	
	/**
	 * 查询预约和超期消息提醒相关信息  
	 * @param timeSettingList
	 * @return
	 */
	List<Map<String, Object>> ListReminderNoticesInfo(@Param("timeSettingList") List<Integer> timeSettingList);
}

package com.bravetor.opac.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface PublicNoticeMapper {
	/**
	 * 查询预约信息
	 * @param filterSql 过滤条件
	 * @return
	 */
	List<Map<String,Object>> listReservationReturnNotices(@Param("filterSql")String filterSql);	
	
	/**
	 * 查询超期信息
	 * @param filterSql 过滤条件
	 * @param overtime
	 * @param searchByName
	 * @return
	 */
	List<Map<String,Object>> listOverdueReturnNotices(@Param("filterSql")String filterSql,@Param("overtime")Integer overtime,@Param("searchByName")String searchByName);
	
	/**
	 * 查询提取信息
	 * @param filterSql 过滤条件
	 * @return
	 */
	List<Map<String, Object>> listPrelendReturnNotices(@Param("filterSql")String filterSql);
	
	/**
	 * 查询预约和超期消息提醒相关信息  
	 * @param timeSettingList
	 * @return
	 */
	List<Map<String, Object>> ListReminderNoticesInfo(@Param("timeSettingList") List<Integer> timeSettingList);
}

/*
 * MyBatis mapper for daily search keyword counts. countSearchKeywordByDate reports whether a
 * keyword already has a row for a date, so a caller can choose between updating that row's count
 * and saving a new row. getHotSearchKeywordList and statAll read the figures back.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.HotSearchKeyword;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface HotSearchKeywordMapper {
    /**
     * 查询最新日期热搜词，recentDays为显示天数
     * @param recentDays
     * @param rows
     * @return
     */
    List<HotSearchKeyword> getHotSearchKeywordList(@Param("recentDays") int recentDays, @Param("rows") int rows);

    /**
     * 判断当日是否存在该条搜索
     * 返回0代表该时间无该数据，否则有该数据
     * @param datatime
     * @return
     */
     int countSearchKeywordByDate(@Param("searchKey") String searchKey, @Param("datatime")String datatime);
     /**
      * 更新搜索次数
      * @param datatime
      */
    void updateSearchKeywordByDate(@Param("searchKey") String searchKey, @Param("datatime") String datatime, @Param("count") Integer opertype);
    /**
     * 保存新的热词统计词条
     * @param keyword
     */
    void saveSearchKeywordByDate(String keyword, @Param("count") Integer opertype);

    /**
     * Takes a lone unannotated day count as its only parameter.
     */
    List<HotSearchKeyword> statAll(int startDays);
}

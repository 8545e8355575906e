package com.bravetor.opac.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * json解析类别数量统计
 */
public interface JsonAnalyticsMapper {

    /**
     * 流通流水根据馆藏地进行分组数量查询
     * @param libcodeList
     * @return
     */
    List<Map<String, Object>> countCirculateGroupByCurlocal(@Param("operatorList") List<String> libcodeList, @Param("startTime") String start, @Param("endTime") String end , @Param("logtype")String logtype);

    /**
     * 获取指定分组的流通统计
     * @param queryParam 作为分组依据的字段
     * @param list jsontext查询条件
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String,Object>> getCountCirculateGroup(@Param("queryParam")String queryParam, @Param("list")List<String> list, @Param("startTime") String startTime, @Param("endTime") String endTime,  @Param("logtype")String logtype);

    /**
     * 获取馆藏流水的外借书目的指定分组统计
     * @param queryParam
     * @param queryValues
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String, Object>> getBookGroup(@Param("queryParam") String queryParam, @Param("queryValues") List<String> queryValues, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("timefield") String timefield);

    /**
     * 获取馆藏流水的馆藏的指定分组统计
     * @param queryParam
     * @param queryValues
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String, Object>> getHoldingGroup(@Param("queryParam") String queryParam, @Param("queryValues") List<String> queryValues, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("timefield") String timefield);

    /**
     * 获取读者流水的指定分组统计
     * @param queryParam
     * @param queryValues
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String, Object>> getReaderGroup(@Param("queryParam") String queryParam, @Param("queryValues") List<String> queryValues, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("timefield") String timefield);

    /**
     * 获取书目及馆藏流水的指定分组统计
     * @param queryParam
     * @param queryValues
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String, Object>> getBibliosAndHoldingGroup(@Param("queryParam") String queryParam, @Param("queryValues") List<String> queryValues, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("timefield") String timefield);

}

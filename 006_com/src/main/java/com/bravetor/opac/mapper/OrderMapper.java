/*
 * MyBatis mapper for order shipping. It stores a mail number against an order id and reads a
 * library's express settings as a single column-to-value map, filtered by library code and type
 * and, in the later methods, by express id.
 */
package com.bravetor.opac.mapper;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Each Map-returning query yields one row, or null when nothing matches. If more than one row
 * matches, MyBatis throws instead of picking one.
 */
public interface OrderMapper {
    //符合条件更新邮寄单号
    int updateMailNo(@Param("orderid") String orderid,@Param("mailNo") String mailNo);
    //根据馆号类型，根据馆定制化标志获取馆基本信息
    Map<String,Object> getExpressInfo(@Param("libcode") String libcode,@Param("type") Integer type);
    //根据馆号类型，根据馆定制化标志，根据快递标记，获取馆基本信息
    Map<String,Object> getExpressInfoByExpressId(@Param("libcode") String libcode,@Param("type") Integer type, @Param("expressId")Integer expressId);

    /**
     * 获取馆基本信息
     *
     * @param libcode
     * @param type
     * @param expressId
     * @return
     */
    public Map<String, Object> getExpressInfoByExpressIdOnNewWay(@Param("libcode") String libcode, @Param("type") Integer type, @Param("expressId")Integer expressId);
}

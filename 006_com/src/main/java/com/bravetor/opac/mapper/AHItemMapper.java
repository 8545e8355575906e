/*
 * MyBatis mapper for order item records. addItem inserts one item, getByStatus reads items by a
 * status code string, and updateByUNID changes one item's status by its unid.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.AHItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AHItemMapper {

    /**
     * 按Sys，seqno，addrPref,UniqueItem的顺序及Location维护订单物件
     * 重复物件不需重新维护地志
     */
    int addItem(AHItem item);
    
    /**
     * 根据订单物件状态获取数据
     * 0-新增，1-异常，2-发送，3-收货
     */
    List<AHItem> getByStatus(@Param("status")String status);
    
    /**
     * 更新订单物件发送状态(3)
     */
    int updateByUNID(@Param("unid") String unid);
}

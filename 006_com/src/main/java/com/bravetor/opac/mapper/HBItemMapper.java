/*
 * MyBatis mapper for logistics order items: add one, read by status string, update by bsnum. The
 * update's Java argument is named unid but binds as bsnum.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.HBItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface HBItemMapper {

    /**
     * 物流维护订单物件添加
     */
    int addItem(HBItem item);
    
    /**
     * 根据订单物件状态获取数据
     * 0-新增，1-异常，2-发送，3-收货
     */
    List<HBItem> getByStatus(@Param("status")String status);
    
    /**
     * 更新订单物件发送状态(3)
     */
    int updateByBsnum(@Param("bsnum") String unid);
}

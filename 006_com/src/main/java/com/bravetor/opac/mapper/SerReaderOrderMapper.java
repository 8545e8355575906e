/*
 * MyBatis mapper for reader orders: insert one, cancel or fetch one by order number, and list a
 * reader's orders by reader id as all, canceled or finished.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SerReaderOrder;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SerReaderOrderMapper {
    int insert(SerReaderOrder serReaderOrder);

    int cancel(@Param(value="orderno")String orderno);
    SerReaderOrder getByOrderno(@Param(value="orderno")String orderno);

    List<SerReaderOrder> getAll(@Param(value="rdid")String rdid);
    List<SerReaderOrder> getCanceled(@Param(value="rdid")String rdid);
    List<SerReaderOrder> getFinished(@Param(value="rdid")String rdid);


}

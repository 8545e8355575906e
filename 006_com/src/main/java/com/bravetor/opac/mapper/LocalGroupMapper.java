/*
 * MyBatis mapper that reads the location groups for one location code, as a list.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.LocalGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LocalGroupMapper {
    // 根据馆藏地获取馆藏地分组
    List<LocalGroup> getByLocalCode(@Param("localCode")String localCode);
}

/*
 * MyBatis mapper for restricted collection locations. It looks up one record by location code,
 * with or without a library code, and lists all restricted location codes as strings.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.ForbidReserveCurLocal;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ForbidReserveCurLocalMapper {

    /**
     * 根据馆藏地和图书馆获取受限馆藏地
     * @param localCode
     * @param libCode
     * @return
     */
    ForbidReserveCurLocal getByLocalCodeAndLibCode(@Param("localCode") String localCode, @Param("libCode") String libCode);
    /**
     * 根据馆藏地获取受限馆藏地
     * @param localCode
     * @return
     */
    ForbidReserveCurLocal getByLocalCode(@Param("localCode") String localCode);
    /**
     * 获取所有受限馆藏地
     * @return
     */
    List<String> getCurLocalCodes();
    
    
}

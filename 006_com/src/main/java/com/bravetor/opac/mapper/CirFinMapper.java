/*
 * MyBatis mapper for financial records. It offers full and selective inserts, a query by example
 * record, and a lookup by reader id plus a collection of barcodes.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.CirFin;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 财务信息 Mapper 接口
 * </p>
 *
 */
public interface CirFinMapper {
    int insert(CirFin record);

    int insertSelective(CirFin record);

    List<CirFin> selectBySelective(CirFin cirFin);

    List<CirFin> getCirFinByRdidAndBarcodes(@Param("rdid") String rdid, @Param("barcodes") Collection<String> barcodes);
}

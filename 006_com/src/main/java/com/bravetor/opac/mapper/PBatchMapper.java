package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PBatch;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *  批次号接口
 */
public interface PBatchMapper {

    /**
     * 查询批次
     * @param vendorno
     * @return
     */
    List<PBatch> getByVendorno(@Param("vendorno") String vendorno);

    /**
     * 查询批次
     * @return
     */
    List<PBatch> getAll();
}

package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PSerBatch;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *  p_serbatch 批次号接口
 */
public interface PSerBatchMapper {

    /**
     * 查询批次
     * @param vendorno
     * @return
     */
    List<PSerBatch> getByVendorno(@Param("vendorno") String vendorno);

    /**
     * 查询所有
     */
    List<PSerBatch> getAll();
}

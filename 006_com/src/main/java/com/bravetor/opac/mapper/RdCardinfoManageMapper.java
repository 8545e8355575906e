/*
 * MyBatis mapper with primary-key CRUD for RdCardinfoManage rows, keyed by the reader id string
 * rdid.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.RdCardinfoManage;

public interface RdCardinfoManageMapper {
    int deleteByPrimaryKey(String rdid);

    int insert(RdCardinfoManage record);

    int insertSelective(RdCardinfoManage record);

    /**
     * Returns null when no row has this rdid.
     */
    RdCardinfoManage selectByPrimaryKey(String rdid);

    int updateByPrimaryKeySelective(RdCardinfoManage record);

    int updateByPrimaryKey(RdCardinfoManage record);
}

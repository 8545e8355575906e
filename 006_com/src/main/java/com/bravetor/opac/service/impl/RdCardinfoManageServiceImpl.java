/*
 * Passes card management records keyed by cardid straight to RdCardinfoManageMapper: lookup and
 * delete by cardid, plus insert and update, each in a full and a selective form. No method adds
 * logic, so what a missing key or a write gives back is whatever the mapper returns, unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.RdCardinfoManage;
import com.bravetor.opac.mapper.RdCardinfoManageMapper;
import com.bravetor.opac.service.RdCardinfoManageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RdCardinfoManageServiceImpl implements RdCardinfoManageService {
    @Autowired
    RdCardinfoManageMapper rdCardinfoManageMapper;
    @Override
    public RdCardinfoManage selectByPrimaryKey(String cardid) {
        return rdCardinfoManageMapper.selectByPrimaryKey(cardid);
    }

    @Override
    public int deleteByPrimaryKey(String cardid) {
        return rdCardinfoManageMapper.deleteByPrimaryKey(cardid);
    }

    @Override
    public int insert(RdCardinfoManage record) {
        return rdCardinfoManageMapper.insert(record);
    }

    @Override
    public int insertSelective(RdCardinfoManage record) {
        return rdCardinfoManageMapper.insertSelective(record);
    }

    @Override
    public int updateByPrimaryKeySelective(RdCardinfoManage record) {
        return rdCardinfoManageMapper.updateByPrimaryKeySelective(record);
    }

    @Override
    public int updateByPrimaryKey(RdCardinfoManage record) {
        return rdCardinfoManageMapper.updateByPrimaryKey(record);
    }
}

/*
 * Declares CRUD by String account on RdCardinfoManage. Insert and update each come in a plain form
 * and a Selective form, and every write returns an int.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.RdCardinfoManage;

public interface RdCardinfoManageService {


    RdCardinfoManage selectByPrimaryKey(String account);

    int deleteByPrimaryKey(String account);

    int insert(RdCardinfoManage record);

    int insertSelective(RdCardinfoManage record);

    int updateByPrimaryKeySelective(RdCardinfoManage record);

    int updateByPrimaryKey(RdCardinfoManage record);
}

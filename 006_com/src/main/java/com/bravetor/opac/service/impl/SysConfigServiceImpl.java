/*
 * Reads a SysConfig row by id and stores license bytes, both through SystemOptionMapper's license
 * methods, with no caching or validation in between.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.SysConfig;
import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.SysConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl implements SysConfigService {

    @Autowired
    public SystemOptionMapper systemOptionMapper;

    @Override
    public SysConfig get(Integer id) {
        return this.systemOptionMapper.getLicense(id);
    }

    @Override
    public void updateLicense(byte[] license) {
        this.systemOptionMapper.updateLicense(license);
    }

}

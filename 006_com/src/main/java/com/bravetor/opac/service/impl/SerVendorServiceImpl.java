/*
 * Reads periodical vendor records through the mapper, either as a paged list for one batch number
 * or singly by record number.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerVendor;
import com.bravetor.opac.mapper.SerVendorMapper;
import com.bravetor.opac.service.SerVendorService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** @Name SerVendorServiceImpl 
 * @Description 供应商Service
 *
 */

@Service
public class SerVendorServiceImpl implements SerVendorService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private SerVendorMapper serVendorMapper;


    @Override
    public PageInfo getByBatchno(String batchno, Paginator paginator) {
        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<SerVendor> list = serVendorMapper.getByBatchno(batchno);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }

    @Override
    public SerVendor getByRecno(String recno) {
        return serVendorMapper.getByRecno(recno);
    }
}

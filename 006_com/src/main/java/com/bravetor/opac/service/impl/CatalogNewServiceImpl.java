package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.CatalogNew;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.CatalogNewMapper;
import com.bravetor.opac.service.CatalogNewService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CatalogNewServiceImpl implements CatalogNewService {

    @Autowired
    private CatalogNewMapper catalogNewMapper;

    /**
     * 新书通报目录, one page of them when a paginator is given (PageHelper pages the next query of this thread), else all
     */
    @Override
    public PageInfo getCatalogNewList(Paginator paginator) {
        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<CatalogNew> list = catalogNewMapper.getCatalogNewList();
        return new PageInfo<>(list);
    }
}

/*
 * Serves publisher lookups through PublisherMapper: a paged fuzzy search by name and a list of
 * every publisher name.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Publisher;
import com.bravetor.opac.mapper.PublisherMapper;
import com.bravetor.opac.service.PublisherService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PublisherServiceImpl implements PublisherService{

    @Autowired
    private PublisherMapper publisherMapper;

    /**
     * With a null paginator no page is started, so the PageInfo wraps the complete result list.
     */
    @Override
    public PageInfo getByNameDim(String name, Paginator paginator){

        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<Publisher> list = publisherMapper.getByNameDim(name);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }

    /**
     * Returns the mapper's list directly, without paging.
     */
    @Override
    public List<String> getAllName() {
        return publisherMapper.getAllName();
    }

}

/*
 * Manages periodical reader orders: insert, cancel and single lookup pass straight to the mapper,
 * while the three list methods return a PageInfo over one reader's orders. Each list method calls
 * PageHelper.startPage just before its mapper query, because PageHelper pages only the next query
 * run on the same thread; without a Paginator the query runs unpaged and the PageInfo covers the
 * whole list.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerReaderOrder;
import com.bravetor.opac.mapper.SerReaderOrderMapper;
import com.bravetor.opac.service.SerReaderOrderService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** @Name SerReaderOrderServiceImpl 
 * @Description 期刊预订Service
 *
 */

@Service
public class SerReaderOrderServiceImpl implements SerReaderOrderService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private SerReaderOrderMapper serReaderOrderMapper;

    @Override
    public int insert(SerReaderOrder serReaderOrder) {
        return serReaderOrderMapper.insert(serReaderOrder);
    }

    @Override
    public int cancel(String orderno) {
        return serReaderOrderMapper.cancel(orderno);
    }

    @Override
    public SerReaderOrder getByOrderno(String orderno) {
        return serReaderOrderMapper.getByOrderno(orderno);
    }

    @Override
    public PageInfo getAll(String rdid,Paginator paginator) {
        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<SerReaderOrder> list = serReaderOrderMapper.getAll(rdid);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }

    @Override
    public PageInfo getCanceled(String rdid,Paginator paginator) {
        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        // Same paging steps as getAll, against the mapper's canceled-order query.
        List<SerReaderOrder> list = serReaderOrderMapper.getCanceled(rdid);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }

    @Override
    public PageInfo getFinished(String rdid,Paginator paginator) {
        if (paginator != null) {
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        // Same paging steps as getAll, against the mapper's finished-order query.
        List<SerReaderOrder> list = serReaderOrderMapper.getFinished(rdid);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }
}

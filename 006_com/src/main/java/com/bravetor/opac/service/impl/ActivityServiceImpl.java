/*
 * Spring service that reads activities through ActivityMapper. It offers a list by kind wrapped in
 * PageInfo, and single lookups by id, either unrestricted or limited to published activities.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Activity;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.ActivityMapper;
import com.bravetor.opac.service.ActivityService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityServiceImpl implements ActivityService {

    @Autowired
    private ActivityMapper activityMapper;

    @Override
    public PageInfo getByKindId(Paginator paginator, Integer kindId) {
        if (paginator!=null){
            // PageHelper.startPage arms paging only for the next mapper query on this thread, so
            // it must sit directly before getByKindId. With a null paginator the query runs
            // unpaged, and PageInfo then wraps the whole list as a single page.
            PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<Activity> list = activityMapper.getByKindId(kindId);
        PageInfo pageInfo = new PageInfo(list);
        return pageInfo;
    }

    @Override
    public Activity getById(Integer id) {
        return activityMapper.getById(id);
    }

    @Override
    public Activity getPublishedById(Integer id) {
        return activityMapper.getPublishedById(id);
    }
}

package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Activity;
import com.bravetor.opac.domain.Paginator;

/**
 * kindId is an Integer so that null can mean all kinds. The raw PageInfo leaves element types
 * unchecked for callers.
 */
public interface ActivityService {
    /**
     * 按条件查询,格式:{pageInfo,result},不传入kindId,则查所有类别.
     * @param paginator 分页信息
     * @param kindId 类别ID
     * @return 无active字段
     */
    PageInfo getByKindId(Paginator paginator, Integer kindId);

    /**
     * 查询单项
     *
     * @param id 活动ID
     * @return Activity
     */
    Activity getById(Integer id);
    /**
     * 查询单条已发布记录
     *
     * @param id 活动ID
     * @return Activity
     */
    Activity getPublishedById(Integer id);
}

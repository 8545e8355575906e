package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Activity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Both id lookups return null when no row matches; getPublishedById is the variant restricted to
 * published activities.
 */
public interface ActivityMapper {
    /**
     * 根据活动类型Id获取该类型下的所有已经发布的活动
     * @param kindId
     * @return
     */
    List<Activity> getByKindId (@Param("kindId") Integer kindId);

    /**
     * 根据活动Id获取活动
     * @param id
     * @return
     */
    Activity getById (@Param("id") Integer id);

    /**
     * 根据活动Id获取已经发布活动
     * @param id
     * @return
     */
    Activity getPublishedById (@Param("id") Integer id);
}

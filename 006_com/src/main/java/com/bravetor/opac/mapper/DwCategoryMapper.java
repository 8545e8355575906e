package com.bravetor.opac.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 推广分类信息 Mapper 接口
 * from data warehouse
 * </p>
 *
 */
public interface DwCategoryMapper {

    /**
     * Names are matched in bulk; the result is parent ids.
     */
    List<Long> getParentsByNames(@Param("names") List<String> names);
  
    /**
     * Same lookup keyed by ids instead of names.
     */
    List<Long> getParentsByIds(@Param("ids") List<Long> ids);

}

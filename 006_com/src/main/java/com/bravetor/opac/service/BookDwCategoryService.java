package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookDwCategory;

import java.util.List;
import java.util.Map;

/**
 * 图书分类法-文理兼容 服务类
 *
 */
public interface BookDwCategoryService {

    /**
     * 根据父节点id查询该父节点下的子节点集合,如果父节点id传的是null，就查一级分类
     * @param parentId 父节点id
     * @return 返回结果集
     */
    List<BookDwCategory> getBookDwCategoryList(Long parentId);

    /**
     * 根据父节点名称查询该父节点下的子节点集合
     * @param parentName 父节点名称
     * @return 返回结果集
     */
    List<BookDwCategory> getBookDwCategoryListByParentName(String parentName);

    /**
     * Both parent lookups take lists, so several categories can be resolved in one call.
     */
    List<Long> getParentsByNames(List<String> names);
    List<Long> getParentsByIds(List<Long> ids);
    public List<BookDwCategory> getAllDwCategory();
    /**
     * Same method name and map type as in the Sci and Stat category services.
     */
    public Map<String, String> getName2CategorydescMap();

}

/*
 * Looks up BookStatCategory trees: the children of a parent id, where null selects the top level,
 * and a name-to-description map. Each has an overload scoped to a libCode.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookStatCategory;

import java.util.List;
import java.util.Map;

/**
 * 中图分类法-理科 服务类
 *
 */
public interface BookStatCategoryService {

    /**
     * 根据父节点id查询该父节点下的子节点集合,如果父节点id传的是null，就查一级分类
     * @param parentId 父节点id
     * @return 返回结果集
     */
    List<BookStatCategory> getBookStatCategoryList(Long parentId);

    Map<String,String> getName2CategorydescMap();

    List<BookStatCategory> getBookStatCategoryList(Long parentId, String libCode);

    Map<String,String> getName2CategorydescMap(String libCode);
}

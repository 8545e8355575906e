package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookSciCategory;

import java.util.List;
import java.util.Map;

/**
 * 图书分类法-理科 服务类
 *
 */
public interface BookSciCategoryService {

    /**
     * 根据父节点id查询该父节点下的子节点集合,如果父节点id传的是null，就查一级分类
     * @param parentId 父节点id
     * @return 返回结果集
     */
    List<BookSciCategory> getBookSciCategoryList(Long parentId);

    /**
     * 得到分类类名称名到名称名的映射
     * @return
     */
    Map<String,String> getName2CategorydescMap();

}

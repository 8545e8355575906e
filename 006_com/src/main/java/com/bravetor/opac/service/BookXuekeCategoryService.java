/*
 * Reads BookXuekeCategory rows, either all of them or the children of one parent id.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookXuekeCategory;

import java.util.List;

/**
 * 图书分类法-文理兼容 服务类
 *
 */
public interface BookXuekeCategoryService {

    List<BookXuekeCategory> queryAll();
    List<BookXuekeCategory> queryBookXuekeCategoryByParentId(Long parentId);


}

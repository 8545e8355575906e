/*
 * MyBatis mapper that reads category nodes by a parent id, in two queries that return lists of
 * BookXuekeCategory.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookXuekeCategory;

import java.util.List;

public interface BookXuekeCategoryMapper {

    /**
     * 根据父级Id查询
     *
     * @param id
     * @return
     */
    List<BookXuekeCategory> listBookXuekeCategoryByParentId (Long id);


    /**
     * 根据父级Id查询除id以外的所有其它节点
     *
     * @param id
     * @return
     */
    List<BookXuekeCategory> listAllChildrenNodeByParentId (Long id);
}

/*
 * MyBatis mapper that reads every new-book catalog entry as a list.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.CatalogNew;

import java.util.List;

public interface CatalogNewMapper {
    /**
     * 获取所有新书通报目录
     * @return
     */
    List<CatalogNew> getCatalogNewList ();
}

/*
 * Declares dictionary item lookups under a parent id, some filtered by dictionary type id or name,
 * a TreeMenu tree of descendants, and insert, update and delete calls that return booleans.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.model.OpacDicItem;
import com.bravetor.opac.domain.navigator.TreeMenu;

import java.util.List;

/**
 * 数据字典项目服务接口
 * 功能：获取数据字典项目列表、详情
 */
public interface OpacDicItemService {

    public List<OpacDicItem> listDicItemAll(Long parentId);

    public OpacDicItem getDicItemById(Long parentId);

    /**
     * Returns TreeMenu nodes rather than OpacDicItem, and takes both a parentId and a typeId.
     */
    public List<TreeMenu> getAllChildrenDicItemsByParentId(Long parentId, Long typeId);

    public boolean insertDicItem(OpacDicItem opacDicItem);

    public boolean updateDicItem(OpacDicItem opacDicItem);

    public boolean deleteDicItem(Long menuId);

    public List<OpacDicItem> listItemsByPidAndDicTypeId(Long parentId, Long typeId);

    public List<OpacDicItem> getItemsByPidAndDicTypeName(Long parentId, String typeName);
}

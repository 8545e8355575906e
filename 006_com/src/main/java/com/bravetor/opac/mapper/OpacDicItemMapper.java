/*
 * MyBatis mapper for dictionary items, the values that belong to a dictionary type. It provides
 * primary-key CRUD on OpacDicItem, a list of all items of a type, and the child items under a
 * parent id, with the type given either by id or by name. Child lookups take a pid, so walking the
 * hierarchy means passing each item's id back in as the next pid.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.model.OpacDicItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OpacDicItemMapper {
    /**
     * Returns the number of rows deleted, so 0 means the id was absent.
     */
    int deleteByPrimaryKey(Long dicItemId);

    int insert(OpacDicItem record);

    int insertSelective(OpacDicItem record);

    /**
     * Returns null when the id matches no row.
     */
    OpacDicItem selectByPrimaryKey(Long dicItemId);

    int updateByPrimaryKeySelective(OpacDicItem record);

    int updateByPrimaryKey(OpacDicItem record);


    /**
     * 根据字典类型ID,获取所有字典值/数据项
     * 
     * @param dicTypeId
     * @return
     */
    List<OpacDicItem> listDicItemAllByDicTypeId(Long dicTypeId);

    /**
     * 根据数据项父节点ID,和字典类型ID,获取下级的字典数据项
     * 
     * @param dicPid
     * @param dicTypeId
     * @return
     */
    List<OpacDicItem> listItemsByPidAndDicTypeId(@Param("pid") Long dicPid, @Param("dicTypeId") Long dicTypeId);

    /**
     * 根据数据项pid和字典类型名称,获取下级数据项
     * 
     * @param dicPid
     * @param dicTypeName
     * @return
     */
    List<OpacDicItem> listItemsByPidAndDicTypeName(@Param("pid") Long dicPid,
                                                   @Param("dicTypeName") String dicTypeName);
}

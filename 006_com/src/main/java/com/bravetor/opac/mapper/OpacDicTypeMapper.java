/*
 * MyBatis mapper for dictionary types: primary-key CRUD on OpacDicType, a list of every type, and
 * a lookup by the type's string key. Its ids are what OpacDicItemMapper takes as dicTypeId.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.model.OpacDicType;

import java.util.List;

public interface OpacDicTypeMapper {
    int deleteByPrimaryKey(Long dicTypeId);

    int insert(OpacDicType record);

    int insertSelective(OpacDicType record);

    /**
     * Returns null when no type has this id.
     */
    OpacDicType selectByPrimaryKey(Long dicTypeId);

    int updateByPrimaryKeySelective(OpacDicType record);

    int updateByPrimaryKey(OpacDicType record);

    /**
     * 获取所有字典数据
     *
     * @return
     */
    List<OpacDicType> listDicTypeAll();

    /**
     * 根据字典code获取字典信息
     *
     * @param dicTypeKey
     * @return
     */
    OpacDicType selectByDicTypeKey(String dicTypeKey);
}

/*
 * Declares CRUD over dictionary types: a paged list, lookups by id or by key, and insert, update
 * and delete calls that report success as booleans.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.model.OpacDicType;

import java.util.List;

/**
 * 数据字典类型服务接口
 * 功能：获取数据字典类型列表、详情
 */
public interface OpacDataDictionaryService {

    public List<OpacDicType> listDataDicInfoAll(Paginator paginator);

    public OpacDicType getDicTypeById(Long id);

    public boolean insertDicType(OpacDicType opacDicType);

    public boolean updateDicType(OpacDicType opacDicType);

    public boolean delDicTypeById(Long id);

    public OpacDicType getDicTypeInfoByKey(String key);
}

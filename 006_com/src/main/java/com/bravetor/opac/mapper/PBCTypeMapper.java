package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PBCtype;

import java.util.List;

/**
 *  pbc接口
 */
public interface PBCTypeMapper {




    /**
     * 查询pbc数据
     * @return
     */
    List<PBCtype> getPBCtypeList();

    /**
     * 按册类型代码获取规则号
     * @param key 参数1：册类型代码key
     * @return 结果1：规则号比如1,10
     */
    int getCountWay(String key);

    /**
     * 查询pbc数据
     * @param cirType
     * @return
     */
    PBCtype getPbcTypeListByCirType(String cirType);
}

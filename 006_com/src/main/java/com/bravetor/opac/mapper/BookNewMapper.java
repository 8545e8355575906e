package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookNew;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 新书通报表 Mapper 接口
 * </p>
 */
public interface BookNewMapper {


    /**
     * 根据分类编号获取新书
     *
     * @param cataname 子分类
     * @return List<BookNew>
     */

    List<BookNew> getListByCataname(@Param("cataname") String cataname);

    /**
     * 根据分类编号获取新书id
     *
     * @param cataname 子分类
     * @return List<Long>
     */
    List<Long> getBookrecnoByCataname(@Param("cataname") String cataname);
}

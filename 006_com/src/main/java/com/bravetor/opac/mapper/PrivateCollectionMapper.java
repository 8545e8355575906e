package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PrivateCollection;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface PrivateCollectionMapper {

    /**
     * 读者私藏信息添加
     *
     * @param rdid
     * @param bookrecno
     * @return
     */
    int addPrivateCollection(@Param("rdid") String rdid, @Param("bookrecno") long bookrecno);
    /**
     * 读者私有文件管理列表(format > 1)
     * 
     * @param map
     * @return 
     */
    List<PrivateCollection> getPrivateCollectionList(Map<String, Object> map);
    
    /**
     * 读者私有文件管理列表(format=1)
     * 
     * @param map
     * @return 
     */
    List<PrivateCollection> getSimplePrivateCollectionList(Map<String, Object> map);
    
    /**
     * 分类号目录
     * 
     * @param rdid
     * @param libcode
     * @return 
     */
    List<String> getClassnoList(@Param("rdid") String rdid, @Param("libcode") String libcode);
}

package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.FaqImage;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * addImage stores raw bytes and returns the row count; findMaxImage returns Integer, so null
 * reaches the caller.
 */
public interface ImageMapper {
    /**
     * 找到FAQ的所有image
     * @return List<Image>
     */
    List<FaqImage> findByPager();

    /**
     * 添加一个image
     * @param imgBytes
     * @return 影响的行数
     */
    int addImage(@Param("imgBytes") byte[] imgBytes);

    /**
     * 获取最新插入Image的id
     * @return id
     */
    Integer findMaxImage();

}

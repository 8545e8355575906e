package com.bravetor.opac.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 电子书信息 Mapper 接口
 * </p>
 *
 */
public interface EbookMetaMapper {

    /**
     * Integer so a null result reaches the caller; the value is read by bookrecno.
     */
    Integer existByBookrecno(@Param("bookrecno") Long bookrecno);
}

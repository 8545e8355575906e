package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.BookMeta;

/**
 * <p>
 * 书目信息 Mapper 接口
 * </p>
 *
 */
public interface BookMetaMapper extends BaseMapper<BookMeta> {

}

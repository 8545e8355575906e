package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.BookListItem;

/**
 * <p>
 * 书单条目表 Mapper 接口
 * </p>
 *
 */
public interface BookListItemMapper extends BaseMapper<BookListItem> {

}

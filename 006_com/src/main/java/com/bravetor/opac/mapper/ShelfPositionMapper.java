/*
 * MyBatis-Plus mapper; BaseMapper supplies generic CRUD for ShelfPosition rows, with no extra
 * queries.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.ShelfPosition;

public interface ShelfPositionMapper extends BaseMapper<ShelfPosition> {
}

/*
 * MyBatis-Plus mapper with generic BaseMapper CRUD for Prelendbookshelf and no statements of its
 * own.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.Prelendbookshelf;

public interface PrelendbookshelfMapper extends BaseMapper<Prelendbookshelf> {


}

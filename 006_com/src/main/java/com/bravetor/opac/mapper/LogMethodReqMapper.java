/*
 * MyBatis-Plus mapper giving generic BaseMapper CRUD on LogMethodReq, with no statements of its
 * own.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.LogMethodReq;

public interface LogMethodReqMapper extends BaseMapper<LogMethodReq> {
}

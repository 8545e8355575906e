/*
 * MyBatis-Plus mapper exposing only the generic BaseMapper CRUD for RdNavigateManage.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.RdNavigateManage;

public interface RdNavigateManageMapper extends BaseMapper<RdNavigateManage>{

}

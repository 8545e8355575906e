/*
 * MyBatis-Plus mapper for ResourceMsgShow that adds an image insert and a ResourceMsgShowVo query
 * filtered by a Wrapper.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.domain.FaqImage;
import com.bravetor.opac.domain.ResourceMsgShow;
import com.bravetor.opac.domain.vo.ResourceMsgShowVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ResourceMsgShowMapper extends BaseMapper<ResourceMsgShow> {
    int addImage(FaqImage faqImage);

    /**
     * The Page argument lets the MyBatis-Plus pagination interceptor limit the query and fill in
     * the total. The wrapper is bound as ew, the name MyBatis-Plus uses for its condition segment.
     */
    Page<ResourceMsgShowVo> select(@Param("page") Page page, @Param("ew") Wrapper ew);

    List<ResourceMsgShowVo> select(@Param("ew") Wrapper ew);
}

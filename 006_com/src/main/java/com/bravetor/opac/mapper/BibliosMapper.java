/*
 * Mapper for bibliographic title records. Extending the MyBatis-Plus BaseMapper supplies the
 * generic CRUD methods, and the extra methods add a book-info query and index views.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.dto.BookInfo;
import com.bravetor.opac.domain.vo.BibliosIndexVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 题名信息 Mapper 接口
 * </p>
 *
 */
public interface BibliosMapper extends BaseMapper<Biblios> {

    List<Biblios> selectByCcCultureBookInfo(BookInfo bookInfo);

    /**
     * Both overloads map to one statement. This one takes a MyBatis-Plus Page and fills that page,
     * while the next returns every match of the same condition wrapper, which is bound as ew.
     */
    Page<BibliosIndexVo> getBibliosIndexs(@Param("page") Page page, @Param("ew") Wrapper ew );
    List<BibliosIndexVo> getBibliosIndexs(@Param("ew") Wrapper ew );
}

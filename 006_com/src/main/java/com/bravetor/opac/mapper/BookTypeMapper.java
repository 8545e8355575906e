package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Booktype;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface BookTypeMapper {
    /**
     * Returns an empty list when no book types exist.
     */
    List<Booktype> getBooktypeList();
    /**
     * Returns null when the type number has no row.
     */
    Booktype getBooktypeByTypeNo(@Param("typeNo") Integer typeNo);

    /**
     * Map keyed by type number with String values.
     */
    Map<Integer, String> getBooktypeMapWithCache();
}

package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Booktype;

import java.util.HashMap;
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
     * Map keyed by type number with String values, built from getBooktypeList (a plain Map return
     * would be a single-row lookup).
     */
    default Map<Integer, String> getBooktypeMapWithCache() {
        Map<Integer, String> booktypeMap = new HashMap<>();
        for (Booktype booktype : getBooktypeList()) {
            booktypeMap.put(booktype.getTypeNo(), booktype.getTypeName());
        }
        return booktypeMap;
    }
}

/*
 * MyBatis mapper for barcode structure rules, with the rule list cached through Spring.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BarcodeStruct;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.Cacheable;

public interface BarcodeStructMapper {

    /**
     * Results are kept in barcodeStructCache under a key built from both arguments, so sign 1 with
     * libcode A is stored as barcodeStruct_1_A.
     */
    @Cacheable(value = "barcodeStructCache", key = "'barcodeStruct_' + #p0 +'_'+ #p1")
    List<BarcodeStruct> getBarcodeStructList(@Param("sign") Integer sign, @Param("libcode") String libcode);

    Integer useBarcodeRule();

}

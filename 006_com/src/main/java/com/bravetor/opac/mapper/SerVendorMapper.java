/*
 * MyBatis mapper reading vendor records, either all of one batch by batch number or one by record
 * number.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SerVendor;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SerVendorMapper {

    List<SerVendor> getByBatchno(@Param(value="batchno") String batchno);
    SerVendor getByRecno(@Param(value="recno") String recno);


}

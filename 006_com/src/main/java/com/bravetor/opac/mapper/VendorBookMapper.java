/*
 * MyBatis mapper listing the vendor books of one batch, looked up by batch number.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.VendorBook;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface VendorBookMapper {
    List<VendorBook> getByBatchno(@Param(value = "batchno")String batchno);
}

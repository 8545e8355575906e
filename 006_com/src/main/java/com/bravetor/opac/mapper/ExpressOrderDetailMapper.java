/*
 * MyBatis mapper that sets the remark of an express order detail picked by express number and
 * barcode.
 */
package com.bravetor.opac.mapper;

import org.apache.ibatis.annotations.Param;

public interface ExpressOrderDetailMapper {

    void updateRemarkByExpressNoAndBarcode(@Param("expressNo") String expressNo,@Param("barcode") String barcode,@Param("remark")  String remark);
}

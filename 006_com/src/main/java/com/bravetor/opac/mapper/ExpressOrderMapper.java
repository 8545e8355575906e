/*
 * MyBatis mapper that sets the sign value of an express order chosen by express number.
 */
package com.bravetor.opac.mapper;

import org.apache.ibatis.annotations.Param;

public interface ExpressOrderMapper {

    void updateSignByExpressNo(@Param("expressNo")String expressNo,@Param("sign")String sign);
}

/*
 * Lombok @Data holder pairing a parameter ID with String and Long values; isDefult starts at 0.
 */
package com._3e.http.essay.dto;

import lombok.Data;

@Data
public class ResVersion {

    private Integer paraId; //参数ID

    private String valueStr; //字符串参数

    private Long valueLong;  //Long类型参数

    private Integer isDefult= 0; //是否默认
}

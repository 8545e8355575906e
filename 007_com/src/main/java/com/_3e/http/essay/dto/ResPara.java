/*
 * Lombok @Data holder pairing a parameter ID with Integer and String values; isDefult starts at 0.
 */
package com._3e.http.essay.dto;

import lombok.Data;

@Data
public class ResPara {

    private Integer paraId; //参数ID

    private Integer paraLong;  //参数Integer类型

    private String valueStr; //参数字符串类型

    private Integer isDefult= 0; //是否默认

}

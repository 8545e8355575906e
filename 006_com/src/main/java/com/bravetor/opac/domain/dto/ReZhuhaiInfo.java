/*
 * Response pairing a token with a return code and description; Lombok supplies accessors, equality
 * and constructors.
 */
package com.bravetor.opac.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReZhuhaiInfo implements Serializable {
    private TokenInfo tokenInfo; // 令牌信息
    private String retCode; // 响应码
    private String retDesc; // 返回描述
}

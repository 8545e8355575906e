/*
 * Lombok generates accessors, equals, hashCode, toString, a no-arg constructor and one taking
 * messagelist then success.
 */
package com.bravetor.opac.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OpenlibRes {

    /**
     * 返回的接口结果集
     */
    private List<OpenlibMessage> messagelist;
    /**
     * 是否成功 true - 成功 false - 失败
     */
    private boolean success;
}

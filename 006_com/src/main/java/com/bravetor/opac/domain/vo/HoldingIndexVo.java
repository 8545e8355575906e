/*
 * Carries one holding index record as a plain data object. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString, and chain=true makes each setter return this so calls
 * can be chained. Code columns such as state, curlib and cirtype sit beside extension fields that
 * hold their names.
 */
package com.bravetor.opac.domain.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 馆藏索引表
 **/

@Accessors(chain=true)
@Data
public class HoldingIndexVo {

    /**
     * 记录号
     */
    private Long recno;

    private Long bookrecno;

    private Long checkrecno;

    /**
     * Numeric state code. Its text form goes in stateName, which nothing here derives.
     */
    private Integer state;

    private String barcode;

    private String callno;

    private String orglib;

    private String orglocal;

    private String curlib;

    private String curlocal;

    private String cirtype;

    private Date regdate;

    private Date indate;

    /**
     * BigDecimal keeps exact decimal amounts. No link between singleprice and totalprice is
     * enforced.
     */
    private BigDecimal singleprice;

    private BigDecimal totalprice;

    private String vendorno;

    private String budgetno;

    private String booksource;

    private String mediatype;

    private String bindinfo;

    private String regno;

    private Integer volnum;

    private String volinfo;

    private String memoinfo;

    private String countsign;

    private Long bindrecno;

    private String shelfno;

    private String batchno;

    private String packageno;
    /** 以下为扩展字段 **/
    /**
     * 图书状态描述
     */
    private String stateName;
    /**
     * 当前所在 馆名称
     */
    private String curlibName;
    /**
     * 原属馆名称
     */
    private String orglibName;
    /**
     * 当前所在 分馆名称
     */
    private String curlocalName;
    /**
     * 原属分馆名称
     */
    private String orglocalName;
    /**
     * 流通类型名称
     */
    private String cirtypeName;


}

package com.bravetor.opac.thirdservice.huawei.domain.vo;

import lombok.Data;

/**
 * 书籍封面表
 */
@Data
public class BookCoverVO {
    //档案ID
    private String metaResID;
    //isbn
    private String isbn;
    //封面地址
    private String coverlink;
    //来源链接
    private String resourceLink;
    //处理时间
    private String handleTime;
    //来源资源名称
    private String fromRes;
    //记录状态字
    private Integer status;
}

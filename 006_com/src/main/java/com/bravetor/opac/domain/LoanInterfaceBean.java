package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 临时借阅信息
 */
@Data
public class LoanInterfaceBean implements Serializable {
    /**
     * 读者ID
     */
    private String rdid;
    /**
     * 借阅日期
     */
    private String loanDateStr;
    /**
     * 应还日期
     */
    private String returnDateStr;
    /**
     * 登录号
     */
    private String barcode;
    /**
     * 流通类型
     */
    private String cirType;
    /**
     * 续借次数
     */
    private Integer totalRenewNum;
    /**
     * 册数
     */
    private Integer volNum;
    /**
     * 索书号
     */
    public String callNo;
    /**
     * 当前地点
     */
    public String curLocal;
    /**
     * 图书类型
     */
    public Integer bookType;
    /**
     * 题名
     */
    public String title;
    /**
     * 作者
     */
    public String author;
    /**
     * 借阅次数
     */
    public Integer loanCount;
    /**
     * ISBN
     */
    public String isbn;
    /**
     * 图书登录号集合
     */
    public List<String> barcodeList;
}

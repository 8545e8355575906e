package com.bravetor.opac.domain.dto;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;

/**
 * 书目索引
 */
@Data
public class BibliosIndexDto {

    /**
     * 书目编号
     */
    @TableField("b.bookrecno")
    private Long bookrecno;

    /**
     * 书目元数据标识符
     */
    @TableField("b.marcFormat")
    private String marcFormat;

    /**
     * 文献类型
     */
    @TableField("b.booktype")
    private Integer booktype;

    /**
     * 责任者
     */
    @TableField("b.author")
    private String author;

    /**
     * 分类号
     */
    @TableField("b.classNo")
    private String classNo;

    /**
     * 控制号
     */
    @TableField("b.controlNo")
    private String controlNo;

    /**
     * 出版日期
     */
    @TableField("b.pubdate")
    private String pubdate;

    /**
     * 标准书号ISBN
     */
    @TableField("b.isbn")
    private String isbn;

    /**
     * 国际标准刊号ISSN
     */
    @TableField("b.issn")
    private String issn;

    /**
     * 语言
     */
    @TableField("b.language")
    private String language;

    /**
     * 订购号
     */
    @TableField("b.orderNo")
    private String orderNo;

    /**
     * 出版社
     */
    @TableField("b.publisher")
    private String publisher;

    /**
     * 正题名
     */
    @TableField("b.title")
    private String title;


    /**
     * 创建时间
     */
    private String createtime;

    /**
     * 书目状态
     */
    @TableField("b.bibstate")
    private Integer bibstate;

    /**
     * 书目类型名称
     */
    @TableField("bt.TYPENAME")
    private String booktypeName;

    /**
     * 索书号名称
     */
    @TableField("BS.TYPENAME")
    private String booksignName;

    /**
     * 馆藏地名称
     */
    @TableField("LIB.SIMPLENAME")
    private String libcodeName;


}

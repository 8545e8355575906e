/*
 * Maps one row of the BIBLIOS table to a MyBatis-Plus active-record entity. Each annotated field
 * is bound to the named column, Lombok's @Data supplies the accessors, and because the class
 * extends Model an instance can load, insert, update or delete itself. The BOOKRECNO key is left
 * to the database to assign (IdType.AUTO). The four fields marked exist = false (comnum, cataname,
 * coverUrl and pubplace) are never read from or written to the table, so other code must fill
 * them. bookSign and comnum are primitive ints and read as 0 when never set, while the Integer
 * fields stay null.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;
import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 * 书目记录实体
 * </p>
 */
@Data
@TableName("BIBLIOS")
public class Biblios extends Model<Biblios> {

    /**
     * Model is Serializable, so the entity carries its own serialization version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 编号，主键，自增
     */
    @TableId(value = "BOOKRECNO", type = IdType.AUTO)
    private Long bookrecno;

    /**
     * MARC内容
     */
    @TableField(value = "MARCCONTENT")
    private String marcContent;

    /**
     * MARC格式
     */
    @TableField(value = "MARCFORMAT")
    private String marcFormat;

    /**
     * 书目类型
     */
    @TableField(value = "BOOKTYPE")
    private Integer booktype;

    /**
     * 责任者
     */
    @TableField(value = "AUTHOR")
    private String author;

    /**
     * 索书号
     */
    @TableField(value = "CLASSNO")
    private String classNo;

    /**
     * 控制号
     */
    @TableField(value = "CONTROLNO")
    private String controlNo;

    /**
     * 出版年
     */
    @TableField(value = "PUBDATE")
    private String pubdate;

    /**
     * ISBN
     */
    @TableField(value = "ISBN")
    private String isbn;

    /**
     * ISSN
     */
    @TableField(value = "ISSN")
    private String issn;

    /**
     * 语言
     */
    @TableField(value = "LANGUAGE")
    private String language;

    /**
     * 订单号
     */
    @TableField(value = "ORDERNO")
    private String orderNo;

    /**
     * 页码
     */
    @TableField(value = "PAGE")
    private String page;

    /**
     * 价格
     */
    @TableField(value = "PRICE")
    private String price;

    /**
     * 出版社
     */
    @TableField(value = "PUBLISHER")
    private String publisher;

    /**
     * 题名
     */
    @TableField(value = "TITLE")
    private String title;

    /**
     * 主题词
     */
    @TableField(value = "SUBJECT")
    private String subject;

    /**
     * 期刊频率
     */
    @TableField(value = "FREQUENCY")
    private String frequency;

    /**
     * 书目标志
     */
    @TableField(value = "BOOKSIGN")
    private int bookSign;

    /**
     * 电子书附件
     */
    @TableField(value = "ATTACHMENT")
    private String attachment;

    /**
     * 书目记录建立时间
     */
    @TableField(value = "CREATETIME")
    private String createtime;

    /**
     * 书目记录状态
     */
    @TableField(value = "BIBSTATE")
    private Integer bibstate;

    /**
     * 产品型号
     */
    @TableField(value = "PRODUCTMODEL")
    private String productModel;

    /**
     * 玩具品牌
     */
    @TableField(value = "TOYBRAND")
    private String toyBrand;

    /**
     * 摘要
     */
    @TableField(value = "SUMMARY")
    private String summary;

    /**
     * 评论数量，非表字段
     */
    @TableField(exist = false)
    private int comnum;

    /**
     * 编目者，非表字段
     */
    @TableField(exist = false)
    private String cataname;

    /**
     * 封面url，非表字段
     */
    @TableField(exist = false)
    private String  coverUrl;
    /**
     * 出版地，非表字段
     */
    @TableField(exist = false)
    private String  pubplace;

    /**
     * Model's by-id operations, such as selectById, updateById and deleteById, take their key from
     * this method. bookrecno must therefore be set, or assigned by the database on insert, before
     * they are called on this instance.
     */
    @Override
    protected Serializable pkVal() {
        return this.bookrecno;
    }

}

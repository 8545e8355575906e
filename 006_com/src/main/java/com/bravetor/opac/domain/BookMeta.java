/*
 * Maps one row of the BOOK_META table to a MyBatis-Plus entity, with each field bound to the
 * column named in the annotation above it and Lombok @Data generating the getters, setters,
 * equals, hashCode and toString. Because the class extends Model, an instance can run
 * active-record calls such as insert, selectById or updateById on itself, and those calls find the
 * row through pkVal.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("BOOK_META")
public class BookMeta extends Model<BookMeta> {

    private static final long serialVersionUID = 1L;
    /**
     * RECNO is the primary-key column, and its value is what pkVal hands to the inherited by-id
     * calls.
     */
    @TableId("RECNO")
    private Long recno;
    @TableField("BOOKRECNO")
    private Long bookrecno;
    @TableField("TITLE")
    private String title;
    @TableField("DCDATE")
    private String dcdate;
    @TableField("CREATOR")
    private String creator;
    @TableField("SUBJECT")
    private String subject;
    @TableField("PUBLISHER")
    private String publisher;
    @TableField("TYPE")
    private String type;
    @TableField("DESCRIPTION")
    private String description;
    @TableField("CONTRIBUTOR")
    private String contributor;
    @TableField("FORMAT")
    private String format;
    @TableField("SOURCE")
    private String source;
    @TableField("RIGHTS")
    private String rights;
    @TableField("IDENTIFIER")
    private String identifier;
    @TableField("LANGUAGE")
    private String language;
    @TableField("RELATION")
    private String relation;
    @TableField("COVERAGE")
    private String coverage;
    @TableField("VENDORNO")
    private String vendorno;
    @TableField("ORGLIB")
    private String orglib;
    @TableField("OPENURL")
    private String openurl;
    @TableField("PDFADDRESS")
    private String pdfaddress;
    /**
     * This is a nullable Integer, so an unset value reads as null rather than zero.
     */
    @TableField("ISONLINE")
    private Integer isonline;
    @TableField("WEBURL")
    private String weburl;
    @TableField("MOBILEURL")
    private String mobileurl;
    /**
     * Column strings must match the table's column names exactly as written here, or the mapping
     * fails.
     */
    @TableField("CEATEUSER")
    private String ceateuser;
    @TableField("CEATEDATE")
    private Date ceatedate;
    @TableField("UPDATEUSER")
    private String updateuser;
    @TableField("UPDATEDATE")
    private Date updatedate;
    @TableField("COPIES")
    private Integer copies;
    @TableField("SHOWCOUNT")
    private Long showcount;
    @TableField("WEBCOUNT")
    private Long webcount;
    @TableField("MOBIECOUNT")
    private Long mobiecount;
    @TableField("ATTACHMENTPATH")
    private String attachmentpath;

    /**
     * Supplies the primary-key value that the inherited Model methods use to find this row.
     */
    @Override
    protected Serializable pkVal() {
        return this.recno;
    }

}

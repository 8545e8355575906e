/*
 * Carries query filters for bibliographic and holding columns. MyBatis-Plus @TableField maps each
 * public field to a column name prefixed with b. or h., Lombok supplies the accessors and both
 * constructors, and current and size default to 1 and 20.
 */
package com.bravetor.opac.solr.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IndexQueryDto {
    @TableField("b.bookrecno")
    public String bookrecno;

    @TableField("b.bibstate")
    public String bibstate;

    @TableField("h.curlib")
    public String curlib;

    @TableField("h.curlocal")
    public String curlocal;

    @TableField("h.orglib")
    public String orglib;

    @TableField("h.orglocal")
    public String orglocal;

    @TableField("h.indate")
    public Date indate;

    @TableField("h.state")
    public String state;

    @TableField("h.cirtype")
    public String cirtype;

    private Long current = 1l;

    private Long size = 20l;
}

/*
 * A Lombok @Data bean mapped by MyBatis-Plus to table RD_NAVIGATE, whose ID the database
 * generates.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("RD_NAVIGATE")
public class RdNavigate {

    @TableId(value = "ID", type = IdType.AUTO)
    private Integer id;
    private String rdid;
    private Integer navigateid;
    private Integer showOrder;
    private Date updateTime;
    /**
     * The four fields marked exist = false have no column in RD_NAVIGATE, so MyBatis-Plus leaves
     * them out of its generated SQL. They stay null unless code sets them, and they share names
     * and types with fields of RdNavigateManage.
     */
    @TableField(exist = false)
    private String name;
    @TableField(exist = false)
    private String i18key;
    @TableField(exist = false)
    private String link;
    @TableField(exist = false)
    private String icon;
}

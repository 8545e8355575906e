/*
 * A Lombok @Data entity mapped by MyBatis-Plus to table RD_NAVIGATE_MANAGE, in which every field
 * is a column.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("RD_NAVIGATE_MANAGE")
public class RdNavigateManage {

    /**
     * IdType.AUTO leaves the ID to the database, so it is null before insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Integer id;
    private String name;
    private String i18key;
    private String link;
    private String icon;
    private Integer showOrder;
    private Date updateTime;
}

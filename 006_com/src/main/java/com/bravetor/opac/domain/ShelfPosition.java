/*
 * A Lombok @Data entity mapped by MyBatis-Plus to table SHELF_POSITION, with a database-generated
 * Long ID, a display order and an update time.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("SHELF_POSITION")
public class ShelfPosition {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    private String curlocal;
    private Integer showOrder;
    private Date updateTime;
}

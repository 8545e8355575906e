/*
 * A Lombok @Data entity mapped by MyBatis-Plus to table RESOURCE_MSG_SHOW, with a Long ID that the
 * database assigns on insert.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("RESOURCE_MSG_SHOW")
public class ResourceMsgShow {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    private String categor;
    private String imgUrl;
    private Date updateTime;
}

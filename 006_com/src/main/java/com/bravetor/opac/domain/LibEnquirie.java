/*
 * Lombok @Data generates the accessors, equals, hashCode and toString, and MyBatis-Plus maps the
 * class to table LIB_ENQUIRIE.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("LIB_ENQUIRIE")
public class LibEnquirie {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id need not be set before an
     * insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    private String libcode;
    private String tenant;
    private Integer enquirie;
    private String withChildLibrary;
    private String localcode;
    private Date updateTime;
}

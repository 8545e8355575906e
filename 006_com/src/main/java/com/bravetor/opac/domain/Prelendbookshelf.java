/*
 * Lombok @Data generates the accessors, equals, hashCode and toString for this MyBatis-Plus
 * entity, which maps to table PRELENDBOOKSHELF.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("PRELENDBOOKSHELF")
public class Prelendbookshelf {

    /**
     * IdType.AUTO leaves the ID for the database to assign, so it is null on a new object before
     * insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Integer id;
    private String rdid;
    private Long bookrecno;
    private String libcode;
    private Date updateTime;
}

/*
 * Holds one user's statistics for one published assignment. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, and every boxed field stays null until it is set.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class FinishXKWAssignStat implements Serializable {

    private Long uid;
    private Integer assignmentId;   //发布的作业id
    private String content;   //作业名称
    private Integer questionCount;  //题目数
    private Integer completeCount;  //完成数
    private Date created;   //创建日期
    private Integer howMuch;    //正确题目数
    private Integer areaId; //区域id
    private Integer rightCount; //做对数
    private Integer wrongCount; //做错

}

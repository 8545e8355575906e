/*
 * Holds one user's result for one practice assignment as a mutable bean, with Lombok-generated
 * accessors, equals, hashCode and toString. Its numeric fields are wrapper types, so a value that
 * is never set stays null. lessonId, lessonName and accuracyRate start as 0L and empty strings
 * instead.
 */
package com._3e.http.practice.dto;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ResMyPracticeGrade {
    private Long uid;                    //用户id

    private Integer assignmentId;       //作业id

    private String content;             //作业名称

    private Integer questionCount;      //总题数

    private Integer completeCount;      //完成题数

    private Date created;               //创建时间

    private Integer howMuch;            //总共用时
    private Integer areaId;             //试卷模式
    private Integer rightCount;         //答对题数
    private Integer wrongCount;         //错误题数
    private Date assignEndTime;         //作业布置结束时间

    //领域编号
    private Long bookId;
    //领域名称
    private String bookName;
    //年级编号
    private Long unitId;
    //年级名称
    private String unitName;
    //学期编号
    private Long lessonId = 0L;
    //学期名称
    private String lessonName = "";
    //正确率
    private String accuracyRate = "";

}

/*
 * Mutable, serializable record of assignment statistics: ids, counts, a creation date and averaged
 * and top scores, with Lombok generating the no-argument constructor, accessors, equals, hashCode
 * and toString.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class VocavularyFinishAssignStat implements Serializable {

    private Long uid;
    private Integer assignmentId;
    private String content;
    private Integer lessonCount;
    private Integer completeCount;
    private Date created;
    private Integer howMuch;
    /**
     * Unset primitive doubles read as 0.0, while the boxed Integer, Long, String and Date fields
     * stay null.
     */
    private double avgAccuracy;
    private double avgFluent;
    private double avgIntegrity;
    private double maxScore;
    private double avgScore;
    private Integer areaId;
    private String uuid;
    private Integer isSign;

}

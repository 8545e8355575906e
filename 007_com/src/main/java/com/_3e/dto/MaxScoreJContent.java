/*
 * Pairs an achievement id and user id with a string content; Lombok generates accessors, toString
 * and field-based equality.
 */
package com._3e.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MaxScoreJContent {
     private Long achivementId;
     private Long uid;
     private String jContent;
}

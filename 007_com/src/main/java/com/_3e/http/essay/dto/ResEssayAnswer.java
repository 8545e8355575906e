/*
 * Holds one essay answer as a plain data object; Lombok's @Data generates getters, setters,
 * equals, hashCode and toString from its fields.
 */
package com._3e.http.essay.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ResEssayAnswer {
  /**
   * Every field is a wrapper or reference type, so an unset value stays null rather than zero.
   */
  private Integer essayAnswerId;
  private Long uid;
  private Integer answerType;
  private Integer assignmentId;
  private Integer raceId;
  private Integer essayBaseId;
  private Double score;
  private Double origiScore;
  private Double humanScore;
  private Double trueScore;
  private Integer areaId;
  private Date created;

  private String content;
  private String language;
  private String structure;
  private String overall;
  private String correct;
  private String picture;
  private String picText;
  private String useWords;
}

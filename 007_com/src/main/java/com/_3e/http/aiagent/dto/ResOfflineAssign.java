/*
 * Correction-status response row holding assignment, class and word data; wordCount defaults to 0
 * and status to 1.
 */
package com._3e.http.aiagent.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ResOfflineAssign {
  private Long assignmentId;
  private Date created;
  private Long decisionId;
  private Integer wordCount = 0;           //单词总数
  private String wordIds;
  private Long classesId;
  private String classesName;
  private Integer status = 1;              //批改状态
}
